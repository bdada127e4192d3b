/*
 * Home tab fragment that loads the index data from the server and shows the featured bid, an
 * optional upcoming-bid dialog and an image carousel. On each onStart it sets the views up, sends
 * the request and starts a 3-second timer. The response callback fills the views through setView
 * and stores the bid that the buy and progress clicks open. The timer posts to a Handler that
 * advances the pager. PageChangeListener keeps currentId and the dot indicators in step, and
 * onStop cancels the timer.
 */
package com.example.android.activity.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.activity.MainTabAct;
import com.example.android.activity.adapter.MyPagerAdapter;
import com.example.android.activity.list.InvestContentAct;
import com.example.android.activity.mine.LoginAct;
import com.example.android.custom.BaseFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.tools.ImageLoader;
import com.example.android.vo.BaseParam;
import com.example.android.vo.BidParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HomeFrag extends BaseFrag {
	/**
	 * Same object as the fragment's activity, set in onActivityCreated before any request callback
	 * or click uses it.
	 */
	private Context context;
	private MainTabAct mainAct;
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.home_iv_right)
	private ImageView iv_right;
	@ViewInject(R.id.home_srcoll)
	private ScrollView home_scrl;
	private String TAG = "HomeFrag";
	@ViewInject(R.id.home_tv_top)
	private TextView tv_top;
	@ViewInject(R.id.home_tv_bottom)
	private TextView tv_bottom;
	@ViewInject(R.id.home_tv_scales)
	private TextView tv_scales;
	@ViewInject(R.id.home_tv_invest_cycle)
	private TextView tv_invest_cycle;
	@ViewInject(R.id.home_tv_bid_total)
	private TextView tv_bid_total;
	@ViewInject(R.id.home_btn_buy)
	private Button btn_buy;
	@ViewInject(R.id.home_tabiv)
	private LinearLayout home_tabiv;
	@ViewInject(R.id.home_viewpager)
	private RelativeLayout home_viewpager;
	@ViewInject(R.id.home_ll_content)
	private LinearLayout ll_content;
	@ViewInject(R.id.home_ll_nocontent)
	private LinearLayout ll_nocontent;
	@ViewInject(R.id.home_ll_scales)
	private LinearLayout ll_scales;
	@ViewInject(R.id.home_tabPager)
	private ViewPager home_tabPager;
	private MyPagerAdapter adapter;
	@ViewInject(R.id.home_progress)
	private ImageView iv_progress;
	@ViewInject(R.id.home_progressWheel)
	private ImageView home_progressWheel;
	/**
	 * Carousel pages. These are built only while the list is empty, so later responses keep the
	 * first set of images.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * One dot per carousel page, created with the pages in setViewPagerData and read by
	 * onPageSelected.
	 */
	private ImageView[] pointers;
	/**
	 * Index of the selected page. The auto-scroll handler reads it to choose the next page.
	 */
	private int currentId = 0;
	private String httpErr;
	/**
	 * Bid from the last successful response. It stays null until then, so clicks before that do
	 * nothing for a logged-in user.
	 */
	private BidParam bidParam;
	/**
	 * Replaced by runtime on every onStart and cancelled in onStop, so only one timer runs while
	 * the fragment is started.
	 */
	private Timer timer = null;
	private Dialog newDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainAct = (MainTabAct) activity;
		context = activity;
		// 友盟更新
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(context);
	}

	public void cancelTimer() {
		if (timer != null)
			timer.cancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_home, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// /////////友盟更新//////////////////////////////////////////////
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(activity);
		// ///////////////////////////////////////////////////////////
		this.httpErr = getResources().getString(R.string.http_err);
		// Order matters: init creates the adapter that setViewPagerData later notifies, and
		// runtime starts the timer last.
		init();
		bindEvent();
		runtime();
	}

	@Override
	public void onStop() {
		super.onStop();
		cancelTimer();
	}

	private void init() {
		tv_title.setText(getString(R.string.bottom_tv_home));
		// Sets the carousel height to half the window width, giving a 2:1 banner.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				BaseParam.mWinwidth / 2);
		home_viewpager.setLayoutParams(params);
		adapter = new MyPagerAdapter(viewList);
		home_tabPager.setAdapter(adapter);
		home_tabPager.setOnPageChangeListener(new PageChangeListener());
		home_tabPager.setCurrentItem(currentId);
		// Passes true so a progress dialog stays up until the response arrives.
		request(true);
	}

	private void setView(final BidParam bid, final List<BidParam> bid_new,
			String[] array) {
		// The right icon appears only when there is at least one upcoming bid, and it opens a
		// dialog listing them.
		if (bid_new != null && bid_new.size() != 0) {
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					newDialog = mainAct.dia.getNewDialog(context, bid_new);
					newDialog.show();
				}
			});
		} else {
			iv_right.setVisibility(View.GONE);
		}
		if (bid != null) {
			ll_content.setVisibility(View.VISIBLE);
			ll_nocontent.setVisibility(View.GONE);
			tv_top.setText(bid.getApr() + "%");
			if (bid.getIs_day() == 1) {
				tv_bottom.setText("项目期限" + bid.getTime_limit_day() + "天");
			} else {
				tv_bottom.setText("项目期限" + bid.getTime_limit() + "个月");
			}
			// Picks a progress image by percent. Scale 0 uses index 0, and 95 < scale < 100 uses
			// 19. Any other scale uses scale/5 + 1, capped at 20. For example, 42 gives 8 + 1 = 9,
			// and 100 gives 20.
			if (bid.getScale() == 0) {
				iv_progress.setBackgroundDrawable(getResources()
						.getDrawable(BaseParam.SCALES[0]));
			} else if (bid.getScale() > 95 && bid.getScale() < 100) {
				iv_progress.setBackgroundDrawable(getResources()
						.getDrawable(BaseParam.SCALES[19]));
			} else {
				int i = (int) (bid.getScale() / 5) != 20 ? (int) (bid
						.getScale() / 5) + 1 : 20;
				iv_progress.setBackgroundDrawable(getResources()
						.getDrawable(BaseParam.SCALES[i]));
			}

			ll_scales.setVisibility(View.VISIBLE);
			tv_scales.setText(bid.getScale() + "%");
			// Amounts of 10000 and up go through textMoneyTo10000 with the 万 unit. A whole result
			// is printed without a decimal part, and smaller amounts use 元 the same way.
			if (bid.getAccount() >= 10000) {
				if (AppTools.textMoneyTo10000("" + bid.getAccount()) == (int) AppTools
						.textMoneyTo10000("" + bid.getAccount())) {
					tv_bid_total.setText("¥"
							+ (int) AppTools.textMoneyTo10000(""
									+ bid.getAccount()) + "万");
				} else {
					tv_bid_total.setText("¥"
							+ AppTools.textMoneyTo10000(""
									+ bid.getAccount()) + "万");
				}
			} else {
				if (bid.getAccount() == (int) bid.getAccount()) {
					tv_bid_total.setText("¥" + (int) bid.getAccount() + "元");
				} else {
					tv_bid_total.setText("¥" + bid.getAccount() + "元");
				}
			}
			// Remaining amount is the total minus yes_account, parsed from its string. For
			// example, 10000 - 2500 shows "¥7500元", while 10000 - 2500.5 shows "¥7499.5元". A
			// non-numeric yes_account throws, and the request callback's catch handles it.
			if (bid.getAccount() - Double.parseDouble(bid.getYes_account()) == (int) (bid
					.getAccount() - Double.parseDouble(bid.getYes_account()))) {
				tv_invest_cycle.setText("¥"
						+ (int) (bid.getAccount() - Double.parseDouble(bid
								.getYes_account())) + "元");
			} else {
				tv_invest_cycle.setText("¥"
						+ (bid.getAccount() - Double.parseDouble(bid
								.getYes_account())) + "元");
			}
			// A positive countdown means the bid is not open yet, so the button shows the foreshow
			// time divided by 1000 and formatted.
			if (bid.getForeshow_seconds() > 0) {
				btn_buy.setText("可投标时间"
						+ "\n"
						+ AppTools.timestampToDate3((bid.getForeshow_time()) / 1000));
			} else {
				btn_buy.setText(R.string.bid_tv_toinvest);
			}
		} else {
			// With no bid, shows the empty layout, the last progress image and fixed headline
			// text.
			ll_content.setVisibility(View.GONE);
			ll_nocontent.setVisibility(View.VISIBLE);
			ll_scales.setVisibility(View.GONE);
			iv_progress.setBackgroundDrawable(getResources()
					.getDrawable(BaseParam.SCALES[20]));
			tv_top.setText("18.0%");
			tv_bottom.setText("最高年化收益率");
		}
		setViewPagerData(array);
	}

	private void bindEvent() {
		home_progressWheel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users open the bid detail by id. Others get a hint dialog whose button
				// opens LoginAct and dismisses it.
				if (mainAct.myApp.isLand) {
					if (bidParam != null) {
						Intent intent = new Intent(activity,
								InvestContentAct.class);
						intent.putExtra("id", bidParam.getId());
						startActivity(intent);
					}
				} else {
					mainAct.dialog = mainAct.dia.getHintDialog(context,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,
											LoginAct.class);
									startActivity(intent);
									mainAct.dialog.dismiss();
								}
							}, getString(R.string.login_frist1), true);
					mainAct.dialog.show();
				}
			}
		});
		// Same behaviour as the progress-wheel click.
		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mainAct.myApp.isLand) {
					if (bidParam != null) {
						Intent intent = new Intent(activity,
								InvestContentAct.class);
						intent.putExtra("id", bidParam.getId());
						startActivity(intent);
					}
				} else {
					mainAct.dialog = mainAct.dia.getHintDialog(context,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,
											LoginAct.class);
									startActivity(intent);
									mainAct.dialog.dismiss();
								}
							}, getString(R.string.login_frist1), true);
					mainAct.dialog.show();
				}
			}
		});

	}

	private void setViewPagerData(String[] imageList) {
		// Runs only once per fragment instance. After the first build, later responses keep the
		// existing pages and dots.
		if (viewList.size() <= 0) {
			viewList.clear();
			for (int i = 0; i < imageList.length; i++) {
				viewList.add(getView(imageList[i]));
				viewList.get(i).destroyDrawingCache();
			}
			adapter.notifyDataSetChanged();
			home_tabiv.removeAllViews();
			pointers = new ImageView[viewList.size()];
			for (int i = 0; i < viewList.size(); i++) {
				ImageView imageView = new ImageView(activity);// 实例化圆点
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 10;
				params.rightMargin = 10;
				params.bottomMargin = 20;
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				pointers[i] = imageView;
				// The first dot starts highlighted to match page 0.
				if (i == 0) {
					pointers[i].setImageDrawable(getResources().getDrawable(
							R.drawable.pointer2));
				} else {
					pointers[i].setImageDrawable(getResources().getDrawable(
							R.drawable.pointer1));
				}
				home_tabiv.addView(imageView);
			}
			// Restores the page the user was on, or 0 the first time.
			home_tabPager.setCurrentItem(currentId);
		}
	}

	/**
	 * Builds a full-size ImageView and hands the URL to the shared ImageLoader to display.
	 */
	private View getView(String url) {
		ImageView view = new ImageView(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(layoutParams);
		ImageLoader.getInstances(context).DisplayImage(url, view, true);
		return view;
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Skips the update when the fragment is detached, because getResources would throw
			// then.
			if (isAdded()) {
				// Highlights the selected dot and resets all the others to the plain image.
				for (int i = 0; i < pointers.length; i++) {
					pointers[position].setImageDrawable(getResources().getDrawable(
							R.drawable.pointer2));
					if (position != i) {
						pointers[i].setImageDrawable(getResources()
								.getDrawable(R.drawable.pointer1));
					}
				}
				currentId = position;
			}
		}
	}

	/**
	 * Without a connection, only a toast is shown. Otherwise initArray runs before mainAct.param
	 * and mainAct.value are passed with the request.
	 */
	private void request(final boolean isShow) {

		if (!AppTools.hasInternet(activity)) {
			AppTools.getToast(activity, getString(R.string.network_err));
		} else {
			mainAct.initArray();
			if (isShow) {
				mainAct.progressDialog = mainAct.dia.getLoginDialog(activity,
						getString(R.string.dialog_msg));
				mainAct.progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_INDEX,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							// Dismisses the shared progress dialog first, so it closes on both
							// success and parse failure.
							try {
								if ((mainAct.progressDialog != null)
										&& (mainAct.progressDialog.isShowing())) {
									mainAct.progressDialog.dismiss();
								}
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								// Only res_code 1 is treated as success. Any other code shows the
								// server's resMsg.
								if (rootObject.optInt("res_code") == 1) {
									Gson gson = new Gson();
									System.out.println("frist");
									BidParam bid = gson.fromJson(
											rootObject.getString("borrow"),
											BidParam.class);
									System.out.println("second");
									List<BidParam> bid_new = new ArrayList<BidParam>();
									// Upcoming bid is optional. bid_new becomes null when foreshow
									// is missing or parses to null, which hides the right icon in
									// setView.
									if (AppTools.checkJson(rootObject,
											"foreshow")) {
										// This local shadows the field. The field is set only from
										// "borrow", below.
										BidParam bidParam = gson.fromJson(
												rootObject.getString(
														"foreshow"),
												BidParam.class);
										if (bidParam != null) {
											bid_new.add(bidParam);
										} else {
											bid_new = null;
										}
									} else {
										bid_new = null;
									}
									JSONArray jsonArray = rootObject
											.getJSONArray("image_array");
									String[] array = new String[jsonArray
											.length()];
									for (int i = 0; i < jsonArray.length(); i++) {
										array[i] = jsonArray.get(i).toString();
									}
									setView(bid, bid_new, array);
									// Stored after setView so the click handlers open the bid now
									// on screen.
									bidParam = bid;
								} else {
									AppTools.getToast(context,
											rootObject.getString("resMsg"));
								}

							} catch (Exception e) {
								AppTools.getToast(context, httpErr);
								e.printStackTrace();
							}
						}
					}, mainAct.param, mainAct.value, true, true);
		}
	}

	public void runtime() {
		timer = new Timer();
		// First tick after 3 seconds, then every 3 seconds. The tick runs on the timer thread, so
		// it only posts a message.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				iniTime.sendEmptyMessage(0);
			}
		}, 3000, 3000);
	}

	/**
	 * Handles timer ticks on the thread that created the fragment, where the pager can be changed
	 * safely.
	 */
	private Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (viewList.size() > 0) {
				// Wraps from the last page back to the first. For example, with 3 pages the order
				// is 0, 1, 2, 0. Nothing happens before the pages exist.
				if (currentId == viewList.size() - 1) {
					home_tabPager.setCurrentItem(0);
				} else {
					home_tabPager.setCurrentItem(currentId + 1);
				}
			}
		}
	};
}
