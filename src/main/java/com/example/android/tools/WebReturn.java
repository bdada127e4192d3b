/*
 * JavaScript bridge that lets a page end its hosting Activity: webReturn hands status and message
 * back as the Activity result under code 1111, then finishes the Activity.
 */
package com.example.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

public class WebReturn {

    private Context context;
    Handler mHandler = new Handler();

    public WebReturn(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void webReturn(final String status, final String remsg) {

        // JavascriptInterface methods run on a background thread, so the work is posted to the
        // Handler, which is bound to the thread that created this object.
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                System.out.println("status" + status);
                System.out.println("remsg" + remsg);

                Intent intent = new Intent();
                intent.putExtra("status", status);
                intent.putExtra("msg", remsg);

                // The context passed to the constructor must be an Activity, or this cast throws.
                Activity activity = (Activity) context;
                activity.setResult(1111, intent);
                activity.finish();

            }
        });

    }
}
