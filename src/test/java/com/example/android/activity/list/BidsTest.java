/*
 * Robolectric tests for the bid list, a bid's detail page and the invest flow, against
 * StubServer's seeded data plus rows each test adds to server.state(). The static helpers find a
 * pull list by the adapter type behind its header wrapper, render rows through that adapter, tap
 * rows with the header offset, hand finished activities' results back and pull the status pair out
 * of a work page. Expected texts and amounts follow from the seeded state, so changing the seed
 * data means updating these numbers.
 */
package com.example.android.activity.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.example.android.AppTestBase;
import com.example.android.activity.MainTabAct;
import com.example.android.activity.adapter.InvestAdapter;
import com.example.android.activity.adapter.InvestlistAdapter;
import com.example.android.vo.BaseParam;
import com.example.android.vo.RateParam;
import com.example.android.vo.RedpacketParam;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.qdjr.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** [bids]: browse bids, a bid's detail, investing in a bid. */
public class BidsTest extends AppTestBase {

	/** The pull list under root whose rows come from an adapter of type cls. */
	static PullToRefreshListView listOf(View root, Class<?> cls) {
		// Depth-first: the first PullToRefreshListView whose unwrapped adapter is an instance of
		// cls wins, so of two lists with the same adapter type the earlier one in child order is
		// returned.
		if (root instanceof PullToRefreshListView && cls.isInstance(adapter((PullToRefreshListView) root))) {
			return (PullToRefreshListView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				PullToRefreshListView l = listOf(((ViewGroup) root).getChildAt(i), cls);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	static Adapter adapter(PullToRefreshListView list) {
		Adapter a = list.getRefreshableView().getAdapter();
		// A ListView with header views wraps its adapter, so unwrapping gives the app's own
		// adapter and a count without header rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int rows(PullToRefreshListView list) {
		Adapter a = adapter(list);
		// A list with no adapter yet counts as 0 rows, so waitFor can poll before the first reply
		// arrives.
		return a == null ? 0 : a.getCount();
	}

	/** Row i as the list draws it. */
	static View row(ListView list, int i) {
		Adapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		// A null convertView makes the adapter inflate a fresh row, so the view reflects current
		// data although it isn't attached to the list.
		return a.getView(i, null, list);
	}

	/** Taps row i of a pull list (its header is position 0). */
	static void tapRow(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// Example: tapRow(list, 1) clicks position 2 with id 1; in the browse test that opens bid
		// 102, the second data row.
		lv.performItemClick(row(lv, i), i + 1, i);
	}

	/** Hands the result of a finished activity back to the caller that started it for a result. */
	static void back(Activity caller, Activity done) {
		assertTrue(done.isFinishing());
		// receiveResult finds the request code by done's own intent, and waitFor with a true
		// condition idles the looper once so the caller's onActivityResult runs.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		waitFor("result", () -> true);
	}

	/** The status and msg that a work page hands to window.android.webReturn. */
	static String[] webReturn(String html) {
		// Matches the first call with exactly one space after the comma and no quotes inside
		// either argument; when nothing matches, the assertion prints the whole HTML.
		Matcher m = Pattern.compile("webReturn\\(\"([^\"]*)\", \"([^\"]*)\"\\)").matcher(html);
		assertTrue(html, m.find());
		return new String[] { m.group(1), m.group(2) };
	}

	@Test
	public void browseBidsPagesAndOpensADetailWhenLoggedIn() throws Exception {
		// Adds bids 201 to 205 after the seeded ones, so the list holds 11 bids: one full page of
		// 10 and a single row on page 2.
		for (int i = 0; i < 5; i++) {
			State.Bid b = new State.Bid();
			b.id = 201 + i;
			b.title = "加量宝QD" + b.id + "期";
			b.account = 10000;
			b.apr = 9.5;
			b.timeLimit = 2;
			b.investType = 4;
			b.lowest = 100;
			b.status = 1;
			b.addTime = System.currentTimeMillis();
			server.state().bids.add(b);
		}
		MainTabAct main = launch(MainTabAct.class);
		click(main, R.id.main_ll_list);
		PullToRefreshListView list = listOf(main.findViewById(R.id.list_vp_list), InvestlistAdapter.class);
		waitFor("bids", () -> rows(list) == 10);
		View first = row(list.getRefreshableView(), 0);
		// The first row is the seeded bid 101 and shows the formats: apr with one decimal and a
		// percent sign, the term in months, progress as a percentage.
		assertEquals("经营周转QD101期", text(first, R.id.listitem_tv_title));
		assertEquals("12.0%", text(first, R.id.listitem_tv_apr));
		assertEquals("3个月", text(first, R.id.listitem_tv_timelimit));
		assertEquals("17.5%", text(first, R.id.listitem_tv_progress));
		assertEquals(View.VISIBLE, first.findViewById(R.id.listitem_iv_biaotype_danbao).getVisibility());

		// The offline pull must end without advancing the page, so the next pull still fetches
		// page 2 and adds exactly one row.
		pullUpOffline(list);
		pull(list, true);
		waitFor("page 2", () -> rows(list) == 11 && !list.isRefreshing());
		assertEquals("加量宝QD205期", text(row(list.getRefreshableView(), 10), R.id.listitem_tv_title));
		// Reset so the wait below sees only the toast raised by pulling past the last page.
		ShadowToast.reset();
		pull(list, true);
		waitFor("past the end", () -> "没有更多数据了".equals(toast()) && !list.isRefreshing());
		assertEquals(11, rows(list));
		// Pulling down reloads page 1 and replaces the rows, going from 11 back to 10.
		pull(list, false);
		waitFor("page 1 again", () -> rows(list) == 10 && !list.isRefreshing());

		tapRow(list, 1);
		// Logged out, tapping a row starts nothing and shows the login hint instead.
		assertNull(shadowOf(main).getNextStartedActivity());
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		login("qdtest", "qd123456");
		tapRow(list, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(InvestContentAct.class.getName(), open.getComponent().getClassName());
		assertEquals(102L, open.getLongExtra(BaseParam.INTENT_ID, 0));
	}

	@Test
	public void bidDetailShowsHeaderPagesTendersAndCalculator() throws Exception {
		for (int i = 0; i < 12; i++) {	// 投标记录一屏放不下
			State.Tender t = new State.Tender();
			t.id = 9000 + i;
			t.bidId = 101;
			t.uid = server.state().user("qdbuyer").uid;
			// Times of 1000 to 12000 ms are older than the seeded records, so a seeded tender
			// stays newest; 15笔 below is the bid's 3 seeded tenders plus these 12.
			t.addTime = t.start = 1000L * (i + 1);
			t.account = 100;
			server.state().tenders.add(t);
		}
		InvestContentAct act = launch(InvestContentAct.class, new Intent().putExtra(BaseParam.INTENT_ID, 101L));
		waitFor("detail", () -> "经营周转QD101期".equals(text(act, R.id.bid_invest_tv_bid_name)));
		assertEquals("12.0%", text(act, R.id.bid_invest_tv_rate));
		// The remaining amount, printed from a double; the invest test checks it drops by the 1000
		// invested.
		assertEquals("165000.0元", text(act, R.id.bid_invest_tv_other));
		assertEquals("15笔", text(act, R.id.bid_invest_tv_tendertimes));
		assertEquals("3个月", text(act, R.id.bid_invest_tv_invest_cycle));
		assertEquals("按月付息，到期还本", text(act, R.id.bid_invest_tv_repayment_type));
		View detail = act.getSupportFragmentManager().findFragmentByTag(BidContentFrag.TAG).getView();
		assertTrue(text(detail, R.id.obli_content_tv_content).startsWith("借款用途"));

		click(act, R.id.bid_invest_tv_invest_dan_detail);
		View dan = act.getSupportFragmentManager().findFragmentByTag(BidDanContentFrag.TAG).getView();
		waitFor("guarantee", () -> text(dan, R.id.obli_content_tv_content).contains("担保"));

		click(act, R.id.bid_invest_ll_invest_record);
		PullToRefreshListView tenders = listOf(act.getWindow().getDecorView(), InvestAdapter.class);
		waitFor("tenders", () -> rows(tenders) == 10);
		View newest = row(tenders.getRefreshableView(), 0);
		assertEquals("10000.00", text(newest, R.id.list_tv_invset_money));
		assertEquals("qdl**der", text(newest, R.id.list_tv_invseter));
		// 记录往下翻过第一行后，上滑归列表自己，不交给外层
		BidTenderListFrag records = (BidTenderListFrag) act.getSupportFragmentManager().findFragmentByTag(BidTenderListFrag.TAG);
		assertFalse(records.canScrollVertically(-1));
		tenders.getRefreshableView().setSelection(5);
		waitFor("scrolled", () -> tenders.getRefreshableView().getFirstVisiblePosition() > 0);
		assertTrue(records.canScrollVertically(-1));

		click(act, R.id.bottom_rl_cal);
		Dialog cal = ShadowDialog.getLatestDialog();
		assertTrue(cal.isShowing());
		((android.widget.EditText) cal.findViewById(R.id.dialog_et_money)).setText("10000");
		// 10000 at 12% for 3 months gives 10000 × 12% × 3 / 12 = 300, shown with two decimals.
		assertEquals("300.00元", ((android.widget.TextView) cal.findViewById(R.id.dialog_tv_earn)).getText().toString());

		// 预告标开卖后回到详情：按钮恢复为立即投资
		ActivityController<InvestContentAct> soon = Robolectric.buildActivity(InvestContentAct.class,
				new Intent().putExtra(BaseParam.INTENT_ID, 105L)).setup();
		waitFor("foreshow", () -> text(soon.get(), R.id.bottom_btn_invest).startsWith("可投标时间"));
		// Moving the sale time into the past on the server, then pausing and resuming, shows the
		// detail reloads the bid on resume.
		server.state().bid(105).foreshowTime = System.currentTimeMillis() - 1000;
		soon.pause().resume();
		waitFor("on sale", () -> "立即投资".equals(text(soon.get(), R.id.bottom_btn_invest)));
		// The background must switch back to the clickable style as well, not only the text.
		assertEquals(R.drawable.btn_click_style,
				shadowOf(soon.get().findViewById(R.id.bottom_btn_invest).getBackground()).getCreatedFromResId());
	}

	@Test
	public void flowBidPaidBeforeTheBalanceArrivesAsksToRecharge() throws Exception {
		login("qdtest", "qd123456");
		InvestContentAct detail = launch(InvestContentAct.class, new Intent().putExtra(BaseParam.INTENT_ID, 102L));
		waitFor("detail", () -> "流转标QD102期".equals(text(detail, R.id.bid_invest_tv_bid_name)));
		click(detail, R.id.bottom_btn_invest);
		waitFor("real-name check", () -> shadowOf(detail).peekNextStartedActivity() != null);
		network(false);	// 余额一直没有回来
		ToInvestAct act = next(detail, ToInvestAct.class);
		type(act, R.id.toinvest_et_part, "1");
		click(act, R.id.toinvest_btn_to_pay);
		// With the balance never loaded, even 1 is refused locally as insufficient, before any
		// request.
		assertEquals("可用余额不足，请先充值", toast());
	}

	@Test
	public void chosenIdsMarkOnlyTheirPacketAndCoupon() throws Exception {
		State s = server.state();
		// Gives the logged-in user one coupon with id 12 in both the red packet and the rate
		// coupon lists, expiring a day from now.
		for (java.util.List<State.Coupon> list : java.util.Arrays.asList(s.reds, s.rates)) {
			State.Coupon c = new State.Coupon();	// id 12 含有 1、2 两个数字
			c.id = 12;
			c.uid = s.user("qdtest").uid;
			c.amount = 5;
			c.name = "签到券";
			c.expiredTime = System.currentTimeMillis() + State.DAY;
			list.add(c);
		}
		login("qdtest", "qd123456");
		// ToInvestAct 打开时带上已选的 id 串
		RedPacketAct red = launch(RedPacketAct.class, new Intent().putExtra(BaseParam.INTENT_ID, "12,").putExtra("money", "1000"));
		RateAct rate = launch(RateAct.class, new Intent().putExtra(BaseParam.INTENT_ID, "12,"));
		// Both screens request their lists at once; answered waits until every request is
		// delivered instead of polling each list.
		answered();
		ListView reds = red.findViewById(R.id.red_packet_lv_packet);
		ListView rates = rate.findViewById(R.id.rate_lv_packet);
		assertEquals(4, reds.getAdapter().getCount());
		assertEquals(3, rates.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			long id = ((RedpacketParam) reds.getAdapter().getItem(i)).getId();
			// A box must be checked exactly when its id is 12, so ids 1 and 2, whose digits appear
			// in the chosen string "12,", must stay unchecked.
			assertEquals("packet " + id, id == 12, ((CheckBox) row(reds, i).findViewById(R.id.list_cb_select)).isChecked());
		}
		for (int i = 0; i < 3; i++) {
			long id = ((RateParam) rates.getAdapter().getItem(i)).getId();
			assertEquals("coupon " + id, id == 12, ((CheckBox) row(rates, i).findViewById(R.id.list_cb_select)).isChecked());
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("loading closed", d.isShowing());
		}
		for (int i = 0; i < 3; i++) {
			if (((RateParam) rates.getAdapter().getItem(i)).getId() == 12) {	// 点选择框本身：取消选择
				assertTrue(row(rates, i).findViewById(R.id.list_cb_select).performClick());
			}
		}
		// Unchecking the only chosen coupon brings the selected count back to 0.
		assertEquals("0", text(rate, R.id.rate_tv_can_use_num));
	}

	@Test
	public void investInABidMovesTheMoney() throws Exception {
		login("qdtest", "qd123456");
		InvestContentAct detail = launch(InvestContentAct.class, new Intent().putExtra(BaseParam.INTENT_ID, 101L));
		waitFor("detail", () -> "经营周转QD101期".equals(text(detail, R.id.bid_invest_tv_bid_name)));
		click(detail, R.id.bottom_btn_invest);
		waitFor("real-name check", () -> shadowOf(detail).peekNextStartedActivity() != null);
		ToInvestAct act = next(detail, ToInvestAct.class);
		// The seeded balance, formatted with grouping and two decimals, unlike the detail page's
		// 165000.0元.
		waitFor("balance", () -> "50,000.00元".equals(text(act, R.id.toinvest_tv_account_balance)));
		assertEquals("100.00元", text(act, R.id.toinvest_tv_min));
		assertEquals("165,000.00元", text(act, R.id.toinvest_tv_other));

		// 余额不足、低于起投、不是 10 的倍数：只提示，不发请求
		String[][] refusals = { { "60000", "可用余额不足，请先充值" }, { "50", "投资金额不能低于最低投资金额" },
				{ "105", "投资金额必须为10的整数倍" } };
		for (String[] r : refusals) {
			type(act, R.id.toinvest_et_money, r[0]);
			click(act, R.id.toinvest_btn_to_pay);
			assertEquals(r[1], toast());
			assertNull(shadowOf(act).getNextStartedActivity());
		}

		type(act, R.id.toinvest_et_money, ".");	// 只输了小数点：实付按 0 算，红包页也打得开
		assertEquals("0.0元", text(act, R.id.toinvest_tv_real_pay));
		click(act, R.id.toinvest_rl_red_packet);
		next(act, RedPacketAct.class);
		// The first RedPacketAct stays unused; next consumed its intent, so the following next
		// sees only the new page.
		type(act, R.id.toinvest_et_money, "1000");
		click(act, R.id.toinvest_rl_red_packet);
		RedPacketAct none = next(act, RedPacketAct.class);	// 什么都不选就确定
		waitFor("red packets", () -> ((ListView) none.findViewById(R.id.red_packet_lv_packet)).getAdapter().getCount() == 3);
		// Confirming with nothing chosen must return a result that leaves the label at 未选择.
		click(none, R.id.include_tv_right);
		back(act, none);
		assertEquals("未选择", text(act, R.id.toinvest_tv_red_packet));
		click(act, R.id.toinvest_rl_red_packet);
		RedPacketAct red = next(act, RedPacketAct.class);
		ListView reds = red.findViewById(R.id.red_packet_lv_packet);
		waitFor("red packets", () -> reds.getAdapter().getCount() == 3);
		// 点整行或点选择框都选中
		assertTrue(row(reds, 0).findViewById(R.id.red_packet_ll_all).performClick());
		assertTrue(row(reds, 1).findViewById(R.id.list_cb_select).performClick());
		assertEquals("2", text(red, R.id.red_packet_tv_can_use_num));
		click(red, R.id.include_tv_right);
		back(act, red);
		assertEquals("已选2个红包", text(act, R.id.toinvest_tv_red_packet));
		// 970.0 is 1000 minus the two chosen packets, 10 and 20, which the balance check below
		// confirms.
		assertEquals("970.0元", text(act, R.id.toinvest_tv_real_pay));

		click(act, R.id.toinvest_rl_rate);
		RateAct rate = next(act, RateAct.class);
		ListView rates = rate.findViewById(R.id.rate_lv_packet);
		waitFor("rate coupons", () -> rates.getAdapter().getCount() == 2);
		assertTrue(row(rates, 1).findViewById(R.id.rate_ll_all).performClick());
		click(rate, R.id.include_tv_right);
		back(act, rate);
		assertEquals("已选1张加息券", text(act, R.id.toinvest_tv_rate));

		click(act, R.id.toinvest_btn_to_pay);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		assertEquals("1000元", ((android.widget.TextView) pay.findViewById(R.id.dialog_toinvest_tv_money)).getText().toString());
		assertTrue(pay.findViewById(R.id.dialog_toinvest_btn).performClick());
		// The page hands status 1 and 投标成功 to the bridge, and the toast shows the app read the
		// same pair.
		String[] page = webReturn(playWebPage(act, "1", "投标成功"));
		assertEquals("1", page[0]);
		assertEquals("投标成功", page[1]);
		assertEquals("投标成功", toast());
		// Handing ToInvestAct's result to the detail page makes it reload, so its remaining amount
		// and tender count change.
		back(detail, act);

		waitFor("detail refreshed", () -> "164000.0元".equals(text(detail, R.id.bid_invest_tv_other)));
		assertEquals("4笔", text(detail, R.id.bid_invest_tv_tendertimes));
		State s = server.state();
		// 50000 minus the 970 actually paid is 49030, because the packets cover 30 of the 1000.
		assertEquals(49000 + 30, s.user("qdtest").usemoney, 0.001);	// 红包 10、20 抵扣
		// Status 1 marks the two used packets and the chosen rate coupon; the third packet stays
		// 0, unused.
		assertEquals("1 1 0 1", s.reds.get(0).status + " " + s.reds.get(1).status + " " + s.reds.get(2).status + " "
				+ s.rates.get(1).status);
		assertEquals(36000, s.bid(101).yes, 0.001);
		click(detail, R.id.bid_invest_ll_invest_record);
		PullToRefreshListView tenders = listOf(detail.getWindow().getDecorView(), InvestAdapter.class);
		waitFor("new tender", () -> rows(tenders) == 4);
		// The new tender is the newest, so it comes first, with its amount in two decimals.
		assertEquals("1000.00", text(row(tenders.getRefreshableView(), 0), R.id.list_tv_invset_money));
	}
}
