/*
 * Robolectric tests for the account safety screens, run as the seeded qdtest or a freshly
 * registered user of the stub server. AccountSafeAct is built straight from an Intent with a type
 * of "safe" or "pwd", the same form the Mine tab opens. back() hands a finished child's result to
 * it and resumes it, which is how its banner and reloaded status are checked. The gesture lock
 * tests draw patterns with synthetic touch events on the lock view, read the stored key from
 * shared preferences under "lock_key_" plus the user's uid, and cold-start through LoginingAct to
 * see whether the lock screen comes up.
 */
package com.example.android.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.android.AppTestBase;
import com.example.android.activity.LoginingAct;
import com.example.android.activity.MainTabAct;
import com.example.android.vo.BaseParam;
import com.rd.qdjr.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** [safety]: account safety, real name, bind phone and email, passwords, gesture lock. */
public class SafetyTest extends AppTestBase {

	/** Registers a user (no real name, no email) and logs in. */
	private static State.User newUser() {
		State s = server.state();
		// The empty argument leaves the email unset; the code comes from sendCode for the same
		// phone with purpose "register".
		State.User u = s.register("newbie01", "13512345678", "abc12345", "", s.sendCode("13512345678", "register"));
		login("newbie01", "abc12345");
		return u;
	}

	/** AccountSafeAct as the Mine tab opens it. */
	private static ActivityController<AccountSafeAct> safe(String type) {
		// Type "safe" shows the safety block and "pwd" the password block, as
		// accountSafetyShowsTheStatusInBothForms checks.
		return Robolectric.buildActivity(AccountSafeAct.class, new Intent().putExtra(BaseParam.INTENT_TYPE, type)
				.putExtra("isRealName", "1")).setup();
	}

	/** done has finished: its result goes back to caller, which resumes. */
	private static void back(ActivityController<? extends Activity> caller, Activity done) {
		// Feeds the child's result code and result intent to the caller, then pause().resume()
		// runs the caller's resume path so it reloads.
		shadowOf(caller.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		caller.pause().resume();
	}

	private static String banner() {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Null when no popup was shown or the latest one is dismissed; otherwise the text of its
		// pup_tv view.
		return pop != null && pop.isShowing() ? text(pop.getContentView(), R.id.pup_tv) : null;
	}

	@Test
	public void accountSafetyShowsTheStatusInBothForms() throws Exception {
		login("qdtest", "qd123456");
		MainTabAct main = launch(MainTabAct.class);
		click(main, R.id.main_ll_mine);
		click(main, R.id.mine_ll_account_safe);
		AccountSafeAct safe = next(main, AccountSafeAct.class);
		State.User u = server.state().user("qdtest");
		waitFor("real info", () -> u.realname.equals(text(safe, R.id.account_safe_tv_name)));
		assertEquals(u.cardId, text(safe, R.id.account_safe_tv_card));
		// The bound phone is masked as the first three digits, five stars and the last three.
		assertEquals("138*****000", text(safe, R.id.account_safe_tv_bind_phone));
		assertEquals(u.email, text(safe, R.id.account_safe_tv_bind_email));
		assertEquals(View.GONE, safe.findViewById(R.id.account_safe_ll_password).getVisibility());
		answered();
		// After all requests are answered no shown dialog, the loading one included, may still be
		// up.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("no loading dialog left", d.isShowing());
		}

		click(main, R.id.mine_rl_password);
		AccountSafeAct pwd = next(main, AccountSafeAct.class);
		assertEquals(View.GONE, pwd.findViewById(R.id.account_safe_ll_safe).getVisibility());
		assertEquals(View.VISIBLE, pwd.findViewById(R.id.account_safe_ll_password).getVisibility());
	}

