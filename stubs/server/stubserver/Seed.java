/*
 * Stands in for the lending platform's backend (which cannot be had): the data it starts with.
 * Users qdtest (money and history in every list) and qdbuyer (money, no history), both with login
 * password "qd123456" and pay password "123456"; friends of qdtest; bids of each kind; tenders,
 * debt transfers and their buyers; records, cards, coupons, notices and messages. Times are set
 * relative to the moment the server starts.
 */
package stubserver;

import stubserver.State.Bank;
import stubserver.State.Bid;
import stubserver.State.Bond;
import stubserver.State.Card;
import stubserver.State.Coupon;
import stubserver.State.Message;
import stubserver.State.Notice;
import stubserver.State.Tender;
import stubserver.State.User;

final class Seed {

	private static final long DAY = State.DAY;

	private Seed() {}

	static void fill(State s) {
		long now = State.now();

		User test = user(s, "qdtest", "13800138000", "qdtest@qdjr.com", "张三", "110101199001011234", 0, now - 200 * DAY);
		test.awardtotal = 88;
		User buyer = user(s, "qdbuyer", "13900139000", "qdbuyer@qdjr.com", "李四", "110101199202022345", 0, now - 100 * DAY);
		User f1 = user(s, "qdfriend1", "13700137001", "qdfriend1@qdjr.com", "王五", "110101198803033456", test.uid, now - 150 * DAY);
		User f2 = user(s, "qdfriend2", "13700137002", "qdfriend2@qdjr.com", "赵六", "110101198504044567", test.uid, now - 120 * DAY);
		User lender = user(s, "qdlender", "13600136000", "qdlender@qdjr.com", "孙七", "110101197905055678", 0, now - 300 * DAY);

		String[] names = { "工商银行", "农业银行", "中国银行", "建设银行", "招商银行", "交通银行", "邮储银行", "浦发银行" };
		for (int i = 0; i < names.length; i++) {
			Bank b = new Bank();
			b.id = i + 1;
			b.name = names[i];
			s.banks.add(b);
		}

		// 标：101 月标在售，102 流转标在售，103 天标在售，104 还款中(满)，105 预告，106 已还完
		Bid b101 = bid(s, 101, "经营周转QD101期", 200000, 12.0, 0, 3, 0, now - 12 * DAY);
		b101.isDanbao = 1;
		b101.protectType = 1;
		Bid b102 = bid(s, 102, "流转标QD102期", 50000, 8.5, 1, 0, 30, now - 6 * DAY);
		b102.biaoType = 4;
		b102.minFlow = 100;
		b102.isDiya = 1;
		b102.protectType = 2;
		Bid b103 = bid(s, 103, "车辆质押QD103期", 80000, 10.0, 1, 0, 60, now - 4 * DAY);
		b103.lowest = 50;
		b103.isZhiya = 1;
		b103.protectType = 3;
		Bid b104 = bid(s, 104, "房产抵押QD104期", 100000, 13.2, 0, 6, 0, now - 80 * DAY);
		b104.status = 3;
		b104.verifyTime = now - 70 * DAY;
		b104.isDanbao = 1;
		b104.isDiya = 1;
		b104.protectType = 4;
		Bid b105 = bid(s, 105, "新品预告QD105期", 150000, 11.0, 0, 12, 0, now - DAY);
		b105.foreshowTime = now + 2 * DAY;
		b105.protectType = 1;
		Bid b106 = bid(s, 106, "短期周转QD106期", 30000, 9.0, 1, 0, 30, now - 65 * DAY);
		b106.status = 6;
		b106.verifyTime = now - 60 * DAY;
		b106.protectType = 2;

		tender(s, test, b101, 5000, now - 10 * DAY, 0);
		tender(s, f1, b101, 20000, now - 9 * DAY, 0);
		tender(s, lender, b101, 10000, now - 5 * DAY, 0);
		tender(s, test, b102, 1000, now - 3 * DAY, 0);
		tender(s, f2, b102, 3000, now - 2 * DAY, 0);
		tender(s, f2, b103, 5000, now - DAY, 0);
		Tender t104 = tender(s, test, b104, 20000, now - 75 * DAY, b104.verifyTime);
		Tender f1t104 = tender(s, f1, b104, 40000, now - 74 * DAY, b104.verifyTime);
		Tender f2t104 = tender(s, f2, b104, 30000, now - 73 * DAY, b104.verifyTime);
		tender(s, lender, b104, 10000, now - 72 * DAY, b104.verifyTime);
		tender(s, test, b106, 3000, now - 63 * DAY, b106.verifyTime);
		tender(s, f1, b106, 27000, now - 62 * DAY, b106.verifyTime);

		// 债权：5001 qdtest 转让中(已售一部分)，5002 qdtest 买下的，5003 好友的在售，5004 qdtest 撤销的
		Bond bond1 = bond(s, t104, "房贷宝104债权转让A", 8000, 1.5, now - 5 * DAY);
		s.addBuy(bond1, f1, 3000, now - 3 * DAY);
		Bond bond2 = bond(s, f2t104, "房贷宝104债权转让B", 5000, 1.0, now - 20 * DAY);
		s.addBuy(bond2, test, 5000, now - 18 * DAY);
		bond(s, f1t104, "房贷宝104债权转让C", 10000, 2.0, now - 2 * DAY);
		Bond bond4 = bond(s, t104, "房贷宝104债权转让D", 2000, 0.5, now - 30 * DAY);
		bond4.status = 3;

		// 余额在上面的债权买卖之后再定，seed 后即为这些整数
		test.usemoney = 50000;
		buyer.usemoney = 100000;
		f1.usemoney = 30000;
		f2.usemoney = 20000;
		lender.usemoney = 80000;

		// 银行卡与资金记录(只给 qdtest)
		Card icbc = s.putCard(test, s.banks.get(0), "6222021234567891234", "北京海淀支行");
		s.putCard(test, s.banks.get(4), "6225881234565678", "北京分行营业部");
		s.addRecharge(test, 20000, 1, now - 190 * DAY);
		s.addRecharge(test, 30000, 1, now - 100 * DAY);
		s.addRecharge(test, 10000, 1, now - 40 * DAY);
		s.addRecharge(test, 5000, 0, now - DAY);
		s.addRecharge(test, 2000, 2, now - 15 * DAY);
		s.addCash(test, icbc, 3000, 0, 1, now - 50 * DAY);
		s.addCash(test, icbc, 1000, 0, 2, now - 20 * DAY);
		s.addCash(test, icbc, 500, 0, 0, now - 2 * DAY);
		s.log(test, "充值", 20000, now - 190 * DAY);
		s.log(test, "充值", 30000, now - 100 * DAY);
		s.log(test, "投资成功", 20000, now - 75 * DAY);
		s.log(test, "投资成功", 3000, now - 63 * DAY);
		s.log(test, "提现", 3000, now - 50 * DAY);
		s.log(test, "回收利息", 220, State.addMonths(b104.verifyTime, 1));
		s.log(test, "充值", 10000, now - 40 * DAY);
		s.log(test, "回收本金", 3000, b106.verifyTime + 30 * DAY);
		s.log(test, "回收利息", 22.19, b106.verifyTime + 30 * DAY);
		s.log(test, "提现", 1000, now - 20 * DAY);
		s.log(test, "提现解冻", 1000, now - 19 * DAY);
		s.log(test, "回收利息", 220, State.addMonths(b104.verifyTime, 2));
		s.log(test, "投资成功", 5000, now - 10 * DAY);
		s.log(test, "红包奖励", 88, now - 8 * DAY);
		s.log(test, "投资成功", 1000, now - 3 * DAY);
		s.log(test, "提现", 500, now - 2 * DAY);
		java.util.Collections.sort(s.fundLog, new java.util.Comparator<State.FundLog>() {
			public int compare(State.FundLog a, State.FundLog b) { return Long.compare(a.addTime, b.addTime); }
		});

		coupon(s, s.reds, test, 10, "投资满1000元可用", now + 30 * DAY, 0);
		coupon(s, s.reds, test, 20, "投资满2000元可用", now + 20 * DAY, 0);
		coupon(s, s.reds, test, 50, "投资满5000元可用", now + 10 * DAY, 0);
		coupon(s, s.reds, test, 30, "注册红包", now + 5 * DAY, 1);
		coupon(s, s.reds, test, 15, "活动红包", now - 5 * DAY, 0);
		coupon(s, s.rates, test, 0.5, "适用于所有标", now + 30 * DAY, 0);
		coupon(s, s.rates, test, 1.0, "适用于月标", now + 15 * DAY, 0);
		coupon(s, s.rates, test, 0.8, "新手加息券", now + 3 * DAY, 1);
		coupon(s, s.rates, test, 1.2, "活动加息券", now - 3 * DAY, 0);

		notice(s, "1", "notice", "平台上线公告", "<p>亲爱的用户：平台已正式上线，欢迎投资。</p>", now - 90 * DAY);
		notice(s, "2", "notice", "春节期间充值提现安排", "<p>春节期间充值正常到账，提现顺延至节后第一个工作日处理。</p>", now - 30 * DAY);
		notice(s, "3", "help", "如何注册与实名认证", "<p>1. 在登录页点击注册，填写用户名、手机号和密码。</p><p>2. 在“我的”页面完成实名认证与邮箱绑定后即可充值投资。</p>", now - 60 * DAY);
		notice(s, "4", "help", "投资常见问题", "<p>起投金额以标的详情为准，流转标按份购买。</p><p><img src=\"/data/img/notice_help.png\"></p>", now - 50 * DAY);
		notice(s, "5", "help", "充值与提现说明", "<p>充值实时到账；提现需先绑定银行卡，1至2个工作日到账。</p>", now - 45 * DAY);
		notice(s, "6", "fwxy", "服务协议", "<h3>服务协议</h3><p>一、本协议是您与本平台之间关于使用平台服务所订立的协议。</p>"
				+ "<p>二、您应妥善保管账户与密码，因保管不善造成的损失由您自行承担。</p>"
				+ "<p>三、平台为借贷双方提供信息撮合服务，投资有风险，请谨慎决策。</p>", now - 300 * DAY);
		notice(s, "7", "agreement", "注册服务协议", "<h3>注册服务协议</h3><p>一、用户注册时应提供真实、准确的个人信息。</p>"
				+ "<p>二、用户须遵守国家法律法规，不得利用平台从事违法活动。</p>"
				+ "<p>三、平台依法保护用户个人信息，未经许可不向第三方披露。</p>", now - 300 * DAY);

		message(s, test, "投资成功", "<p>您已成功投资“经营周转QD101期”5000.00元。</p>", now - 10 * DAY);
		message(s, test, "回款到账", "<p>“房产抵押QD104期”第2期利息220.00元已到账。</p>", State.addMonths(b104.verifyTime, 2));
		message(s, test, "红包到账", "<p>您获得了50元投资红包，有效期10天。</p>", now - 8 * DAY);
	}

