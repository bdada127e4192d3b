/*
 * Shared base for the app's Robolectric tests. Each test starts with a fresh StubServer and a
 * discarded HttpApi request queue, and ends only after AsyncTask work has drained. Helpers push
 * the main looper until a condition holds, build the next activity from the intent the last one
 * started, drive pull lists and web pages through reflection, toggle network state and log in
 * through the real login screen. Volley answers on its own threads and delivers on the main
 * looper, so tests call waitFor or answered instead of checking results right after an action.
 */
package com.example.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.android.activity.mine.LoginAct;
import com.example.android.tools.WebReturn;
import com.example.android.vo.BaseParam;
import com.rd.qdjr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app's own screens under Robolectric against the stub server: each test gets a freshly
 * seeded server on the port that BaseParam.URL_HOST (property qdjr.host, set by the pom) names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static so the next test's setup can stop the previous server before binding the same port
	 * again.
	 */
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		// Without keep-alive, HttpURLConnection won't reuse a pooled connection to a server the
		// previous test stopped.
		System.setProperty("http.keepAlive", "false");
		// HttpApi keeps its Volley queue in a static that outlives the test: a request still in
		// flight when the last test ended lost its delivery with that test's looper, so start afresh.
		java.lang.reflect.Field q = com.example.android.tools.HttpApi.class.getDeclaredField("requestQueue");
		q.setAccessible(true);
		com.android.volley.RequestQueue old = (com.android.volley.RequestQueue) q.get(null);
		// Cancelling every request before stop() keeps their responses from being delivered later,
		// and the null leaves no reference to the stopped queue.
		if (old != null) {
			old.cancelAll(request -> true);
			old.stop();
			q.set(null, null);
		}
		if (server != null) {
			server.stop();
		}
		// The port is taken from the configured host URL, so the app and the server agree without
		// a second setting.
		server = StubServer.start(URI.create(BaseParam.URL_HOST).getPort());
	}

	/**
	 * Lets the background image loads (AsyncTask, MyImageGetter) that a test started deliver inside
	 * that test: a result arriving during the next test's setup would throw there.
	 */
	@org.junit.After
	public void settleBackgroundTasks() {
		java.util.concurrent.ThreadPoolExecutor pool =
				(java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits for both running and queued tasks, then idles once more so the results they posted
		// to the main looper are delivered now.
		waitFor("background tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds (Volley answers on its own threads). */
	protected static void waitFor(String what, BooleanSupplier cond) {
		// Polls for up to 20 seconds of wall time: each round idles the main looper so posted
		// callbacks run, checks cond, then sleeps 10 ms to give worker threads time.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last check after the deadline, so a condition that became true during the final
		// sleep still passes; otherwise the message names what was awaited.
		assertTrue("timed out waiting for " + what, cond.getAsBoolean());
	}

	/** Runs the main looper until every request sent through HttpApi has been answered. */
	protected static void answered() throws Exception {
		// Reads Volley's private mCurrentRequests set, which holds a request from add until it
		// finishes, so an empty set means every request has been delivered or cancelled.
		java.lang.reflect.Field q = com.example.android.tools.HttpApi.class.getDeclaredField("requestQueue");
		java.lang.reflect.Field cur = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
		q.setAccessible(true);
		cur.setAccessible(true);
		waitFor("answers", () -> {
			try {
				Object queue = q.get(null);
				// A null queue counts as answered, since nothing has been sent since setup reset
				// it.
				return queue == null || ((java.util.Set<?>) cur.get(queue)).isEmpty();
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Lets time pass on the main looper (splash delays, count-downs). */
	protected static void idleFor(long millis) {
		// Advances the looper's clock instead of sleeping, so posts delayed by up to millis run at
		// once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the returned activity is
		// fully on screen.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, null);
	}

	/** Starts, as Android would, the activity that from asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so each start can be chained only once;
		// checks that only look use peekNextStartedActivity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started from " + from, intent != null);
		assertTrue("started " + intent.getComponent() + ", not " + cls.getName(),
				cls.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void type(Activity act, int id, String s) {
		((EditText) act.findViewById(id)).setText(s);
	}

	protected static void click(Activity act, int id) {
		// The assertion requires a click listener to exist, and the idle runs whatever the click
		// posted before the test goes on.
		assertTrue("view not clickable", act.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pulls a pull-to-refresh list down (or up) as the library does on release: it enters the
	 * refreshing state and calls the list's OnRefreshListener2.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static void pull(com.handmark.pulltorefresh.library.PullToRefreshBase list, boolean up) throws Exception {
		Class<?> base = com.handmark.pulltorefresh.library.PullToRefreshBase.class;
		// Calls the library's private setState with REFRESHING and a single false flag, then
		// invokes the registered listener directly, so no touch gesture is needed.
		java.lang.reflect.Method set = base.getDeclaredMethod("setState",
				com.handmark.pulltorefresh.library.PullToRefreshBase.State.class, boolean[].class);
		set.setAccessible(true);
		set.invoke(list, com.handmark.pulltorefresh.library.PullToRefreshBase.State.REFRESHING, new boolean[] { false });
		java.lang.reflect.Field f = base.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 l =
				(com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2) f.get(list);
		// up picks the pull-up callback, which the list tests use for the next page, and false
		// picks the pull-down reload.
		if (up) {
			l.onPullUpToRefresh(list);
		} else {
			l.onPullDownToRefresh(list);
		}
	}

	/** Turns the phone's networks off or on again (AppTools.hasInternet reads them). */
	protected static void network(boolean on) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Every NetworkInfo the shadow manager knows gets the same state, whichever one the app
		// checks.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	/**
	 * Pulls list up with the network off: the pull must end at once. The network is on again
	 * afterwards, so the caller's next pull up shows whether the page that failed is asked again.
	 */
	@SuppressWarnings("rawtypes")
	protected static void pullUpOffline(com.handmark.pulltorefresh.library.PullToRefreshBase list) throws Exception {
		network(false);
		pull(list, true);
		assertFalse("pull ended", list.isRefreshing());
		network(true);
	}

	/** Logs in through LoginAct, as the user does. */
	protected static void login(String name, String pwd) {
		LoginAct act = launch(LoginAct.class);
		type(act, R.id.land_et_name, name);
		type(act, R.id.land_et_pwd, pwd);
		click(act, R.id.land_btn_land);
		// isFinishing turns true only once LoginAct closes after a successful reply; otherwise
		// waitFor fails after its timeout.
		waitFor("login", act::isFinishing);
	}

	/** Fetches a page as the browser does (the server does the page's work there). */
	protected static String fetch(String url) throws Exception {
		// Plain HTTP GET without the app's session, decoded as UTF-8; a 4xx or 5xx reply makes
		// getInputStream throw.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Plays the page of a WebMarkDetailsAct that caller opened for a result: loads its URL as the
	 * browser would (then, for a form, with each fields query its button adds), calls the bridge
	 * the result page's button calls, and hands the result back to caller. Returns the last HTML.
	 */
	protected static String playWebPage(Activity caller, String status, String msg, String... fields) throws Exception {
		// Takes the pending start-for-result, so each call plays only one page.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertTrue("no page opened", started != null);
		ActivityController<com.example.android.activity.mine.WebMarkDetailsAct> page = Robolectric
				.buildActivity(com.example.android.activity.mine.WebMarkDetailsAct.class, started.intent).setup();
		// The first fetch loads the bare URL; each field string is appended to that same base URL,
		// not onto earlier fields, and only the last response is returned.
		String html = fetch(started.intent.getStringExtra("url"));
		for (String f : fields) {
			html = fetch(started.intent.getStringExtra("url") + f);
		}
		WebView web = findWebView(page.get().getWindow().getDecorView());
		// This is the object registered under the name android, the one the HTML calls as
		// window.android.webReturn.
		WebReturn bridge = (WebReturn) shadowOf(web).getJavascriptInterface("android");
		bridge.webReturn(status, msg);
		waitFor("page result", page.get()::isFinishing);
		ShadowActivity shadowPage = shadowOf(page.get());
		// Robolectric doesn't deliver results by itself, so the page's result code and intent are
		// handed to caller and the looper idles so its onActivityResult work runs.
		shadowOf(caller).receiveResult(started.intent, shadowPage.getResultCode(), shadowPage.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return html;
	}

	private static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = findWebView(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/**
	 * Draws the screen into a PNG (needs @GraphicsMode(NATIVE) on the test class). Robolectric
	 * reports no status bar, so the window first gets the status-bar inset that Android gives it.
	 */
	protected static File screenshot(Activity act, String name) throws Exception {
		View root = act.getWindow().getDecorView();
		// Looks up the platform's status_bar_height dimension by name, so the inset matches the
		// configuration Robolectric simulates.
		int bar = act.getResources().getDimensionPixelSize(
				act.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		root.dispatchApplyWindowInsets(new WindowInsets.Builder()
				.setInsets(WindowInsets.Type.statusBars(), Insets.of(0, bar, 0, 0)).build());
		// Re-measuring at the current size with EXACTLY specs lets the new inset take effect in
		// layout before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		// Math.max(1, ...) keeps createBitmap from throwing when the window was never laid out and
		// has zero width or height.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		File out = new File(dir, name + ".png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return out;
	}
}
