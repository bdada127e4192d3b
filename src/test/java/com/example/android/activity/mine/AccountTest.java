/*
 * Tests the account flows on real activities against the stub server: logging in, registering with
 * an SMS code, resetting a password by SMS, and how an expired or unknown token is handled. Each
 * test checks two things: what the screens show or toast, and that the saved session matches the
 * server. The saved session is the app's private preferences under BaseParam.APP, checked with the
 * server's checkToken. press and fill read the toast straight after clicking. So they only catch
 * checks the app makes locally; replies from the server are waited for with waitFor.
 */
package com.example.android.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.example.android.AppTestBase;
import com.example.android.activity.MainTabAct;
import com.example.android.custom.MyApplication;
import com.example.android.tools.AppTools;
import com.example.android.vo.BaseParam;
import com.rd.qdjr.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** [account]: log in, register, find password, token refresh and expiry. */
public class AccountTest extends AppTestBase {

	/**
	 * These are the same preferences the app keeps its uid, name, token and password digest in.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
	}

	/** The stored session is one the server accepts, for this user. */
	private static void assertLoggedIn(String name) {
		// The server must resolve the stored uid and token to the same username stored beside
		// them. The application must also be flagged as logged in.
		String uid = prefs().getString(BaseParam.PREFERENCES_UID, "");
		assertEquals(name, prefs().getString(BaseParam.PREFERENCES_NAME, ""));
		assertEquals(name, server.state().checkToken(uid, prefs().getString(BaseParam.PREFERENCES_OAUTH_TOKEN, "")).username);
		assertTrue(((MyApplication) RuntimeEnvironment.getApplication()).isLand);
	}

	/**
	 * The toast is read right after the click. An empty name or password is refused before any
	 * request is sent.
	 */
	private static String press(LoginAct act, String name, String pwd) {
		type(act, R.id.land_et_name, name);
		type(act, R.id.land_et_pwd, pwd);
		click(act, R.id.land_btn_land);
		return toast();
	}