	private static User user(State s, String name, String phone, String email, String realname, String cardId, long inviter, long time) {
		User u = new User();
		u.uid = s.next("user", 10001);
		u.username = name;
		u.password = "qd123456";
		u.payPassword = "123456";
		u.phone = phone;
		u.phoneStatus = 1;
		u.email = email;
		u.emailStatus = 1;
		u.realname = realname;
		u.cardId = cardId;
		u.nameStatus = 1;
		u.inviter = inviter;
		u.addTime = time;
		s.users.put(name, u);
		return u;
	}

	/** isDay 1 为天标(days 天)，否则 months 个月；月标按月付息(还款方式 4)，天标到期还本付息(5) */
	private static Bid bid(State s, long id, String title, double account, double apr, int isDay, int months, int days, long time) {
		Bid b = new Bid();
		b.id = id;
		b.title = title;
		b.borrower = "借款人" + id;
		b.account = account;
		b.apr = apr;
		b.isDay = isDay;
		b.timeLimit = months;
		b.timeLimitDay = days;
		b.investType = isDay == 1 ? 5 : 4;
		b.lowest = 100;
		b.status = 1;
		b.addTime = time;
		b.content = "<p>借款用途：" + title + "用于借款人经营周转。</p><p>还款来源：经营收入。</p>";
		b.danbaoContent = "<p>本项目由合作担保机构提供本息担保。</p><p><img src=\"/data/img/danbao" + id + ".png\"></p>";
		b.images = new String[] { "/data/img/bid" + id + "_1.png", "/data/img/bid" + id + "_2.png" };
		s.bids.add(b);
		return b;
	}