	@Test
	public void realNameThroughThePage() throws Exception {
		State.User u = newUser();
		RealNameAct act = launch(RealNameAct.class);
		click(act, R.id.realname_btn_commit);
		assertEquals(act.getString(R.string.realname_toast0), toast());
		type(act, R.id.realname_et_name, "王小明");
		// Fourteen digits fail with realname_toast2; the eighteen-digit card below is accepted.
		type(act, R.id.realname_et_card, "11010119950505");
		click(act, R.id.realname_btn_commit);
		assertEquals(act.getString(R.string.realname_toast2), toast());
		type(act, R.id.realname_et_card, "110101199505051234");
		click(act, R.id.realname_btn_commit);
		assertTrue(playWebPage(act, "1", "实名认证成功").contains("webReturn(\"1\", \"实名认证成功\")"));
		assertEquals("实名认证成功，请等待审核", toast());
		assertTrue(act.isFinishing());
		// Status 1 matches the "please wait for review" toast.
		assertEquals(1, u.nameStatus);
		AccountSafeAct safe = safe("safe").get();
		waitFor("status", () -> "王小明".equals(text(safe, R.id.account_safe_tv_name)));
	}

	@Test
	public void bindPhoneWithTheSmsCode() {
		State.User u = newUser();
		u.phone = "";
		u.phoneStatus = 0;
		ActivityController<AccountSafeAct> c = safe("safe");
		AccountSafeAct safe = c.get();
		waitFor("unbound", () -> safe.getString(R.string.app_tv_nobind).equals(text(safe, R.id.account_safe_tv_bind_phone)));
		click(safe, R.id.account_safe_rl_bind_phone);
		BindPhoneAct bind = next(safe, BindPhoneAct.class);
		type(bind, R.id.bind_phone_et_phone, "13612345678");
		click(bind, R.id.bind_phone_tv_get_code);
		// The button turns into a "60秒" countdown only once the code has been sent.
		waitFor("code sent", () -> "60秒".equals(text(bind, R.id.bind_phone_tv_get_code)));
		type(bind, R.id.bind_phone_et_verify_code, server.state().lastCode("13612345678"));
		click(bind, R.id.bind_phone_btn_commit);
		waitFor("bound", bind::isFinishing);
		assertEquals(1, u.phoneStatus);
		back(c, bind);
		assertEquals(safe.getString(R.string.bind_phone_success), banner());
		// Masked the same way: "136*****678".
		waitFor("phone shown", () -> "136*****678".equals(text(safe, R.id.account_safe_tv_bind_phone)));
	}

	@Test
	public void bindEmailWithTheTypedCode() {
		State.User u = newUser();
		ActivityController<AccountSafeAct> c = safe("safe");
		AccountSafeAct safe = c.get();
		waitFor("unbound", () -> safe.getString(R.string.app_tv_nobind).equals(text(safe, R.id.account_safe_tv_bind_email)));
		click(safe, R.id.account_safe_rl_bind_email);
		BindEmailAct bind = next(safe, BindEmailAct.class);
		// Rejected with bind_email_toast before any code is sent; the full address below is
		// accepted.
		type(bind, R.id.bind_email_et_email, "newbie@qdjr");
		click(bind, R.id.bind_email_tv_get_code);
		assertEquals(bind.getString(R.string.bind_email_toast), toast());
		type(bind, R.id.bind_email_et_email, "newbie@qdjr.com");
		click(bind, R.id.bind_email_tv_get_code);
		waitFor("code sent", () -> "60秒".equals(text(bind, R.id.bind_email_tv_get_code)));
		String code = server.state().lastCode("newbie@qdjr.com");
		// Picks a code that surely differs from the real one: "111111" if the real one is
		// "000000", otherwise "000000".
		type(bind, R.id.bind_email_et_verify_code, code.equals("000000") ? "111111" : "000000");
		click(bind, R.id.bind_phone_btn_commit);
		waitFor("refused", () -> "验证码错误".equals(toast()));
		assertEquals(0, u.emailStatus);
		type(bind, R.id.bind_email_et_verify_code, code);
		click(bind, R.id.bind_phone_btn_commit);
		waitFor("bound", bind::isFinishing);
		assertEquals("邮箱绑定成功", toast());
		assertEquals("newbie@qdjr.com", u.email);
		assertEquals(1, u.emailStatus);
		// No back() here: pausing and resuming alone makes the safety screen reload the bound
		// email.
		c.pause().resume();
		waitFor("verified", () -> "newbie@qdjr.com".equals(text(safe, R.id.account_safe_tv_bind_email)));
	}

	private static void update(UpdatePwdAct act, String old, String pwd) {
		type(act, R.id.update_pwd_et_old_pwd, old);
		type(act, R.id.update_pwd_et_new_pwd, pwd);
		type(act, R.id.update_pwd_et_new_pwd_again, pwd);
		click(act, R.id.update_pwd_btn_confirm);
	}

