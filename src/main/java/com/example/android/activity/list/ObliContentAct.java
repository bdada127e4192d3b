/*
 * Shows the detail page of one transferred claim: the bond and borrow ids from the launching
 * intent are posted to the bond-detail endpoint, and a resCode of "1" yields an ObliParam, a
 * BidParam and image paths that setView displays. The first successful setView builds a two-page
 * pager and starts the progress animation; obliParam, stored there, is read later by the animator
 * and the invest handlers. The pager sits in a ScrollableLayout that hands vertical scrolling to
 * the current page while the tab strip pins and the header moves with parallax. Returning from
 * ToInvestAct with the expected result reloads the data without rebuilding the pager.
 */
package com.example.android.activity.list;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.custom.BaseAct;
import com.example.android.custom.ViewPageFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.view.ConfigurationFragmentCallbacks;
import com.example.android.vo.BaseParam;
import com.example.android.vo.BidParam;
import com.example.android.vo.ObliParam;
import com.google.gson.Gson;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 债权转让的标的详情
 */
public class ObliContentAct extends BaseAct implements ConfigurationFragmentCallbacks {

    @ViewInject(R.id.include_actionbar)
    private RelativeLayout rl_bar;
    @ViewInject(R.id.include_ll_left)
    private LinearLayout ll_left;
    @ViewInject(R.id.include_tv_title)
    private TextView tv_title;

    @ViewInject(R.id.rl_parent_layout)
    private RelativeLayout parent_layout;

    //头布局
    @ViewInject(R.id.include_obli_v_header)//头布局中的view，用来出现此动画
    private View v_header;
    @ViewInject(R.id.obli_invest_pb)
    private ProgressBar invest_pb;//进度条
    @ViewInject(R.id.obli_invest_iv_obli_type)
    private ImageView iv_obli_type;
    @ViewInject(R.id.obli_invest_tv_obli_name)//借款标题
    private TextView tv_obli_name;
    @ViewInject(R.id.obli_invest_tv_obli_no)//借款编号
    private TextView tv_obli_no;
    @ViewInject(R.id.obli_invest_tv_scale)//投资比例
    private TextView tv_scale;
    @ViewInject(R.id.obli_invest_tv_rate)//年化利率
    private TextView tv_rate;

    @ViewInject(R.id.obli_invest_tv_total)//债权总金额
    private TextView tv_total;
    @ViewInject(R.id.obli_invest_tv_invest_cycle)//剩余日期
    private TextView tv_invest_cycle;
    @ViewInject(R.id.obli_invest_tv_surplus_buy)//剩余可购买
    private TextView tv_surplus_buy;
    @ViewInject(R.id.obli_invest_tv_rebate_rate)
    private TextView tv_rebate_rate;
    @ViewInject(R.id.obli_invest_tv_repayment_type)//还款方式
    private TextView tv_repayment_type;
    @ViewInject(R.id.obli_invest_tv_sub_time)
    private TextView tv_sub_time;

    @ViewInject(R.id.obli_content_tv_content)
    private TextView tv_content;

    //额外留白+顶部栏
    @ViewInject(R.id.top_suspension)//顶部悬浮布局
    private View top_suspension;

    //错层布局
    @ViewInject(R.id.scrollable_layout)//上下滑动布局
    private ScrollableLayout mScrollableLayout;
    @ViewInject(R.id.bid_invest_tv_invest_detail)
    private TextView tv_invest_detail;
    @ViewInject(R.id.bid_invest_iv_invest_detail)
    private ImageView iv_invest_detail;
    @ViewInject(R.id.bid_invest_tv_invest_record)
    private TextView tv_invest_record;
    @ViewInject(R.id.bid_invest_iv_invest_record)
    private ImageView iv_invest_record;
    @ViewInject(R.id.obli_content_vp_info)
    private ViewPager vp_info;

    //错层上+错层下布局
    @ViewInject(R.id.include_invest_buttom)
    private View include_invest_buttom;
    @ViewInject(R.id.bottom_rl_cal)
    private RelativeLayout rl_cal;
    @ViewInject(R.id.bottom_rl_invest)
    private RelativeLayout rl_invest;
    @ViewInject(R.id.bottom_btn_invest)
    private Button btn_invest;

