package com.example.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.example.android.AppTestBase;
import com.example.android.activity.home.HomeFrag;
import com.example.android.activity.list.InvestContentAct;
import com.example.android.activity.mine.LoginAct;
import com.example.android.activity.mine.MineFrag;
import com.example.android.activity.more.MoreFrag;
import com.example.android.vo.BaseParam;
import com.rd.qdjr.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** [start]: the launcher, the main tabs and the home tab. */
public class StartTest extends AppTestBase {

	private JSONObject currentBid() throws Exception {
		return new JSONObject(fetch(BaseParam.URL_HOST + BaseParam.URL_INDEX)).getJSONObject("borrow");
	}

	private Fragment shown(MainTabAct main) {
		return main.getSupportFragmentManager().findFragmentByTag(BaseParam.FRAGMENT_NAME);
	}

	@Test
	public void launcherOpensTheTabsWithTheServersBid() throws Exception {
		LoginingAct splash = launch(LoginingAct.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		waitFor("splash", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainTabAct main = next(splash, MainTabAct.class);
		assertTrue(shown(main) instanceof HomeFrag);
		JSONObject bid = currentBid();
		String apr = String.valueOf(bid.getDouble("apr"));
		waitFor("home bid", () -> text(main, R.id.home_tv_top).startsWith(apr));
		assertEquals(bid.getDouble("scale") + "%", text(main, R.id.home_tv_scales));

		click(main, R.id.main_ll_list);
		assertTrue(shown(main) instanceof com.example.android.activity.list.InvestListFrag);
		click(main, R.id.main_ll_more);
		assertTrue(shown(main) instanceof MoreFrag);
		click(main, R.id.main_ll_mine);
		assertTrue("logged out: no Mine tab", shown(main) instanceof MoreFrag);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		hint.findViewById(R.id.dialog_btn_ensure).performClick();
		next(main, LoginAct.class);

		login("qdtest", "qd123456");
		click(main, R.id.main_ll_mine);
		assertTrue(shown(main) instanceof MineFrag);
	}

	@Test
	public void buyOpensTheBidWhenLoggedInElseTheHint() throws Exception {
		MainTabAct main = launch(MainTabAct.class);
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
	}
}
