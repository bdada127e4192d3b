/*
 * Shows one of five trade-record lists in a single container and lets the user switch between them
 * through a drop-down popup anchored under the title bar. onCreate builds the popup and its
 * five-entry list, shows the first list, and marks that entry as selected. iniPopupWindow must run
 * before changePopItem because it creates listItems and the adapter. Choosing an entry marks it in
 * listItems, swaps the fragment, sets the title from the same string-array index and closes the
 * popup, so popup position, fragment case and title index stay aligned. The arrow icon switches
 * between two drawables as the popup opens and closes.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.android.activity.adapter.AcountPopAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.vo.BaseParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易记录
 */
public class TradeTabAct extends BaseAct{
	private Context context = this;
	private String TAG = "TradeListAct";
	
	
	/**
	 * These views are filled by ViewUtils.inject in onCreate and are null before that call.
	 */
	@ViewInject(R.id.include_tv_title) private TextView tv_title;
	@ViewInject(R.id.include_iv_btn) private ImageView iv_btn;
	@ViewInject(R.id.include_ll_record) private LinearLayout ll_record;
	@ViewInject(R.id.include_ll_left) private LinearLayout ll_left;
	
	
    /**
     * fragmentTs is replaced by a fresh transaction on every switch, and fragment holds the last
     * fragment placed in the container.
     */
    private FragmentManager fragmentMgr;
    private FragmentTransaction fragmentTs;
    private Fragment fragment;
    
    private ListView listView;
    private PopupWindow pwMyPopWindow;
	private View layout;
	/**
	 * Backs the popup list; each map has an "info" label and a "status" of "1" for the selected
	 * entry and "0" for every other entry.
	 */
	private List<Map<String, Object>> listItems;
	private AcountPopAdapter listViewAdapter;
	private TextView tv_finish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_trade_list);
		ViewUtils.inject(this);
		tv_title.setText(R.string.mine_tv_trade_list);
		ll_left.setVisibility(View.VISIBLE);
		
		fragmentMgr = getSupportFragmentManager();
		
		// Replaces the title set above with entry 0 of trade_list_log, which matches the fragment
		// shown by initFragment(0).
		tv_title.setText(getResources().getStringArray(R.array.trade_list_log)[0]);
		iv_btn.setImageResource(R.drawable.nav_triangle01);
		iv_btn.setVisibility(View.VISIBLE);
		ll_left.setVisibility(View.VISIBLE);
		
		initFragment(0);
		iniPopupWindow();
		changePopItem(0);
		bindEvent();
		
	}
	
	/**
	 * Replaces whatever is in trade_fl_content with a new fragment for the position, tagged
	 * BaseParam.FRAGMENT_NAME and shown with a fade. A position outside 0 to 4 leaves the
	 * container unchanged. Each call creates a new fragment instance, so reselecting a list starts
	 * it fresh.
	 */
	private void initFragment(int position){
		switch (position) {
		case 0://全部记录
			fragment = new FundFrag();
			fragmentTs = fragmentMgr.beginTransaction();
			fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTs.replace(R.id.trade_fl_content, fragment,BaseParam.FRAGMENT_NAME);
			fragmentTs.commit();
			break;
		case 1://还款记录
			fragment = new RepaymentFrag();
			fragmentTs = fragmentMgr.beginTransaction();
			fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTs.replace(R.id.trade_fl_content, fragment,BaseParam.FRAGMENT_NAME);
			fragmentTs.commit();
			break;
		case 2://投资列表
			fragment = new InvestListFrag();
			fragmentTs = fragmentMgr.beginTransaction();
			fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTs.replace(R.id.trade_fl_content, fragment,BaseParam.FRAGMENT_NAME);
			fragmentTs.commit();
			break;
		case 3://提现记录
			fragment = new WithDrawListFrag();
			fragmentTs = fragmentMgr.beginTransaction();
			fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTs.replace(R.id.trade_fl_content, fragment,BaseParam.FRAGMENT_NAME);
			fragmentTs.commit();
			break;
		case 4://充值记录
			fragment = new RechargeListFrag();
			fragmentTs = fragmentMgr.beginTransaction();
			fragmentTs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTs.replace(R.id.trade_fl_content, fragment,BaseParam.FRAGMENT_NAME);
			fragmentTs.commit();
			break;

		default:
			break;
		}
	}
	
	private void bindEvent() {
		Click click = new Click();
		ll_record.setOnClickListener(click);
		ll_left.setOnClickListener(click);
	}
	
	private void iniPopupWindow() {

		 LayoutInflater mLayoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 layout = mLayoutInflater.inflate(R.layout.act_popup_record, null);

		tv_finish = (TextView)layout.findViewById(R.id.popup_tv_finish);
		tv_finish.setOnClickListener(new Click());
		listView = (ListView)layout.findViewById(R.id.lv_listview);
		listItems = getListItems();
		listViewAdapter = new AcountPopAdapter(this);
		listViewAdapter.setData(listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				changePopItem(position);
				// The posted runnable runs later on the UI thread and waits 300 ms before it swaps
				// the fragment, resets the arrow, sets the title from the same array index and
				// closes the popup. The highlight from changePopItem is applied before that wait.
				listView.post(new Runnable() {
					@Override
					public void run() {
						try{
						Thread.sleep(300);
						initFragment(position);
						iv_btn.setImageResource(R.drawable.nav_triangle01);
						tv_title.setText(getResources().getStringArray(R.array.trade_list_log)[position]);
						pwMyPopWindow.dismiss();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}
		});
		// 创建PopupWindow对象，下面的属性都是可以根据自己需求设置的
		pwMyPopWindow = new PopupWindow(layout);
		// Being focusable and outside-touchable lets a tap outside the popup close it, which then
		// fires the dismiss listener below.
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black));
		pwMyPopWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		pwMyPopWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		pwMyPopWindow.setOutsideTouchable(true);
		pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复箭头图标
			public void onDismiss() {
				iv_btn.setImageResource(R.drawable.nav_triangle01);
			}
		});

	}
	
	/**
	 * Builds five entries from trade_list_log, so that array must hold at least five strings or
	 * the loop throws. All entries start unselected.
	 */
	private List<Map<String, Object>> getListItems() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("info", getResources().getStringArray(R.array.trade_list_log)[i]);
			map.put("status", "0");
			listItems.add(map);
		}
		return listItems;
	}
	
	/**
	 * Marks only the entry at position as selected and refreshes the list, so a position past the
	 * end clears every mark. Example: position 2 leaves the statuses 0, 0, 1, 0, 0.
	 */
	private void changePopItem(int position) {
		for (int i = 0; i < listItems.size(); i++) {
			if (i == position)
				listItems.get(i).put("status", "1");
			else
				listItems.get(i).put("status", "0");
		}
		
		listViewAdapter.notifyDataSetChanged();
	}
	
	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popup_tv_finish://关闭
				iv_btn.setImageResource(R.drawable.nav_triangle01);
				pwMyPopWindow.dismiss();
				break;
			case R.id.include_ll_left://关闭
				TradeTabAct.this.finish();
				break;
			case R.id.include_ll_record://下拉框
				// The arrow becomes nav_triangle02 while the popup is shown below ll_record and
				// returns to nav_triangle01 when it closes.
				if (pwMyPopWindow.isShowing()) {
					iv_btn.setImageResource(R.drawable.nav_triangle01);
					pwMyPopWindow.dismiss();
				} 
				else {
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