	/**
	 * While logged out, tapping the mine tab shows a dialog first. Its ensure button leads to the
	 * login screen.
	 */
	@Test
	public void logInFromTheMineTab() {
		MainTabAct main = launch(MainTabAct.class);
		click(main, R.id.main_ll_mine);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		LoginAct login = next(main, LoginAct.class);
		assertEquals(login.getString(R.string.login_toast_1), press(login, "", "qd123456"));
		assertEquals(login.getString(R.string.login_toast_2), press(login, "qdtest", ""));
		// A wrong password is refused by the server, so the toast only arrives later, and the
		// login screen stays open.
		press(login, "qdtest", "qd12345x");
		waitFor("the server's refusal", () -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());

		press(login, "qdtest", "qd123456");
		waitFor("login", login::isFinishing);
		assertLoggedIn("qdtest");
		// After login, the mine tab shows MineFrag instead of the login prompt.
		click(main, R.id.main_ll_mine);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(BaseParam.FRAGMENT_NAME) instanceof MineFrag);
	}

	private static String fill(RegisterAct act, String name, String phone, String pwd, String again) {
		type(act, R.id.register_et_user_name, name);
		type(act, R.id.register_et_user_phone, phone);
		type(act, R.id.register_et_pwd, pwd);
		type(act, R.id.register_et_pwd_confirm, again);
		click(act, R.id.register_btn_next);
		return toast();
	}

	/**
	 * Each bad attempt changes one field from the valid set newbie01, 13512345678, abc12345,
	 * abc12345. That way, each toast can be tied to one check.
	 */
	@Test
	public void registerWithTheSmsCode() throws Exception {
		LoginAct login = launch(LoginAct.class);
		click(login, R.id.include_tv_right);
		RegisterAct reg = next(login, RegisterAct.class);
		assertEquals(reg.getString(R.string.register_toast_1), fill(reg, "newbie", "13512345678", "abc12345", "abc12345"));
		assertEquals(reg.getString(R.string.register_toast_5), fill(reg, "newbie01", "1351234", "abc12345", "abc12345"));
		assertEquals(reg.getString(R.string.register_toast_3), fill(reg, "newbie01", "13512345678", "12345678", "12345678"));
		assertEquals(reg.getString(R.string.register_toast_4), fill(reg, "newbie01", "13512345678", "abc12345", "abc12346"));
		// 13800138000 is already registered, and the server refuses it. It is the phone
		// findPasswordBySms resets qdtest by.
		fill(reg, "newbie01", "13800138000", "abc12345", "abc12345");
		waitFor("check-user refusal", () -> "该手机号已注册".equals(toast()));

		// 协议链接：服务协议(公告 fwxy 原文)与注册协议页
		click(reg, R.id.register_tv_agreement1);
		waitFor("agreement", () -> shadowOf(reg).peekNextStartedActivity() != null);
		FwxyAct fwxy = next(reg, FwxyAct.class);
		// Both sides are compared after trimming and after the notice content has been rendered
		// from HTML, just as the screen shows it.
		assertEquals(Html.fromHtml(server.state().notice("fwxy").content).toString().trim(),
				text(fwxy, R.id.fwxy_tv_content).trim());
		click(reg, R.id.register_tv_agreement2);
		Intent page = shadowOf(reg).getNextStartedActivity();
		assertEquals(WebMarkDetailsAct.class.getName(), page.getComponent().getClassName());
		assertTrue(fetch(page.getStringExtra("url")).contains(server.state().notice("agreement").title));

		fill(reg, "newbie01", "13512345678", "abc12345", "abc12345");
		// Valid input moves the form to the code step and hides the message area.
		waitFor("code step", () -> reg.findViewById(R.id.include_register_code).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, reg.findViewById(R.id.register_ll_message).getVisibility());
		String label = text(reg, R.id.register_tv_get_code);
		// The countdown starts at 60 seconds. After 3 idle seconds, 56 to 58 are all accepted to
		// allow for tick timing. After 60 more seconds the original label is back.
		click(reg, R.id.register_tv_get_code);
		waitFor("code sent", () -> reg.getString(R.string.register_toast_7).equals(toast()));
		assertEquals("60秒", text(reg, R.id.register_tv_get_code));
		idleFor(3000);
		assertTrue(text(reg, R.id.register_tv_get_code).matches("5[6-8]秒"));
		idleFor(60000);
		assertEquals(label, text(reg, R.id.register_tv_get_code));

		// The code typed in is the last one the stub server sent to this phone.
		type(reg, R.id.register_et_verify_code, server.state().lastCode("13512345678"));
		click(reg, R.id.register_btn_register);
		// After registering, the user is logged in at once, with the new phone stored on the
		// server.
		waitFor("registered", reg::isFinishing);
		next(reg, RegisterFinishAct.class);
		assertEquals("13512345678", server.state().user("newbie01").phone);
		assertLoggedIn("newbie01");
		// 密码只存摘要，和登录、改密码存的一样
		assertEquals(AppTools.encryption("abc12345"), RuntimeEnvironment.getApplication()
				.getSharedPreferences(BaseParam.APP, 0).getString(BaseParam.PREFERENCES_PWD, null));
	}

	/**
	 * After the reset, the old password must be refused and the new one must log in.
	 */
	@Test
	public void findPasswordBySms() {
		LoginAct login = launch(LoginAct.class);
		click(login, R.id.land_tv_forgot);
		FindPwdAct find = next(login, FindPwdAct.class);
		type(find, R.id.find_pwd_et_phone, "13800138000");
		click(find, R.id.find_pwd_ll_get_code);
		waitFor("code sent", () -> find.getString(R.string.register_toast_7).equals(toast()));
		type(find, R.id.find_pwd_et_verify_code, server.state().lastCode("13800138000"));
		click(find, R.id.find_pwd_btn_next);
		waitFor("new password step", () -> find.findViewById(R.id.find_ll_setpwd).getVisibility() == View.VISIBLE);
		type(find, R.id.find_et_pwd, "newpwd123");
		type(find, R.id.find_et_pwd_confirm, "newpwd123");
		click(find, R.id.find_btn_pwd_confirm);
		waitFor("reset", find::isFinishing);
		assertEquals(find.getString(R.string.register_toast_10), toast());

		LoginAct again = launch(LoginAct.class);
		press(again, "qdtest", "qd123456");
		waitFor("old password refused", () -> "密码错误".equals(toast()));
		login("qdtest", "newpwd123");
		assertLoggedIn("qdtest");
	}

	@Test
	public void expiredTokenIsRefreshedAndUnknownOneExpires() throws Exception {
		login("qdtest", "qd123456");
		String old = prefs().getString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
		server.state().expireToken("qdtest");
		AccountSafeAct safe = launch(AccountSafeAct.class, new Intent().putExtra(BaseParam.INTENT_TYPE, "safe"));
		// The real name only appears after a successful refresh, and the stored token must then
		// differ from the old one.
		waitFor("real info after refresh", () -> "张三".equals(text(safe, R.id.account_safe_tv_name)));
		assertFalse(old.equals(prefs().getString(BaseParam.PREFERENCES_OAUTH_TOKEN, "")));
		assertLoggedIn("qdtest");

		// 冷启动：新的 MyApplication 从同一份设置恢复登录
		Application running = RuntimeEnvironment.getApplication();
		// The new application is attached to the running base context, so it reads the same
		// preference file.
		MyApplication fresh = new MyApplication();
		ReflectionHelpers.callInstanceMethod(Application.class, fresh, "attach",
				ClassParameter.from(Context.class, running.getBaseContext()));
		// UID is cleared first, so the check below proves that onCreate restored it.
		BaseParam.UID = "";
		fresh.onCreate();
		assertTrue(fresh.isLand);
		assertEquals(prefs().getString(BaseParam.PREFERENCES_OAUTH_TOKEN, ""), fresh.getLandParam().getOauth_token());
		assertEquals(String.valueOf(server.state().user("qdtest").uid), BaseParam.UID);

		// 服务器不认得的令牌(重启后)：答 "4"，弹出登录过期
		startServer();
		AccountSafeAct later = launch(AccountSafeAct.class, new Intent().putExtra(BaseParam.INTENT_TYPE, "safe"));
		// The wait needs a showing dialog that has the hint view, so that an unrelated dialog
		// cannot pass.
		waitFor("expiry dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_hint) != null);
		Dialog overdue = ShadowDialog.getLatestDialog();
		assertEquals(later.getString(R.string.login_overdue), ((TextView) overdue.findViewById(R.id.dialog_tv_hint)).getText().toString());
		overdue.findViewById(R.id.dialog_btn_ensure).performClick();
		next(later, LoginAct.class);
	}
}
