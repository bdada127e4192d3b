package com.example.android.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.android.AppTestBase;
import com.example.android.activity.MainTabAct;
import com.example.android.activity.mine.FriendListAct;
import com.example.android.activity.mine.LoginAct;
import com.example.android.activity.mine.MessageContentAct;
import com.example.android.activity.mine.MessageListAct;
import com.example.android.activity.mine.MineFrag;
import com.example.android.tools.AppTools;
import com.example.android.vo.BaseParam;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.qdjr.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** [more]: the More tab and the Mine tab's messages and friends. */
public class MoreTest extends AppTestBase {

	private static MainTabAct tab(int id) {
		MainTabAct main = launch(MainTabAct.class);
		click(main, id);
		return main;
	}

	private static ListView list(Activity act) {
		return ((PullToRefreshListView) act.findViewById(R.id.pl_listview)).getRefreshableView();
	}

	/** The text of a data row (row 0 is the pull header). */
	private static String row(Activity act, int i, int id) {
		ListView lv = list(act);
		return text(lv.getAdapter().getView(i + 1, null, lv), id);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void helpRowListsTheServersNoticesPagedAndOpensOne() throws Exception {
		for (int i = 0; i < 7; i++) {	// 5 seeded + 7 = 12: two pages
			State.Notice n = new State.Notice();
			n.id = "10" + i;
			n.code = "help";
			n.title = "常见问题" + i;
			n.content = "<p>答" + i + "</p>" + (i == 1 ? "<img src=\"/data/img/7\">" : "");	// 图片地址无扩展名
			n.addTime = 1000L * i;
			server.state().notices.add(n);
		}
		MainTabAct main = tab(R.id.main_ll_more);
		click(main, R.id.more_rl_help_center);
		NoticeListAct list = next(main, NoticeListAct.class);
		assertEquals("帮助中心", text(list, R.id.include_tv_title));
		waitFor("page 1", () -> list(list).getCount() == 12);	// header, 10 rows, footer
		assertEquals("平台上线公告", row(list, 4, R.id.list_tv_notice_name));
		PullToRefreshListView pl = (PullToRefreshListView) list.findViewById(R.id.pl_listview);
		java.lang.reflect.Field pull = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		pull.setAccessible(true);	// what the library calls when the user pulls up
		pullUpOffline(pl);
		((PullToRefreshBase.OnRefreshListener2<ListView>) pull.get(pl)).onPullUpToRefresh(pl);
		waitFor("page 2", () -> list(list).getCount() == 14);
		assertEquals("常见问题0", row(list, 11, R.id.list_tv_notice_name));

		list(list).performItemClick(null, 11, 0);
		NoticeContentAct content = next(list, NoticeContentAct.class);
		waitFor("content", () -> text(content, R.id.noticecontent_tv_content).startsWith("答1"));
		assertEquals("常见问题1", text(content, R.id.noticecontent_tv_title));
		assertEquals(AppTools.timestampToDate2(1), text(content, R.id.noticecontent_tv_addtime));
	}

	@Test
	public void mineMessageRowListsTheUsersMessagesAndShowsOne() throws Exception {
		for (int i = 0; i < 8; i++) {	// 连同种子里的 3 条共 11 条：两页
			State.Message m = new State.Message();
			m.id = 900 + i;
			m.uid = server.state().user("qdtest").uid;
			m.title = "旧消息" + i;
			m.content = "<p>旧消息</p>";
			m.addTime = 1000L * (i + 1);
			server.state().messages.add(m);
		}
		login("qdtest", "qd123456");
		MainTabAct main = tab(R.id.main_ll_mine);
		click(main, R.id.mine_rl_msg_notice);
		MessageListAct list = next(main, MessageListAct.class);
		waitFor("messages", () -> list(list).getCount() == 12);
		PullToRefreshListView pl = (PullToRefreshListView) list.findViewById(R.id.pl_listview);
		pullUpOffline(pl);
		pull(pl, true);
		waitFor("page 2", () -> list(list).getCount() == 13);
		assertEquals("红包到账", row(list, 0, R.id.list_tv_notice_name));
		State.Message m = null;
		for (State.Message x : server.state().messages) {
			if (x.title.equals("红包到账")) m = x;
		}
		assertEquals(AppTools.timestampToDate2(m.addTime / 1000), row(list, 0, R.id.list_tv_notice_time));

		list(list).performItemClick(null, 1, 0);
		MessageContentAct content = next(list, MessageContentAct.class);
		assertEquals("红包到账", text(content, R.id.noticecontent_tv_title));
		WebView web = (WebView) content.findViewById(R.id.noticecontent_web_content);
		assertEquals(m.content, shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void friendsShowTheInviteIdAndARegisteredFriend() throws Exception {
		State s = server.state();
		long uid = s.user("qdtest").uid;
		s.sendCode("13900001111", "register");
		s.register("qdfriend", "13900001111", "qd123456", String.valueOf(uid), s.lastCode("13900001111"));
		for (int i = 0; i < 10; i++) {	// 连同种子里的 2 位共 13 位好友：两页
			State.User f = new State.User();
			f.uid = 20001 + i;
			f.username = "qdpal" + i;
			f.inviter = uid;
			s.users.put(f.username, f);
		}
		login("qdtest", "qd123456");
		MainTabAct main = tab(R.id.main_ll_mine);
		click(main, R.id.mine_rl_friend);
		FriendListAct friends = next(main, FriendListAct.class);
		waitFor("friends", () -> !text(friends, R.id.friend_tv_count).isEmpty());
		assertEquals(String.valueOf(s.friends(s.user("qdtest")).size()), text(friends, R.id.friend_tv_count));
		assertEquals(String.valueOf(uid), text(friends, R.id.friend_tv_id));
		boolean shown = false;
		for (int i = 0; i < list(friends).getCount() - 2; i++) {
			shown |= row(friends, i, R.id.item_friend_tv_name).equals("qdfriend");
		}
		assertTrue("friend listed", shown);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("progress closed", d.isShowing());
		}
		pullUpOffline((PullToRefreshListView) friends.findViewById(R.id.pl_listview));
		pull((PullToRefreshListView) friends.findViewById(R.id.pl_listview), true);
		waitFor("page 2 appended", () -> list(friends).getCount() == 13 + 2);
	}

	@Test
	public void aboutNoticeCentreShareAndCall() throws Exception {
		MainTabAct main = tab(R.id.main_ll_more);
		click(main, R.id.more_rl_about_us);
		AboutAct about = next(main, AboutAct.class);
		click(about, R.id.about_tv_tel);
		assertEquals(Intent.ACTION_DIAL, shadowOf(about).getNextStartedActivity().getAction());

		click(main, R.id.more_rl_notice_center);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("暂无新公告，敬请期待！", text(notice.findViewById(android.R.id.content), R.id.dialog_tv_hint));
		notice.findViewById(R.id.dialog_btn_ensure).performClick();
		assertFalse(notice.isShowing());

		click(main, R.id.more_rl_share);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertEquals("http://www.pgyer.com/3C63", text(share.findViewById(android.R.id.content), R.id.dialog_tv_hint));
		share.findViewById(R.id.share_tab0).performClick();
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.pgyer.com/3C63"));

		click(main, R.id.more_rl_invester);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void versionRowSaysThereIsNoUpdate() {
		MainTabAct main = tab(R.id.main_ll_more);
		waitFor("update check", () -> text(main, R.id.more_tv_update_status).equals("已是最新版本"));
		click(main, R.id.more_rl_version_info);
		assertEquals("已是最新版本", toast());
	}

	@Test
	public void logOutClearsTheLoginAndMineAsksAgain() {
		login("qdtest", "qd123456");
		MainTabAct main = tab(R.id.main_ll_more);
		click(main, R.id.more_btn_log_out);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		SharedPreferences p = main.getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
		assertFalse(p.contains(BaseParam.PREFERENCES_OAUTH_TOKEN));
		assertFalse(p.contains(BaseParam.PREFERENCES_UID));
		assertEquals("", p.getString(BaseParam.PREFERENCES_PWD, null));
		assertFalse(main.myApp.isLand);
		assertEquals(View.GONE, main.findViewById(R.id.more_btn_log_out).getVisibility());

		click(main, R.id.main_ll_mine);
		assertFalse(main.getSupportFragmentManager().findFragmentByTag(BaseParam.FRAGMENT_NAME) instanceof MineFrag);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.login_frist1), text(ask.findViewById(android.R.id.content), R.id.dialog_tv_hint));
		ask.findViewById(R.id.dialog_btn_ensure).performClick();
		next(main, LoginAct.class);
	}
}
