/*
 * Stands in for the lending platform's backend (which cannot be had): its in-memory data and the
 * rules that change it (register, login, tokens, codes, passwords, invest, recharge, withdraw,
 * bank cards, debt transfers). Times are kept in milliseconds here; Api converts per field.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class State {

	public static final int PAGE_SIZE = 10;		// 每页条数
	public static final int VALID_TIME = 7200;		// 令牌有效期(秒)
	public static final long DAY = 24L * 3600 * 1000;
	public static final double FEE_RATE = 0.002;	// 债权转让管理费率

	/** 业务拒绝：code 为返回码("0" 失败, "3" 令牌过期, "4" 令牌无效, "5" 无数据)，msg 给用户看 */
	public static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final String code;
		public Refusal(String code, String msg) { super(msg); this.code = code; }
	}

	static Refusal no(String msg) { return new Refusal("0", msg); }

	public static class User {
		public long uid;
		public String username, password, payPassword;
		public String phone = "", email = "", realname = "", cardId = "";
		public int phoneStatus, emailStatus, nameStatus;
		public long inviter;			// 推荐人 uid，0 为无
		public long addTime;
		public double usemoney, nousemoney, awardtotal;	// 可用、冻结、奖励
	}

	public static class Token {
		public String oauthToken, refreshToken;
		public long uid, expiresAt;
	}

	public static class Bid {
		public long id, addTime, foreshowTime, verifyTime;
		public String title, borrower, content, danbaoContent, pwd;
		public double account, yes, apr, lowest, most, minFlow;
		public int isDay, timeLimit, timeLimitDay, biaoType, status, protectType, investType;
		public int isDanbao, isDiya, isZhiya;
		public String[] images = new String[0];
	}

	/** 投资记录；bondId 非 0 表示由购买债权得来，start 为计息起点 */
	public static class Tender {
		public long id, bidId, uid, addTime, start, bondId;
		public double account;
	}

	/** 债权转让：status 1 转让中，2 已转让，3 已撤销 */
	public static class Bond {
		public long id, tenderId, bidId, uid, addTime;
		public String name;
		public double money, apr, soldCapital, lowest = 100;
		public int status;
	}

	/** 一笔债权购买：从 fromTenderId 买走 money 本金，得到新的 tenderId */
	public static class BondBuy {
		public long id, bondId, fromTenderId, tenderId, uid, addTime;
		public double money, price, interest, fee;
	}

	public static class Card { public long id, uid; public int bankId; public String bankName, account, branch; }
	public static class Bank { public int id; public String name; }
	public static class Recharge { public long id, uid, addTime; public double money; public int status; }
	public static class Cash { public long id, uid, addTime; public String bankName, account; public double total, fee; public int status; }
	public static class FundLog { public long id, uid, addTime; public String type; public double money; }
	/** 红包与加息券：status 0 可用，1 已使用，-1 已过期(过期时间已过也算) */
	public static class Coupon { public long id, uid, expiredTime; public double amount; public String name; public int status; }
	public static class Notice { public String id, code, title, content; public long addTime; }
	public static class Message { public long id, uid, addTime; public String title, content; }

	/** 一期回款，由投资记录推算 */
	public static class Period {
		public Tender tender;
		public int index, count;
		public long due;
		public double capital, interest;
		public boolean received;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final List<Bid> bids = new ArrayList<Bid>();
	public final List<Tender> tenders = new ArrayList<Tender>();
	public final List<Bond> bonds = new ArrayList<Bond>();
	public final List<BondBuy> bondBuys = new ArrayList<BondBuy>();
	public final List<Card> cards = new ArrayList<Card>();
	public final List<Bank> banks = new ArrayList<Bank>();
	public final List<Recharge> recharges = new ArrayList<Recharge>();
	public final List<Cash> cashes = new ArrayList<Cash>();
	public final List<FundLog> fundLog = new ArrayList<FundLog>();
	public final List<Coupon> reds = new ArrayList<Coupon>();
	public final List<Coupon> rates = new ArrayList<Coupon>();
	public final List<Notice> notices = new ArrayList<Notice>();
	public final List<Message> messages = new ArrayList<Message>();

	final Map<String, Token> tokens = new HashMap<String, Token>();		// oauth_token -> token
	final Map<String, Long> refreshTokens = new HashMap<String, Long>();	// refresh_token -> uid
	final Map<String, String> codes = new HashMap<String, String>();		// 手机/邮箱|类型 -> 验证码
	final Map<String, String> lastCodes = new HashMap<String, String>();	// 手机/邮箱 -> 最近一次验证码
	final Map<String, Long> sessions = new HashMap<String, Long>();		// 找回密码 session_id -> uid
	private final Map<String, Long> seq = new HashMap<String, Long>();
	private final SecureRandom random = new SecureRandom();

	long next(String kind, long first) {
		Long n = seq.get(kind);
		long v = n == null ? first : n + 1;
		seq.put(kind, v);
		return v;
	}

	static long now() { return System.currentTimeMillis(); }

	static double round2(double d) { return Math.round(d * 100) / 100.0; }

	static String money(double d) { return String.format(Locale.US, "%.2f", d); }

	static double parseMoney(String s) {
		try {
			double d = Double.parseDouble(s.trim());
			if (d <= 0 || Double.isNaN(d) || Double.isInfinite(d)) throw no("请输入正确的金额");
			return round2(d);
		} catch (NumberFormatException e) {
			throw no("请输入正确的金额");
		}
	}

	String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	// ------------------------------------------------------------------ 查找

	public synchronized User user(String username) { return users.get(username); }

	public synchronized User userById(long uid) {
		for (User u : users.values()) if (u.uid == uid) return u;
		return null;
	}

	synchronized User userByPhone(String phone) {
		for (User u : users.values()) if (phone.equals(u.phone)) return u;
		return null;
	}

	public synchronized Bid bid(long id) {
		for (Bid b : bids) if (b.id == id) return b;
		return null;
	}

	public synchronized Tender tender(long id) {
		for (Tender t : tenders) if (t.id == id) return t;
		return null;
	}

	public synchronized Bond bond(long id) {
		for (Bond b : bonds) if (b.id == id) return b;
		return null;
	}

	public synchronized List<Card> cards(String username) {
		List<Card> out = new ArrayList<Card>();
		User u = user(username);
		for (Card c : cards) if (u != null && c.uid == u.uid) out.add(c);
		return out;
	}

	public synchronized <T> List<T> mine(List<T> all, User u) {
		List<T> out = new ArrayList<T>();
		for (T x : all) if (ownerOf(x) == u.uid) out.add(x);
		return out;
	}

	private static long ownerOf(Object x) {
		if (x instanceof Tender) return ((Tender) x).uid;
		if (x instanceof Bond) return ((Bond) x).uid;
		if (x instanceof BondBuy) return ((BondBuy) x).uid;
		if (x instanceof Card) return ((Card) x).uid;
		if (x instanceof Recharge) return ((Recharge) x).uid;
		if (x instanceof Cash) return ((Cash) x).uid;
		if (x instanceof FundLog) return ((FundLog) x).uid;
		if (x instanceof Coupon) return ((Coupon) x).uid;
		if (x instanceof Message) return ((Message) x).uid;
		return -1;
	}

	// ------------------------------------------------------------------ 令牌

	public synchronized Token issue(User u) {
		Token t = new Token();
		t.uid = u.uid;
		t.oauthToken = randomHex(16);
		t.refreshToken = randomHex(16);
		t.expiresAt = now() + VALID_TIME * 1000L;
		tokens.put(t.oauthToken, t);
		refreshTokens.put(t.refreshToken, u.uid);
		return t;
	}

	/** 令牌对应的用户；未知令牌或 uid 不符为 "4"，过期为 "3" */
	public synchronized User checkToken(String uid, String oauthToken) {
		Token t = tokens.get(oauthToken);
		if (t == null || (uid.length() > 0 && !uid.equals(String.valueOf(t.uid)))) {
			throw new Refusal("4", "登录已失效，请重新登录");
		}
		if (t.expiresAt <= now()) throw new Refusal("3", "登录已过期");
		return userById(t.uid);
	}

	/** 用刷新令牌换一对新令牌；刷新令牌长期有效，几个请求同时刷新也都能成功 */
	public synchronized Token refresh(String refreshToken) {
		Long uid = refreshTokens.get(refreshToken);
		User u = uid == null ? null : userById(uid);
		if (u == null) throw new Refusal("4", "登录已失效，请重新登录");
		return issue(u);
	}

	/** 测试用：让该用户现有的访问令牌全部过期 */
	public synchronized void expireToken(String username) {
		User u = user(username);
		for (Token t : tokens.values()) if (u != null && t.uid == u.uid) t.expiresAt = now() - 1000;
	}

	// ------------------------------------------------------------------ 验证码、注册、登录、密码

	/** 生成并保存验证码，打印在控制台(代替短信/邮件) */
	public synchronized String sendCode(String target, String type) {
		if (target.length() == 0) throw no("请输入手机号或邮箱");
		if ("register".equals(type) && userByPhone(target) != null) throw no("该手机号已注册");
		if ("userpwd".equals(type) && userByPhone(target) == null) throw no("该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(target + "|" + type, code);
		lastCodes.put(target, code);
		System.out.println("[stubserver] 验证码 " + code + " 已发送到 " + target + " (" + type + ")");
		return code;
	}

	/** 测试用：最近一次发到该手机号或邮箱的验证码 */
	public synchronized String lastCode(String phoneOrEmail) { return lastCodes.get(phoneOrEmail); }

	synchronized void useCode(String target, String type, String code) {
		String key = target + "|" + type;
		if (code.length() == 0 || !code.equals(codes.get(key))) throw no("验证码错误");
		codes.remove(key);
	}

	public synchronized void checkNewUser(String username, String phone, String inviter) {
		if (username.length() == 0) throw no("请输入用户名");
		if (users.containsKey(username)) throw no("该用户名已被注册");
		if (phone.length() == 0) throw no("请输入手机号");
		if (userByPhone(phone) != null) throw no("该手机号已注册");
		if (inviter.length() > 0 && findInviter(inviter) == null) throw no("推荐人不存在");
	}

	/** 推荐人可填 uid(好友页显示的邀请 ID)或用户名 */
	User findInviter(String inviter) {
		User u = users.get(inviter);
		if (u == null && inviter.matches("\\d{1,18}")) u = userById(Long.parseLong(inviter));
		return u;
	}

	public synchronized User register(String username, String phone, String password, String inviter, String code) {
		checkNewUser(username, phone, inviter);
		if (password.length() == 0) throw no("请输入密码");
		useCode(phone, "register", code);
		User u = new User();
		u.uid = next("user", 10001);
		u.username = username;
		u.password = password;
		u.phone = phone;
		u.phoneStatus = 1;
		u.inviter = inviter.length() > 0 ? findInviter(inviter).uid : 0;
		u.addTime = now();
		users.put(username, u);
		return u;
	}

	public synchronized User login(String username, String password) {
		User u = users.get(username);
		if (u == null) throw no("用户名不存在");
		if (!u.password.equals(password)) throw no("密码错误");
		return u;
	}

	public synchronized String startReset(String phone, String code) {
		User u = userByPhone(phone);
		if (u == null) throw no("该手机号未注册");
		useCode(phone, "userpwd", code);
		String session = randomHex(12);
		sessions.put(session, u.uid);
		return session;
	}

	public synchronized void resetPassword(String session, String pwd, String conf) {
		Long uid = sessions.get(session);
		if (uid == null) throw no("请重新获取验证码");
		if (pwd.length() == 0 || !pwd.equals(conf)) throw no("两次输入的密码不一致");
		userById(uid).password = pwd;
		sessions.remove(session);
	}

	/** type: userpwd 登录密码，paypwd 支付密码 */
	public synchronized void updatePassword(User u, String old, String pwd, String type) {
		boolean pay = "paypwd".equals(type);
		String current = pay ? u.payPassword : u.password;
		if (current != null && !current.equals(old)) throw no("原密码错误");
		if (pwd.length() == 0) throw no("请输入新密码");
		if (pay) u.payPassword = pwd; else u.password = pwd;
	}

	public synchronized void bindPhone(User u, String phone, String code) {
		User other = userByPhone(phone);
		if (other != null && other != u) throw no("该手机号已被其他用户绑定");
		useCode(phone, "realphone", code);
		u.phone = phone;
		u.phoneStatus = 1;
	}

	/** 校验发到该邮箱的验证码后绑定 */
	public synchronized void bindEmail(User u, String email, String code) {
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw no("请输入正确的邮箱");
		useCode(email, "email", code);
		u.email = email;
		u.emailStatus = 1;
	}

	public synchronized void realName(User u, String realname, String cardId) {
		if (realname.length() == 0 || cardId.length() == 0) throw no("请填写真实姓名和身份证号");
		if (!cardId.matches("\\d{17}[\\dXx]")) throw no("身份证号格式不正确");
		if (u.nameStatus == 1) throw no("您已通过实名认证");
		u.realname = realname;
		u.cardId = cardId.toUpperCase(Locale.US);
		u.nameStatus = 1;
	}

	public synchronized void setPayPassword(User u, String old, String pwd) {
		if (u.payPassword != null && !u.payPassword.equals(old)) throw no("原支付密码错误");
		if (!pwd.matches("\\d{6}")) throw no("支付密码须为6位数字");
		u.payPassword = pwd;
	}

	// ------------------------------------------------------------------ 标

	public synchronized double other(Bid b) { return round2(b.account - b.yes); }

	public synchronized double scale(Bid b) { return round2(b.yes / b.account * 100); }

	public synchronized int laveFlow(Bid b) { return b.minFlow > 0 ? (int) (other(b) / b.minFlow) : 0; }

	public synchronized int tenderTimes(Bid b) {
		int n = 0;
		for (Tender t : tenders) if (t.bidId == b.id && t.bondId == 0) n++;
		return n;
	}

	/** 投标：normal 标传 money，流转标(biao_type 4)传份数 count；钱从可用余额进入标 */
	public synchronized Tender invest(User u, long bidId, String money, String count, String pwd) {
		Bid b = bid(bidId);
		if (b == null) throw no("该标不存在");
		if (b.status != 1 || b.foreshowTime > now()) throw no("该标当前不可投资");
		double amount;
		if (b.biaoType == 4) {
			int n;
			try { n = Integer.parseInt(count.trim()); } catch (NumberFormatException e) { n = 0; }
			if (n <= 0) throw no("请输入正确的份数");
			if (n > laveFlow(b)) throw no("购买份数超过剩余份数" + laveFlow(b) + "份");
			amount = round2(n * b.minFlow);
		} else {
			amount = parseMoney(money);
		}
		if (b.pwd != null && !b.pwd.equals(pwd)) throw no("定向密码错误");
		if (amount > other(b)) throw no("投资金额超过剩余可投金额" + money(other(b)) + "元");
		if (amount < Math.min(b.lowest, other(b))) throw no("投资金额不能低于起投金额" + money(b.lowest) + "元");
		if (amount > round2(u.usemoney)) throw no("可用余额不足");
		u.usemoney = round2(u.usemoney - amount);
		b.yes = round2(b.yes + amount);
		if (other(b) <= 0) b.status = 2;	// 满标
		Tender t = addTender(u, b, amount, now(), now(), 0);
		log(u, "投资成功", amount, t.addTime);
		return t;
	}

	Tender addTender(User u, Bid b, double amount, long time, long start, long bondId) {
		Tender t = new Tender();
		t.id = next("tender", 1001);
		t.bidId = b.id;
		t.uid = u.uid;
		t.account = amount;
		t.addTime = time;
		t.start = start;
		t.bondId = bondId;
		tenders.add(t);
		return t;
	}

	// ------------------------------------------------------------------ 回款(由投资记录推算)

	/** 某一时刻仍持有的本金：投入的本金减去在那之前转让出去的 */
	public synchronized double held(Tender t, long at) {
		double d = t.account;
		for (BondBuy bb : bondBuys) if (bb.fromTenderId == t.id && bb.addTime < at) d -= bb.money;
		return round2(d);
	}

	/** 月标按月付息到期还本，天标到期一次还本付息；买入债权之前到期的期数归原持有人 */
	public synchronized List<Period> periods(Tender t) {
		Bid b = bid(t.bidId);
		List<Period> out = new ArrayList<Period>();
		int n = b.isDay == 1 ? 1 : b.timeLimit;
		for (int k = 1; k <= n; k++) {
			long due = b.isDay == 1 ? t.start + b.timeLimitDay * DAY : addMonths(t.start, k);
			if (due <= t.addTime) continue;
			double cap = held(t, due);
			if (cap <= 0) continue;
			Period p = new Period();
			p.tender = t;
			p.index = k - 1;
			p.count = n;
			p.due = due;
			p.capital = k == n ? cap : 0;
			p.interest = round2(b.isDay == 1 ? cap * b.apr / 100 * b.timeLimitDay / 365 : cap * b.apr / 100 / 12);
			p.received = due <= now();
			out.add(p);
		}
		return out;
	}

	static long addMonths(long ms, int months) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		c.add(Calendar.MONTH, months);
		return c.getTimeInMillis();
	}

	public synchronized List<Period> periods(User u, Integer received) {
		List<Period> out = new ArrayList<Period>();
		for (Tender t : mine(tenders, u)) {
			for (Period p : periods(t)) {
				if (received == null || p.received == (received == 1)) out.add(p);
			}
		}
		return out;
	}

	/** 待收总额(本金+利息) */
	public synchronized double collection(User u) {
		double d = 0;
		for (Period p : periods(u, 0)) d += p.capital + p.interest;
		return round2(d);
	}

	/** 累计已收利息 */
	public synchronized double receivedInterest(User u) {
		double d = 0;
		for (Period p : periods(u, 1)) d += p.interest;
		return round2(d);
	}

	public synchronized double total(User u) { return round2(u.usemoney + u.nousemoney + collection(u)); }

	/** 下一期回款时间，没有则为最后一期 */
	public synchronized long nextDue(Tender t) {
		long last = t.start;
		for (Period p : periods(t)) {
			if (!p.received) return p.due;
			last = p.due;
		}
		return last;
	}

	public synchronized long lastDue(Tender t) {
		Bid b = bid(t.bidId);
		return b.isDay == 1 ? t.start + b.timeLimitDay * DAY : addMonths(t.start, b.timeLimit);
	}

	/** at 时刻 money 本金自上一个回款日(或计息起点)以来的应计利息 */
	public synchronized double accrued(Tender t, double money, long at) {
		Bid b = bid(t.bidId);
		long from = Math.max(t.start, t.addTime);
		for (Period p : periods(t)) if (p.due <= at) from = Math.max(from, p.due);
		long days = Math.max(0, (at - from) / DAY);
		return round2(money * b.apr / 100 * days / 365);
	}

	public synchronized double expectedInterest(Tender t) {
		double d = 0;
		for (Period p : periods(t)) d += p.interest;
		return round2(d);
	}

	// ------------------------------------------------------------------ 债权转让

	/** 还能挂出转让的本金：持有的本金减去正在转让中未售出的部分 */
	public synchronized double remain(Tender t) {
		double d = held(t, now());
		for (Bond b : bonds) if (b.tenderId == t.id && b.status == 1) d -= b.money - b.soldCapital;
		return round2(d);
	}

	/** 可转让的投资：有未收回款且还有可转让本金 */
	public synchronized List<Tender> transferable(User u) {
		List<Tender> out = new ArrayList<Tender>();
		for (Tender t : mine(tenders, u)) {
			boolean pending = false;
			for (Period p : periods(t)) pending |= !p.received;
			if (pending && remain(t) > 0) out.add(t);
		}
		return out;
	}

	public synchronized Bond addBond(User u, long tenderId, String name, String apr, String money) {
		Tender t = tender(tenderId);
		if (t == null || t.uid != u.uid) throw no("该债权不存在");
		if (name.trim().length() == 0) throw no("请输入转让名称");
		double rate;
		try { rate = Double.parseDouble(apr.trim()); } catch (NumberFormatException e) { throw no("请输入折让率"); }
		if (rate < 0 || rate > 6) throw no("折让率须在0至6%之间");
		double m = parseMoney(money);
		if (m > remain(t)) throw no("转让金额超过可转让金额" + money(remain(t)) + "元");
		Bond b = new Bond();
		b.id = next("bond", 5001);
		b.tenderId = t.id;
		b.bidId = t.bidId;
		b.uid = u.uid;
		b.name = name.trim();
		b.money = m;
		b.apr = round2(rate);
		b.lowest = Math.min(100, m);
		b.status = 1;
		b.addTime = now();
		bonds.add(b);
		return b;
	}

	public synchronized void stopBond(User u, long bondId) {
		Bond b = bond(bondId);
		if (b == null || b.uid != u.uid) throw no("该债权不存在");
		if (b.status != 1) throw no("该债权已不在转让中");
		b.status = 3;
	}

	/** 购买 money 本金的价格：按折让率折价，加上卖方应计利息 */
	public synchronized double price(Bond b, double money) {
		return round2(money * (1 - b.apr / 100) + accrued(tender(b.tenderId), money, now()));
	}

	public synchronized BondBuy buyBond(User u, long bondId, String money) {
		Bond b = bond(bondId);
		if (b == null) throw no("该债权不存在");
		if (b.status != 1) throw no("该债权当前不可购买");
		if (b.uid == u.uid) throw no("不能购买自己转让的债权");
		double m = parseMoney(money);
		double left = round2(b.money - b.soldCapital);
		if (m > left) throw no("购买金额超过剩余可购金额" + money(left) + "元");
		if (m < Math.min(b.lowest, left)) throw no("购买金额不能低于" + money(b.lowest) + "元");
		double pay = price(b, m);
		if (pay > round2(u.usemoney)) throw no("可用余额不足");
		return addBuy(b, u, m, now());
	}

	BondBuy addBuy(Bond b, User buyer, double m, long time) {
		Tender from = tender(b.tenderId);
		BondBuy bb = new BondBuy();
		bb.id = next("buy", 7001);
		bb.bondId = b.id;
		bb.fromTenderId = from.id;
		bb.uid = buyer.uid;
		bb.money = m;
		bb.price = round2(m * (1 - b.apr / 100));
		bb.interest = accrued(from, m, time);
		bb.fee = round2(m * FEE_RATE);
		bb.addTime = time;
		bb.tenderId = addTender(buyer, bid(b.bidId), m, time, from.start, b.id).id;
		bondBuys.add(bb);
		b.soldCapital = round2(b.soldCapital + m);
		if (b.soldCapital >= b.money) b.status = 2;
		User seller = userById(b.uid);
		double pay = round2(bb.price + bb.interest);
		buyer.usemoney = round2(buyer.usemoney - pay);
		seller.usemoney = round2(seller.usemoney + pay - bb.fee);
		log(buyer, "购买债权", pay, time);
		log(seller, "债权转让", round2(pay - bb.fee), time);
		return bb;
	}

	// ------------------------------------------------------------------ 资金

	FundLog log(User u, String type, double money, long time) {
		FundLog f = new FundLog();
		f.id = next("log", 1);
		f.uid = u.uid;
		f.type = type;
		f.money = money;
		f.addTime = time;
		fundLog.add(f);
		return f;
	}

	public synchronized Recharge recharge(User u, String money) {
		double m = parseMoney(money);
		u.usemoney = round2(u.usemoney + m);
		Recharge r = addRecharge(u, m, 1, now());
		log(u, "充值", m, r.addTime);
		return r;
	}

	Recharge addRecharge(User u, double m, int status, long time) {
		Recharge r = new Recharge();
		r.id = next("recharge", 1);
		r.uid = u.uid;
		r.money = m;
		r.status = status;
		r.addTime = time;
		recharges.add(r);
		return r;
	}

	/** 提现到所选银行卡(bankNo)，没传则用第一张卡 */
	public synchronized Cash withdraw(User u, String money, String bankNo) {
		double m = parseMoney(money);
		List<Card> mine = mine(cards, u);
		if (mine.isEmpty()) throw no("请先绑定银行卡");
		Card card = mine.get(0);
		for (Card c : mine) if (c.account.equals(bankNo)) card = c;
		if (m > round2(u.usemoney)) throw no("提现金额超过可用余额");
		u.usemoney = round2(u.usemoney - m);
		Cash c = addCash(u, card, m, 0, 1, now());
		log(u, "提现", m, c.addTime);
		return c;
	}

	Cash addCash(User u, Card card, double total, double fee, int status, long time) {
		Cash c = new Cash();
		c.id = next("cash", 1);
		c.uid = u.uid;
		c.bankName = card.bankName;
		c.account = card.account;
		c.total = total;
		c.fee = fee;
		c.status = status;
		c.addTime = time;
		cashes.add(c);
		return c;
	}

	// ------------------------------------------------------------------ 银行卡

	/** 绑卡：bankId 为银行列表的 id，bankNo 卡号，都由用户在绑卡页填写 */
	public synchronized Card addCard(User u, String bankId, String bankNo, String branch) {
		Bank bank = null;
		for (Bank b : banks) if (String.valueOf(b.id).equals(bankId)) bank = b;
		if (bank == null) throw no("请选择开户银行");
		String number = bankNo.replace(" ", "");
		if (!number.matches("\\d{12,19}")) throw no("银行卡号格式不正确");
		for (Card c : cards) if (c.account.equals(number)) throw no("该银行卡已绑定");
		return putCard(u, bank, number, branch.length() > 0 ? branch : bank.name + "营业部");
	}

	Card putCard(User u, Bank bank, String number, String branch) {
		Card c = new Card();
		c.id = next("card", 301);
		c.uid = u.uid;
		c.bankId = bank.id;
		c.bankName = bank.name;
		c.account = number;
		c.branch = branch;
		cards.add(c);
		return c;
	}

	public synchronized void deleteCard(User u, long cardId, String payPwd) {
		if (!payPwd.equals(u.payPassword)) throw no("支付密码错误");
		for (Iterator<Card> it = cards.iterator(); it.hasNext();) {
			Card c = it.next();
			if (c.id == cardId && c.uid == u.uid) {
				it.remove();
				return;
			}
		}
		throw no("该银行卡不存在");
	}

	// ------------------------------------------------------------------ 券

	/** 展示用状态：未使用但已过期的算 -1 */
	public synchronized int status(Coupon c) {
		return c.status == 0 && c.expiredTime <= now() ? -1 : c.status;
	}

	public synchronized List<Coupon> usable(List<Coupon> all, User u) {
		List<Coupon> out = new ArrayList<Coupon>();
		for (Coupon c : mine(all, u)) if (status(c) == 0) out.add(c);
		return out;
	}

	/** 投资时选用的红包或加息券(逗号分隔的 id)：每张都须是本人可用的 */
	public synchronized List<Coupon> chosen(List<Coupon> all, User u, String ids) {
		List<Coupon> out = new ArrayList<Coupon>();
		for (String id : ids.split(",")) {
			if (id.trim().length() == 0) continue;
			Coupon found = null;
			for (Coupon c : usable(all, u)) if (String.valueOf(c.id).equals(id.trim())) found = c;
			if (found == null) throw no("所选红包或加息券不可用");
			out.add(found);
		}
		return out;
	}

	/** 投资成功后：所选券标为已使用，红包合计由平台退回可用余额(实付为投资金额减去红包)；返回红包合计 */
	public synchronized double useCoupons(User u, List<Coupon> red, List<Coupon> rate) {
		double off = 0;
		for (Coupon c : red) {
			off += c.amount;
			c.status = 1;
		}
		for (Coupon c : rate) c.status = 1;
		if (off > 0) {
			u.usemoney = round2(u.usemoney + off);
			log(u, "红包奖励", round2(off), now());
		}
		return round2(off);
	}

	public synchronized List<User> friends(User u) {
		List<User> out = new ArrayList<User>();
		for (User f : users.values()) if (f.inviter == u.uid) out.add(f);
		return out;
	}

	public synchronized Notice notice(String idOrCode) {
		for (Notice n : notices) if (n.id.equals(idOrCode) || idOrCode.equals(n.code)) return n;
		return null;
	}
}