	@Test
	public void changeTheLoginPassword() throws Exception {
		login("qdtest", "qd123456");
		ActivityController<AccountSafeAct> c = safe("pwd");
		AccountSafeAct safe = c.get();
		click(safe, R.id.acount_safe_rl_login_pwd);
		UpdatePwdAct upd = next(safe, UpdatePwdAct.class);
		// Wrong old password first: the server answers "原密码错误" and the page stays open for the
		// second try.
		update(upd, "qd1234567", "newpwd123");
		waitFor("refusal", () -> "原密码错误".equals(toast()));
		update(upd, "qd123456", "newpwd123");
		waitFor("changed", upd::isFinishing);
		back(c, upd);
		assertEquals(safe.getString(R.string.account_safe_tv_pwd_pass), banner());
		// After the change the old password must be refused at login.
		LoginAct login = launch(LoginAct.class);
		type(login, R.id.land_et_pwd, "qd123456");
		click(login, R.id.land_btn_land);
		waitFor("old refused", () -> "密码错误".equals(toast()));
		login("qdtest", "newpwd123");

		click(safe, R.id.account_safe_rl_pay_pwd);
		// The pay password row opens a web page activity whose url must serve the set-pay-password
		// page.
		Intent page = shadowOf(safe).getNextStartedActivity();
		assertEquals(WebMarkDetailsAct.class.getName(), page.getComponent().getClassName());
		assertTrue(fetch(page.getStringExtra("url")).contains("设置支付密码"));
	}

	// ---------------------------------------------------------------- 手势密码

	/** 竖划中间一列再横划到右：1、4、7、5 */
	private static final float[] PATTERN = { .5f, 0, .5f, 1, .5f, .5f, 1, .5f };
	/** 横划中间一行再划到下：3、4、5、7 */
	private static final float[] OTHER = { 0, .5f, 1, .5f, .5f, .5f, .5f, 1 };

