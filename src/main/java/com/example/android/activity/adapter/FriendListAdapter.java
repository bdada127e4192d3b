/*
 * Lists friends in listitem_friend rows, each showing the user name and the formatted add time.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.FriendVo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class FriendListAdapter extends BaseXutilsAdapter<FriendVo> {
	private Context context;

	public FriendListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.listitem_friend;

	}

	@Override
	public BaseViewHolderInject<FriendVo> getNewHolder(int position) {

		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<FriendVo> {

		@ViewInject(R.id.item_friend_tv_name)
		TextView tv_name;
		@ViewInject(R.id.item_friend_tv_time)
		TextView tv_time;

		@Override
		public void loadData(FriendVo data, int position) {
			tv_name.setText(data.getUser_name());
			// add_time is divided by 1000, so timestampToDate3 receives seconds; for example
			// 1700000000000 becomes 1700000000.
			tv_time.setText(AppTools.timestampToDate3(data.getAdd_time() / 1000));
		}

	}
}
