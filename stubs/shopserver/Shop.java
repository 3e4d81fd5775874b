// Stand-in: the shop's backend state and business rules, served by ShopServer over loopback.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * The shop's data (seeded from one JSON file whose records use the app's model field names)
 * and the rules that change it: logins and tokens, payments, refunds, recharges, coupon and
 * times-card use, orders, deposits, products. Every method runs under the server's lock.
 * A refused request throws {@link Refusal}; its message is what the cashier sees.
 */
final class Shop {

    /** A refused request: answered with a failure status and this message (and optional data). */
    static final class Refusal extends RuntimeException {
        final int status;
        final Object data;

        Refusal(int status, String message, Object data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    /** One logged-in device: its tokens, its account and its shop (0 for a merchant login). */
    static final class Session {
        String accessToken;
        String refreshToken;
        JSONObject user;
        long shopId;
        String sn;
        long issuedAt;

        /** Whether the access token is older than its 7200 s lifetime. */
        boolean expired() {
            return System.currentTimeMillis() - issuedAt > ACCESS_SECONDS * 1000L;
        }
    }

    static final int ACCESS_SECONDS = 7200;

    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final Map<String, String> PAY_TYPE_TEXT = new HashMap<>();
    private static final Map<String, String> PAY_STATUS_TEXT = new HashMap<>();
    /** The pre-authorisation steps by posType (0, a plain sale, has no text). */
    private static final String[] POS_TYPE_TEXT = {"", "", "预授权", "预授权撤销", "预授权完成", "预授权完成撤销"};

    static {
        String[] types = {"wx_pay", "微信支付", "ali_pay", "支付宝", "union_qrcode", "银联二维码", "union_offline", "银行卡",
                "member_wallet", "会员钱包", "cash", "现金"};
        for (int i = 0; i < types.length; i += 2) {
            PAY_TYPE_TEXT.put(types[i], types[i + 1]);
        }
        String[] states = {"SUCCESS", "支付成功", "NOTPAY", "未支付", "USERPAYING", "用户支付中", "OPERATE_SUCCESS", "预授权成功",
                "REVOKED", "已撤销", "REFUND", "转入退款", "CLOSED", "已关闭", "PAYERROR", "支付失败"};
        for (int i = 0; i < states.length; i += 2) {
            PAY_STATUS_TEXT.put(states[i], states[i + 1]);
        }
    }

    final JSONObject db;
    final Map<String, Session> byAccess = new HashMap<>();
    final Map<String, Session> byRefresh = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, JSONObject> qrLogins = new HashMap<>();
    /** Trades paid but not yet acknowledged by a device (socket 2000 / getBroadcast). */
    final List<JSONObject> pendingBroadcasts = new ArrayList<>();
    /** The login (device) that took each trade, by trade id. */
    final Map<Long, Session> takenBy = new HashMap<>();
    /** Told the access token of a session replaced by a new login of the same account on another device. */
    java.util.function.Consumer<String> kicked = token -> { };
    /** Told the access token of a session replaced by a new login on the same device, and the new session. */
    java.util.function.BiConsumer<String, Session> replaced = (token, session) -> { };
    private final Random random = new Random();
    private long nextId = 300000;

    Shop(String json) {
        db = JSON.parseObject(json);
        // Seeded rows are a second older than anything booked later, so that lists newest first put a new record on top.
        String now = new SimpleDateFormat(TIME).format(new Date(System.currentTimeMillis() - 1000));
        for (String name : new String[]{"trades", "orders", "appointments", "deposits", "members"}) {
            for (JSONObject row : rows(name)) {
                if (!row.containsKey("createTime")) {
                    row.put("createTime", now);
                }
            }
        }
        for (JSONObject order : rows("orders")) {
            order.putIfAbsent("shopId", rows("shops").get(0).getLongValue("shopId"));
        }
        for (JSONObject trade : rows("trades")) {
            trade.putIfAbsent("payTime", trade.getString("createTime"));
            trade.putIfAbsent("refundList", new JSONArray());
            trade.putIfAbsent("number", "T" + trade.getLongValue("tradeId"));
            trade.putIfAbsent("shopId", rows("shops").get(0).getLongValue("shopId"));
            setStatus(trade, trade.getString("payStatus"));
        }
    }

    // ------------------------------------------------------------------------------------
    // Small tools
    // ------------------------------------------------------------------------------------

    static Refusal refuse(String message) {
        return new Refusal(0, message, null);
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    long newId() {
        return ++nextId;
    }

    /** A state collection, created empty when the data file has none. */
    JSONArray col(String name) {
        JSONArray rows = db.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            db.put(name, rows);
        }
        return rows;
    }

    List<JSONObject> rows(String name) {
        JSONArray rows = col(name);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            list.add(rows.getJSONObject(i));
        }
        return list;
    }

