/*
 * Tests the bond-transfer screens end to end against the stub server: the public transfer list,
 * one bond's detail and buyer records, buying a bond, and a user putting up and cancelling a
 * transfer. Each test drives the real activities through clicks and typing. It then checks the
 * rows the screens show and the records in the server's State. The private helpers set things up:
 * openBond opens a detail screen and waits for it to load, myTransfers logs in and reaches the
 * user's transfer list, tab switches tabs and waits, and buyers seeds extra buy records straight
 * into State before a screen asks for them.
 */
package com.example.android.activity.list;

import static com.example.android.activity.list.BidsTest.adapter;
import static com.example.android.activity.list.BidsTest.back;
import static com.example.android.activity.list.BidsTest.listOf;
import static com.example.android.activity.list.BidsTest.row;
import static com.example.android.activity.list.BidsTest.rows;
import static com.example.android.activity.list.BidsTest.tapRow;
import static com.example.android.activity.list.BidsTest.webReturn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.example.android.AppTestBase;
import com.example.android.activity.MainTabAct;
import com.example.android.activity.adapter.InvestAdapter;
import com.example.android.activity.adapter.ObliAdapter;
import com.example.android.activity.mine.MyObliDetailAct;
import com.example.android.activity.mine.MyObliListAct;
import com.example.android.activity.mine.TransferAct;
import com.example.android.activity.mine.WebMarkDetailsAct;
import com.example.android.vo.BaseParam;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.qdjr.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** [transfers]: the transfer market, a transfer's detail, buying one, the user's own transfers. */
public class TransfersTest extends AppTestBase {

	/**
	 * Waits until the bond name is filled in, so callers only see a screen whose detail request
	 * has already answered.
	 */
	private static ObliContentAct openBond(long id, long borrowId) {
		ObliContentAct act = launch(ObliContentAct.class, new Intent()
				.putExtra(BaseParam.INTENT_ID, id).putExtra(BaseParam.BORROW_ID, borrowId));
		waitFor("bond", () -> text(act, R.id.obli_invest_tv_obli_name).length() > 0);
		return act;
	}

	/**
	 * Both seeded users share the password qd123456. The mine tab and then its transfer row must
	 * be clicked in that order, and the activity returned is whatever that last click started.
	 */
	private static MyObliListAct myTransfers(String user) {
		login(user, "qd123456");
		MainTabAct main = launch(MainTabAct.class);
		click(main, R.id.main_ll_mine);
		click(main, R.id.mine_rl_obli_transfer);
		return next(main, MyObliListAct.class);
	}

	/**
	 * Waiting for the row count alone is not enough: the list can already hold the expected rows
	 * while a refresh is still running. The test also waits for the progress dialog to close, so
	 * later clicks do not race a reload.
	 */
	private static PullToRefreshListView tab(MyObliListAct act, int tabId, int rows) {
		click(act, tabId);
		PullToRefreshListView list = act.findViewById(R.id.pl_listview);
		waitFor("tab rows", () -> rows(list) == rows && !act.progressDialog.isShowing());
		return list;
	}

	/**
	 * Bond 5001 of borrow 104 sits at row 1 of the two-row market list, after the "C" bond at row
	 * 0.
	 */
	@Test
	public void marketListsBondsAndOpensOne() throws Exception {
		MainTabAct main = launch(MainTabAct.class);
		click(main, R.id.main_ll_list);
		click(main, R.id.list_tv_obligatory_list);
		PullToRefreshListView list = listOf(main.findViewById(R.id.list_vp_list), ObliAdapter.class);
		waitFor("bonds", () -> rows(list) == 2);
		View first = row(list.getRefreshableView(), 0);
		assertEquals("房贷宝104债权转让C", text(first, R.id.list_tv_obli_name));
		assertEquals("总额10,000.00元", text(first, R.id.list_tv_obli_total));
		assertEquals("折让率2.0%", text(first, R.id.obli_list_tv_rebate_rate));
		// Clears any earlier toast, so only a toast raised by this pull can satisfy the "no more
		// data" wait.
		ShadowToast.reset();
		pull(list, true);
		waitFor("past the end", () -> "没有更多数据了".equals(toast()) && !list.isRefreshing());
		assertEquals(2, rows(list));

		tapRow(list, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ObliContentAct.class.getName(), open.getComponent().getClassName());
		assertEquals(5001L, open.getLongExtra(BaseParam.INTENT_ID, 0));
		assertEquals(104L, open.getLongExtra(BaseParam.BORROW_ID, 0));
	}

