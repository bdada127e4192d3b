/*
 * Stands in for the lending platform's backend (which cannot be had): the pages the app opens in
 * WebMarkDetailsAct, and the placeholder images (solid-colour PNGs made here) under "/data/img/".
 * Loading a work page with the app's query does the work (invest or buy a bond, recharge,
 * withdraw, add a card, real name, pay password) and answers a page whose 返回 button calls
 * window.android.webReturn(status, msg): "1" on success, "0" with the reason otherwise. The add-card
 * and pay-password pages first answer a form when the query lacks its fields.
 * Agreement and preview pages only show their text.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.google.gson.Gson;

import stubserver.State.Bid;
import stubserver.State.Bond;
import stubserver.State.BondBuy;
import stubserver.State.Coupon;
import stubserver.State.Tender;
import stubserver.State.User;

final class Pages {

	private static final Set<String> WORK = new HashSet<String>(Arrays.asList("webview_invest", "webview_recharge",
			"webview_withdrwa", "webview_addbank", "webview_realname", "webview_paypassword"));
	private static final Set<String> TEXT = new HashSet<String>(Arrays.asList("agreement", "bid_preview", "obli_preview"));
	/** 与应用 R.array.refund_means 的下标一致 */
	private static final String[] REFUND_MEANS = { "一次性还本付息", "到期还本付息", "一次还本付息", "等额本息",
			"按月付息，到期还本", "按天计息，到期还本付息" };

	private final State s;

	Pages(State s) { this.s = s; }

	boolean isPage(String name) { return WORK.contains(name) || TEXT.contains(name); }

	boolean isWork(String name) { return WORK.contains(name); }

	StubServer.Html run(StubServer.Req r) {
		String name = r.name;
		if ("webview_invest".equals(name)) {
			User u = r.user();
			List<Coupon> red = s.chosen(s.reds, u, r.p("redIds")), rate = s.chosen(s.rates, u, r.p("rateIds"));
			if ("obli".equals(r.p("buyType"))) {
				BondBuy bb = s.buyBond(u, r.id("bondId", "id"), r.p("money"));
				double off = s.useCoupons(u, red, rate);
				return result(name, "1", "购买成功", "您已购买债权“" + s.bond(bb.bondId).name + "”本金" + State.money(bb.money)
						+ "元，实付" + State.money(bb.price + bb.interest - off) + "元。");
			}
			Tender t = s.invest(u, r.id("id"), r.p("money"), r.p("count"), r.p("pwd"));
			double off = s.useCoupons(u, red, rate);
			return result(name, "1", "投标成功", "您已成功投资“" + s.bid(t.bidId).title + "”" + State.money(t.account) + "元，实付"
					+ State.money(t.account - off) + "元。");
		}
		if ("webview_recharge".equals(name)) {
			State.Recharge c = s.recharge(r.user(), r.p("money"));
			return result(name, "1", "充值成功", "充值" + State.money(c.money) + "元已到账。");
		}
		if ("webview_withdrwa".equals(name)) {
			State.Cash c = s.withdraw(r.user(), r.p("money"), r.p("bankNo"));
			return result(name, "1", "提现成功", "提现" + State.money(c.total) + "元至" + c.bankName + "尾号"
					+ c.account.substring(c.account.length() - 4) + "。");
		}
		if ("webview_addbank".equals(name)) {
			if (r.p("bankNo").length() == 0) return addBankForm();
			State.Card c = s.addCard(r.user(), r.p("bankId"), r.p("bankNo"), r.p("branch"));
			return result(name, "1", "绑定银行卡成功", c.bankName + "尾号" + c.account.substring(c.account.length() - 4) + "已绑定。");
		}
		if ("webview_realname".equals(name)) {
			User u = r.user();
			s.realName(u, r.p("realname"), r.p("card_id"));
			return result(name, "1", "实名认证成功", esc(u.realname) + "，您已通过实名认证。");
		}
		if ("webview_paypassword".equals(name)) {
			User u = r.user();
			if (r.p("newpwd").length() == 0) return payPasswordForm(u);
			s.setPayPassword(u, r.p("oldpwd"), r.p("newpwd"));
			return result(name, "1", "支付密码设置成功", "新的支付密码已生效。");
		}
		if ("agreement".equals(name)) {
			State.Notice n = s.notice("agreement");
			return text(n.title, n.content);
		}
		if ("bid_preview".equals(name)) return bidAgreement(r.user(), r.id("borrowId"));
		return transferAgreement(r.user(), r.id("borrowTenderId"));
	}

	StubServer.Html failure(String name, String msg) {
		if (isWork(name)) return result(name, "0", msg, msg);
		return text("提示", "<p>" + esc(msg) + "</p>");
	}

	private static String title(String name) {
		if ("webview_invest".equals(name)) return "投资";
		if ("webview_recharge".equals(name)) return "充值";
		if ("webview_withdrwa".equals(name)) return "提现";
		if ("webview_addbank".equals(name)) return "绑定银行卡";
		if ("webview_realname".equals(name)) return "实名认证";
		return "支付密码";
	}

	/** 结果页：点“返回”时调用应用的桥 window.android.webReturn(status, msg) */
	static StubServer.Html result(String name, String status, String msg, String detail) {
		Gson gson = new Gson();
		return page(title(name), "<h3>" + esc(msg) + "</h3><p>" + detail + "</p>\n<p><button onclick=\"back()\">返回</button></p>\n"
				+ "<script>\nfunction back() {\n  if (window.android) window.android.webReturn(" + gson.toJson(status) + ", " + gson.toJson(msg) + ");\n}\n</script>");
	}

	static StubServer.Html text(String title, String body) { return page(title, body); }

	private static StubServer.Html page(String title, String body) {
		return new StubServer.Html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
				+ "<style>body{font-family:sans-serif;padding:16px;line-height:1.6}h3{color:#F2532E}</style></head>\n<body>"
				+ body + "</body></html>\n");
	}

	/** 没带新密码时给出表单；提交时带上 oldpwd/newpwd 重新打开本页 */
	private StubServer.Html payPasswordForm(User u) {
		String old = u.payPassword == null ? "" : "<p>原支付密码<br><input id=\"oldpwd\" type=\"password\" maxlength=\"6\"></p>";
		return page(title("webview_paypassword"), "<h3>设置支付密码</h3>" + old
				+ "<p>新支付密码(6位数字)<br><input id=\"newpwd\" type=\"password\" maxlength=\"6\"></p>"
				+ "<p><button onclick=\"go()\">确定</button></p>\n<script>\nfunction go() {\n"
				+ "  var o = document.getElementById('oldpwd');\n"
				+ "  location.href = location.href + '&oldpwd=' + encodeURIComponent(o ? o.value : '')"
				+ " + '&newpwd=' + encodeURIComponent(document.getElementById('newpwd').value);\n}\n</script>");
	}

	/** 没带卡号时给出表单(银行取自银行列表)；提交时带上 bankId/bankNo/branch 重新打开本页 */
	private StubServer.Html addBankForm() {
		StringBuilder options = new StringBuilder();
		for (State.Bank b : s.banks) options.append("<option value=\"").append(b.id).append("\">").append(esc(b.name)).append("</option>");
		return page(title("webview_addbank"), "<h3>绑定银行卡</h3><p>开户银行<br><select id=\"bankId\">" + options + "</select></p>"
				+ "<p>银行卡号<br><input id=\"bankNo\" type=\"number\" maxlength=\"19\"></p>"
				+ "<p>开户支行<br><input id=\"branch\"></p>"
				+ "<p><button onclick=\"go()\">确定</button></p>\n<script>\nfunction go() {\n  var q = '';\n"
				+ "  ['bankId', 'bankNo', 'branch'].forEach(function (k) { q += '&' + k + '=' + encodeURIComponent(document.getElementById(k).value); });\n"
				+ "  location.href = location.href + q;\n}\n</script>");
	}

	private StubServer.Html bidAgreement(User u, long bidId) {
		Bid b = s.bid(bidId);
		if (b == null) throw State.no("借款不存在");
		double amount = 0;
		for (Tender t : s.mine(s.tenders, u)) if (t.bidId == b.id) amount += t.account;
		String limit = b.isDay == 1 ? b.timeLimitDay + "天" : b.timeLimit + "个月";
		return text("借款协议", "<h3>借款协议</h3><p>协议编号：JK" + b.id + "-" + u.uid + "</p>"
				+ "<p>出借人：" + esc(u.realname) + "(" + esc(u.username) + ")</p><p>借款人：" + esc(b.borrower) + "</p>"
				+ "<p>借款项目：" + esc(b.title) + "</p><p>出借金额：" + State.money(amount) + "元</p>"
				+ "<p>年化利率：" + b.apr + "%</p><p>借款期限：" + limit + "</p><p>还款方式：" + REFUND_MEANS[b.investType] + "</p>"
				+ "<p>一、出借人同意通过本平台向借款人出借上述资金，借款人按约定还本付息。</p>"
				+ "<p>二、借款人逾期还款的，应按约定支付逾期利息。</p>");
	}

	/** 该投资记录涉及的每笔债权转让(卖出或买入)，只列与本人有关的 */
	private StubServer.Html transferAgreement(User u, long tenderId) {
		StringBuilder sb = new StringBuilder("<h3>债权转让协议</h3>");
		int n = 0;
		for (BondBuy bb : s.bondBuys) {
			if (bb.tenderId != tenderId && bb.fromTenderId != tenderId) continue;
			Bond bond = s.bond(bb.bondId);
			if (bb.uid != u.uid && bond.uid != u.uid) continue;
			n++;
			sb.append("<p>协议编号：ZR").append(bb.id).append("</p><p>转让人：").append(esc(s.userById(bond.uid).username))
					.append("</p><p>受让人：").append(esc(s.userById(bb.uid).username))
					.append("</p><p>债权名称：").append(esc(bond.name)).append("(").append(esc(s.bid(bond.bidId).title))
					.append(")</p><p>转让本金：").append(State.money(bb.money)).append("元，折让率").append(bond.apr)
					.append("%，转让价格").append(State.money(bb.price)).append("元，应计利息").append(State.money(bb.interest))
					.append("元</p><p>转让日期：").append(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(bb.addTime)))
					.append("</p>");
		}
		if (n == 0) throw State.no("暂无转让协议");
		sb.append("<p>转让人将上述债权及其相关权利转让给受让人，受让人支付转让价款后取得该债权。</p>");
		return text("转让协议", sb.toString());
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ------------------------------------------------------------------ 占位图

	private static final int[] COLORS = { 0xF2532E, 0x42A5F5, 0x66BB6A, 0xFFA726, 0x7E57C2, 0x26C6DA, 0xEC407A, 0x8D6E63 };

	/** 纯色 PNG：banner1..3 为 720x300 的三种颜色，其余 400x300，颜色由名字决定 */
	static byte[] png(String name) {
		boolean banner = name.matches("banner\\d+");
		int w = banner ? 720 : 400, h = 300;
		int rgb = COLORS[banner ? (Integer.parseInt(name.substring(6)) + COLORS.length - 1) % COLORS.length
				: (name.hashCode() & 0x7fffffff) % COLORS.length];
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0; y < h; y++) {
			int row = y * (1 + 3 * w);
			for (int x = 0; x < w; x++) {
				raw[row + 1 + 3 * x] = (byte) (rgb >> 16);
				raw[row + 2 + 3 * x] = (byte) (rgb >> 8);
				raw[row + 3 + 3 * x] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		int[] len = { data.length >>> 24, data.length >>> 16, data.length >>> 8, data.length };
		for (int b : len) out.write(b);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		for (int i = 3; i >= 0; i--) out.write((int) (c >>> (8 * i)));
	}
}
