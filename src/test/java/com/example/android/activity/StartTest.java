/*
 * Robolectric tests for the launch flow and the home tab, checked against what StubServer itself
 * serves. currentBid reads the home JSON directly, so expected values come from the same source
 * the app parses, and shown returns the tab fragment MainTabAct holds under its shared tag.
 */
package com.example.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.example.android.AppTestBase;
import com.example.android.activity.home.HomeFrag;
import com.example.android.activity.list.InvestContentAct;
import com.example.android.activity.mine.LoginAct;
import com.example.android.activity.mine.MineFrag;
import com.example.android.activity.more.MoreFrag;
import com.example.android.custom.BaseAct;
import com.example.android.vo.BaseParam;
import com.rd.qdjr.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** [start]: the launcher, the main tabs and the home tab. */
public class StartTest extends AppTestBase {

	private JSONObject currentBid() throws Exception {
		// Fetched fresh on each call, so it reflects any server state change made earlier in the
		// test.
		return new JSONObject(fetch(BaseParam.URL_HOST + BaseParam.URL_INDEX)).getJSONObject("borrow");
	}

	private Fragment shown(MainTabAct main) {
		// Returns the fragment currently registered under BaseParam.FRAGMENT_NAME, which these
		// tests take as the visible tab.
		return main.getSupportFragmentManager().findFragmentByTag(BaseParam.FRAGMENT_NAME);
	}

	@Test
	public void launcherOpensTheTabsWithTheServersBid() throws Exception {
		// 闪屏未满 1.5 秒就按返回离开：不再打开下一屏
		ActivityController<LoginingAct> left = Robolectric.buildActivity(LoginingAct.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		Thread.sleep(2000);
		// peek leaves the intent queued; null means the abandoned splash asked for no next screen.
		assertNull(shadowOf(left.get()).peekNextStartedActivity());

		LoginingAct splash = launch(LoginingAct.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		waitFor("splash", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainTabAct main = next(splash, MainTabAct.class);
		assertTrue(shown(main) instanceof HomeFrag);
		JSONObject bid = currentBid();
		// Java prints the double with at least one decimal, e.g. 12.0, and the home text must
		// start with exactly that.
		String apr = String.valueOf(bid.getDouble("apr"));
		waitFor("home bid", () -> text(main, R.id.home_tv_top).startsWith(apr));
		assertEquals(bid.getDouble("scale") + "%", text(main, R.id.home_tv_scales));

		click(main, R.id.main_ll_list);
		assertTrue(shown(main) instanceof com.example.android.activity.list.InvestListFrag);
		click(main, R.id.main_ll_more);
		assertTrue(shown(main) instanceof MoreFrag);
		click(main, R.id.main_ll_mine);
		// Tapping Mine while logged out keeps the More tab and shows a hint dialog whose ensure
		// button leads to LoginAct.
		assertTrue("logged out: no Mine tab", shown(main) instanceof MoreFrag);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		hint.findViewById(R.id.dialog_btn_ensure).performClick();
		next(main, LoginAct.class);

		// After login the same MainTabAct instance switches to the Mine tab, so the login state is
		// read when the tab is tapped.
		login("qdtest", "qd123456");
		click(main, R.id.main_ll_mine);
		assertTrue(shown(main) instanceof MineFrag);
	}

	@Test
	public void buyOpensTheBidWhenLoggedInElseTheHint() throws Exception {
		// Built with a controller instead of launch, so the test can pause, restart and destroy
		// the activity later.
		ActivityController<MainTabAct> home = Robolectric.buildActivity(MainTabAct.class).setup();
		MainTabAct main = home.get();
		long id = currentBid().getLong("id");
		waitFor("home bid", () -> !text(main, R.id.home_tv_top).isEmpty());
		click(main, R.id.home_btn_buy);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		login("qdtest", "qd123456");
		click(main, R.id.home_progressWheel);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertNotNull(open);
		assertEquals(InvestContentAct.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getLongExtra(BaseParam.INTENT_ID, 0));

		// 离开首页时停在第 2 页，回来后从这页起每 3 秒翻一页
		ViewPager banner = main.findViewById(R.id.home_tabPager);
		waitFor("banner", () -> banner.getAdapter().getCount() == 3);
		home.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();	// 离开前已发出的翻页
		banner.setCurrentItem(1);
		home.restart().start().resume();
		assertEquals(1, banner.getCurrentItem());
		int turns = 0, page = 1;
		// Samples the page every 10 ms for 3.5 s of wall time and counts changes; with a 3 s
		// interval exactly one turn, from page 1 to 2, fits.
		for (long end = System.currentTimeMillis() + 3500; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			turns += banner.getCurrentItem() != page ? 1 : 0;
			page = banner.getCurrentItem();
		}
		assertEquals("one turn in 3.5 s, to page 2", "1 2", turns + " " + page);

		home.pause().stop().destroy();
		// Destroying must remove the activity from BaseAct's static list, so no closed screen
		// stays referenced.
		assertFalse("a closed screen is let go", BaseAct.activityList.contains(main));
	}
}
