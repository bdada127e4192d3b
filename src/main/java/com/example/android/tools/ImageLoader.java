/*
 * Shows network pictures in ImageViews. DisplayImage records the url each view wants and shows a
 * cached bitmap at once. Otherwise it shows the placeholder and queues a Loader on a three-thread
 * pool. Loader downloads and downsamples through download, caches the bitmap and posts to the main
 * thread. There it sets the bitmap only if the view still maps to that url, so a reused row never
 * shows an older picture.
 */
package com.example.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.example.android.vo.BaseParam;
import com.rd.qdjr.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：先显示 stub_id，在后台线程下载并解码，回到主线程时若控件仍要这张图才显示。
 * 解码后的图片放在内存缓存里。
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	/** 解码后的最大边长，超过时按 2 的倍数缩小 */
	private static final int MAX_SIZE = 1280;
	/**
	 * Created lazily by getInstances and shared from then on.
	 */
	private static ImageLoader instance;

	/** 占位图 */
	public int stub_id = R.drawable.banner_default;

	private final LruCache<String, Bitmap> memoryCache;
	/** 每个控件最后要显示的地址 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Daemon threads never keep the process alive, and at most three downloads run at once.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	private ImageLoader() {
		// The budget is one eighth of the maximum heap, counted in bytes through sizeOf. A 256 MB
		// heap allows about 32 MB of bitmaps before the least recently used are evicted.
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * context is not used; every call returns the same instance.
	 */
	public static synchronized ImageLoader getInstances(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView, Boolean.FALSE);
	}

	/**
	 * @param flag HomeFrag 的轮播图传 true，含义代码中看不出，不使用
	 */
	public void DisplayImage(String url, ImageView imageView, Boolean flag) {
		// Recorded before any lookup, so a load still in flight for an earlier url of this view is
		// ignored when it finishes; null is stored as "".
		imageViews.put(imageView, url == null ? "" : url);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stub_id);
		// Null or empty urls stay on the placeholder and start no download.
		if (url != null && url.length() > 0) {
			executor.execute(new Loader(url, imageView));
		}
	}

	private class Loader implements Runnable {
		private final String url;
		private final ImageView imageView;

		Loader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap = download(url);
			if (bitmap == null) {
				return;
			}
			// Cached even when the view has since moved on, so a later request for the same url is
			// served from memory.
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Runs on the main thread, which is the only place the view is touched.
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

	/** 下载并解码，失败时返回 null。以 "/" 开头的相对地址加上 BaseParam.URL */
	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			// A url starting with "/" is put after BaseParam.URL, so "/data/a.jpg" becomes URL +
			// "/data/a.jpg"; any other url is used as given.
			conn = (HttpURLConnection) new URL(url.startsWith("/") ? BaseParam.URL + url : url)
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Doubles the sample until both sides fit within MAX_SIZE. For 3000x2000, a sample of
			// 2 gives 1500x1000, still too wide, and 4 gives 750x500.
			while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			// A fresh Options clears inJustDecodeBounds. If decoding fails this returns null and
			// Loader stops without caching.
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			// Any exception, including a timeout after 15 s, ends in null and leaves the
			// placeholder showing.
			AppTools.debug(TAG, "load failed " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