    /**
     * Runs from 0 to 100 over 30 seconds, but its value is never read; it only serves as a
     * per-frame tick that advances the progress bar.
     */
    private ValueAnimator animator;

    /**
     * Captured at construction and used as the Context for toasts, dialogs, the network check and
     * intents.
     */
    private Context context = this;
    private String TAG = "ObliContentAct";

    /**
     * Bond id and borrow id come from the intent extras and default to 0 when absent; request
     * sends them as bondId and borrowId.
     */
    private long id = 0;
    private long borrowId = 0;
    /**
     * Set by setView on each successful response; the animator listener and both invest click
     * branches dereference it.
     */
    private ObliParam obliParam;//债券对象
    private BidParam bidParam;//标的对象
    /**
     * Becomes true the first time the record page is selected, so tenderListFrag.init() runs only
     * once per activity instance.
     */
    private boolean isShow = false;
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * Label for the current status, shown on the disabled invest button and toasted when an invest
     * tap is refused; a status outside 0 to 6 leaves the previous label in place.
     */
    private String obliStatus = "";
    /**
     * True only while the latest response has status 1. It gates both invest click targets.
     */
    private boolean isToinvest = false;
    /**
     * Set once the invest screen returns with RESULTCODE_FROMINVEST; from then on setView only
     * refreshes the texts and skips rebuilding the adapter and restarting the animation.
     */
    private boolean isToinvestBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_obli_content);
        ViewUtils.inject(this);
        // Order matters: views must be injected before the header and scroll layout are set up,
        // and bindEvent must create the animator before any response reaches setView, which starts
        // it.
        initHeadHeight();
        initViewpager(savedInstanceState);
        Intent intent = getIntent();
        id = intent.getLongExtra(BaseParam.INTENT_ID, 0);
        borrowId = intent.getLongExtra(BaseParam.BORROW_ID, 0);
        tv_title.setText(getString(R.string.obli_invest_title));
        tv_invest_record.setText(getString(R.string.obli_invest_tv_obli_record));
        bindEvent();
        // The first load shows the loading dialog.
        request(true);
    }


//---------------------------------------界面设置-----------------------------------------------//

    /**
     * 拿到obliparam解析后，立即赋值，同时判断比例，start动画
     *
     * @param obliparam
     */
    private void setView(ObliParam obliparam) {
        // Both containers become visible only once data has arrived.
        mScrollableLayout.setVisibility(View.VISIBLE);
        include_invest_buttom.setVisibility(View.VISIBLE);
        tv_obli_name.setText(obliparam.getBondName());
        tv_obli_no.setText("" + obliparam.getName());
        // Scales is formatted to two decimals before the percent sign is appended.
        tv_scale.setText(AppTools.SaveTwoPoint(String.valueOf(obliparam.getScales())) + getString(R.string.home_percent));
        tv_rate.setText(obliparam.getApr() + getString(R.string.home_percent));
        tv_total.setText(AppTools.textMoney(String.valueOf(obliparam.getBondMoney())) + getString(R.string.unit_yuan));
        tv_invest_cycle.setText(obliparam.getRemainDays() + getString(R.string.unit_day));
        // Remaining purchasable amount is bond money minus sold interest and sold capital, e.g.
        // 10000 - 200 - 3000 = 6800; the invest intent's otherMoney subtracts only sold capital
        // (7000 in the same case).
        tv_surplus_buy.setText(AppTools.textMoney(String.valueOf(obliparam.getBondMoney() - obliparam.getSoldInterest() - obliparam.getSoldCapital())));
        tv_rebate_rate.setText(obliparam.getBondApr() + getString(R.string.home_percent));
        // borrowStyle is used directly as an index into the refund_means string array.
        tv_repayment_type.setText(getResources().getStringArray(R.array.refund_means)[obliparam.getBorrowStyle()]);
        tv_sub_time.setText(AppTools.timestampToDate1(obliparam.getAddTime() / 1000));
        // Stored before the animator is started below, since the update listener reads its scales.
        obliParam = obliparam;
        //判断标的状态
        isToinvest = false;
        switch (obliparam.getStatus()) {
            case 0:
                obliStatus = getString(R.string.obli_status_0);
                break;
            case 1:
                isToinvest = true;
                obliStatus = getString(R.string.obli_status_1);
                break;
            case 2:
                obliStatus = getString(R.string.obli_status_2);
                break;
            case 3:
                obliStatus = getString(R.string.obli_status_3);
                break;
            case 4:
                obliStatus = getString(R.string.obli_status_4);
                break;
            case 5:
                obliStatus = getString(R.string.obli_status_5);
                break;
            case 6:
                obliStatus = getString(R.string.obli_status_6);
                break;
            default:
                break;
        }
        // For status 1 the button keeps its existing text and background; every other status shows
        // its label on the non-touch background.
        if (!isToinvest) {
            btn_invest.setText(obliStatus);
            btn_invest.setBackgroundResource(R.drawable.btn_no_touch);
        }

        // getFragments copies obliParam and bidParam into the fragment arguments, so it must run
        // after both are assigned, here and in request.
        if (!isToinvestBack) {
            adapter = new ViewPagerAdapter(getSupportFragmentManager(), getResources(), getFragments());
            vp_info.setAdapter(adapter);
            animator.start();
        }
    }