    List<JSONObject> where(String name, Predicate<JSONObject> test) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows(name)) {
            if (test.test(row)) {
                list.add(row);
            }
        }
        return list;
    }

    JSONObject find(String name, String key, Object value) {
        for (JSONObject row : rows(name)) {
            if (String.valueOf(value).equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    /** The record or a "查无数据" refusal. */
    JSONObject get(String name, String key, Object value) {
        JSONObject row = find(name, key, value);
        if (row == null) {
            throw refuse("查无数据");
        }
        return row;
    }

    /** A copy for the wire, without the secrets kept on the record. */
    static JSONObject pub(JSONObject row) {
        if (row == null) {
            return null;
        }
        JSONObject copy = JSON.parseObject(text(row));
        copy.remove("password");
        copy.remove("walletPwd");
        return copy;
    }

    /** JSON text with every shared object written out in full (no "$ref" back-references). */
    static String text(Object value) {
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
    }

    static JSONArray pub(List<JSONObject> rows) {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            list.add(pub(row));
        }
        return list;
    }

    static BigDecimal money(Object value) {
        if (value == null || String.valueOf(value).trim().isEmpty()) {
            return BigDecimal.ZERO.setScale(2);
        }
        try {
            return new BigDecimal(String.valueOf(value).trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw refuse("金额格式错误");
        }
    }

    static BigDecimal money(JSONObject row, String key) {
        return money(row.get(key));
    }

    static boolean contains(JSONObject row, String search, String... keys) {
        if (search == null || search.isEmpty()) {
            return true;
        }
        for (String key : keys) {
            String value = row.getString(key);
            if (value != null && value.contains(search)) {
                return true;
            }
        }
        return false;
    }

    /** Whether createTime lies in [start, end]; a bare date covers the whole day. */
    static boolean inRange(JSONObject row, String start, String end) {
        String time = row.getString("createTime");
        if (time == null) {
            return true;
        }
        if (start != null && !start.isEmpty() && time.compareTo(start.length() == 10 ? start + " 00:00:00" : start) < 0) {
            return false;
        }
        return end == null || end.isEmpty() || time.compareTo(end.length() == 10 ? end + " 23:59:59" : end) <= 0;
    }

    // ------------------------------------------------------------------------------------
    // Accounts
    // ------------------------------------------------------------------------------------

    JSONObject shop(long shopId) {
        return find("shops", "shopId", shopId);
    }

    /** Checks account and password and opens a session for the named shop or merchant. */
    JSONObject login(String username, String password, String shopOrMerchant, String sn) {
        JSONObject user = find("users", "username", username);
        if (user == null || !user.getString("password").equals(password)) {
            throw refuse("账号或密码错误");
        }
        return open(user, shopOrMerchant, sn);
    }

    JSONObject open(JSONObject user, String shopOrMerchant, String sn) {
        long shopId = user.getLongValue("shopId");
        String merchantNo = db.getJSONObject("merchant").getString("merchantNo");
        if (shopOrMerchant != null && !shopOrMerchant.isEmpty()) {
            JSONObject shop = shopOrMerchant.equals(merchantNo) ? null : find("shops", "shopId", shopOrMerchant);
            if (shop == null && !shopOrMerchant.equals(merchantNo)) {
                throw refuse("商户号或门店不存在");
            }
            if (shop != null) {
                if (shopId != 0 && shopId != shop.getLongValue("shopId")) {
                    throw refuse("该账号不属于此门店");
                }
                shopId = shop.getLongValue("shopId");
            }
        }
        Session session = new Session();
        session.user = user;
        session.shopId = shopId;
        session.sn = sn;
        issue(session);
        for (Session old : new ArrayList<>(byAccess.values())) {
            if (old.user == user && old != session) {
                byAccess.remove(old.accessToken);
                byRefresh.remove(old.refreshToken);
                if (java.util.Objects.equals(old.sn, sn)) {
                    replaced.accept(old.accessToken, session);
                } else {
                    kicked.accept(old.accessToken);
                }
            }
        }
        return loginResult(session);
    }

    void issue(Session session) {
        session.accessToken = token();
        session.refreshToken = token();
        session.issuedAt = System.currentTimeMillis();
        byAccess.put(session.accessToken, session);
        byRefresh.put(session.refreshToken, session);
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
    }

    Session refresh(String refreshToken) {
        Session session = byRefresh.remove(refreshToken == null ? "" : refreshToken);
        if (session == null) {
            throw new Refusal(40003, "登录已失效，请重新登录", null);
        }
        byAccess.remove(session.accessToken);
        issue(session);
        return session;
    }

    /** The LoginResult fields plus the blocks HttpAction.doWithLoginSuccess reads. */
    JSONObject loginResult(Session s) {
        JSONObject r = new JSONObject();
        r.put("accessToken", s.accessToken);
        r.put("accessTokenExpiresIn", ACCESS_SECONDS);
        r.put("refreshToken", s.refreshToken);
        r.put("refreshTokenExpiresIn", 2592000);
        JSONObject merchant = pub(db.getJSONObject("merchant"));
        merchant.remove("merchantNo");
        r.put("merchantInfo", merchant);
        if (s.shopId != 0) {
            r.put("shopInfo", pub(shop(s.shopId)));
        }
        for (String key : new String[]{"agentInfo", "oemInfo", "userSetting", "depositInfo", "memberCardInfo", "faceSettingInfo",
                "shopMallSetting", "homeList"}) {
            r.put(key, db.get(key));
        }
        r.put("userInfo", pub(s.user));
        r.put("userType", s.shopId == 0 ? "merchant" : "shop");
        JSONObject permissions = new JSONObject();
        permissions.put("permissionList", db.getJSONArray("permissions"));
        r.put("permissionResult", permissions);
        JSONObject users = new JSONObject();
        users.put("userList", pub(where("users", u -> s.shopId == 0 || u.getLongValue("shopId") == s.shopId)));
        r.put("userResult", users);
        r.put("userQrCodeResult", users);
        r.put("cashDeskResult", cashDesks(s));
        // The deposit form's choices: the warehouses, and the shop's categories and products.
        r.put("depositoryResult", new JSONObject().fluentPut("warehouse", db.get("warehouses")));
        JSONArray cates = new JSONArray();
        for (JSONObject cate : rows("categories")) {
            cates.add(new JSONObject().fluentPut("id", cate.get("id")).fluentPut("categoryName", cate.get("categoryName")));
        }
        r.put("productTypeResult", new JSONObject().fluentPut("cateList", cates));
        JSONArray products = new JSONArray();
        for (JSONObject product : rows("products")) {
            products.add(new JSONObject().fluentPut("id", product.get("id")).fluentPut("categoryId", product.get("cateId"))
                    .fluentPut("productName", product.get("productName")).fluentPut("unit", product.get("unit")));
        }
        r.put("productResult", new JSONObject().fluentPut("productList", products));
        r.put("invoiceSettingData", db.get("invoiceSetting"));
        JSONArray platforms = new JSONArray();
        for (Object key : db.getJSONArray("payPlatforms")) {
            platforms.add(new JSONObject().fluentPut("platformKey", key));
        }
        r.put("shopPaySettingResult", new JSONObject().fluentPut("recordList", platforms));
        r.put("memberLevelList", db.get("memberLevels"));
        r.put("reasonList", db.get("reasons"));
        return r;
    }

    JSONObject cashDesks(Session s) {
        JSONArray current = new JSONArray();
        for (JSONObject desk : rows("cashDesks")) {
            if (s.sn != null && !s.sn.isEmpty() && s.sn.equals(desk.getString("bindCode"))) {
                current.add(deskInfo(desk));
            }
        }
        JSONArray all = new JSONArray();
        for (JSONObject desk : where("cashDesks", d -> d.getLongValue("shopId") == s.shopId)) {
            all.add(deskInfo(desk));
        }
        return new JSONObject().fluentPut("codeList", all).fluentPut("currentCodeInfo", current);
    }

    private static JSONObject deskInfo(JSONObject desk) {
        return new JSONObject().fluentPut("codeId", desk.getLongValue("codeId")).fluentPut("codeName", desk.getString("codeName"));
    }

    /** A supervisor's password check for one permission key. */
    void verifyPermission(String username, String password, String permission) {
        JSONObject user = find("users", "username", username);
        if (user == null || !user.getString("password").equals(password)) {
            throw refuse("账号或密码错误");
        }
        JSONArray keys = user.getJSONArray("terminalPermission");
        if (keys == null || !keys.contains(permission)) {
            throw refuse("该账号没有此权限");
        }
    }

    // ------------------------------------------------------------------------------------
    // Members
    // ------------------------------------------------------------------------------------

    JSONObject member(long memberId) {
        return get("members", "memberId", memberId);
    }

    /** A member by card number, chip number, phone, pay code or member id. */
    JSONObject memberByCode(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        for (JSONObject m : rows("members")) {
            for (String key : new String[]{"cardNumber", "chipNumber", "cellphone", "payCode", "entityCardNumber", "memberId"}) {
                if (code.equalsIgnoreCase(m.getString(key))) {
                    return m;
                }
            }
        }
        return null;
    }

    void checkWalletPwd(JSONObject member, String pwd) {
        if (pwd == null || !pwd.equals(member.getString("walletPwd"))) {
            throw refuse("支付密码错误");
        }
    }

    void checkActive(JSONObject member) {
        if (member.getIntValue("activatedStatus") != 1) {
            throw refuse("会员卡" + member.getString("memberStatusText"));
        }
    }

    /** Adds base and gift money to a wallet (negative to take) and records it. */
    void wallet(JSONObject member, BigDecimal base, BigDecimal gift, int recordType, String remark, long tradeId, Shop.Session s) {
        BigDecimal newBase = money(member, "baseAmount").add(base);
        BigDecimal newGift = money(member, "giftAmount").add(gift);
        if (newGift.signum() < 0) {
            newBase = newBase.add(newGift);
            newGift = BigDecimal.ZERO.setScale(2);
        }
        // What the principal cannot cover is taken from the gift money.
        if (newBase.signum() < 0 && newGift.signum() > 0) {
            BigDecimal moved = newGift.min(newBase.negate());
            newBase = newBase.add(moved);
            newGift = newGift.subtract(moved);
        }
        if (newBase.signum() < 0) {
            throw refuse("会员钱包余额不足");
        }
        member.put("baseAmount", newBase);
        member.put("giftAmount", newGift);
        member.put("remainAmount", newBase.add(newGift));
        JSONObject record = new JSONObject();
        record.put("walletId", newId());
        record.put("memberId", member.getLongValue("memberId"));
        record.put("tradeId", tradeId);
        record.put("payCash", base.add(gift));
        record.put("baseCash", base);
        record.put("gitfCash", gift);
        record.put("recordType", recordType);
        record.put("remark", remark);
        record.put("createTime", now());
        record.put("username", s == null ? "" : s.user.getString("username"));
        record.put("shopName", shopName(s));
        col("walletRecords").add(record);
    }

    /** Adds points (negative to take) and records it. */
    void points(JSONObject member, long delta, String why, Session s) {
        long remain = member.getLongValue("remainPoint") + delta;
        if (remain < 0) {
            throw refuse("会员积分不足");
        }
        member.put("remainPoint", remain);
        if (delta < 0) {
            member.put("spentPoint", member.getLongValue("spentPoint") - delta);
        }
        JSONObject record = new JSONObject();
        record.put("memberId", member.getLongValue("memberId"));
        record.put("point_record", (delta >= 0 ? "+" : "") + delta);
        record.put("from_type_text", why);
        record.put("recordType", delta >= 0 ? 1 : 2);
        record.put("shopName", shopName(s));
        record.put("createTime", now());
        col("pointRecords").add(record);
    }

    String shopName(Session s) {
        JSONObject shop = s == null ? null : shop(s.shopId);
        return shop == null ? db.getJSONObject("merchant").getString("merchantName") : shop.getString("shopName");
    }

    /** A member's coupon joined with its coupon type (title, rules) for the wire. */
    JSONObject coupon(JSONObject owned) {
        JSONObject c = pub(find("couponTypes", "cardInfoId", owned.getLongValue("cardInfoId")));
        if (c == null) {
            c = new JSONObject();
        }
        c.putAll(pub(owned));
        c.put("cardStatus", owned.getIntValue("cardStatus"));
        return c;
    }

    JSONObject timesCard(JSONObject owned) {
        JSONObject c = pub(find("timesCardTypes", "cardInfoId", owned.getLongValue("cardInfoId")));
        if (c == null) {
            c = new JSONObject();
        }
        c.putAll(pub(owned));
        // The card lists show the uses left under retainTimes.
        c.put("retainTimes", owned.getIntValue("remainTimes"));
        return c;
    }

    // ------------------------------------------------------------------------------------
    // Trades and payments
    // ------------------------------------------------------------------------------------

    JSONObject trade(long tradeId) {
        return get("trades", "tradeId", tradeId);
    }

    JSONObject newTrade(Session s, String module, String payType, BigDecimal amount, long memberId, int posType) {
        JSONObject t = new JSONObject();
        long id = newId();
        t.put("tradeId", id);
        takenBy.put(id, s);
        t.put("number", "T" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        t.put("module", module);
        t.put("payType", payType);
        t.put("payTypeText", PAY_TYPE_TEXT.getOrDefault(payType, payType));
        t.put("posType", posType);
        t.put("amount", amount);
        t.put("orderAmount", amount);
        t.put("incomeAmount", BigDecimal.ZERO.setScale(2));
        t.put("refundAmount", BigDecimal.ZERO.setScale(2));
        t.put("refundStatus", 0);
        t.put("refundList", new JSONArray());
        t.put("memberId", memberId);
        t.put("merchantId", db.getJSONObject("merchant").getLongValue("merchantId"));
        t.put("shopId", s == null ? 0 : s.shopId);
        t.put("shopName", shopName(s));
        t.put("userId", s == null ? 0 : s.user.getLongValue("userId"));
        t.put("username", s == null ? "" : s.user.getString("username"));
        t.put("realname", s == null ? "" : s.user.getString("realname"));
        t.put("sn", s == null || s.sn == null ? "" : s.sn);
        t.put("fromType", "pos");
        t.put("createTime", now());
        t.put("printCount", 0);
        setStatus(t, "NOTPAY");
        col("trades").add(t);
        return t;
    }

    /** The app sends a gas trade's gun id; the gun's name and fuel come from the station's guns. */
    void gun(JSONObject trade, long gunId) {
        for (JSONObject fuel : rows("gasList")) {
            for (Object gun : fuel.getJSONArray("gunList")) {
                if (gunId > 0 && ((JSONObject) gun).getLongValue("gunId") == gunId) {
                    trade.put("gunName", ((JSONObject) gun).getString("gunName"));
                    trade.put("spuName", ((JSONObject) gun).getString("productName"));
                }
            }
        }
    }

    static void setStatus(JSONObject trade, String status) {
        trade.put("payStatus", status);
        trade.put("payStatusText", PAY_STATUS_TEXT.getOrDefault(status, status));
        trade.put("isPaid", "SUCCESS".equals(status) || "OPERATE_SUCCESS".equals(status) ? 1 : 0);
    }

    /** The trade detail as TradeData, with its member joined in. */
    JSONObject tradeData(JSONObject trade) {
        JSONObject t = pub(trade);
        // The app's TradeData sums these amounts in its getters, so a trade without them sends 0.
        for (String key : new String[]{"cardCoupon", "memberCoupon", "pointDeduction", "activityCoupon", "productCoupon", "refundAmount"}) {
            t.put(key, money(trade, key));
        }
        t.put("originProductAmount", money(trade, "amount"));
        int posType = trade.getIntValue("posType");
        t.put("posTypeText", posType < POS_TYPE_TEXT.length ? POS_TYPE_TEXT[posType] : "");
        t.putIfAbsent("remark", "");
        long memberId = trade.getLongValue("memberId");
        JSONObject m = memberId == 0 ? null : find("members", "memberId", memberId);
        if (m != null) {
            t.put("memberInfo", pub(m));
            t.put("cellphone", m.getString("cellphone"));
        }
        return t;
    }

    /** Marks a trade paid: income, time, member totals and points, and queues its broadcast. */
    void paid(JSONObject trade, String status, BigDecimal income) {
        setStatus(trade, status);
        trade.put("incomeAmount", income);
        trade.put("payTime", now());
        if (trade.getString("transactionId") == null && !"cash".equals(trade.getString("payType"))) {
            trade.put("transactionId", "42" + trade.getLongValue("tradeId") + System.currentTimeMillis() % 100000);
        }
        JSONObject m = find("members", "memberId", trade.getLongValue("memberId"));
        if (m != null && !"recharge".equals(trade.getString("module"))) {
            m.put("consumeTimes", m.getIntValue("consumeTimes") + 1);
            m.put("consumeAmount", money(m, "consumeAmount").add(income));
            long earned = income.multiply(BigDecimal.valueOf(db.getLongValue("pointsEarnedPerYuan"))).longValue();
            if (earned > 0) {
                points(m, earned, "消费赠送", null);
            }
        }
        JSONObject broadcast = new JSONObject();
        broadcast.put("id", trade.getLongValue("tradeId"));
        broadcast.put("data", tradeData(trade));
        pendingBroadcasts.add(broadcast);
    }

    /**
     * The pay channel a customer's code belongs to; a wrong code is refused. Only a face payment
     * (isFromFacePay 1) pays with a face code; scanned codes (2) are checked like any other.
     */
    static String channel(String code, String payType, boolean face) {
        if (face && code != null && !code.isEmpty()) {
            return payType;
        }
        if (code == null || !code.matches("\\d{16,30}")) {
            throw refuse("付款码错误，请重新扫码");
        }
        int head = Integer.parseInt(code.substring(0, 2));
        if (head >= 10 && head <= 15) {
            return "wx_pay";
        }
        if (head >= 25 && head <= 30) {
            return "ali_pay";
        }
        if (head == 62) {
            return "union_qrcode";
        }
        throw refuse("不支持的付款码");
    }

    /** Coupons, points and income of a pending payment: the PrePayResult the app shows. */
    JSONObject discount(JSONObject pay, JSONObject member) {
        // The face member screen sends only payAmount.
        BigDecimal amount = money(pay, pay.get("amount") == null ? "payAmount" : "amount");
        BigDecimal undiscounted = money(pay, "unDiscountAmount");
        BigDecimal base = amount.subtract(undiscounted).max(BigDecimal.ZERO);
        BigDecimal cardCoupon = BigDecimal.ZERO.setScale(2);
        JSONArray chosen = pay.getJSONArray("cardList");
        List<Long> chosenIds = new ArrayList<>();
        if (chosen != null) {
            for (int i = 0; i < chosen.size(); i++) {
                chosenIds.add(chosen.getJSONObject(i).getLongValue("cardMemberRelationId"));
            }
        }
        JSONArray cards = new JSONArray();
        int exclusive = 0;
        if (member != null) {
            for (JSONObject owned : where("memberCoupons", c -> c.getLongValue("memberId") == member.getLongValue("memberId")
                    && c.getIntValue("cardStatus") == 1)) {
                JSONObject c = coupon(owned);
                BigDecimal least = money(c, "leastCost");
                boolean canUse = base.compareTo(least) >= 0;
                boolean selected = chosenIds.contains(owned.getLongValue("cardMemberRelationId"));
                JSONObject card = new JSONObject();
                for (String key : new String[]{"title", "cardType", "couponText", "limitSuperposedText", "limit_superposed", "cardMemberRelationId"}) {
                    card.put(key, c.get(key));
                }
                card.put("leastCost", least.toPlainString());
                card.put("canUse", canUse ? 1 : 0);
                card.put("selected", selected && canUse);
                if (!canUse) {
                    card.put("reason", new JSONArray().fluentAdd("未满" + least.toPlainString() + "元"));
                }
                if (selected && !canUse) {
                    throw refuse("所选卡券不满足使用条件");
                }
                if (selected) {
                    exclusive += c.getIntValue("limit_superposed") == 1 ? 1 : 0;
                    BigDecimal off = "DISCOUNT".equals(c.getString("cardType"))
                            ? base.subtract(cardCoupon).multiply(BigDecimal.valueOf(100 - c.getIntValue("discount")))
                            .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                            : money(c, "reduceCost");
                    cardCoupon = cardCoupon.add(off).min(base);
                }
                cards.add(card);
            }
        }
        if (exclusive > 0 && chosenIds.size() > 1) {
            throw refuse("所选卡券不可叠加使用");
        }
        BigDecimal due = amount.subtract(cardCoupon);
        long perYuan = Math.max(1, db.getLongValue("pointsPerYuan"));
        JSONObject points = new JSONObject();
        JSONArray options = new JSONArray();
        long spent = 0;
        BigDecimal pointDeduction = BigDecimal.ZERO.setScale(2);
        if (member != null) {
            long max = Math.min(member.getLongValue("remainPoint"), due.multiply(BigDecimal.valueOf(perYuan)).longValue());
            max -= max % perYuan;
            for (long p = perYuan; p <= max; p += perYuan) {
                options.add(new JSONObject().fluentPut("spentPoint", p)
                        .fluentPut("pointDeduction", BigDecimal.valueOf(p).divide(BigDecimal.valueOf(perYuan), 2, RoundingMode.DOWN)));
            }
            if (pay.getBooleanValue("usePoint") && max > 0) {
                int asked = pay.getIntValue("point");
                spent = asked > 0 ? Math.min(asked - asked % perYuan, max) : max;
                pointDeduction = BigDecimal.valueOf(spent).divide(BigDecimal.valueOf(perYuan), 2, RoundingMode.DOWN);
            }
            points.put("canUsePoint", max > 0);
        }
        points.put("spentPoint", spent);
        points.put("pointList", options);
        points.put("wipeZero", 0);
        JSONObject params = new JSONObject();
        params.put("incomeAmount", due.subtract(pointDeduction));
        params.put("memberCoupon", BigDecimal.ZERO.setScale(2));
        params.put("cardCoupon", cardCoupon);
        params.put("pointDeduction", pointDeduction);
        params.put("pointDeductionDetail", points);
        JSONObject result = new JSONObject();
        result.put("discountParams", params);
        result.put("memberInfo", pub(member));
        result.put("cardData", new JSONObject().fluentPut("cardList", cards));
        result.put("payType", pay.getString("payType"));
        result.put("isFromFacePay", pay.getIntValue("isFromFacePay"));
        // A face member's checkout asks for the recharge offers (getRechargeActivity 1): the
        // recharge plans whose recharge covers what is due, offered as tiers (type 2) of a smart
        // recharge, which tops up the wallet and pays from it.
        if (member != null && pay.getIntValue("getRechargeActivity") == 1) {
            JSONArray tiers = new JSONArray(new ArrayList<Object>(where("rechargePlans", plan -> money(plan, "baseCash").compareTo(due) >= 0)));
            if (!tiers.isEmpty()) {
                result.put("rechargeActivity", new JSONObject().fluentPut("rechargeType", 2).fluentPut("rechargeList", tiers));
            }
        }
        return result;
    }

    /**
     * A payment (socket 1007). Returns {status, message, data: PayResult}: 1 paid; -6 a member
     * with coupons or points whose cashier asked to check (checkMember 1), data a PrePayResult;
     * -4 the customer still confirms on the phone (codes starting 13: the next status check
     * finds it paid); 0 refused.
     */
    JSONObject pay(Session s, JSONObject p) {
        // The face-pay screens send only payAmount, and a face payment its faceCode.
        if (p.get("amount") == null) {
            p.put("amount", p.get("payAmount"));
        }
        BigDecimal amount = money(p, "amount");
        JSONObject member = p.getLongValue("memberId") > 0 ? member(p.getLongValue("memberId")) : null;
        String payType = p.getString("payType") == null ? "wx_pay" : p.getString("payType");
        int face = p.getIntValue("isFromFacePay");
        String code = p.getString("authCode") == null && face == 1 ? p.getString("faceCode") : p.getString("authCode");
        if (member == null && code != null) {
            JSONObject byCode = find("members", "payCode", code);
            if (byCode != null) {
                member = byCode;
                payType = "member_wallet";
            }
        }
        if (amount.signum() <= 0) {
            return answer(0, "支付金额必须大于0", null);
        }
        int posType = p.getIntValue("posType");
        if (member != null) {
            checkActive(member);
            if (p.getIntValue("checkMember") == 1 && posType != 2) {
                boolean hasCoupon = !where("memberCoupons", c -> c.getLongValue("memberId") == p.getLongValue("memberId")
                        && c.getIntValue("cardStatus") == 1).isEmpty();
                if (hasCoupon || member.getLongValue("remainPoint") >= db.getLongValue("pointsPerYuan")) {
                    JSONObject pre = discount(p.fluentPut("payType", payType), member);
                    return answer(-6, "请选择优惠", pre);
                }
            }
        }
        if ("union_offline".equals(payType)) {
            return answer(0, "银行卡支付请使用刷卡", null);
        }
        if (!"member_wallet".equals(payType) && !"cash".equals(payType)) {
            payType = channel(code, payType, face == 1);
        }
        JSONObject pre = discount(p, posType == 2 ? null : member);
        JSONObject params = pre.getJSONObject("discountParams");
        BigDecimal income = params.getBigDecimal("incomeAmount");
        String module = p.getLongValue("gunId") > 0 ? "gas" : p.getString("module") == null ? "pay" : p.getString("module");
        JSONObject t = newTrade(s, module, payType, amount, member == null ? 0 : member.getLongValue("memberId"), posType);
        t.put("authCode", code);
        t.put("remark", p.getString("remark"));
        t.put("isFromFacePay", face);
        t.put("codeId", p.getLongValue("codeId"));
        t.put("noDiscountAmount", money(p, "unDiscountAmount"));
        t.put("cardCoupon", params.get("cardCoupon"));
        t.put("pointDeduction", params.get("pointDeduction"));
        t.put("memberCoupon", params.get("memberCoupon"));
        gun(t, p.getLongValue("gunId"));
        if ("member_wallet".equals(payType)) {
            if (member == null) {
                setStatus(t, "PAYERROR");
                return answer(0, "请先选择会员", payResult(t, member, face, 0));
            }
            if (money(member, "remainAmount").compareTo(income) < 0) {
                setStatus(t, "PAYERROR");
                t.put("payError", "会员钱包余额不足");
                return answer(0, "会员钱包余额不足", payResult(t, member, face, 0));
            }
            wallet(member, income.negate(), BigDecimal.ZERO, 2, "消费", t.getLongValue("tradeId"), s);
        }
        useDiscounts(p, member, pre, t, s);
        if (code != null && code.startsWith("13") && face == 0 && !"member_wallet".equals(payType)) {
            setStatus(t, "USERPAYING");
            t.put("incomeAmount", income);
            return answer(-4, "等待用户输入密码", payResult(t, member, face, 0));
        }
        paid(t, posType == 2 ? "OPERATE_SUCCESS" : "SUCCESS", income);
        return answer(1, "支付成功", payResult(t, member, face, 0));
    }

    /** Spends the coupons and points a payment used. */
    private void useDiscounts(JSONObject p, JSONObject member, JSONObject pre, JSONObject trade, Session s) {
        if (member == null) {
            return;
        }
        JSONArray used = new JSONArray();
        JSONArray cards = pre.getJSONObject("cardData").getJSONArray("cardList");
        for (int i = 0; i < cards.size(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (card.getBooleanValue("selected")) {
                JSONObject owned = find("memberCoupons", "cardMemberRelationId", card.getLongValue("cardMemberRelationId"));
                owned.put("cardStatus", 2);
                owned.put("tradeId", trade.getLongValue("tradeId"));
                used.add(new JSONObject().fluentPut("cardInfoId", owned.getLongValue("cardInfoId")).fluentPut("title", card.getString("title")));
            }
        }
        trade.put("consumeCouponList", used);
        long spent = pre.getJSONObject("discountParams").getJSONObject("pointDeductionDetail").getLongValue("spentPoint");
        if (spent > 0) {
            points(member, -spent, "积分抵扣", s);
        }
    }

    JSONObject payResult(JSONObject t, JSONObject member, int face, int failReason) {
        JSONObject r = new JSONObject();
        r.put("posType", t.getIntValue("posType"));
        r.put("payStatus", t.getString("payStatus"));
        r.put("failReason", failReason);
        r.put("payType", t.getString("payType"));
        r.put("tradeId", t.getLongValue("tradeId"));
        r.put("amount", money(t, "amount"));
        r.put("settlementTotalFee", money(t, "incomeAmount"));
        r.put("originProductAmount", money(t, "amount"));
        r.put("couponFee", money(t, "amount").subtract(money(t, "incomeAmount")));
        for (String key : new String[]{"cardCoupon", "pointDeduction", "memberCoupon", "activityCoupon"}) {
            r.put(key, money(t, key));
        }
        r.put("isFromFacePay", face);
        if (member != null) {
            for (String key : new String[]{"memberId", "nickname", "cellphone", "remainAmount", "remainPoint", "baseAmount", "giftAmount"}) {
                r.put(key, member.get(key));
            }
            r.put("member_status_text", member.getString("memberStatusText"));
        }
        r.put("consumeTradeInfo", tradeData(t));
        return r;
    }

    static JSONObject answer(int status, String message, Object data) {
        return new JSONObject().fluentPut("status", status).fluentPut("message", message).fluentPut("data", data);
    }

    /** A recharge (socket 1008): money through the channel, base plus the plan's gift into the wallet. */
    JSONObject recharge(Session s, JSONObject p) {
        JSONObject member = member(p.getLongValue("memberId"));
        checkActive(member);
        BigDecimal amount = money(p, "amount");
        if (amount.signum() <= 0) {
            return answer(0, "充值金额必须大于0", null);
        }
        String payType = p.getString("payType") == null ? "wx_pay" : p.getString("payType");
        if ("member_wallet".equals(payType) || "union_offline".equals(payType)) {
            return answer(0, "不支持的充值方式", null);
        }
        if (!"cash".equals(payType)) {
            payType = channel(p.getString("authCode"), payType, p.getIntValue("isFromFacePay") == 1);
        }
        JSONObject t = newTrade(s, "recharge", payType, amount, member.getLongValue("memberId"), 0);
        t.put("authCode", p.getString("authCode"));
        creditRecharge(s, t, member, p.getLongValue("rechargeId"));
        return answer(1, "充值成功", payResult(t, member, p.getIntValue("isFromFacePay"), 0));
    }

    /** Puts a paid recharge trade into the wallet with the gift of its plan. */
    void creditRecharge(Session s, JSONObject t, JSONObject member, long rechargeId) {
        BigDecimal amount = money(t, "amount");
        BigDecimal gift = gift(s, member, rechargeId == 0 ? null : find("rechargePlans", "rechargeId", rechargeId), amount);
        t.put("giftCash", gift);
        t.put("principalBaseCash", amount);
        t.put("principalGiftCash", gift);
        wallet(member, amount, gift, 1, "充值", t.getLongValue("tradeId"), s);
        paid(t, "SUCCESS", amount);
    }

    /** The gift of a plan for a recharge of that amount: its points and level given, its gift money returned. */
    BigDecimal gift(Session s, JSONObject member, JSONObject plan, BigDecimal amount) {
        BigDecimal gift = BigDecimal.ZERO.setScale(2);
        if (plan != null && amount.compareTo(money(plan, "baseCash")) >= 0) {
            gift = money(plan, "giftCash");
            if (plan.getLongValue("giftPoint") > 0) {
                points(member, plan.getLongValue("giftPoint"), "充值赠送", s);
            }
            if (plan.getLongValue("upgradeMemberLevelId") > 0) {
                JSONObject level = find("memberLevels", "levelId", plan.getLongValue("upgradeMemberLevelId"));
                member.put("levelId", level.getLongValue("levelId"));
                member.put("levelName", level.getString("levelName"));
            }
        }
        return gift;
    }

    /**
     * A face-device smart recharge (socket 1009): recharge the chosen plan's amount (payAmount when
     * no plan is chosen), then pay amount from the wallet; the plan's gift follows the payment,
     * which so charges the due the screen showed.
     */
    JSONObject smartRecharge(Session s, JSONObject p) {
        JSONObject member = member(p.getLongValue("memberId"));
        JSONObject plan = p.getLongValue("rechargeId") == 0 ? null : find("rechargePlans", "rechargeId", p.getLongValue("rechargeId"));
        BigDecimal topUp = plan != null ? money(plan, "baseCash") : money(p, "payAmount");
        JSONObject recharge = new JSONObject();
        recharge.putAll(p);
        recharge.put("amount", topUp);
        recharge.remove("rechargeId");
        JSONObject charged = recharge(s, recharge);
        if (charged.getIntValue("status") != 1) {
            return charged;
        }
        JSONObject pay = new JSONObject();
        pay.putAll(p);
        pay.put("payType", "member_wallet");
        pay.put("checkMember", 0);
        pay.put("authCode", null);
        JSONObject result = pay(s, pay);
        if (plan != null && result.getIntValue("status") == 1) {
            JSONObject t = trade(charged.getJSONObject("data").getLongValue("tradeId"));
            BigDecimal gift = gift(s, member, plan, topUp);
            t.put("giftCash", gift);
            t.put("principalGiftCash", gift);
            wallet(member, BigDecimal.ZERO.setScale(2), gift, 1, "充值赠送", t.getLongValue("tradeId"), s);
            for (String key : new String[]{"remainAmount", "remainPoint", "baseAmount", "giftAmount"}) {
                result.getJSONObject("data").put(key, member.get(key));
            }
        }
        return result;
    }

    /** Settles a waiting payment when its status is asked for: the customer has confirmed. */
    JSONObject checkPay(long tradeId) {
        JSONObject t = trade(tradeId);
        if ("USERPAYING".equals(t.getString("payStatus"))) {
            paid(t, t.getIntValue("posType") == 2 ? "OPERATE_SUCCESS" : "SUCCESS", money(t, "incomeAmount"));
        }
        JSONObject r = new JSONObject();
        for (String key : new String[]{"tradeId", "payStatus", "payStatusText", "payType", "payError", "giftCash"}) {
            r.put(key, t.get(key));
        }
        for (String key : new String[]{"incomeAmount", "cardCoupon", "pointDeduction", "memberCoupon", "activityCoupon"}) {
            r.put(key, money(t, key));
        }
        r.put("baseAmount", money(t, "amount"));
        r.put("settlementTotalFee", money(t, "incomeAmount"));
        r.put("originProductAmount", money(t, "amount"));
        r.put("couponFee", money(t, "amount").subtract(money(t, "incomeAmount")));
        JSONObject m = find("members", "memberId", t.getLongValue("memberId"));
        if (m != null) {
            r.put("remainAmount", m.get("remainAmount"));
            r.put("remainPoint", m.get("remainPoint"));
        }
        return r;
    }

    /**
     * Refunds part or all of a trade: at most what is left of its income. Wallet trades give the
     * money back to the wallet. The refund is recorded on the trade and counted in its
     * refundAmount; refundStatus becomes 1 (partly) or 2 (fully refunded).
     */
    JSONObject refund(Session s, long tradeId, String fee, String payType, String remark, int status) {
        String state = trade(tradeId).getString("payStatus");
        if (!"SUCCESS".equals(state) && !"REFUND".equals(state)) {
            throw refuse("该交易不可退款");
        }
        return bookRefund(s, tradeId, fee, payType, remark, status);
    }

    /** Books a refund of a trade its caller found refundable: a paid trade, or the hold of a pre-authorisation. */
    JSONObject bookRefund(Session s, long tradeId, String fee, String payType, String remark, int status) {
        JSONObject t = trade(tradeId);
        BigDecimal amount = money(fee);
        BigDecimal left = money(t, "incomeAmount").subtract(money(t, "refundAmount"));
        if (amount.signum() <= 0 || amount.compareTo(left) > 0) {
            throw refuse("退款金额不能大于可退金额" + left.toPlainString() + "元");
        }
        JSONObject m = find("members", "memberId", t.getLongValue("memberId"));
        if (status == 1 && m != null) {
            if ("member_wallet".equals(t.getString("payType"))) {
                wallet(m, amount, BigDecimal.ZERO, 3, "退款", tradeId, s);
            } else if ("recharge".equals(t.getString("module"))) {
                wallet(m, amount.negate(), BigDecimal.ZERO, 4, "充值退款", tradeId, s);
            }
        }
        JSONObject r = new JSONObject();
        r.put("refundId", newId());
        r.put("tradeId", tradeId);
        r.put("memberId", t.getLongValue("memberId"));
        r.put("shopId", t.getLongValue("shopId"));
        r.put("userId", s == null ? 0 : s.user.getLongValue("userId"));
        r.put("userInfo", s == null ? null : pub(s.user));
        r.put("module", t.getString("module"));
        r.put("posType", t.getIntValue("posType"));
        r.put("refundAmount", amount);
        r.put("fromType", "pos");
        r.put("remark", remark);
        r.put("refundStatus", status);
        r.put("refund_status_text", status == 1 ? "退款成功" : status == 0 ? "退款中" : "退款失败");
        r.put("refundTime", now());
        r.put("createTime", now());
        r.put("printCount", 0);
        t.getJSONArray("refundList").add(r);
        if (status == 1) {
            addRefunded(t, amount);
        }
        return r;
    }

    static void addRefunded(JSONObject t, BigDecimal amount) {
        BigDecimal total = money(t, "refundAmount").add(amount);
        t.put("refundAmount", total);
        boolean full = total.compareTo(money(t, "incomeAmount")) >= 0;
        t.put("refundStatus", full ? 2 : 1);
        setStatus(t, full ? "REFUND" : t.getString("payStatus"));
    }

    JSONObject refundOf(JSONObject trade, long refundId) {
        JSONArray list = trade.getJSONArray("refundList");
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getLongValue("refundId") == refundId) {
                return list.getJSONObject(i);
            }
        }
        throw refuse("退款记录不存在");
    }

    /** RefundResult: the refund with its operator and member. */
    JSONObject refundResult(JSONObject trade, JSONObject refund) {
        JSONObject r = new JSONObject();
        r.put("tradeRefundId", refund.getLongValue("refundId"));
        r.put("refundInfo", refund);
        r.put("userInfo", refund.get("userInfo"));
        JSONObject m = find("members", "memberId", trade.getLongValue("memberId"));
        r.put("memberInfo", pub(m));
        return r;
    }

    /** Takings of the trades in [start, end] (optionally one desk and some users): SettleAccountResult. */
    JSONObject settle(String start, String end, long codeId, JSONArray userIds) {
        List<JSONObject> trades = where("trades", t -> inRange(t, start, end)
                && (codeId == 0 || t.getLongValue("codeId") == codeId)
                && (userIds == null || userIds.isEmpty() || userIds.contains(t.getLongValue("userId"))
                || userIds.contains((int) t.getLongValue("userId"))));
        Map<String, BigDecimal[]> byType = new HashMap<>();
        BigDecimal income = BigDecimal.ZERO.setScale(2);
        BigDecimal refund = BigDecimal.ZERO.setScale(2);
        BigDecimal discount = BigDecimal.ZERO.setScale(2);
        BigDecimal gas = BigDecimal.ZERO.setScale(2);
        int incomeCount = 0;
        int refundCount = 0;
        int gasCount = 0;
        for (JSONObject t : trades) {
            if (!settled(t)) {
                continue;
            }
            BigDecimal in = money(t, "incomeAmount");
            income = income.add(in);
            incomeCount++;
            discount = discount.add(money(t, "amount").subtract(in));
            if (money(t, "refundAmount").signum() > 0) {
                refund = refund.add(money(t, "refundAmount"));
                refundCount++;
            }
            if ("gas".equals(t.getString("module"))) {
                gas = gas.add(in);
                gasCount++;
            }
            BigDecimal[] sum = byType.computeIfAbsent(t.getString("payTypeText"), k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            sum[0] = sum[0].add(BigDecimal.ONE);
            sum[1] = sum[1].add(in);
        }
        JSONArray items = new JSONArray();
        for (Map.Entry<String, BigDecimal[]> e : byType.entrySet()) {
            JSONArray row = new JSONArray();
            row.add(e.getKey());
            row.add(e.getValue()[0].toPlainString());
            row.add(e.getValue()[1].setScale(2).toPlainString());
            items.add(row);
        }
        JSONObject sumInfo = new JSONObject();
        sumInfo.put("incomeAmount", income.toPlainString());
        sumInfo.put("incomeCount", String.valueOf(incomeCount));
        sumInfo.put("refundAmount", refund.toPlainString());
        sumInfo.put("refundCount", String.valueOf(refundCount));
        sumInfo.put("amount", income.subtract(refund).toPlainString());
        sumInfo.put("count", String.valueOf(incomeCount));
        JSONObject r = new JSONObject();
        r.put("codeId", codeId);
        r.put("acountTypeText", "按支付方式");
        r.put("sumInfo", sumInfo);
        r.put("recordList", new JSONArray().fluentAdd(new JSONObject().fluentPut("title", "收款方式").fluentPut("item", items)));
        r.put("gasAmount", gas);
        r.put("gasCount", gasCount);
        r.put("allOrderAmount", income.add(discount));
        r.put("receivableAmount", income);
        r.put("refundAmount", refund);
        r.put("refundTimeAmount", refund);
        r.put("discountAmount", discount);
        r.put("officialAmount", income.subtract(refund));
        return r;
    }

    /** Whether a trade counts as takings: paid (or refunded since); a held pre-authorisation does not. */
    static boolean settled(JSONObject trade) {
        return "SUCCESS".equals(trade.getString("payStatus")) || "REFUND".equals(trade.getString("payStatus"));
    }

    /** SumInfo of a trade list: income and refunds of the listed trades. */
    JSONObject sumInfo(List<JSONObject> trades) {
        BigDecimal income = BigDecimal.ZERO.setScale(2);
        BigDecimal refund = BigDecimal.ZERO.setScale(2);
        int incomeCount = 0;
        int refundCount = 0;
        for (JSONObject t : trades) {
            if (settled(t)) {
                income = income.add(money(t, "incomeAmount"));
                incomeCount++;
            }
            if (money(t, "refundAmount").signum() > 0) {
                refund = refund.add(money(t, "refundAmount"));
                refundCount++;
            }
        }
        return new JSONObject().fluentPut("incomeAmount", income.toPlainString()).fluentPut("incomeCount", String.valueOf(incomeCount))
                .fluentPut("refundAmount", refund.toPlainString()).fluentPut("refundCount", String.valueOf(refundCount))
                .fluentPut("amount", income.subtract(refund).toPlainString()).fluentPut("count", String.valueOf(trades.size()));
    }

    /** Order counters of the order tabs (SumCountInfo), from each order's apiOrderStatus. */
    JSONObject orderCounts() {
        JSONObject c = new JSONObject();
        c.put("eatInNewCount", count("eatIn", 1));
        c.put("takeOutNewCount", count("takeOut", 1));
        c.put("selfTakeNewCount", count("selfTake", 1));
        c.put("takeOutAppointCount", count("takeOut", 4));
        c.put("selfTakeAppointCount", count("selfTake", 4));
        c.put("takeOutDeliveringCount", count("takeOut", 8));
        c.put("takeOutDeliveredCount", count("takeOut", 7));
        c.put("selfTakeDeliveredCount", count("selfTake", 7));
        c.put("eatInRemindCount", reminds("eatIn"));
        c.put("takeOutRemindCount", reminds("takeOut"));
        c.put("waitingTaskCount", where("orders", o -> o.getIntValue("apiOrderStatus") == 1).size());
        return c;
    }

    private int count(String module, int apiOrderStatus) {
        return where("orders", o -> module.equals(o.getString("module")) && o.getIntValue("apiOrderStatus") == apiOrderStatus).size();
    }

    /** Whether an order has a customer reminder not answered yet. */
    static boolean reminding(JSONObject order) {
        JSONObject remind = order.getJSONObject("remindInfo");
        return remind != null && (remind.getString("replyTime") == null || remind.getString("replyTime").isEmpty());
    }

    private int reminds(String module) {
        return where("orders", o -> module.equals(o.getString("module")) && reminding(o)).size();
    }
}