	/**
	 * The numbers agree: 37.50% of the 8,000.00 total is 3,000 already sold. That 3000.00 buy is
	 * the newest record, so it heads the buyer list.
	 */
	@Test
	public void bondDetailShowsHeaderDetailAndBuyers() throws Exception {
		// Seeds 11 old buys before the screen loads. With the one existing 3000.00 buy that makes
		// 12 records: a first page of 10, then 2 more after the pull.
		buyers(5001, 11);
		ObliContentAct act = openBond(5001, 104);
		assertEquals("房贷宝104债权转让A", text(act, R.id.obli_invest_tv_obli_name));
		assertEquals("8,000.00元", text(act, R.id.obli_invest_tv_total));
		assertEquals("37.50%", text(act, R.id.obli_invest_tv_scale));
		assertEquals("1.5%", text(act, R.id.obli_invest_tv_rebate_rate));
		View detail = act.getSupportFragmentManager().findFragmentByTag(ObliContentFrag.TAG).getView();
		assertTrue(text(detail, R.id.obli_content_tv_content).startsWith("借款用途"));

		click(act, R.id.bid_invest_tv_invest_record);
		PullToRefreshListView buyers = listOf(act.getWindow().getDecorView(), InvestAdapter.class);
		waitFor("buyers", () -> rows(buyers) == 10);
		assertEquals("3000.00", text(row(buyers.getRefreshableView(), 0), R.id.list_tv_invset_money));
		pullUpOffline(buyers);
		pull(buyers, true);
		waitFor("page 2", () -> rows(buyers) == 12);
	}

