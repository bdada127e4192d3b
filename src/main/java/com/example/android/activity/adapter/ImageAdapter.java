/*
 * Fills list_image rows by passing each image source string to ImageLoader, with banner_default
 * set as the stub image.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.example.android.tools.ImageLoader;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class ImageAdapter extends BaseXutilsAdapter<String> {
	private Context context;

	public ImageAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_image;

	}

	@Override
	public BaseViewHolderInject<String> getNewHolder(int position) {

		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<String> {

		@ViewInject(R.id.list_item_iv)
		ImageView item_iv;

		@Override
		public void loadData(String data, int position) {
			// stub_id is assigned before every DisplayImage call, so each request made here uses
			// banner_default whatever value was set earlier.
			ImageLoader.getInstances(context).stub_id = R.drawable.banner_default;
			ImageLoader.getInstances(context).DisplayImage(data, item_iv);
		}

	}

}