//---------------------------------------整个页面的逻辑设置-----------------------------------------------//


    /**
     * 绑定点击事件、进度条动画和页面切换监听
     */
    private void bindEvent() {
        // One listener instance serves every clickable view and dispatches on the view id.
        Click click = new Click();
        ll_left.setVisibility(View.VISIBLE);
        ll_left.setOnClickListener(click);
        tv_invest_detail.setOnClickListener(click);
        tv_invest_record.setOnClickListener(click);
        rl_cal.setOnClickListener(click);
        // The calculator row gets the listener but is hidden at once, and Click has no case for
        // its id.
        rl_cal.setVisibility(View.GONE);
        rl_invest.setOnClickListener(click);
        btn_invest.setOnClickListener(click);

        animator = ValueAnimator.ofFloat(0, 100);
        animator.setDuration(30000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The listener fires on every animation frame, so progress rises one step per
                // frame and stops at the scale truncated to an int, e.g. scales 45.8 stops at 45.
                if (invest_pb.getProgress() < (int) obliParam.getScales()) //不能直接每次+1，要判断条件
                    invest_pb.setProgress(invest_pb.getProgress() + 1);
            }
        });

        vp_info.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressWarnings("deprecation")
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the description page and page 1 the record list, matching the order
                // built in getFragments.
                if (position == 0) {
                    tv_invest_detail.setTextColor(getResources().getColor(R.color.tab_tv_press));
                    tv_invest_detail.setVisibility(View.VISIBLE);
                    tv_invest_record.setTextColor(getResources().getColor(R.color.app_tv_black1));
                    iv_invest_detail.setVisibility(View.VISIBLE);
                    iv_invest_record.setVisibility(View.INVISIBLE);
                } else {
                    // Loads the record list lazily, on the first visit to its page.
                    if (!isShow) {
                        isShow = true;
                        tenderListFrag.init();
                    }
                    tv_invest_detail.setTextColor(getResources().getColor(R.color.app_tv_black1));
                    tv_invest_record.setTextColor(getResources().getColor(R.color.tab_tv_press));
                    tv_invest_record.setVisibility(View.VISIBLE);
                    iv_invest_detail.setVisibility(View.INVISIBLE);
                    iv_invest_record.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


//---------------------------------------错层布局设计-----------------------------------------------//


    /**
     * 根据状态栏高度重新设置顶部留白的高度
     */
    private void initHeadHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame gives the status-bar height.
        int statusHeight = frame.top;
        View action_bar = findViewById(R.id.action_bar_v);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) action_bar.getLayoutParams();
        // Example: a 25 px status bar leaves a 30 px spacer; the value is set in raw pixels, not
        // dp.
        layoutParams.height = 55 - statusHeight;
        action_bar.setLayoutParams(layoutParams);
    }

    /**
     * 设置错层滑动布局的滑动判断和滑动监听
     *
     * @param savedInstanceState
     */
    private void initViewpager(Bundle savedInstanceState) {

        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // Tells the outer layout whether the current page can still scroll in the given
                // direction, through ViewPagerAdapter.canScrollVertically and the fragment's own
                // check.
                return adapter.canScrollVertically(vp_info.getCurrentItem(), direction);
            }
        });

        // 滑到最大位置后顶部悬浮布局跟随移动，头布局视差移动
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                float tabsTranslationY = 0;
                // Below maxY the tab strip stays put; past it the strip is shifted down by the
                // overshoot so it stays pinned at the top, e.g. maxY 400 and y 450 give 50.
                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = y - maxY;
                }
                top_suspension.setTranslationY(tabsTranslationY);
                // The header moves at half the scroll speed; y / 2 is integer division, so y 451
                // gives 225.
                v_header.setTranslationY(y / 2);
            }
        });
        if (savedInstanceState != null) {
            // Restores the offset saved under arg.LastScrollY; posting defers scrollTo until after
            // onCreate has returned.
            final int y = savedInstanceState.getInt("arg.LastScrollY");
            mScrollableLayout.post(new Runnable() {

                @Override
                public void run() {
                    mScrollableLayout.scrollTo(0, y);
                }
            });
        }

    }

    /**
     * Assigned by getFragments; the page listener calls its init once.
     */
    ObliTenderListFrag tenderListFrag;

    /**
     * 加入fragment
     *
     * @return
     */
    private List<ViewPageFrag> getFragments() {
        List<ViewPageFrag> list = new ArrayList<ViewPageFrag>();


        // Fragments the fragment manager already holds under these tags are reused; only newly
        // created ones receive arguments.
        tenderListFrag = (ObliTenderListFrag) getSupportFragmentManager().findFragmentByTag("ObliTenderListFrag");
        if (tenderListFrag == null) {
            tenderListFrag = new ObliTenderListFrag();
            Bundle bundle = new Bundle();
            bundle.putSerializable("obli", obliParam);
            tenderListFrag.setArguments(bundle);
        }
        ObliContentFrag investContent = (ObliContentFrag) getSupportFragmentManager().findFragmentByTag(ObliContentFrag.TAG);
        if (investContent == null) {
            investContent = new ObliContentFrag();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bid", bidParam);
            bundle.putStringArrayList("imgList", imgList);
            investContent.setArguments(bundle);
        }
        // The order fixes the page indices: description at 0, records at 1.
        Collections.addAll(list, investContent, tenderListFrag);
        return list;
    }

    /**
     * Null until the first successful setView.
     */
    private ViewPagerAdapter adapter;

    @Override
    public void onFrictionChanged(float friction) {
        mScrollableLayout.setFriction(friction);
    }

    /**
     * Serves the fixed list of ViewPageFrag pages and lets the outer ScrollableLayout ask a page
     * whether it can scroll.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapterExt {
        private List<ViewPageFrag> mFragments;
        private Resources mResources;

        public ViewPagerAdapter(FragmentManager fm, Resources r, List<ViewPageFrag> fragments) {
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
            // A null list counts as zero pages.
            return mFragments != null ? mFragments.size() : 0;
        }

        @Override
        public String makeFragmentTag(int position) {
            // Tags come from each fragment; for ObliContentFrag this is its TAG, the same tag
            // getFragments looks it up by.
            return mFragments.get(position).getSelfTag();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragments.get(position).getTitle(mResources);
        }

        public boolean canScrollVertically(int position, int direction) {
            return getItem(position).canScrollVertically(direction);
        }

    }

//---------------------------------------网络请求-----------------------------------------------//

    /**
     * 发送网络请求获取数据
     */
    private void request(boolean isShow) {
        // The isShow parameter shadows the field of the same name and only decides whether the
        // loading dialog appears; without a connection the method shows a toast and sends nothing.
        if (!AppTools.hasInternet(context)) {
            AppTools.getToast(context, getString(R.string.network_err));
        } else {
            // initArray prepares the param and value lists, which are then filled as parallel name
            // and value pairs.
            initArray();
            if (isShow) {
                progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
                progressDialog.show();
            }
            param.add("bondId");
            value.add(String.valueOf(id));
            param.add("borrowId");
            value.add(String.valueOf(borrowId));
            HttpApi.generalRequest(BaseParam.URL_BOND_DETAIL, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    try {
                        // Dismissed before parsing so the dialog closes on every response path,
                        // including exceptions.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        AppTools.debug(TAG, "result " + result);
                        JSONObject rootObject = new JSONObject(result);
                        // A missing resCode, bond, borrow or borrowUploads key throws, which lands
                        // in the catch and shows the generic HTTP error toast.
                        final String resCode = rootObject.getString("resCode");
                        if ("1".equals(resCode)) {
                            Gson gson = new Gson();
                            // The bond is parsed into a local; obliParam itself is only replaced
                            // inside setView.
                            ObliParam obli = gson.fromJson(rootObject.getString("bond"), ObliParam.class);
                            bidParam = gson.fromJson(rootObject.getString("borrow"), BidParam.class);
                            JSONArray array = rootObject.getJSONArray("borrowUploads");
                            // Cleared first so a reload replaces the image paths instead of
                            // appending to them.
                            imgList.clear();
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject img = array.getJSONObject(i);
                                    imgList.add(img.getString("picPath"));
                                }
                            }
                            setView(obli);
                        } else {
                            // Any other code goes to JudgeCode; its refresh callback repeats the
                            // request with the dialog shown.
                            JudgeCode(result, context, new BaseAct.RefreshListener() {
                                @Override
                                public void refreshListener() {
                                    request(true);
                                }
                            });
                        }
                    } catch (Exception e) {
                        AppTools.getToast(context, getResources().getString(R.string.http_err));
                        e.printStackTrace();
                    }
                }
            }, param, value, true, true);
        }
    }