	/**
	 * Buys all 5,000 left of bond 5001's 8,000, then checks the detail screen, the server's
	 * records, and both users' transfer lists.
	 */
	@Test
	public void buyingABondMovesItToTheBuyer() throws Exception {
		login("qdbuyer", "qd123456");
		ObliContentAct detail = openBond(5001, 104);
		click(detail, R.id.bottom_btn_invest);
		ToInvestAct act = next(detail, ToInvestAct.class);
		waitFor("balance", () -> "100,000.00元".equals(text(act, R.id.toinvest_tv_account_balance)));
		assertEquals("5,000.00元", text(act, R.id.toinvest_tv_other));
		type(act, R.id.toinvest_et_money, "5000");	// 买下全部剩余
		// The expected payment comes from the server's own price rule for 5000 on this bond, so
		// the test does not hard-code the discount.
		State s = server.state();
		String price = String.format("%.2f元", s.price(s.bond(5001), 5000));
		waitFor("price", () -> price.equals(text(act, R.id.toinvest_tv_real_pay)));

		click(act, R.id.toinvest_btn_to_pay);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_toinvest_btn).performClick());
		String[] page = webReturn(playWebPage(act, "1", "购买成功"));
		assertEquals("1", page[0]);
		assertEquals("购买成功", page[1]);
		assertEquals("投标成功", toast());
		// Once the buy screen is closed, the detail screen must show the sold-out label on its buy
		// button.
		back(detail, act);
		waitFor("sold out", () -> detail.getString(R.string.obli_status_2).equals(text(detail, R.id.bottom_btn_invest)));
		// The 3,000 sold before plus the 5,000 just bought make 8,000, the whole bond.
		assertEquals(8000, s.bond(5001).soldCapital, 0.001);
		// The buyer's usable money drops by exactly the price shown on the pay screen, from the
		// seeded 100,000.
		assertEquals(100000 - Double.parseDouble(price.replace("元", "")), s.user("qdbuyer").usemoney, 0.001);

		MyObliListAct buyer = myTransfers("qdbuyer");
		PullToRefreshListView in = tab(buyer, R.id.list_tv_obli_in, 1);
		View bought = row(in.getRefreshableView(), 0);
		assertEquals("5000.0元", text(bought, R.id.list_tv_obli_value));
		bought.findViewById(R.id.list_tv_obli_transfer_agreement).performClick();
		Intent agreement = shadowOf(buyer).getNextStartedActivity();
		assertEquals(WebMarkDetailsAct.class.getName(), agreement.getComponent().getClassName());
		assertTrue(agreement.getStringExtra("url").contains(BaseParam.URL_OBLI_PREVIEW + "?"));

		// The seller's out tab must now list two transfers. The first row shows the charge taken
		// on the sale.
		MyObliListAct seller = myTransfers("qdtest");
		PullToRefreshListView out = tab(seller, R.id.list_tv_obli_out, 2);
		assertEquals("16.0元", text(row(out.getRefreshableView(), 0), R.id.list_tv_obli_charge));
	}

	/**
	 * Puts the first held tender up for transfer, checks that it is listed publicly, cancels it,
	 * then opens the repayment plan and a sold transfer's buyer records.
	 */
	@Test
	public void putUpATenderThenCancelIt() throws Exception {
		MyObliListAct act = myTransfers("qdtest");
		PullToRefreshListView list = act.findViewById(R.id.pl_listview);
		waitFor("useable", () -> rows(list) > 0 && !act.progressDialog.isShowing());
		// Remembers which tender row 0 stands for, so the new bond can be matched to it
		// afterwards.
		State.Tender held = s().tender(((com.example.android.vo.ObliParam) adapter(list).getItem(0)).getBorrowTenderId());
		assertTrue(row(list.getRefreshableView(), 0).findViewById(R.id.list_tv_obli_transfer).performClick());
		TransferAct put = next(act, TransferAct.class);
		type(put, R.id.obli_et_obli_name, "我的转让");
		type(put, R.id.obli_et_transfer_obli, ".");	// 只输了小数点：按 0 算
		assertEquals("0.00", text(put, R.id.obli_tv_obli_price));
		type(put, R.id.obli_et_transfer_obli, "1000");
		click(put, R.id.obli_type_iv_jia);
		((CheckBox) put.findViewById(R.id.obli_ck_agreement)).setChecked(true);
		click(put, R.id.obli_btn_save);
		// The put-up screen finishing is the sign that the save request succeeded.
		waitFor("put up", put::isFinishing);
		assertEquals("债权转让发布成功", toast());
		// The newest bond in State is taken to be the one just published. Its tender and amount
		// must match what was entered.
		State.Bond bond = s().bonds.get(s().bonds.size() - 1);
		assertEquals(held.id, bond.tenderId);
		assertEquals(1000, bond.money, 0.001);
		assertTrue(fetch(BaseParam.URL_HOST + BaseParam.URL_BOND_LIST).contains("我的转让"));

		PullToRefreshListView ing = tab(act, R.id.list_tv_obli_ing, 2);
		View mine = row(ing.getRefreshableView(), 0);
		assertEquals("1000.0元", text(mine, R.id.list_tv_obli_value));
		row(ing.getRefreshableView(), 1);	// 点的不是最后绑定的那一行
		mine.findViewById(R.id.list_tv_obli_cancel_transfer).performClick();
		row(ing.getRefreshableView(), 1);	// 确认之前列表又绑定了另一行
		// The bond cancelled must be the one in row 0, even though row 1 was bound in between.
		// Status 3 on that very bond object proves it.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick());
		// The ing tab drops from 2 rows to 1 once the cancel has gone through.
		waitFor("cancelled", () -> rows(ing) == 1 && !act.progressDialog.isShowing());
		assertEquals(3, bond.status);
		assertFalse(fetch(BaseParam.URL_HOST + BaseParam.URL_BOND_LIST).contains("我的转让"));

		tapRow(ing, 0);
		MyObliDetailAct plan = next(act, MyObliDetailAct.class);
		PullToRefreshListView periods = plan.findViewById(R.id.pl_listview);
		waitFor("repayment plan", () -> rows(periods) > 0);
		assertEquals("回款计划", text(plan, R.id.include_tv_title));

		// The out tab lists 3 sold transfers. Row 1's bond gets 11 seeded buys, so its buyer list
		// pages 10 then 12, as in the detail test.
		PullToRefreshListView out = tab(act, R.id.list_tv_obli_out, 3);
		buyers(((com.example.android.vo.ObliParam) adapter(out).getItem(1)).getBondId(), 11);
		tapRow(out, 1);
		MyObliDetailAct sold = next(act, MyObliDetailAct.class);
		PullToRefreshListView buyers = sold.findViewById(R.id.pl_listview);
		waitFor("buyers", () -> rows(buyers) == 10);
		assertEquals("受让记录", text(sold, R.id.include_tv_title));
		pullUpOffline(buyers);
		pull(buyers, true);
		waitFor("page 2", () -> rows(buyers) == 12);
	}

	/** Gives bond n more (older) buyers. */
	private static void buyers(long bond, int n) {
		for (int i = 0; i < n; i++) {
			State.BondBuy bb = new State.BondBuy();
			bb.id = 9000 + i;
			bb.bondId = bond;
			bb.uid = s().user("qdbuyer").uid;
			bb.addTime = 1000L * (i + 1);
			bb.money = 100;
			s().bondBuys.add(bb);
		}
	}

	/**
	 * Reads the server's state afresh on each call, so a restarted server's state is the one used.
	 */
	private static State s() {
		return server.state();
	}
}
