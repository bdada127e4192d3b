/*
 * Fills list_notice rows with a NoticeParam's title and formatted add time, and the isMessage flag
 * given to the constructor picks how that time is scaled.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.NoticeParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class NoticeAdapter extends BaseXutilsAdapter<NoticeParam> {
	private boolean isMessage = false;
	private Context context;

	public NoticeAdapter(Context context, boolean isMessage) {
		super(context);
		this.isMessage = isMessage;
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_notice;
	}

	@Override
	public BaseViewHolderInject<NoticeParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<NoticeParam> {
		@ViewInject(R.id.list_tv_notice_name)
		TextView tv_notice_name;
		@ViewInject(R.id.list_tv_notice_time)
		TextView tv_notice_time;

		@Override
		public void loadData(NoticeParam data, int position) {
			tv_notice_name.setText(data.getTitle());
			// Messages divide the add time by 1000 before formatting, while notices pass it
			// unchanged, so e.g. 1500000000000 for a message formats the same as 1500000000 for a
			// notice.
			if (isMessage) {
				tv_notice_time.setText(AppTools.timestampToDate2(data
						.getAddtime() / 1000));
			} else {
				tv_notice_time
						.setText(AppTools.timestampToDate2(data.getAddtime()));
			}
		}
	}

}
