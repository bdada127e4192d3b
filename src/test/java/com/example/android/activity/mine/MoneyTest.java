/*
 * Robolectric tests drive the Mine tab money screens for the stub user qdtest against a stub
 * server whose State the tests both seed and read back, comparing what the app shows with server
 * totals formatted by yuan. The mine helper logs in and waits for the account figures. The records
 * helper switches a tab activity's list through its title popup. The adapter, rows and cell
 * helpers read data rows out of pull-to-refresh lists. Any seeding of tenders, cashes or recharges
 * happens before mine(), so the first load already includes it. Recharge and withdraw flows end on
 * a web page whose webReturn call carries status and message, and each test then checks the toast
 * and the server balance.
 */
package com.example.android.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.example.android.AppTestBase;
import com.example.android.activity.AccountTabAct;
import com.example.android.activity.MainTabAct;
import com.example.android.vo.BaseParam;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.qdjr.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** [money]: Mine tab, account balance, recharge, withdraw, trade records, repayments. */
public class MoneyTest extends AppTestBase {

	/**
	 * The user is looked up in the live server state on every call, so fields set through it, such
	 * as emailStatus, are what the app reads on its next request.
	 */
	static State.User qdtest() {
		return server.state().user("qdtest");
	}

	/** Gives qdtest n more investments in the 30-day bid 106, a year old: one received period each. */
	static void oldTenders(int n) {
		State s = server.state();
		for (int i = 0; i < n; i++) {
			State.Tender t = new State.Tender();
			t.id = 9000 + i;
			t.bidId = 106;
			t.uid = qdtest().uid;
			// Starting a year back puts the 30-day period in the past; adding i milliseconds gives
			// each tender its own start time.
			t.addTime = t.start = System.currentTimeMillis() - 365 * State.DAY + i;
			t.account = 100;
			s.tenders.add(t);
		}
	}

	static String yuan(double d) {
		// Locale.US fixes comma grouping and a dot decimal whatever the JVM default is, e.g. 50000
		// becomes "50,000.00" and 0 becomes "0.00".
		return String.format(Locale.US, "%,.2f", d);
	}

	/** Logs qdtest in and opens the Mine tab with the account loaded. */
	static MainTabAct mine() throws Exception {
		login("qdtest", "qd123456");
		MainTabAct main = launch(MainTabAct.class);
		click(main, R.id.main_ll_mine);
		// The total text stays empty until the account response has been shown, so this wait is
		// what makes the figures readable when mine() returns.
		waitFor("account", () -> !text(main, R.id.mine_tv_total).isEmpty());
		answered();
		return main;
	}

	static Adapter adapter(PullToRefreshListView list) {
		Adapter a = list.getRefreshableView().getAdapter();
		// Header or footer views added to the ListView wrap its adapter in a
		// HeaderViewListAdapter; unwrapping it makes getCount and row positions cover data rows
		// only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int rows(PullToRefreshListView list) {
		return adapter(list).getCount();
	}

	static String cell(PullToRefreshListView list, int i, int id) {
		// A fresh row view is built from the adapter rather than taken from the list's children,
		// so a row can be read even if it is not laid out on screen.
		return text(adapter(list).getView(i, null, list.getRefreshableView()), id);
	}

	static void waitRows(PullToRefreshListView list, int n) {
		waitFor(n + " rows", () -> rows(list) == n);
		// The count alone can match while the list is still refreshing, so the list must also have
		// left that state before the next pull.
		assertFalse(list.isRefreshing());
	}

