/*
 * Tests the bank-card list, the red-packet and coupon lists, and the user's investments, against
 * the stub server. Each test starts from the mine tab via MoneyTest.mine. Some tests first seed
 * records into State so that paging and status can be seen. Helpers open the card list and wait
 * for its count, build a card row, read a coupon row's status, and delete a card through its two
 * dialogs.
 */
package com.example.android.activity.mine;

import static com.example.android.activity.mine.MoneyTest.adapter;
import static com.example.android.activity.mine.MoneyTest.mine;
import static com.example.android.activity.mine.MoneyTest.qdtest;
import static com.example.android.activity.mine.MoneyTest.waitRows;
import static com.example.android.activity.mine.MoneyTest.webReturn;
import static com.example.android.activity.mine.MoneyTest.yuan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.android.AppTestBase;
import com.example.android.activity.MainTabAct;
import com.example.android.tools.AppTools;
import com.example.android.vo.BaseParam;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.qdjr.R;

import java.util.Collections;
import java.util.Comparator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** [cards]: bank cards, red packets and coupons, my investments. */
public class CardsTest extends AppTestBase {

	/**
	 * Opens the bank list from the mine tab. The wait needs the adapter to exist, because it is
	 * only set once the request answers.
	 */
	private static BankAct bankList(MainTabAct main, int cards) {
		click(main, R.id.mine_rl_bank);
		BankAct act = next(main, BankAct.class);
		ListView lv = (ListView) act.findViewById(R.id.bank_lv_bank);
		waitFor(cards + " cards", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == cards);
		return act;
	}

	/**
	 * Builds row i straight from the adapter with no recycled view, so any row can be read whether
	 * or not it is on screen.
	 */
	private static View card(BankAct act, int i) {
		ListView lv = (ListView) act.findViewById(R.id.bank_lv_bank);
		return lv.getAdapter().getView(i, null, lv);
	}

	/** "可用", "已使用" or "已过期", as row i of a coupon list shows it. */
	private static String state(PullToRefreshListView list, int i) {
		// A hidden status icon means the coupon is usable. If the icon shows, its background tells
		// used from expired.
		View status = adapter(list).getView(i, null, list.getRefreshableView()).findViewById(R.id.list_iv_status);
		if (status.getVisibility() != View.VISIBLE) {
			return "可用";
		}
		return shadowOf(status.getBackground()).getCreatedFromResId() == R.drawable.used ? "已使用" : "已过期";
	}

	@Test
	public void bankCardsListAddAndDelete() throws Exception {
		MainTabAct main = mine();
		BankAct act = bankList(main, 2);
		assertEquals("工商银行", text(card(act, 0), R.id.list_tv_bank_name));
		assertEquals("**** **** ****5678", text(card(act, 1), R.id.list_tv_bank_num));
		click(act, R.id.bank_ll_add_bank);
		// The add-card page is opened for a result. Its form must offer bank 4.
		assertTrue(fetch(shadowOf(act).peekNextStartedActivityForResult().intent.getStringExtra("url")).contains("<option value=\"4\">建设银行"));
		// Submits the form for bank 4 with card 6227001234569876. The page returns code 1 with its
		// message, and the list screen finishes.
		assertEquals("1 绑定银行卡成功", webReturn(playWebPage(act, "1", "绑定银行卡成功", "&bankId=4&bankNo=6227001234569876&branch=")));
		assertEquals("绑定银行卡成功", toast());
		assertTrue(act.isFinishing());
		State.Card added = server.state().cards("qdtest").get(2);
		assertEquals("建设银行 6227001234569876", added.bankName + " " + added.account);

		act = bankList(main, 3);
		// For the added card, tail is 9876, so row 2 must read **** **** ****9876.
		String tail = added.account.substring(added.account.length() - 4);
		assertEquals("**** **** ****" + tail, text(card(act, 2), R.id.list_tv_bank_num));
		// The lambda below needs a variable that never changes, and act is reassigned later. bank
		// holds that one screen.
		BankAct bank = act;
		// For each try: password, expected toast, and card count left on the server.
		String[][] tries = { { "654321", "支付密码错误", "3" }, { "123456", "银行卡删除成功", "2" } };	// 错误的支付密码不删卡
		for (String[] t : tries) {
			delete(act, 2, t[0]);
			assertEquals(t[1], toast());
			assertEquals(Integer.parseInt(t[2]), server.state().cards("qdtest").size());
		}
		waitFor("2 cards", () -> ((ListView) bank.findViewById(R.id.bank_lv_bank)).getAdapter().getCount() == 2);
		assertFalse(server.state().cards("qdtest").contains(added));

		server.state().cards.remove(server.state().cards("qdtest").get(1));	// 删掉仅剩的一张：列表随之清空
		BankAct one = bankList(main, 1);
		delete(one, 0, "123456");
		waitFor("no card", () -> ((ListView) one.findViewById(R.id.bank_lv_bank)).getAdapter().getCount() == 0);
	}

