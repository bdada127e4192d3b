/*
 * Hosts four bottom tabs and swaps the content fragment when a tab is tapped. initFragment shows a
 * HomeFrag and highlights the home tab. onClick ignores a tap on the tab already shown, replaces
 * the content with a new fragment, and calls initBtm. initBtm keeps the previous tab's icon, text
 * and normal drawable so the next switch can restore them. The mine tab opens only when
 * myApp.isLand is true. Otherwise a hint dialog offers a button that starts LoginAct.
 */
package com.example.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.activity.home.HomeFrag;
import com.example.android.activity.list.InvestListFrag;
import com.example.android.activity.mine.LoginAct;
import com.example.android.activity.mine.MineFrag;
import com.example.android.activity.more.MoreFrag;
import com.example.android.custom.BaseAct;
import com.example.android.vo.BaseParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rd.qdjr.R;

public class MainTabAct extends BaseAct implements View.OnClickListener {
	@ViewInject(R.id.main_fl_content) private FrameLayout fl_content;
	@ViewInject(R.id.main_ll_home) private LinearLayout ll_home;
	@ViewInject(R.id.main_ll_list) private LinearLayout ll_list;
	@ViewInject(R.id.main_ll_mine) private LinearLayout ll_mine;
	@ViewInject(R.id.main_ll_more) private LinearLayout ll_more;
	@ViewInject(R.id.main_iv_home) private ImageView iv_home;
	@ViewInject(R.id.main_iv_list) private ImageView iv_list;
	@ViewInject(R.id.main_iv_mine) private ImageView iv_mine;
	@ViewInject(R.id.main_iv_more) private ImageView iv_more;
	@ViewInject(R.id.main_tv_home) private TextView tv_home;
	@ViewInject(R.id.main_tv_list) private TextView tv_list;
	@ViewInject(R.id.main_tv_mine) private TextView tv_mine;
	@ViewInject(R.id.main_tv_more) private TextView tv_more;
	
	private Fragment fragment;
	private FragmentManager fragmentMgr;
	private FragmentTransaction fragmentTs;
	
	/**
	 * These previous* fields are written only by initBtm and always describe the tab currently
	 * highlighted. previousImg is that tab's normal drawable, restored when another tab is chosen.
	 */
	private View previousV;
	private ImageView previousIv;
	private Integer previousImg;//前一个选项未选中时的图片
	private TextView previousTv;
	/**
	 * Points to the HomeFrag created most recently. It is reassigned each time the home tab is
	 * shown.
	 */
	private HomeFrag homeFra;
	/**
	 * Assigned just before show() so that the button listener can dismiss the same dialog through
	 * this field.
	 */
	public Dialog dialog;
	private Context context = this;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		ViewUtils.inject(this);
		fragmentMgr = getSupportFragmentManager();
		initFragment();
	}
	@Override
	protected void onDestroy () {

		super.onDestroy();

	}
	
	public void initFragment(){
		// The home tab's id is stored here. onClick never updates it when the tab changes.
		BaseParam.MainTabActId = R.id.main_ll_home;
		 fragment = new HomeFrag(); //首页界面
		 homeFra = (HomeFrag) fragment;
		 fragmentTs = fragmentMgr.beginTransaction();
		 fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		 fragmentTs.replace(R.id.main_fl_content, fragment,BaseParam.FRAGMENT_NAME);
		 initBtm(ll_home, R.id.main_iv_home, R.id.main_tv_home, R.drawable.bottom_home_style, R.drawable.home_pre);
		 // The first load commits with commitAllowingStateLoss, while tab taps use a plain commit.
		 fragmentTs.commitAllowingStateLoss();
	}
	/**
	 * Restores the old tab's normal icon and text color, then highlights the new one. On the first
	 * call previousIv is null, and the short-circuit keeps the null Integer previousImg from being
	 * unboxed.
	 */
	private void initBtm(View v,int ivId,int tvId,int ivImg,int ivSelImg){
		// This view becomes the one onClick compares against, so a second tap on the same tab does
		// nothing.
		previousV = v;
		if(previousIv != null && previousImg != 0){
			previousIv.setBackgroundResource(previousImg);
		}
		if(previousTv != null ){
			previousTv.setTextColor(getResources().getColor(R.color.tab_tv_normal));
		}
		// The icon and text are looked up by id in the activity layout, not inside v.
		previousIv = (ImageView) findViewById(ivId);
		previousTv = (TextView) findViewById(tvId);
		previousImg = ivImg;
		previousIv.setBackgroundResource(ivSelImg);
		previousTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
	}
	/**
	 * xUtils registers this method for the four tab bars during ViewUtils.inject.
	 */
	@OnClick({R.id.main_ll_home,R.id.main_ll_list,R.id.main_ll_mine,R.id.main_ll_more})
	@Override
	public void onClick(final View v) {
		// previousV is set by the initBtm call inside initFragment, so it is non-null once
		// onCreate has run.
		if(previousV.getId() != v.getId()){
			switch (v.getId()) {
			case R.id.main_ll_home://点击首页触发
				 fragment = new HomeFrag(); //首页界面
				 homeFra = (HomeFrag) fragment;
				 fragmentTs = fragmentMgr.beginTransaction();
				 fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				 fragmentTs.replace(R.id.main_fl_content, fragment,BaseParam.FRAGMENT_NAME);
				 initBtm(v, R.id.main_iv_home, R.id.main_tv_home, R.drawable.bottom_home_style, R.drawable.home_pre);
				 fragmentTs.commit();			
				break;
			case R.id.main_ll_list:
					fragment = new InvestListFrag();//投资列表
					fragmentTs = fragmentMgr.beginTransaction();
					fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					fragmentTs.replace(R.id.main_fl_content, fragment,BaseParam.FRAGMENT_NAME);
					initBtm(v, R.id.main_iv_list, R.id.main_tv_list, R.drawable.bottom_list_style, R.drawable.list_pre);
					fragmentTs.commit();			
				break;
			case R.id.main_ll_mine:
				// Only this branch is gated. The other three tabs always switch.
				if (myApp.isLand) {
					fragment = new MineFrag();
					fragmentTs = fragmentMgr.beginTransaction();
					fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					fragmentTs.replace(R.id.main_fl_content, fragment, BaseParam.FRAGMENT_NAME);
					initBtm(v, R.id.main_iv_mine, R.id.main_tv_mine, R.drawable.bottom_mine_style, R.drawable.mine_pre);
					fragmentTs.commit();
				} else {
					// In this branch no fragment is replaced and initBtm is not called, so the
					// highlight and previousV stay on the old tab. A later tap on mine checks
					// myApp.isLand again.
					dialog = dia.getHintDialog(context,
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									//立即登录按钮的功能
									Intent intent = new Intent(context, LoginAct.class);
									startActivity(intent);
									dialog.dismiss();			

								}
							}, getString(R.string.login_frist1), true);
					dialog.show();
				}
				break;
			case R.id.main_ll_more://更多
				 fragment = new MoreFrag();
				 fragmentTs = fragmentMgr.beginTransaction();
				 fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				 fragmentTs.replace(R.id.main_fl_content, fragment,BaseParam.FRAGMENT_NAME);
				 // Same steps as the other tabs: a new fragment replaces the old one, and the
				 // highlight moves before the commit.
				 initBtm(v, R.id.main_iv_more, R.id.main_tv_more, R.drawable.bottom_more_style, R.drawable.more_pre);
				 fragmentTs.commit();			
				break;

			default:
				break;
			}
		}
		
	}
}