	/** One finger across the lock view through the given points (fractions of its size). */
	private static void draw(Activity act, float... xy) {
		// Coordinates are fractions of the lock view's size, so the view must already have been
		// laid out with a nonzero width and height.
		View v = act.findViewById(R.id.gesture_setup_pattern);
		float w = v.getWidth(), h = v.getHeight();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0] * w, xy[1] * h, 0));
		// Each segment is split into 40 moves so the finger passes through every cell on the way,
		// e.g. (.5, 0) to (.5, 1) moves at y = .025, .05, … 1 of the height.
		for (int i = 2; i < xy.length; i += 2) {
			for (float k = 1; k <= 40; k++) {
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
						(xy[i - 2] + (xy[i] - xy[i - 2]) * k / 40) * w, (xy[i - 1] + (xy[i + 1] - xy[i - 1]) * k / 40) * h, 0));
			}
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2] * w, xy[xy.length - 1] * h, 0));
		// Lets work posted by the lock view run before the hint text or the finishing state is
		// read.
		idleFor(10);
	}

	/** Taps the gesture switch and gives the login password; the server checks it. */
	private static void askPassword(AccountSafeAct safe, String pwd, String answer) {
		click(safe, R.id.acount_safe_iv_gesture_switch);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.dialog_et_input)).setText(pwd);
		ask.findViewById(R.id.dialog_btn_ensure).performClick();
		// A null answer skips the wait, for switching the lock off, where no toast is checked.
		if (answer != null) {
			waitFor("password checked", () -> answer.equals(toast()));
		}
	}

	private static <T extends Activity> T coldStart(Class<T> first) {
		LoginingAct splash = launch(LoginingAct.class);
		// The splash starts its next activity only after a delay; next then checks which class it
		// was.
		waitFor("splash", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash, first);
	}

	private static String lockKey() {
		// The key is per user; null when no pattern is stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences(BaseParam.APP, 0)
				.getString("lock_key_" + server.state().user("qdtest").uid, null);
	}

	private static void setUpLock() {
		AccountSafeAct safe = safe("pwd").get();
		askPassword(safe, "qd123456", "密码正确");
		GestureSetupAct setup = next(safe, GestureSetupAct.class);
		draw(setup, PATTERN);
		// Drawn twice: once to record, once to confirm.
		draw(setup, PATTERN);
		assertTrue(setup.isFinishing());
	}

	private static void logInAgain(Activity from) {
		LoginAct login = next(from, LoginAct.class);
		type(login, R.id.land_et_name, "qdtest");
		type(login, R.id.land_et_pwd, "qd123456");
		click(login, R.id.land_btn_land);
		waitFor("login", login::isFinishing);
		next(login, MainTabAct.class);
		// Logging in again clears the stored pattern.
		assertNull(lockKey());
	}

	@Test
	public void gestureLockAsksOnEachStart() throws Exception {
		login("qdtest", "qd123456");
		ActivityController<AccountSafeAct> c = safe("pwd");
		AccountSafeAct safe = c.get();
		askPassword(safe, "qd12345x", "密码不正确");
		askPassword(safe, "qd123456", "密码正确");
		GestureSetupAct setup = next(safe, GestureSetupAct.class);
		// One stroke across the middle row crosses three cells and is rejected as too short, while
		// PATTERN's four cells are accepted.
		draw(setup, 0, .5f, 1, .5f);
		assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_too_short), text(setup, R.id.gesture_tv_hint));
		draw(setup, PATTERN);
		// A different confirmation gives again_wrong, yet the single PATTERN below finishes setup,
		// so the first recording is kept.
		draw(setup, OTHER);
		assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_again_wrong), text(setup, R.id.gesture_tv_hint));
		draw(setup, PATTERN);
		assertTrue(setup.isFinishing());
		// The key is the cell numbers in drawn order, as in PATTERN's comment: 1, 4, 7, 5.
		assertEquals("1475", lockKey());

		GestureInAct lock = coldStart(GestureInAct.class);
		draw(lock, OTHER);
		// One wrong try leaves four, shown after lockpattern_error;
		// fiveWrongGesturesOrForgotLogInAgain draws five.
		assertEquals(lock.getString(R.string.lockpattern_error) + "4次密码", text(lock, R.id.gesture_tv_message));
		draw(lock, PATTERN);
		Intent open = shadowOf(lock).getNextStartedActivity();
		assertEquals(MainTabAct.class.getName(), open.getComponent().getClassName());
		// MainTabAct is built from the intent the lock started, so the controller can be stopped
		// and restarted below.
		ActivityController<MainTabAct> main = Robolectric.buildActivity(MainTabAct.class, open).setup();

		// Home 键离开(启动器在前)，6 秒后回来：再次要求手势
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(home));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		main.pause().stop();
		Thread.sleep(6000);
		main.restart().resume();
		draw(next(main.get(), GestureInAct.class), PATTERN);

		// 从最近任务切走(没有 Home 键广播)：Android 5 起任务表只列本应用自己的任务，6 秒后回来也要手势
		ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
		own.topActivity = main.get().getComponentName();
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(own));
		main.pause().stop();
		Thread.sleep(6000);
		main.restart().resume();
		draw(next(main.get(), GestureInAct.class), PATTERN);

		// 开关关掉手势
		c.pause().resume();
		askPassword(safe, "qd123456", null);
		waitFor("switched off", () -> safe.findViewById(R.id.account_safe_rl_gesture_update).getVisibility() == View.GONE);
		// Defaults to true, so the assert fails when has_key is missing and passes only when it is
		// stored as false.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(BaseParam.APP, 0).getBoolean("has_key", true));
		// With the lock off, a cold start goes straight to MainTabAct.
		coldStart(MainTabAct.class);
	}

	@Test
	public void fiveWrongGesturesOrForgotLogInAgain() {
		login("qdtest", "qd123456");
		setUpLock();
		GestureInAct lock = coldStart(GestureInAct.class);
		// Five wrong patterns use up every try and send the lock screen to login.
		for (int i = 0; i < 5; i++) {
			draw(lock, OTHER);
		}
		logInAgain(lock);

		setUpLock();
		GestureInAct again = coldStart(GestureInAct.class);
		// Forgot, then confirming the dialog, also ends at login with the pattern cleared.
		click(again, R.id.gesture_tv_forget);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		logInAgain(again);
	}
}
