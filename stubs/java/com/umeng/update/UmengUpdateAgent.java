// Stand-in for the Umeng auto-update SDK 2.x (com.umeng.update), which no registry serves.
// There is no update server: every check answers "no update" (UpdateStatus.No) to the listener,
// on the main thread, as the SDK does after its request.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener sListener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateCheckConfig(boolean checkConfig) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = sListener;
				if (listener != null) {
					UpdateResponse response = new UpdateResponse();
					response.hasUpdate = false;
					listener.onUpdateReturned(UpdateStatus.No, response);
				}
			}
		});
	}
}
