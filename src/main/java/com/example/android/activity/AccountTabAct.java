/*
 * Shows an account record screen whose content area holds one of three fragments
 * (AccountBalanceFrag, RechargeListFrag, WithDrawListFrag), picked from a full-size popup list
 * that drops below the record bar. onCreate shows the fragment at index 0, builds the popup and
 * marks row 0 as selected. Tapping the record bar toggles the popup and swaps the triangle icon. A
 * row tap marks that row, then a posted task swaps the fragment, sets the title and closes the
 * popup. Index 0–2 has to mean the same thing in the account_log array, the popup rows and the
 * cases of initFragment.
 */
package com.example.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.android.activity.adapter.AcountPopAdapter;
import com.example.android.activity.mine.AccountBalanceFrag;
import com.example.android.activity.mine.RechargeListFrag;
import com.example.android.activity.mine.WithDrawListFrag;
import com.example.android.custom.BaseAct;
import com.example.android.vo.BaseParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountTabAct extends BaseAct{
	@ViewInject(R.id.include_tv_title) private TextView tv_title; 
	@ViewInject(R.id.include_iv_btn) private ImageView iv_btn;
	@ViewInject(R.id.include_ll_record) private LinearLayout ll_record;
	@ViewInject(R.id.include_ll_left) private LinearLayout ll_left;
	@ViewInject(R.id.account_fl_content) private FrameLayout fl_content;

	private TextView tv_finish;
	private PopupWindow pwMyPopWindow;
	private Fragment fragment;
	private FragmentManager fragmentMgr;
	private FragmentTransaction fragmentTs;
	private View layout;
	private ListView listView;
	private List<Map<String, Object>> listItems;
	private AcountPopAdapter listViewAdapter;
	private Context context = this;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_tab);
		// Fills the @ViewInject fields from the layout just set, so it must run after
		// setContentView and before any use of tv_title, iv_btn, ll_record or ll_left below.
		ViewUtils.inject(this);

		fragmentMgr = getSupportFragmentManager();
		// Index 0 here matches the initFragment(0) and changePopItem(0) calls below, so title,
		// content and highlighted row agree at start.
		tv_title.setText(getResources().getStringArray(R.array.account_log)[0]);
		iv_btn.setImageResource(R.drawable.nav_triangle01);
		iv_btn.setVisibility(View.VISIBLE);
		ll_left.setVisibility(View.VISIBLE);
		initFragment(0);
		// iniPopupWindow creates listItems and listViewAdapter, which changePopItem reads, so
		// these two calls cannot be swapped.
		iniPopupWindow();
		changePopItem(0);
		bindEvent();
	}

	/**
	 * Positions 0, 1 and 2 each replace the content with a new instance under the same tag, so the
	 * old fragment is removed. Any other position changes nothing.
	 */
	private void initFragment(int position){
		switch (position) {
		case 0:	
			fragment = new AccountBalanceFrag();
			fragmentTs = fragmentMgr.beginTransaction();
			fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTs.replace(R.id.account_fl_content, fragment,BaseParam.FRAGMENT_NAME);
			fragmentTs.commit();
			break;
		case 1:		
			fragment = new RechargeListFrag();
			fragmentTs = fragmentMgr.beginTransaction();
			fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTs.replace(R.id.account_fl_content, fragment,BaseParam.FRAGMENT_NAME);
			fragmentTs.commit();
			break;
		case 2:		
			fragment = new WithDrawListFrag();
			fragmentTs = fragmentMgr.beginTransaction();
			fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTs.replace(R.id.account_fl_content, fragment,BaseParam.FRAGMENT_NAME);
			fragmentTs.commit();
			break;

		default:
			break;
		}
	}

	private void bindEvent(){
		// One listener serves both bars and picks its action from the clicked view's id.
		Click click = new Click();
		ll_record.setOnClickListener(click);
		ll_left.setOnClickListener(click);
	}

	/**
	 * 弹出窗口
	 */
	private void iniPopupWindow() {
		
		// 弹出窗口设置
		layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.act_popup_record, null);
		// Click keeps no state, so this separate instance acts the same as the one made in
		// bindEvent.
		tv_finish = (TextView) layout.findViewById(R.id.popup_tv_finish);
		tv_finish.setOnClickListener(new Click());

		// 窗口中listview的数据和控件绑定
		listView = (ListView) layout.findViewById(R.id.lv_listview); 
		// The adapter is given this same list, so later changes that changePopItem makes to the
		// row maps show up after notifyDataSetChanged.
		listItems = getListItems();
		listViewAdapter = new AcountPopAdapter(this);
		listViewAdapter.setData(listItems);
		listView.setAdapter(listViewAdapter);
		// 为弹出窗口listview中的item添加click事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,  final int position, long id) {
				// 显示选中效果
				changePopItem(position);
				// The runnable runs later on the UI thread. It pauses 300 ms there before
				// switching the fragment. Any exception is only printed, and the popup then stays
				// open.
				listView.post(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(300);
							// 显示主界面
							initFragment(position);
							// 关闭弹出窗口
							iv_btn.setImageResource(R.drawable.nav_triangle01);
							// position indexes account_log, the same array the popup rows come
							// from, so the title shows the tapped row's text.
							tv_title.setText(getResources().getStringArray(R.array.account_log)[position]);
							pwMyPopWindow.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		// The popup covers the full width and height. Because it is focusable and touchable
		// outside, taps outside it or Back can close it.
		pwMyPopWindow = new PopupWindow(layout);
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black));
		pwMyPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pwMyPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pwMyPopWindow.setOutsideTouchable(true);
		// This runs on every dismissal, including outside taps and Back, which the Click branches
		// never see, so the triangle always returns to its closed icon.
		pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_btn.setImageResource(R.drawable.nav_triangle01);
			}
		});
	} 

	/**
	 * ListView中的数据适配,初始化弹出列表的数据
	 */
	private List<Map<String, Object>> getListItems() {
		// Builds three rows from account_log[0..2], each starting unselected ("0"). The array
		// needs at least three entries, or the lookup throws ArrayIndexOutOfBoundsException.
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 3; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("info", getResources().getStringArray(R.array.account_log)[i]);
			map.put("status", "0");
			listItems.add(map);
		}
		return listItems;

	}

	/**
	 * 控制弹出菜单选项的高亮
	 */
	private void changePopItem(int position) {
		// Exactly one row gets "1". For example, position 2 gives statuses 0, 0, 1. A position
		// outside 0–2 leaves every row at "0".
		for (int i = 0; i < listItems.size(); i++) {
			if (i == position) {
				listItems.get(i).put("status", "1");
			} else {
				listItems.get(i).put("status", "0");
			}

		}
		listViewAdapter.notifyDataSetChanged();
	}


	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popup_tv_finish:
				iv_btn.setImageResource(R.drawable.nav_triangle01);
				pwMyPopWindow.dismiss();
				break;
			case R.id.include_ll_left:
				finish();
				break;
			case R.id.include_ll_record:
				// Toggles the popup. Opening shows the second triangle icon, and closing restores
				// the first.
				if(pwMyPopWindow.isShowing()){
					iv_btn.setImageResource(R.drawable.nav_triangle01);
					pwMyPopWindow.dismiss();
				}else{
					iv_btn.setImageResource(R.drawable.nav_triangle02);
					pwMyPopWindow.showAsDropDown(ll_record);
				}
				break;

			default:
				break;
			}
		}
	}

}