//---------------------------------------手机端的生命周期-----------------------------------------------//

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from ToInvestAct with the expected result triggers a reload without the
        // dialog, picking up new sold amounts and status.
        if (requestCode == BaseParam.REQUESTCODE_TOINVEST && resultCode == BaseParam.RESULTCODE_FROMINVEST) {
            isToinvestBack = true;
            request(false);
        }
    }

    class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.include_ll_left:
                    onBackPressed();
                    break;
                case R.id.bottom_rl_invest:
                    // Status 1 opens ToInvestAct with the bond's id, remaining capital, min and
                    // max amounts, type and the whole ObliParam; otherwise the status label is
                    // toasted.
                    if (isToinvest) {
                        Intent intent = new Intent(context, ToInvestAct.class);
                        intent.putExtra("id", obliParam.getId());
                        intent.putExtra("otherMoney", obliParam.getBondMoney() - obliParam.getSoldCapital());
                        intent.putExtra("lowestMoney", obliParam.getLowestAccount());
                        intent.putExtra("maxMoney", obliParam.getMostAccount());
                        intent.putExtra("biaoType", obliParam.getType());
                        // hasPwd is always 0 and buyType always "obli" from this screen.
                        intent.putExtra("hasPwd", 0);
                        intent.putExtra("buyType", "obli");
                        intent.putExtra("obli", obliParam);
                        // The request code matches the check in onActivityResult.
                        startActivityForResult(intent, BaseParam.REQUESTCODE_TOINVEST);
                    } else {
                        AppTools.getToast(context, obliStatus);
                    }
                    break;
                // The bottom button repeats the row's branch exactly, so either tap target behaves
                // the same.
                case R.id.bottom_btn_invest:
                    if (isToinvest) {
                        Intent intent = new Intent(context, ToInvestAct.class);
                        intent.putExtra("id", obliParam.getId());
                        intent.putExtra("otherMoney", obliParam.getBondMoney() - obliParam.getSoldCapital());
                        intent.putExtra("lowestMoney", obliParam.getLowestAccount());
                        intent.putExtra("maxMoney", obliParam.getMostAccount());
                        intent.putExtra("biaoType", obliParam.getType());
                        intent.putExtra("hasPwd", 0);
                        intent.putExtra("buyType", "obli");
                        intent.putExtra("obli", obliParam);
                        startActivityForResult(intent, BaseParam.REQUESTCODE_TOINVEST);
                    } else {
                        AppTools.getToast(context, obliStatus);
                    }
                    break;
                case R.id.bid_invest_tv_invest_detail:
                    vp_info.setCurrentItem(0);
                    break;
                case R.id.bid_invest_tv_invest_record:
                    vp_info.setCurrentItem(1);
                    break;
            }

        }
    }

}