	/** start 为 0 时从投资时起息 */
	private static Tender tender(State s, User u, Bid b, double amount, long time, long start) {
		b.yes = State.round2(b.yes + amount);
		return s.addTender(u, b, amount, time, start == 0 ? time : start, 0);
	}

	private static Bond bond(State s, Tender t, String name, double money, double apr, long time) {
		Bond b = new Bond();
		b.id = s.next("bond", 5001);
		b.tenderId = t.id;
		b.bidId = t.bidId;
		b.uid = t.uid;
		b.name = name;
		b.money = money;
		b.apr = apr;
		b.status = 1;
		b.addTime = time;
		s.bonds.add(b);
		return b;
	}

	private static void coupon(State s, java.util.List<Coupon> list, User u, double amount, String name, long expired, int status) {
		Coupon c = new Coupon();
		c.id = s.next(list == s.reds ? "red" : "rate", 1);
		c.uid = u.uid;
		c.amount = amount;
		c.name = name;
		c.expiredTime = expired;
		c.status = status;
		list.add(c);
	}

	private static void notice(State s, String id, String code, String title, String content, long time) {
		Notice n = new Notice();
		n.id = id;
		n.code = code;
		n.title = title;
		n.content = content;
		n.addTime = time;
		s.notices.add(n);
	}

	private static void message(State s, User u, String title, String content, long time) {
		Message m = new Message();
		m.id = s.next("message", 1);
		m.uid = u.uid;
		m.title = title;
		m.content = content;
		m.addTime = time;
		s.messages.add(m);
	}
}