	/** Deletes card i of the list with the pay password pwd, as the user does. */
	private static void delete(BankAct act, int i, String pwd) throws Exception {
		// Deleting a card takes two dialogs: a confirm dialog, then a pay-password dialog that
		// replaces it as the latest dialog.
		card(act, i).findViewById(R.id.list_tv_del_bank).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_del).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_et_input)).setText(pwd);
		dialog.findViewById(R.id.dialog_btn_ensure).performClick();
		answered();
		// The password dialog closes whether the password was right or wrong.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void redPacketsAndCouponsShowTheirStatesPaged() throws Exception {
		// Adds 8 usable packets that expire in 9 days. With the seeded ones, the list pages 10 and
		// then 13 in all.
		for (int i = 0; i < 8; i++) {
			State.Coupon c = new State.Coupon();
			c.id = 100 + i;
			c.uid = qdtest().uid;
			c.amount = 5;
			c.name = "签到红包";
			c.expiredTime = System.currentTimeMillis() + 9 * State.DAY;
			server.state().reds.add(c);
		}
		MainTabAct main = mine();
		click(main, R.id.mine_rl_red_packet);
		RedRateAct act = next(main, RedRateAct.class);
		PullToRefreshListView reds = (PullToRefreshListView) act.findViewById(R.id.red_rate_list_pl_red_packet);
		PullToRefreshListView rates = (PullToRefreshListView) act.findViewById(R.id.red_rate_list_pl_rate);
		waitRows(reds, 10);
		assertEquals("可用 已使用 已过期", state(reds, 0) + " " + state(reds, 3) + " " + state(reds, 4));
		assertEquals("50.0", text(adapter(reds).getView(2, null, reds), R.id.list_tv_money));
		pullUpOffline(reds);
		pull(reds, true);
		waitRows(reds, 13);

		click(act, R.id.include_tv_tab2);
		// Switching to the second tab hides the red-packet list and loads the four coupons.
		assertEquals(View.GONE, reds.getVisibility());
		waitRows(rates, 4);
		assertEquals("可用 已使用 已过期", state(rates, 0) + " " + state(rates, 2) + " " + state(rates, 3));
		assertEquals("新手加息券", text(adapter(rates).getView(2, null, rates), R.id.list_tv_usable_range));
	}

	@Test
	public void myInvestmentsPageAndOpenTheDetailAndAgreement() throws Exception {
		State s = server.state();
		// Six more investments of 100 in bid 101, then the bid is marked full. qdtest's tenders
		// come to 11, one more than a page.
		for (int i = 0; i < 6; i++) {
			s.invest(qdtest(), 101, "100", "", null);
		}
		s.bid(101).status = 2;	// 满标
		MainTabAct main = mine();
		click(main, R.id.mine_rl_invest_list);
		MyInvestListAct act = next(main, MyInvestListAct.class);
		PullToRefreshListView list = (PullToRefreshListView) act.findViewById(R.id.pl_listview);
		waitRows(list, 10);
		pullUpOffline(list);
		pull(list, true);
		waitRows(list, s.mine(s.tenders, qdtest()).size());
		assertEquals(11, adapter(list).getCount());

		ListView lv = list.getRefreshableView();
		// Opens adapter row 10, the last of the 11 and the oldest tender, which is in a bid with a
		// different status.
		lv.performItemClick(adapter(list).getView(10, null, lv), 11, 10);
		MyInvestDetailAct detail = next(act, MyInvestDetailAct.class);
		// The last row is matched to the earliest tender by addTime.
		State.Tender t = Collections.min(s.mine(s.tenders, qdtest()), Comparator.comparingLong(x -> x.addTime));	// 最早的一笔
		State.Bid b = s.bid(t.bidId);
		assertEquals(b.title, text(detail, R.id.invest_detail_tv_bid_name));
		assertEquals(yuan(t.account) + "元", text(detail, R.id.invest_detail_tv_principal));
		assertEquals(yuan(s.expectedInterest(t)) + "元", text(detail, R.id.invest_detail_tv_interest));
		assertEquals(b.apr + "%", text(detail, R.id.invest_detail_tv_year_earning));
		assertEquals("按月付息，到期还本", text(detail, R.id.invest_detail_tv_payment));
		assertEquals(detail.getString(R.string.bid_status_3), text(detail, R.id.invest_detail_tv_bid_status));
		// addTime is in milliseconds. It is divided by 1000 before formatting, as the screen does.
		assertEquals(AppTools.timestampToDate2(t.addTime / 1000), text(detail, R.id.invest_detail_tv_invest_time));

		click(detail, R.id.invest_detail_tv_agreement);
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebMarkDetailsAct.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra("url");
		assertTrue(url, url.startsWith(BaseParam.URL_HOST + BaseParam.URL_BID_PREVIEW) && url.endsWith("borrowId=" + b.id));
		assertTrue(fetch(url).contains("借款项目：" + b.title));

		// Row 0 is one of the new investments in bid 101, which was just set to full.
		lv.performItemClick(adapter(list).getView(0, null, lv), 1, 0);
		assertEquals("已满标", text(next(act, MyInvestDetailAct.class), R.id.invest_detail_tv_bid_status));
	}
}
