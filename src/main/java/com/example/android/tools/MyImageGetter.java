/*
 * Supplies images for Html-rendered text in a TextView. Each requested source gets a placeholder
 * drawable at once. A background task then loads the real image from a local cache file, or
 * fetches it through AppTools, and swaps it into that placeholder. Re-setting the TextView's text
 * makes it draw the new image. Both inner classes share the outer screenWidth and TextView.
 */
package com.example.android.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.example.android.vo.BaseParam;
import com.rd.qdjr.R;

public class MyImageGetter implements Html.ImageGetter {

	private Context context;
	private TextView tv;

	private int screenWidth;

	public MyImageGetter(Context context, TextView tv, int screenWidth) {

		this.context = context;
		this.tv = tv;
		this.screenWidth = screenWidth;
	}

	@Override
	public Drawable getDrawable(String source) {

		Log.d("ImageGetter source", source);

		// The cache file is the last path segment without its extension, plus "cache":
		// "/img/pic.png" becomes "piccache", and "/img/7" becomes "7cache".
		String name = source.substring(source.lastIndexOf("/") + 1);
		// The cache path is the AppTools SD path plus BaseParam.APP_CATALOGUE plus that name, with
		// no separator added here, so two sources with the same file name share one cache file.
		String imgpath = AppTools.getSDPath() + BaseParam.APP_CATALOGUE
				+ (name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name) + "cache";

		Resources res = context.getResources();
		// Returned at once so Html can lay out the text; the real image later replaces what this
		// wrapper draws.
		URLDrawable drawable = new URLDrawable(res.getDrawable(R.drawable.pic_default));

		Log.d("image", source);

		// A source already containing BaseParam.URL is fetched as is; any other is treated as
		// relative and prefixed, so "/img/a.png" becomes BaseParam.URL + "/img/a.png".
		if (source.contains(BaseParam.URL))
			new ImageAsync(drawable).execute(imgpath, source);
		else
			new ImageAsync(drawable).execute(imgpath, BaseParam.URL + source);

		return drawable;
	}

	/**
	 * Wrapper handed to Html: drawing goes to a swappable inner drawable, and its own bounds are
	 * kept in step so the TextView reserves matching space.
	 */
	public class URLDrawable extends BitmapDrawable {

		private Drawable drawable;

		@SuppressWarnings("deprecation")
		public URLDrawable(Drawable defaultDraw) {
			setDrawable(defaultDraw);
		}

		private void setDrawable(Drawable nDrawable) {

			drawable = nDrawable;

			// scale to the screen width, keeping the aspect ratio
			drawable.setBounds(0, 0, screenWidth, drawable.getIntrinsicHeight() * screenWidth
					/ drawable.getIntrinsicWidth());
			// The wrapper's bounds must match the inner drawable's because the layout measures the
			// wrapper; a 400x300 image with screenWidth 1080 gets 0,0,1080,810 (300*1080/400,
			// multiplied before the integer division).
			setBounds(0, 0, screenWidth, drawable.getIntrinsicHeight() * screenWidth
					/ drawable.getIntrinsicWidth());
		}

		@Override
		public void draw(Canvas canvas) {

			drawable.draw(canvas);
		}
	}

	/**
	 * Loads one image off the main thread; params are the cache path, then the full URL, and
	 * onPostExecute puts the result into the placeholder.
	 */
	private class ImageAsync extends AsyncTask<String, Integer, Drawable> {

		private URLDrawable drawable;

		public ImageAsync(URLDrawable drawable) {
			this.drawable = drawable;
		}

		@Override
		protected Drawable doInBackground(String... params) {

			Drawable rDrawable = null;

			String savePath = params[0];
			String url = params[1];

			Log.d("BACKGROUND URL", url);

			try {

				// Without an SD card the image is fetched with the save flag false; with one, an
				// existing cache file is decoded, and otherwise the image is fetched with the flag
				// true.
				if (!AppTools.ExistSDCard()) {

					rDrawable = AppTools.getHttpDrawableAndSave(url, savePath, false);
				} else {

					Log.d("BACKGROUND URL1", AppTools.checkFileExists(savePath) + "savePath"
							+ savePath);

					if (AppTools.checkFileExists(savePath)) {

						BitmapFactory.Options fo = new BitmapFactory.Options();

						fo.inPurgeable = true;
						fo.inInputShareable = true;

						rDrawable = new BitmapDrawable(BitmapFactory.decodeFile(savePath, fo));

					} else {

						Log.d("BACKGROUND URL2", url);
						rDrawable = AppTools.getHttpDrawableAndSave(url, savePath, true);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
				// Any exception falls back to the default picture, so the placeholder is still
				// replaced.
				rDrawable = context.getResources().getDrawable(R.drawable.pic_default);
			}

			return rDrawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {

			super.onPostExecute(result);

			Log.d("getter", "onPostExecute");

			// Re-setting the same text makes the TextView lay out again with the new bounds; a
			// null result leaves the placeholder showing.
			if (result != null) {

				drawable.setDrawable(result);
				tv.setText(tv.getText());
			}
		}
	}
}
