/*
 * Shows one investment listing, fetched by the id passed in the Intent, in a collapsible header
 * over a three-page ViewPager (details, guarantee info, bid records), with a bottom bar that opens
 * a return calculator or starts investing. onResume runs request, whose JSON reply is parsed into
 * a BidParam and handed to setView; setView fills the header, decides whether investing is
 * allowed, and builds the pager only when isToinvestBack is false. The flags isToinvest, isYY and
 * bidStatus are written by setView and read by the click handlers. Investing through the button
 * first checks email and real-name status with requestRealInfo, then opens ToInvestAct for a
 * result.
 */
package com.example.android.activity.list;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.activity.mine.BindEmailAct;
import com.example.android.activity.mine.RealNameAct;
import com.example.android.custom.BaseAct;
import com.example.android.custom.ViewPageFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.view.ConfigurationFragmentCallbacks;
import com.example.android.vo.BaseParam;
import com.example.android.vo.BidParam;
import com.example.android.vo.RealInfoParam;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.scrollable.CanScrollVerticallyDelegate;
import com.handmark.scrollable.FragmentPagerAdapterExt;
import com.handmark.scrollable.OnScrollChangedListener;
import com.handmark.scrollable.ScrollableLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 投资标详情
 *
 */
@TargetApi(11)
public class InvestContentAct extends BaseAct implements
		ConfigurationFragmentCallbacks {
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	private Context context = InvestContentAct.this;
	private String TAG = "InvestContentAct";
	// 利率
	private String apr = "12";
	// 时间
	private String time = "1";
	/**
	 * True when the term is counted in days (is_day != 0); the calculator dialog receives it with
	 * apr and time.
	 */
	private boolean isDay = false;
	// 还款方式
	private int repaymentType = 0;
	/**
	 * Holds the last loaded listing. It is passed to ToInvestAct and into the fragment arguments,
	 * so setView replaces it before building the pager.
	 */
	private BidParam bid = new BidParam();
	@ViewInject(R.id.bid_invest_tv_bid_name)
	private TextView tv_bid_name;
	@ViewInject(R.id.bid_invest_tv_tendertimes)
	private TextView tv_tendertimes;
	@ViewInject(R.id.bid_invest_tv_rate)
	private TextView tv_rate;
	@ViewInject(R.id.bid_invest_tv_total)
	private TextView tv_total;
	@ViewInject(R.id.bid_invest_ll_normal)
	private LinearLayout ll_normal;
	@ViewInject(R.id.bid_invest_tv_other)
	private TextView tv_other;
	@ViewInject(R.id.bid_invest_tv_begin_buy)
	private TextView tv_begin_buy;

	// 流转
	@ViewInject(R.id.bid_invest_ll_liu)
	private LinearLayout ll_liu;
	@ViewInject(R.id.bid_invest_tv_each)
	private TextView tv_each;
	@ViewInject(R.id.bid_invest_tv_lost)
	private TextView tv_lost;

	@ViewInject(R.id.bid_invest_tv_invest_cycle)
	private TextView tv_invest_cycle;
	@ViewInject(R.id.bid_invest_tv_borrow_no)
	private TextView tv_borrow_no;
	@ViewInject(R.id.bid_invest_tv_repayment_type)
	private TextView tv_repayment_type;
	@ViewInject(R.id.invest_content_vp_info)
	private ViewPager vp_info;

	@ViewInject(R.id.bid_invest_iv_bid_exp)
	private ImageView iv_bid_exp;
	@ViewInject(R.id.bid_invest_iv_bid_type_ya)
	private ImageView iv_bid_type_ya;
	@ViewInject(R.id.bid_invest_iv_bid_type_dan)
	private ImageView iv_bid_type_dan;
	@ViewInject(R.id.bid_invest_iv_bid_award)
	private ImageView iv_bid_award;

	@ViewInject(R.id.bid_invest_ll_invest_record)
	private LinearLayout ll_invest_record;
	@ViewInject(R.id.bid_invest_iv_invest_record)
	private ImageView iv_invest_record;
	@ViewInject(R.id.bid_invest_tv_invest_record)
	private TextView tv_invest_record;

	@ViewInject(R.id.bid_invest_iv_invest_detail)
	private ImageView iv_invest_detail;
	@ViewInject(R.id.bid_invest_tv_invest_detail)
	private TextView tv_invest_detail;

	@ViewInject(R.id.bid_invest_iv_invest_dan_detail)
	private ImageView iv_invest_dan_detail;
	@ViewInject(R.id.bid_invest_tv_invest_dan_detail)
	private TextView tv_invest_dan_detail;

	@ViewInject(R.id.bottom_rl_invest)
	private RelativeLayout rl_invest;
	@ViewInject(R.id.bottom_btn_invest)
	private Button btn_invest;
	@ViewInject(R.id.bottom_rl_cal)
	private RelativeLayout rl_cal;
	@ViewInject(R.id.include_invest_buttom)
	private View include_invest_buttom;

	@ViewInject(R.id.include_actionbar)
	private RelativeLayout rl_bar;
	@ViewInject(R.id.scrollable_layout)
	private ScrollableLayout mScrollableLayout;
	@ViewInject(R.id.include_bid_v_header)
	private View v_header;
	@ViewInject(R.id.top_suspension)
	private View top_suspension;
	/**
	 * Image paths from the listing's img_array, refilled on each setView and handed to
	 * BidContentFrag through its arguments.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();
	@ViewInject(R.id.rl_parent_layout)
	private RelativeLayout parent_layout;

	/**
	 * Message shown in the toast and on the disabled button when investing is not possible; empty
	 * until the first setView.
	 */
	private String bidStatus = "";
	/**
	 * True only when the listing is open for sale (not in preview and status 1), or after
	 * real-info checks pass.
	 */
	private boolean isToinvest = false;
	/**
	 * When true, setView keeps the existing pager adapter instead of rebuilding it, so reloads
	 * only refresh the header views.
	 */
	private boolean isToinvestBack = false;
	/**
	 * True while the listing is in its preview period (foreshow_seconds > 0), before investing
	 * opens.
	 */
	private boolean isYY = false;
	@ViewInject(R.id.pl_listview)
	private PullToRefreshListView pl_listview;
	private int vp_id = 0;
	/**
	 * Lets onResume tell the first resume, which must build the pager, from later ones.
	 */
	private boolean isFirst = true;
	private long leaveTime = 0;
	Timer timer = null;
	private boolean isTimerRun = false;

	/**
	 * Listing id read from the Intent; it defaults to 0 when the extra is missing and is sent as
	 * the "id" request value.
	 */
	private long id;
	private Dialog emailDialog;
	private ValueAnimator animator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bid_content);
		// Injection must run before initHeadHeight and initViewpager, because both touch
		// @ViewInject fields.
		ViewUtils.inject(this);
		initHeadHeight();
		initViewpager(savedInstanceState);
		id = getIntent().getLongExtra(BaseParam.INTENT_ID, 0);
		tv_title.setText(getString(R.string.bid_invest_tv_invest_detail));
		// No data is requested here; the first load happens in onResume, which runs after
		// onCreate.
		bindEvent();
	}

	private void initHeadHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top of the visible display frame is the status bar height in pixels.
        int statusHeight = frame.top;// 取到状态栏的高度
        View action_bar = findViewById(R.id.action_bar_v);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) action_bar
                .getLayoutParams();// 取控件action_bar当前的布局参数
        // Shrinks the spacer by the status bar height, e.g. a 25 px status bar leaves 55 - 25 = 30
        // px.
        layoutParams.height = 55 - statusHeight;
        action_bar.setLayoutParams(layoutParams);
	}

	ViewPagerAdapter adapter;

	private void initViewpager(final Bundle savedInstanceState) {
		mScrollableLayout
				.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
					@Override
					public boolean canScrollVertically(int direction) {
						// Lets the outer layout ask the page currently shown whether it can still
						// scroll, so the header collapses only when that page cannot.
						return adapter.canScrollVertically(
								vp_info.getCurrentItem(), direction);
					}
				});

		mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
					@Override
					public void onScrollChanged(int y, int oldy, int maxY) {
						float tabsTranslationY = 0;
						// Once the header is scrolled past maxY, the tab strip is pushed down by
						// the overshoot so it stays pinned, e.g. y = 300, maxY = 250 gives 50.
						if (y < maxY) {
							tabsTranslationY = 0;
						} else
							tabsTranslationY = y - maxY;
						top_suspension.setTranslationY(tabsTranslationY);
						// The header moves at half the scroll speed for a parallax effect; integer
						// division makes y = 301 move it by 150.
						v_header.setTranslationY(y / 2);
					}
				});
		// Restores the scroll position saved in onSaveInstanceState under the same key.
		if (savedInstanceState != null) {
			final int y = savedInstanceState.getInt("arg.LastScrollY");
			// Posted so scrollTo runs after the layout has been measured; scrolling earlier could
			// be clamped to zero.
			mScrollableLayout.post(new Runnable() {
				@Override
				public void run() {
					mScrollableLayout.scrollTo(0, y);
				}
			});
		}
	}

	/**
	 * Reuses fragments that the FragmentManager restored after recreation, found by tag, and
	 * creates new ones with the current bid only when none exist. The list order fixes the page
	 * positions: 0 details, 1 guarantee, 2 bid records.
	 */
	private List<ViewPageFrag> getFragments() {
		List<ViewPageFrag> list = new ArrayList<ViewPageFrag>();
		// tenderListFrag is kept in a field because selecting page 2 and onResume both call init()
		// on it.
		tenderListFrag = (BidTenderListFrag) getSupportFragmentManager().findFragmentByTag("TenderListFrag");
		if (tenderListFrag == null) {
			tenderListFrag = new BidTenderListFrag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bid", bid);
			tenderListFrag.setArguments(bundle);
		}
		BidDanContentFrag danContent = (BidDanContentFrag) getSupportFragmentManager().findFragmentByTag("BidDanContentFrag");
		if (danContent == null) {
			danContent = new BidDanContentFrag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bid", bid);
			danContent.setArguments(bundle);
		}
		BidContentFrag investContent = (BidContentFrag) getSupportFragmentManager().findFragmentByTag("BidContentFrag");
		if (investContent == null) {
			investContent = new BidContentFrag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bid", bid);
			// Only the details page gets the image list, so imgList must be filled before this
			// runs, as setView does.
			bundle.putStringArrayList("imgList", imgList);
			investContent.setArguments(bundle);
		}
		Collections.addAll(list, investContent, danContent, tenderListFrag);
		return list;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The key must match the one read back in initViewpager.
		outState.putInt("arg.LastScrollY", mScrollableLayout.getScrollY());
		super.onSaveInstanceState(outState);
	}

	private void bindEvent() {
		Click click = new Click();
		ll_invest_record.setOnClickListener(click);
		ll_left.setVisibility(View.VISIBLE);
		ll_left.setOnClickListener(click);
		rl_cal.setOnClickListener(click);
		rl_invest.setOnClickListener(click);
		btn_invest.setOnClickListener(click);
		tv_invest_dan_detail.setOnClickListener(click);
		tv_invest_detail.setOnClickListener(click);
		// A limit of 3 keeps all three pages alive, so switching tabs does not recreate the
		// fragments.
		vp_info.setOffscreenPageLimit(3);
		vp_info.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 highlights the details tab, 2 the records tab, and any other position
				// (page 1) the guarantee tab; vp_id records which is shown.
				System.out.println("ItemId = "+adapter.getItemId(position));
				if (position == 0) {
					vp_id = 0;
					tv_invest_detail.setTextColor(getResources().getColor(
							R.color.tab_tv_press));
					tv_invest_detail.setVisibility(View.VISIBLE);
					tv_invest_record.setTextColor(getResources().getColor(
							R.color.app_tv_black1));
					tv_invest_dan_detail.setTextColor(getResources().getColor(
							R.color.app_tv_black1));
					tv_tendertimes.setTextColor(getResources().getColor(
							R.color.app_tv_black1));
					iv_invest_detail.setVisibility(View.VISIBLE);
					iv_invest_record.setVisibility(View.INVISIBLE);
					iv_invest_dan_detail.setVisibility(View.INVISIBLE);
				} else if (position == 2) {
					vp_id = 2;
					// isShow makes the first visit to the records page load its list once; later
					// loads come from onResume.
					if (!isShow) {
						isShow = true;
						tenderListFrag.init();
					}
					tv_invest_detail.setTextColor(getResources().getColor(
							R.color.app_tv_black1));
					tv_invest_record.setTextColor(getResources().getColor(
							R.color.tab_tv_press));
					tv_invest_dan_detail.setTextColor(getResources().getColor(
							R.color.app_tv_black1));
					tv_invest_record.setVisibility(View.VISIBLE);
					tv_tendertimes.setTextColor(getResources().getColor(
							R.color.tab_tv_press));
					iv_invest_detail.setVisibility(View.INVISIBLE);
					iv_invest_record.setVisibility(View.VISIBLE);
					iv_invest_dan_detail.setVisibility(View.INVISIBLE);
				} else {
					vp_id = 1;
					tv_tendertimes.setTextColor(getResources().getColor(
							R.color.app_tv_black1));
					tv_invest_detail.setTextColor(getResources().getColor(
							R.color.app_tv_black1));
					tv_invest_record.setTextColor(getResources().getColor(
							R.color.app_tv_black1));
					tv_invest_dan_detail.setTextColor(getResources().getColor(
							R.color.tab_tv_press));
					tv_invest_record.setVisibility(View.VISIBLE);
					iv_invest_detail.setVisibility(View.INVISIBLE);
					iv_invest_record.setVisibility(View.INVISIBLE);
					iv_invest_dan_detail.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Copies a parsed listing into the header and bottom bar, then sets the state flags that the
	 * click handlers read. It runs after every successful request, but creates the pager adapter
	 * only when isToinvestBack is false.
	 */
	private void setView(BidParam bidparam) {
		mScrollableLayout.setVisibility(View.VISIBLE);
		include_invest_buttom.setVisibility(View.VISIBLE);
		tv_bid_name.setText(bidparam.getTitle());
		tv_tendertimes.setText(bidparam.getTender_times() + "笔");
		if (bidparam.getIs_danbao() == 1)
			iv_bid_type_dan.setVisibility(View.VISIBLE);
		else
			iv_bid_type_dan.setVisibility(View.GONE);
		if (bidparam.getIs_diya() == 1)
			iv_bid_type_ya.setVisibility(View.VISIBLE);
		else
			iv_bid_type_ya.setVisibility(View.GONE);
		// Type 4 listings are sold in shares: the view shows the share price and the remaining
		// amount in whole shares, e.g. other 2500 with min_flow_money 100 gives 25份.
		if (bidparam.getBiao_type() == 4) {
			ll_normal.setVisibility(View.GONE);
			ll_liu.setVisibility(View.VISIBLE);
			tv_each.setText(bidparam.getMin_flow_money() + "元");
			tv_lost.setText((int) (bidparam.getOther() / bidparam
					.getMin_flow_money()) + "份");
		} else {
			ll_normal.setVisibility(View.VISIBLE);
			ll_liu.setVisibility(View.GONE);
			tv_other.setText(bidparam.getOther() + "元");
			tv_begin_buy.setText(bidparam.getLowest_account() + "元");
		}
		// A positive foreshow_seconds puts the listing in preview: the button shows the opening
		// time and investing is blocked until it passes.
		if (bidparam.getForeshow_seconds() > 0) {
			isYY = true;
			isToinvest = false;
			bidStatus = "还未到可投时间";
			// foreshow_time is divided by 1000 before formatting. The click handler compares it
			// with System.currentTimeMillis, so it is held in milliseconds.
			btn_invest.setText("可投标时间\n"
					+ AppTools.timestampToDate3(bidparam.getForeshow_time() / 1000));
		} else {
			isYY = false;
			// Only status 1 allows investing. Status 2, 5 and 0 have their own messages, and any
			// other status falls back to bid_status_9.
			if (bidparam.getStatus() == 1) {
				isToinvest = true;
				bidStatus = "在售";
			} else {
				if (bidparam.getStatus() == 2) {
					isToinvest = false;
					bidStatus = getString(R.string.bid_status_7);
				} else if (bidparam.getStatus() == 5) {
					isToinvest = false;
					bidStatus = "等待复审";
				} else if(bidparam.getStatus() == 0)
				{
					isToinvest = false;
					bidStatus = "敬请期待";
				} else {
					isToinvest = false;
					bidStatus = getString(R.string.bid_status_9);
				}
			}
		}
		// For a bid that is not open yet the button keeps the opening-time text set above, and
		// only its background is greyed. An open bid gets the invest text and background back.
		if (!isToinvest) {
			if (!isYY) {
				btn_invest.setText(bidStatus);
				btn_invest.setBackgroundResource(R.drawable.btn_no_touch);
			} else
				btn_invest.setBackgroundResource(R.drawable.btn_no_touch);
		} else {
			btn_invest.setText(R.string.bid_tv_toinvest);
			btn_invest.setBackgroundResource(R.drawable.btn_click_style);
		}
		tv_rate.setText(bidparam.getApr() + context.getString(R.string.home_percent));
		tv_total.setText(AppTools.textMoney(String.valueOf(bidparam.getAccount())));
		apr = String.valueOf(bidparam.getApr());
		// is_day 0 means the term is in months (time_limit); otherwise time_limit_day is used. The
		// chosen value goes to the calculator as time.
		if (bidparam.getIs_day() == 0) {
			time = String.valueOf(bidparam.getTime_limit());
			isDay = false;
			tv_invest_cycle.setText(bidparam.getTime_limit()
					+ getString(R.string.unit_month));
		} else {
			time = String.valueOf(bidparam.getTime_limit_day());
			isDay = true;
			tv_invest_cycle.setText(bidparam.getTime_limit_day()
					+ getString(R.string.unit_day));
		}
		tv_borrow_no.setText(AppTools.timestampToDate3(bidparam
				.getForeshow_time() / 1000));
		// invest_type is used as an index into the refund_means array, so its value must lie
		// within that array's bounds.
		tv_repayment_type
				.setText(getResources().getStringArray(R.array.refund_means)[bidparam
						.getInvest_type()]);
		repaymentType = bidparam.getInvest_type();
		bid = bidparam;
		imgList.clear();
		String s[] = bid.getImg_array();
		for (int i = 0; i < s.length; i++) {
			// Collapses a doubled slash before "data" in each image path, e.g. "x//data/a.jpg"
			// becomes "x/data/a.jpg".
			if (s[i].contains("//data")) {
				s[i] = s[i].replace("//data", "/data");
			}
			imgList.add(s[i]);
		}

		// On later reloads the fragments keep the bid and image list passed to them at first
		// creation.
		if (!isToinvestBack) {
			adapter = new ViewPagerAdapter(getSupportFragmentManager(),
					InvestContentAct.this.getResources(), getFragments());
			vp_info.setAdapter(adapter);
		}
	}

	/**
	 * Set the first time the records page is selected, so that page's list is initialised from
	 * onPageSelected only once.
	 */
	private boolean isShow = false;


	/**
	 * 请求网络
	 */
	private void request(boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			if (isShow) {
				progressDialog = dia.getLoginDialog(context,
						getString(R.string.dialog_msg));
				progressDialog.show();
			}
			// param and value are parallel lists sent as request pairs: field=detail and id=<id>,
			// e.g. id 42 is sent as "42".
			param.add("field");
			value.add("detail");
			param.add("id");
			value.add(id + "");

			HttpApi.generalRequest(BaseParam.URL_INVEST_DETAIL,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								if (progressDialog != null
										&& progressDialog.isShowing())
									progressDialog.dismiss();
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								String res_code = rootObject
										.getString("res_code");
								// res_code "1" means success, and the listing is under "content".
								// Any other code goes to JudgeCode, whose retry callback repeats
								// the request with the dialog shown.
								if ("1".equals(res_code)) {
									Gson gson = new Gson();
									BidParam bid = gson.fromJson(
											rootObject.getString("content"),
											BidParam.class);
									setView(bid);
								} else {
									JudgeCode(result,context, new RefreshListener(){
										@Override
										public void refreshListener() {
											request(true);
										}
									});
								}
							} catch (Exception e) {
								AppTools.getToast(
										context,
										getResources()
												.getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * 倒计时
	 */
	private void runTime() {
		timer = new Timer();
		isTimerRun = true;
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (leaveTime > 0) {
					leaveTime--;
					iniTime.sendEmptyMessage(0);
				}
			}
		}, 1000, 1000);
	}

	private void setLavetime(long mss) {
		long days = mss / (60 * 60 * 24);
		long hours = (mss % (60 * 60 * 24)) / (60 * 60);
		long minutes = (mss % (60 * 60)) / 60;
		long seconds = mss % 60;
		tv_borrow_no.setText(days + "天" + hours + "小时" + minutes + "分"
				+ seconds + "秒");
	}

	Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(leaveTime);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from ToInvestAct with the result code reloads the listing without a dialog and
		// marks the reload, so setView keeps the current pager.
		if (requestCode == BaseParam.REQUESTCODE_TOINVEST
				&& resultCode == BaseParam.RESULTCODE_FROMINVEST) {
			request(false);
			isToinvestBack = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume leaves isToinvestBack false so setView builds the pager; every later
		// resume sets it true and only refreshes the header.
		if (isFirst) {
			isFirst = !isFirst;
			isToinvestBack = false;
		} else {
			isToinvestBack = true;
		}
		request(true);
		if (vp_info != null) {
			// If the records page is showing, its list reloads so new bids appear after returning
			// to this screen.
			if (vp_info.getCurrentItem() == 2)
				tenderListFrag.init();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown timer so its task stops when the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
	}

	/*
	 * 点击事件
	 */
	class Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left:
				finish();
				break;
			// 投资详情
			case R.id.bid_invest_tv_invest_detail:
				vp_info.setCurrentItem(0);
				break;
			// 担保、抵押
			case R.id.bid_invest_tv_invest_dan_detail:
				vp_info.setCurrentItem(1);
				break;
			// 投标记录
			case R.id.bid_invest_ll_invest_record:
				vp_info.setCurrentItem(2);
				break;
			// 底部导航条
			// 计算器
			case R.id.bottom_rl_cal:
				// The calculator is fed the rate, term, day flag and repayment type kept from the
				// last setView.
				Dialog dialog = dia.getCalculateDialog(context, apr, time,
						repaymentType, isDay);
				dialog.show();
				break;
			// 立即投资
			case R.id.bottom_rl_invest:
				// This path opens ToInvestAct without the real-info check: when the listing is on
				// sale, or in preview once foreshow_time has passed. A preview tap before that
				// time does nothing.
				if (isToinvest) {
					Intent intent = new Intent(context, ToInvestAct.class);
					intent.putExtra("param", bid);
					startActivityForResult(intent, BaseParam.REQUESTCODE_TOINVEST);
				} else {
					if (isYY) {
						if (bid.getForeshow_time() <= System
								.currentTimeMillis()) {
							Intent intent = new Intent(context, ToInvestAct.class);
							intent.putExtra("param", bid);
							startActivityForResult(intent,
									BaseParam.REQUESTCODE_TOINVEST);
						}
					} else {
						AppTools.getToast(context, bidStatus);
					}
				}
				break;
			case R.id.bottom_btn_invest:
				// The main button goes through requestRealInfo, which opens ToInvestAct only if
				// both email and real name are verified.
				if (isToinvest) {
					requestRealInfo();
				} else {
						AppTools.getToast(context, bidStatus);
				}
				break;
			}
		}
	}

	/**
	 * Supplies the fragment list built by getFragments. Each fragment's own getSelfTag becomes its
	 * tag, and the lookups in getFragments find restored fragments only when those tags match the
	 * names they search for.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapterExt {
		private Resources mResources;
		private List<ViewPageFrag> mFragments;

		public ViewPagerAdapter(FragmentManager fm, Resources r,
				List<ViewPageFrag> fragments) {
			super(fm);
			mResources = r;
			mFragments = fragments;
		}

		@Override
		public ViewPageFrag getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments != null ? mFragments.size() : 0;
		}

		@Override
		public String makeFragmentTag(int position) {
			return mFragments.get(position).getSelfTag();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragments.get(position).getTitle(mResources);
		}

		/**
		 * Delegates to the page fragment; the outer ScrollableLayout uses this to decide whether
		 * to collapse the header.
		 */
		public boolean canScrollVertically(int position, int direction) {
			return getItem(position).canScrollVertically(direction);
		}
	}

	@Override
	public void onFrictionChanged(float dx) {
		mScrollableLayout.setFriction(dx);
	}

	/**
	 * Set in getFragments and used by onPageSelected and onResume to reload the records list.
	 */
	BidTenderListFrag tenderListFrag;
	
	/**
	 * Fetches the user's verification status before investing. Email is checked first, then real
	 * name, and each failing check shows a dialog whose button opens the matching verification
	 * screen.
	 */
	private void requestRealInfo() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								if (progressDialog != null
										&& progressDialog.isShowing())
									progressDialog.dismiss();
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								String res_code = rootObject.getString("res_code");
								if ("1".equals(res_code)) {
									Gson gson = new Gson();
									RealInfoParam realInfo = gson.fromJson(
											rootObject.getString("real_info"), RealInfoParam.class);
									// Only email_status 1 together with name_status 1 opens
									// ToInvestAct. Otherwise the dialog points to RealNameAct when
									// the email is verified, or to BindEmailAct when it is not.
									if (realInfo.getEmail_status() == 1) {
										if(realInfo.getName_status() == 1)
										{
											Intent intent = new Intent(context,ToInvestAct.class);
											intent.putExtra("param", bid);
											startActivityForResult(intent,BaseParam.REQUESTCODE_TOINVEST);
											isToinvest = true;
										}
										else
										{
											emailDialog = dia.getEmailDialog(context, 
													new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															Intent intent = new Intent(context,RealNameAct.class);
															startActivity(intent);
														}
													}, "请先进行实名认证");
											emailDialog.show();
										}
									} else {
										emailDialog = dia.getEmailDialog(context, 
														new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																Intent intent = new Intent(context,BindEmailAct.class);
																startActivity(intent);
															}
														}, "请先进行邮箱认证");
										emailDialog.show();
									}
								} else {
									// On a non-success code, JudgeCode receives a retry callback
									// that repeats this same check.
									JudgeCode(result,context, new RefreshListener(){
										@Override
										public void refreshListener() {
											requestRealInfo();
										}
									});
								}
							} catch (Exception e) {
								AppTools.getToast(
										context,
										getResources()
												.getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}
}