	/** Picks row position of the title popup (AccountTabAct, TradeTabAct) and returns the shown list. */
	static PullToRefreshListView records(FragmentActivity tabs, int position) {
		click(tabs, R.id.include_ll_record);
		// The title popup is found as the application's latest popup window; its list is built
		// from the same adapter the click below uses.
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_listview);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		// Gives the fragment switch started by the item click time to run before the fragment is
		// looked up.
		idleFor(400);
		// Every record list sits under the single tag FRAGMENT_NAME, so this returns the list just
		// picked, and a list returned by an earlier call is no longer the shown one.
		return (PullToRefreshListView) tabs.getSupportFragmentManager().findFragmentByTag(BaseParam.FRAGMENT_NAME)
				.getView().findViewById(R.id.pl_listview);
	}

	/** The status and msg that a work page hands to window.android.webReturn. */
	static String webReturn(String html) {
		// Both arguments must be double-quoted with no quote inside and exactly one space after
		// the comma, e.g. webReturn("1", "充值成功") yields "1 充值成功".
		Matcher m = Pattern.compile("webReturn\\(\"([^\"]*)\", \"([^\"]*)\"\\)").matcher(html);
		// The page is the assertion message, so a failed match prints what was played.
		assertTrue(html, m.find());
		return m.group(1) + " " + m.group(2);
	}

	@Test
	public void mineTabShowsTheAccountAndOpensEachRow() throws Exception {
		// Cleared before the tab loads so the recharge row meets the email gate first.
		qdtest().emailStatus = 0;
		MainTabAct main = mine();
		State s = server.state();
		assertEquals(yuan(s.total(qdtest())), text(main, R.id.mine_tv_total));
		assertEquals(yuan(50000), text(main, R.id.mine_tv_account_balance));
		assertEquals(yuan(s.collection(qdtest())), text(main, R.id.mine_tv_wait_earning));
		assertEquals(yuan(s.receivedInterest(qdtest()) + 88), text(main, R.id.mine_tv_earning));
		assertEquals("2张", text(main, R.id.mine_tv_bank));
		// 邮箱未认证：充值给出提示，不打开充值页
		click(main, R.id.mine_ll_recharge);
		Dialog gate = ShadowDialog.getLatestDialog();
		assertEquals("请先进行邮箱认证", ((android.widget.TextView) gate.findViewById(R.id.dia_tv_msg)).getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
		gate.findViewById(R.id.dialog_btn_ensure).performClick();
		next(main, BindEmailAct.class);

		// Leaving for Home and coming back makes the Mine tab load again, now seeing email
		// verified.
		qdtest().emailStatus = 1;
		click(main, R.id.main_ll_home);
		click(main, R.id.main_ll_mine);
		answered();
		// ids and opens are parallel: row ids[i] must start opens.get(i), so the two lists change
		// together.
		int[] ids = { R.id.mine_ll_recharge, R.id.mine_ll_withdraw, R.id.mine_ll_account_balance, R.id.mine_ll_wait_earning,
				R.id.mine_rl_treade_list, R.id.mine_rl_bank, R.id.mine_rl_invest_list, R.id.mine_rl_red_packet };
		List<Class<? extends Activity>> opens = Arrays.asList(RechargeAct.class, WithDrawAct.class, AccountTabAct.class,
				RepaymentAct.class, TradeTabAct.class, BankAct.class, MyInvestListAct.class, RedRateAct.class);
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			next(main, opens.get(i));
		}
	}

	@Test
	public void accountBalanceShowsTheMoneyAndSwitchesToTheRecords() throws Exception {
		MainTabAct main = mine();
		click(main, R.id.mine_ll_account_balance);
		AccountTabAct acc = next(main, AccountTabAct.class);
		waitFor("balance", () -> text(acc, R.id.account_balance_tv_balance).equals(yuan(50000) + "元"));
		assertEquals(yuan(server.state().total(qdtest())) + "元", text(acc, R.id.account_balance_tv_total));
		assertEquals(yuan(0) + "元", text(acc, R.id.account_balance_tv_freeze));

		PullToRefreshListView recharges = records(acc, 1);
		assertEquals("充值记录", text(acc, R.id.include_tv_title));
		waitRows(recharges, 5);
		assertEquals("审核中", cell(recharges, 0, R.id.list_tv_recharge_status));
		assertEquals(yuan(5000), cell(recharges, 0, R.id.list_tv_recharge_money));
		PullToRefreshListView cashes = records(acc, 2);
		waitRows(cashes, 3);
		assertEquals("工商银行(尾号1234)", cell(cashes, 0, R.id.list_tv_withdraw_bank));
		// 到账金额：审核中、失败的为 0，成功的为提现金额
		assertEquals("0.00 0.00 3,000.00", cell(cashes, 0, R.id.list_tv_recive_money) + " "
				+ cell(cashes, 1, R.id.list_tv_recive_money) + " " + cell(cashes, 2, R.id.list_tv_recive_money));
	}

	@Test
	public void rechargeAddsToTheBalanceAndTheRecords() throws Exception {
		MainTabAct main = mine();
		click(main, R.id.mine_ll_account_balance);
		// Built from the started intent instead of next() so the test holds the controller and can
		// pause and resume it later.
		ActivityController<AccountTabAct> acc = Robolectric.buildActivity(AccountTabAct.class,
				shadowOf(main).getNextStartedActivity()).setup();
		waitFor("balance", () -> !text(acc.get(), R.id.account_balance_tv_balance).isEmpty());
		// With the network off the bank list is never fetched, so the picker dialog opens with
		// zero rows.
		network(false);	// 没网时打开：银行一栏点开是空的
		click(acc.get(), R.id.account_balance_tv_recharge);
		click(next(acc.get(), RechargeAct.class), R.id.recharge_tv_recharge_bank);
		assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview)).getAdapter().getCount());
		network(true);
		click(acc.get(), R.id.account_balance_tv_recharge);
		RechargeAct act = next(acc.get(), RechargeAct.class);
		// Pausing here means the later resume runs the balance screen's resume path, as when it
		// comes back from the recharge page.
		acc.pause();
		answered();
		click(act, R.id.recharge_tv_recharge_bank);	// 银行一栏：列出平台的银行，选中的显示出来
		ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview);
		assertEquals(server.state().banks.size(), banks.getAdapter().getCount());
		banks.performItemClick(banks.getAdapter().getView(1, null, banks), 1, 1);
		assertEquals(server.state().banks.get(1).name, text(act, R.id.recharge_tv_recharge_bank));
		click(act, R.id.recharge_btn_next);
		assertEquals("请输入充值金额", toast());
		// "." is not empty, so it passes the empty check above but fails the 0.01 minimum.
		type(act, R.id.recharge_et_money, ".");
		click(act, R.id.recharge_btn_next);
		assertEquals("充值金额至少为0.01元", toast());
		type(act, R.id.recharge_et_money, "1000");
		click(act, R.id.recharge_btn_next);
		assertEquals("1 充值成功", webReturn(playWebPage(act, "1", "充值成功")));
		assertEquals("充值成功", toast());
		assertTrue(act.isFinishing());
		// 50000 seeded plus the 1000 just recharged.
		assertEquals(51000, qdtest().usemoney, 0.001);

		acc.resume();
		waitFor("new balance", () -> text(acc.get(), R.id.account_balance_tv_balance).equals(yuan(51000) + "元"));
		PullToRefreshListView recharges = records(acc.get(), 1);
		// Five seeded recharges plus the new one, which comes first.
		waitRows(recharges, 6);
		assertEquals(yuan(1000), cell(recharges, 0, R.id.list_tv_recharge_money));
		assertEquals("充值成功", cell(recharges, 0, R.id.list_tv_recharge_status));
	}

	@Test
	public void withdrawToAPickedCardTakesFromTheBalance() throws Exception {
		MainTabAct main = mine();
		click(main, R.id.mine_ll_withdraw);
		WithDrawAct act = next(main, WithDrawAct.class);
		waitFor("balance", () -> text(act, R.id.withdraw_tv_balance).equals(yuan(50000) + "元"));
		click(act, R.id.withdraw_tv_bank);
		Dialog cards = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) cards.findViewById(R.id.lv_listview);
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		// The card shows as bank name plus its last four digits.
		assertEquals("招商银行5678", text(act, R.id.withdraw_tv_bank));

		type(act, R.id.withdraw_et_withdraw_money, ".");
		click(act, R.id.withdraw_btn_next);
		assertEquals("提现金额请大于0.01元", toast());
		// One cent over the 50000 balance: refused locally, and no page is started.
		type(act, R.id.withdraw_et_withdraw_money, "50000.01");
		click(act, R.id.withdraw_btn_next);
		assertEquals("提现金额不能超过可用余额", toast());
		assertNull(shadowOf(act).getNextStartedActivity());
		type(act, R.id.withdraw_et_withdraw_money, "2000");
		click(act, R.id.withdraw_btn_next);
		assertEquals("1 提现成功", webReturn(playWebPage(act, "1", "提现成功")));
		assertEquals("提现成功", toast());
		assertTrue(act.isFinishing());
		// 50000 − 2000.
		assertEquals(48000, qdtest().usemoney, 0.001);

		click(main, R.id.mine_rl_treade_list);
		// In TradeTabAct position 3 is the cash list; AccountTabAct has cashes at position 2.
		PullToRefreshListView cashes = records(next(main, TradeTabAct.class), 3);
		// Three seeded cashes plus the new withdrawal, shown first.
		waitRows(cashes, 4);
		assertEquals("招商银行(尾号5678)", cell(cashes, 0, R.id.list_tv_withdraw_bank));
		assertEquals(yuan(2000), cell(cashes, 0, R.id.list_tv_withdraw_money));
	}

	@Test
	public void tradeRecordsShowFiveListsPaged() throws Exception {
		State s = server.state();
		oldTenders(8);	// 回款、投资、提现、充值记录都超过一页
		for (int i = 0; i < 8; i++) {
			State.Cash c = new State.Cash();
			c.id = 900 + i;
			c.uid = qdtest().uid;
			// Times run 1000 to 8000 ms after the epoch, one second apart.
			c.addTime = 1000L * (i + 1);
			c.bankName = "工商银行";
			c.account = "6222021234567891234";
			c.total = 100;
			s.cashes.add(c);
			State.Recharge r = new State.Recharge();
			r.id = 900 + i;
			r.uid = qdtest().uid;
			r.addTime = 1000L * (i + 1);
			r.money = 100;
			s.recharges.add(r);
		}
		MainTabAct main = mine();
		click(main, R.id.mine_rl_treade_list);
		TradeTabAct act = next(main, TradeTabAct.class);
		PullToRefreshListView fund = (PullToRefreshListView) act.findViewById(R.id.fund_list);
		// The first page holds 10 rows; all is what the whole fund log should reach after one more
		// page.
		waitRows(fund, 10);
		int all = s.mine(s.fundLog, qdtest()).size();
		// An offline pull-up comes first; the online pull that follows must still load the next
		// page.
		pullUpOffline(fund);
		pull(fund, true);
		waitRows(fund, all);
		assertEquals("提现", cell(fund, 0, R.id.list_tv_type));
		pull(fund, true);
		// A pull past the last page gives the "暂无数据" toast and leaves the row count as it was.
		waitFor("the end", () -> "暂无数据".equals(toast()));
		waitRows(fund, all);

		// counts[i - 1] matches popup position i: 1 all repayment periods (null status), 2
		// tenders, 3 cashes, 4 recharges.
		int[] counts = { s.periods(qdtest(), null).size(), s.mine(s.tenders, qdtest()).size(),
				s.mine(s.cashes, qdtest()).size(), s.mine(s.recharges, qdtest()).size() };
		for (int i = 1; i <= 4; i++) {
			PullToRefreshListView list = records(act, i);
			assertEquals(act.getResources().getStringArray(R.array.trade_list_log)[i], text(act, R.id.include_tv_title));
			waitRows(list, 10);
			pullUpOffline(list);
			pull(list, true);
			// Two pages at most: min(20, count), e.g. 25 records show 20.
			waitRows(list, Math.min(20, counts[i - 1]));
		}
		network(false);	// 断网时打开的记录：提示断网
		records(act, 4);
		assertEquals(act.getString(R.string.network_err), toast());
	}

	@Test
	public void repaymentsShowReceivedAndPendingTabs() throws Exception {
		oldTenders(8);	// 已回款超过一页
		MainTabAct main = mine();
		State s = server.state();
		click(main, R.id.mine_ll_wait_earning);
		RepaymentAct act = next(main, RepaymentAct.class);
		PullToRefreshListView got = (PullToRefreshListView) act.findViewById(R.id.payment_list_pl_paymented);
		PullToRefreshListView pending = (PullToRefreshListView) act.findViewById(R.id.payment_list_pl_paymenting);
		waitRows(got, 10);
		assertEquals("已回款", cell(got, 0, R.id.list_tv_status));
		pullUpOffline(got);
		pull(got, true);
		// periods with status 1 are the received ones; after the second page all of them are
		// listed.
		waitRows(got, s.periods(qdtest(), 1).size());
		click(act, R.id.include_tv_tab2);
		// Switching to the second tab hides the received list.
		assertEquals(View.GONE, got.getVisibility());
		int n = s.periods(qdtest(), 0).size();
		// min(10, n) because fewer than a page of pending periods fills only part of it.
		waitRows(pending, Math.min(10, n));
		assertEquals("待回款", cell(pending, 0, R.id.list_tv_status));
		pullUpOffline(pending);
		pull(pending, true);
		waitRows(pending, n);
	}
}
