// Stand-in: the shop server's table of HTTP paths (one entry per HttpAction path) and their rules.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static shopserver.Shop.money;
import static shopserver.Shop.now;
import static shopserver.Shop.pub;
import static shopserver.Shop.refuse;

/**
 * Every path HttpAction sends, with what it answers. The kinds: list queries (one page of a
 * filtered collection), details by id, changes of a record's status or fields, and actions with
 * their own rules in {@link Shop} (login, payment, refund, recharge, coupon and times-card use).
 * The answer is the data of the envelope; a refusal throws {@link Shop.Refusal}.
 */
final class Routes {

    /** One path's rule. */
    interface Route {
        Object answer(Call c);
    }

    /** One request: the body's values, the caller's session and the shop. */
    static final class Call {
        final Shop shop;
        final Shop.Session session;
        final JSONObject body;

        Call(Shop shop, Shop.Session session, JSONObject body) {
            this.shop = shop;
            this.session = session;
            this.body = body;
        }

        String s(String key) {
            return body.getString(key);
        }

        long l(String key) {
            return body.getLongValue(key);
        }

        int i(String key) {
            return body.getIntValue(key);
        }

        BigDecimal d(String key) {
            return money(body.get(key));
        }

        JSONObject o(String key) {
            JSONObject value = body.getJSONObject(key);
            return value == null ? new JSONObject() : value;
        }

        JSONArray a(String key) {
            JSONArray value = body.getJSONArray(key);
            return value == null ? new JSONArray() : value;
        }

        /** The page asked for: "page" or "index", from 1. */
        int page() {
            return Math.max(1, body.containsKey("page") ? i("page") : body.containsKey("index") ? i("index") : 1);
        }

        /** The page size: "size" or "pageCount", 20 if absent. */
        int size() {
            int size = body.containsKey("size") ? i("size") : body.containsKey("pageCount") ? i("pageCount") : 20;
            return size <= 0 ? 20 : size;
        }
    }

    private static final Map<String, String[]> TRADE_MODULES = new HashMap<>();

    static {
        TRADE_MODULES.put("1", new String[]{"pay"});
        TRADE_MODULES.put("2", new String[]{"shop", "takeOut", "eatIn", "selfTake", "reserve", "reserve_order"});
        TRADE_MODULES.put("3", new String[]{"recharge", "become_member"});
        TRADE_MODULES.put("4", new String[]{"payment_card"});
        TRADE_MODULES.put("5", new String[]{"times_card"});
        TRADE_MODULES.put("8", new String[]{"gas"});
    }

    private Routes() {
    }

    // ------------------------------------------------------------------------------------
    // Shared kinds
    // ------------------------------------------------------------------------------------

    /** One page of rows (newest first when they have a createTime) under listKey, with the paging fields. */
    static JSONObject page(Call c, List<JSONObject> rows, String listKey) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((JSONObject r) -> r.getString("createTime") == null ? "" : r.getString("createTime")).reversed());
        int from = Math.min(sorted.size(), (c.page() - 1) * c.size());
        int to = Math.min(sorted.size(), from + c.size());
        JSONObject r = new JSONObject();
        r.put(listKey, pub(sorted.subList(from, to)));
        r.put("index", c.page());
        r.put("pageCount", c.size());
        r.put("totalCount", sorted.size());
        return r;
    }

    /** A list query over a collection. */
    static Route list(String col, String listKey, java.util.function.BiPredicate<Call, JSONObject> filter) {
        return c -> page(c, c.shop.where(col, row -> filter.test(c, row)), listKey);
    }

    /** Adds the asked count to a record's printCount. */
    static Route printed(String col, String idKey, String param) {
        return c -> {
            JSONObject row = c.shop.get(col, idKey, c.l(param));
            row.put("printCount", row.getIntValue("printCount") + Math.max(1, c.i("count")));
            return new JSONObject().fluentPut("printCount", row.getIntValue("printCount"));
        };
    }

    /** Copies the named body values onto a record (only those sent). */
    static JSONObject patch(Call c, JSONObject row, String... keys) {
        for (String key : keys) {
            if (c.body.get(key) != null) {
                row.put(key, c.body.get(key));
            }
        }
        return row;
    }

    private static boolean in(JSONArray wanted, Object value) {
        return wanted.isEmpty() || wanted.contains(value) || wanted.contains(String.valueOf(value));
    }

    private static boolean idIn(JSONArray wanted, long value) {
        for (Object o : wanted) {
            if (Long.parseLong(String.valueOf(o)) == value) {
                return true;
            }
        }
        return wanted.isEmpty();
    }

    // ------------------------------------------------------------------------------------
    // The table
    // ------------------------------------------------------------------------------------

    static Map<String, Route> table(ShopServer server) {
        Map<String, Route> t = new HashMap<>();
        accounts(t);
        payments(t, server);
        trades(t);
        members(t);
        deposits(t);
        orders(t);
        mine(t);
        face(t);
        return t;
    }

    private static void accounts(Map<String, Route> t) {
        t.put("login", c -> c.shop.login(c.s("username"), c.s("password"), c.s("shopId"), c.s("sn")));
        t.put("getSmsCode", c -> {
            String mobile = c.s("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw refuse("手机号格式错误");
            }
            if (c.s("type") == null && c.shop.find("users", "cellphone", mobile) == null) {
                throw refuse("该手机号未注册");
            }
            String code = String.format("%06d", (int) (Math.abs(c.shop.newId() * 7919L + System.nanoTime()) % 1000000));
            // The code is only kept in smsCodes for messageLogin to compare; this stub sends no
            // text message to the phone.
            c.shop.smsCodes.put(mobile, code);
            return new JSONObject().fluentPut("expireIn", 300);
        });
        t.put("messageLogin", c -> {
            String code = c.shop.smsCodes.get(c.s("mobile"));
            if (code == null || !code.equals(c.s("code"))) {
                throw refuse("验证码错误");
            }
            c.shop.smsCodes.remove(c.s("mobile"));
            return c.shop.open(c.shop.get("users", "cellphone", c.s("mobile")), null, c.s("sn"));
        });
        t.put("checkLoginCode", c -> c.shop.db.get("loginModes"));
        t.put("getLoginCode", c -> {
            String codeNum = String.valueOf(c.shop.newId());
            JSONObject qr = new JSONObject().fluentPut("status", 0).fluentPut("expires", System.currentTimeMillis() + 120000);
            c.shop.qrLogins.put(codeNum, qr);
            return new JSONObject().fluentPut("codeNum", codeNum).fluentPut("expireIn", 120)
                    .fluentPut("url", c.shop.db.getJSONObject("oemInfo").getString("domain") + "/login/qrcode?codeNum=" + codeNum);
        });
        t.put("checkLogin", c -> {
            JSONObject qr = c.shop.qrLogins.get(c.s("codeNum"));
            if (qr == null || qr.getLongValue("expires") < System.currentTimeMillis()) {
                throw refuse("二维码已过期，请刷新");
            }
            if (qr.getIntValue("status") != 2) {
                return new JSONObject().fluentPut("status", qr.getIntValue("status"));
            }
            c.shop.qrLogins.remove(c.s("codeNum"));
            JSONObject login = c.shop.open(c.shop.get("users", "username", qr.getString("username")), null, c.s("sn"));
            return new JSONObject().fluentPut("status", 2).fluentPut("login", login);
        });
        // This stub answers the loopback address to every caller and never looks at where the
        // request came from.
        t.put("getIp", c -> "127.0.0.1");
        t.put("getExperienceAccount", c -> c.shop.db.get("experienceAccount"));
        t.put("checkUpdate", c -> c.shop.db.get("appVersion"));
        t.put("refreshToken", c -> {
            Shop.Session s = c.shop.refresh(c.s("refreshToken"));
            return new JSONObject().fluentPut("accessToken", s.accessToken).fluentPut("accessTokenExpiresIn", Shop.ACCESS_SECONDS)
                    .fluentPut("refreshToken", s.refreshToken).fluentPut("refreshTokenExpiresIn", 2592000);
        });
        t.put("uploadLog", c -> {
            if (c.s("fileName") == null) {
                throw refuse("没有日志文件");
            }
            JSONObject log = new JSONObject().fluentPut("fileName", c.s("fileName")).fluentPut("size", c.l("fileSize"))
                    .fluentPut("sn", c.s("sn")).fluentPut("createTime", now());
            c.shop.col("logs").add(log);
            return log;
        });
        t.put("verifyUserPermission", c -> {
            c.shop.verifyPermission(c.s("username"), c.s("password"), c.s("permission"));
            return new JSONObject().fluentPut("permission", c.s("permission"));
        });
        t.put("updateUserSetting", c -> {
            c.shop.db.getJSONObject("userSetting").putAll(c.o("userSetting"));
            return c.shop.db.get("userSetting");
        });
        t.put("bindCashDeck", c -> {
            JSONObject desk = c.shop.get("cashDesks", "codeId", c.o("data").getLongValue("codeId"));
            String sn = c.s("bindCode") == null || c.s("bindCode").isEmpty() ? c.s("sn") : c.s("bindCode");
            String owner = desk.getString("bindCode");
            if (owner != null && !owner.isEmpty() && !owner.equals(sn)) {
                throw refuse("该收银台已被其他设备绑定");
            }
            for (JSONObject other : c.shop.rows("cashDesks")) {
                if (sn.equals(other.getString("bindCode"))) {
                    other.put("bindCode", "");
                }
            }
            desk.put("bindCode", sn);
            c.session.sn = sn;
            return c.shop.cashDesks(c.session);
        });
        t.put("unbindCashDeck", c -> {
            JSONObject desk = c.shop.get("cashDesks", "codeId", c.o("data").getLongValue("codeId"));
            String sn = c.s("bindCode") == null || c.s("bindCode").isEmpty() ? c.s("sn") : c.s("bindCode");
            if (!sn.equals(desk.getString("bindCode"))) {
                throw refuse("该收银台未绑定本设备");
            }
            desk.put("bindCode", "");
            return c.shop.cashDesks(c.session);
        });
        t.put("checkInvoiceStatus", c -> {
            JSONObject invoice = c.shop.db.getJSONObject("invoiceSetting");
            if (invoice.getIntValue("status") != 1) {
                throw refuse("电子发票功能未开通");
            }
            return invoice;
        });
        t.put("updateInvoiceInfo", c -> {
            JSONObject invoice = c.shop.db.getJSONObject("invoiceSetting");
            invoice.putAll(c.o("data"));
            if (c.body.get("printSetting") != null) {
                invoice.put("printSetting", c.o("printSetting"));
            }
            return invoice;
        });
        t.put("applyInvoice", c -> {
            JSONObject invoice = c.shop.db.getJSONObject("invoiceSetting");
            if (invoice.getIntValue("status") != 1) {
                throw refuse("电子发票功能未开通");
            }
            JSONObject trade = c.shop.trade(c.l("tradeId"));
            BigDecimal left = money(trade, "incomeAmount").subtract(money(trade, "refundAmount")).subtract(money(trade, "invoicedAmount"));
            BigDecimal fee = c.d("fee");
            if (fee.signum() <= 0 || fee.compareTo(left) > 0) {
                throw refuse("开票金额不能大于" + left.toPlainString() + "元");
            }
            JSONObject product = null;
            JSONArray products = invoice.getJSONArray("productList");
            for (int i = 0; i < products.size(); i++) {
                if (products.getJSONObject(i).getLongValue("id") == c.l("productId")) {
                    product = products.getJSONObject(i);
                }
            }
            if (product == null) {
                throw refuse("请选择开票项目");
            }
            trade.put("invoicedAmount", money(trade, "invoicedAmount").add(fee));
            JSONObject r = new JSONObject();
            r.put("qrcodeUrl", c.shop.db.getJSONObject("oemInfo").getString("domain") + "/invoice/apply?tradeId=" + trade.getLongValue("tradeId")
                    + "&fee=" + fee.toPlainString() + "&productId=" + product.getLongValue("id"));
            r.put("productName", product.getString("productName"));
            r.put("fee", fee.toPlainString());
            r.put("expiresTime", new SimpleDateFormat(Shop.TIME).format(new Date(System.currentTimeMillis()
                    + invoice.getLongValue("qrcodeTimeOut") * 86400000L)));
            for (String key : new String[]{"receiptTitle", "workTime", "receiptMiddleText", "receiptFooterText", "telephone"}) {
                r.put(key, invoice.getString(key));
            }
            return r;
        });
    }

    private static void payments(Map<String, Route> t, ShopServer server) {
        t.put("checkPayingStatus", c -> c.shop.checkPay(c.l("tradeId")));
        t.put("checkPayStatus", c -> c.shop.checkPay(c.l("tradeId")));
        t.put("unionPrePay", c -> unionOrder(c, c.o("payData"), false));
        t.put("unionPreRecharge", c -> unionOrder(c, c.o("payData"), true));
        t.put("unionPrePayCallBack", Routes::unionResult);
        t.put("unionCheckPayCallBack", Routes::unionResult);
        t.put("finishAuthorization", c -> {
            JSONObject pay = c.o("payData");
            JSONObject trade = c.shop.trade(pay.getLongValue("oldTradeId"));
            if (!"OPERATE_SUCCESS".equals(trade.getString("payStatus"))) {
                throw refuse("该预授权不可完成");
            }
            BigDecimal amount = money(pay, "amount");
            if (amount.signum() <= 0 || amount.compareTo(money(trade, "amount")) > 0) {
                throw refuse("完成金额不能大于预授权金额");
            }
            Shop.setStatus(trade, "SUCCESS");
            trade.put("incomeAmount", amount);
            trade.put("operateTime", now());
            return new JSONObject().fluentPut("payStatus", "SUCCESS").fluentPut("tradeId", trade.getLongValue("tradeId"))
                    .fluentPut("payType", trade.getString("payType")).fluentPut("tradeInfo", c.shop.tradeData(trade));
        });
        t.put("refund", c -> {
            JSONObject trade = c.shop.trade(c.l("tradeId"));
            JSONObject refund = c.shop.refund(c.session, c.l("tradeId"), c.s("refundFee"), c.s("payType"), c.s("remark"), 1);
            return c.shop.refundResult(trade, refund);
        });
        t.put("cancelAuthorization", c -> {
            JSONObject trade = c.shop.trade(c.l("tradeId"));
            if (!"OPERATE_SUCCESS".equals(trade.getString("payStatus"))) {
                throw refuse("该预授权不可撤销");
            }
            JSONObject refund = c.shop.bookRefund(c.session, c.l("tradeId"), money(trade, "incomeAmount").toPlainString(),
                    c.s("payType"), c.s("remark"), 1);
            Shop.setStatus(trade, "REVOKED");
            return c.shop.refundResult(trade, refund);
        });
        t.put("unionPreRefund", c -> {
            JSONObject trade = c.shop.trade(c.l("tradeId"));
            // A held pre-authorisation's revoke (posType 3) asks back the hold; it stays held till the terminal's result.
            boolean held = c.i("posType") == 3 && "OPERATE_SUCCESS".equals(trade.getString("payStatus"));
            JSONObject refund = held ? c.shop.bookRefund(c.session, c.l("tradeId"), c.s("refundFee"), "union_offline", c.s("remark"), 0)
                    : c.shop.refund(c.session, c.l("tradeId"), c.s("refundFee"), "union_offline", c.s("remark"), 0);
            return new JSONObject().fluentPut("refundId", refund.getLongValue("refundId"));
        });
        t.put("unionPreRefundCallBack", c -> {
            JSONObject trade = c.shop.trade(c.l("tradeId"));
            JSONObject refund = c.shop.refundOf(trade, c.l("refundId"));
            boolean ok = c.i("refundStatus") == 1 || c.i("refundStatus") == 3;
            if (refund.getIntValue("refundStatus") == 0) {
                refund.put("refundStatus", ok ? 1 : 2);
                refund.put("refund_status_text", ok ? "退款成功" : "退款失败");
                if (ok) {
                    Shop.addRefunded(trade, money(refund, "refundAmount"));
                    if (c.body.getBooleanValue("isAuth") && trade.getIntValue("posType") == 2) {
                        Shop.setStatus(trade, "REVOKED");
                    } else if (trade.getIntValue("posType") == 4) {
                        // A completion's revoke is its void; the terminal holds its pre-authorisation again.
                        c.shop.trade(trade.getLongValue("relevanceTradeId")).put("relevancePosType", 5);
                    }
                }
            }
            return new JSONObject().fluentPut("tradeRefundId", refund.getLongValue("refundId"))
                    .fluentPut("refundStatus", refund.getIntValue("refundStatus") == 1 ? "SUCCESS" : "FAIL").fluentPut("refundInfo", refund);
        });
        t.put("uploadOfflinePayLog", c -> {
            JSONArray logs = c.a("logList");
            c.shop.col("payLogs").addAll(logs);
            return new JSONObject().fluentPut("successList", logs).fluentPut("faileList", new JSONArray());
        });
        t.put("uploadAuthCode", c -> {
            if (c.i("type") == 2) {
                Shop.channel(c.s("authCode"), null, false);
            } else if (c.s("authCode") == null || c.s("authCode").isEmpty()) {
                throw refuse("刷脸码为空");
            }
            JSONObject code = new JSONObject().fluentPut("authCode", c.s("authCode")).fluentPut("type", c.i("type"))
                    .fluentPut("sn", c.s("sn")).fluentPut("createTime", now());
            c.shop.col("authCodes").add(code);
            return code;
        });
        t.put("getGas", c -> new JSONObject().fluentPut("gasList", c.shop.db.get("gasList")).fluentPut("gasListV2", c.shop.db.get("gasList")));
        t.put("quickPoint", c -> {
            long point;
            try {
                point = Long.parseLong(c.s("point"));
            } catch (NumberFormatException e) {
                throw refuse("积分格式错误");
            }
            if (point <= 0) {
                throw refuse("积分必须大于0");
            }
            long ticketId = c.shop.newId();
            JSONObject ticket = new JSONObject().fluentPut("ticketId", ticketId).fluentPut("point", point).fluentPut("ticketUrl",
                    c.shop.db.getJSONObject("oemInfo").getString("domain") + "/point/receive?ticketId=" + ticketId);
            c.shop.col("pointTickets").add(ticket);
            return ticket;
        });
        t.put("checkMemberPw", c -> {
            c.shop.checkWalletPwd(c.shop.member(c.l("memberId")), c.s("pwd"));
            return new JSONObject().fluentPut("memberId", c.l("memberId"));
        });
        t.put("getBroadcast", c -> {
            JSONObject list = server.broadcastList(c.session);
            c.shop.pendingBroadcasts.removeAll(list.getJSONArray("broadcastList"));
            return list;
        });
        t.put("checkNewOrder", c -> {
            JSONArray ids = new JSONArray();
            for (JSONObject o : c.shop.where("orders", o -> o.getIntValue("apiOrderStatus") == 1)) {
                ids.add(o.getLongValue("orderId"));
            }
            return ids;
        });
    }

    /** A card-terminal order (not paid yet): UnionPrePayResult. */
    private static JSONObject unionOrder(Call c, JSONObject pay, boolean recharge) {
        BigDecimal amount = money(pay, "amount");
        if (amount.signum() <= 0) {
            throw refuse("金额必须大于0");
        }
        // A completion (posType 4) is a trade of its own, related to the held pre-authorisation it completes.
        JSONObject auth = pay.getIntValue("posType") == 4 ? c.shop.trade(pay.getLongValue("oldTradeId")) : null;
        if (auth != null && (!"OPERATE_SUCCESS".equals(auth.getString("payStatus")) || auth.getIntValue("relevancePosType") == 4)) {
            throw refuse("该预授权不可完成");
        }
        long memberId = pay.getLongValue("memberId");
        if (recharge) {
            c.shop.checkActive(c.shop.member(memberId));
        }
        String module = recharge ? "recharge" : pay.getLongValue("gunId") > 0 ? "gas" : pay.getString("module") == null ? "pay" : pay.getString("module");
        String payType = pay.getString("payType") == null ? "union_offline" : pay.getString("payType");
        JSONObject trade = c.shop.newTrade(c.session, module, payType, amount, memberId, pay.getIntValue("posType"));
        trade.put("rechargeId", pay.getLongValue("rechargeId"));
        trade.put("codeId", pay.getLongValue("codeId"));
        trade.put("remark", pay.getString("remark"));
        c.shop.gun(trade, pay.getLongValue("gunId"));
        if (auth != null) {
            trade.fluentPut("relevanceTradeId", auth.getLongValue("tradeId")).put("relevancePosType", 2);
        }
        return new JSONObject().fluentPut("tradeId", trade.getLongValue("tradeId")).fluentPut("amount", amount.toPlainString())
                .fluentPut("tradeInfo", c.shop.tradeData(trade));
    }

    /**
     * A card terminal's result for an order: marks it paid (or failed) once, a completion's
     * pre-authorisation as completed by it, and answers the PayResult.
     */
    private static Object unionResult(Call c) {
        JSONObject record = c.o("data");
        JSONObject trade = c.shop.trade(record.getLongValue("tradeId"));
        String status = record.getString("payStatus");
        if ("NOTPAY".equals(trade.getString("payStatus"))) {
            trade.put("cardNum", record.getString("cardNum"));
            trade.put("unionReferenceNo", record.getString("referenceNo"));
            trade.put("unionTradeNo", record.getString("voucher"));
            trade.put("unionAuthCode", record.getString("authcode"));
            if ("SUCCESS".equals(status) || "OPERATE_SUCCESS".equals(status)) {
                JSONObject member = c.shop.find("members", "memberId", trade.getLongValue("memberId"));
                if ("recharge".equals(trade.getString("module")) && member != null) {
                    c.shop.creditRecharge(c.session, trade, member, trade.getLongValue("rechargeId"));
                } else {
                    c.shop.paid(trade, trade.getIntValue("posType") == 2 ? "OPERATE_SUCCESS" : "SUCCESS", money(trade, "amount"));
                }
                if (trade.getIntValue("posType") == 4) {
                    c.shop.trade(trade.getLongValue("relevanceTradeId")).fluentPut("relevanceTradeId", trade.getLongValue("tradeId"))
                            .put("relevancePosType", 4);
                }
            } else {
                Shop.setStatus(trade, "PAYERROR");
                trade.put("payError", record.getString("errMsg"));
            }
        }
        JSONObject member = c.shop.find("members", "memberId", trade.getLongValue("memberId"));
        return c.shop.payResult(trade, member, 0, 0);
    }

    private static void trades(Map<String, Route> t) {
        t.put("queryTradeDetail", c -> c.shop.tradeData(c.shop.trade(c.l("tradeId"))));
        t.put("findTradeByPaidCode", c -> {
            String code = c.s("paidCode");
            for (JSONObject trade : c.shop.rows("trades")) {
                boolean match = false;
                for (String key : new String[]{"authCode", "transactionId", "number", "unionTradeNo", "unionReferenceNo", "tradeId"}) {
                    match |= code != null && code.equals(trade.getString(key));
                }
                if (match && (!c.body.getBooleanValue("isWaitDeal") || "OPERATE_SUCCESS".equals(trade.getString("payStatus")))) {
                    return c.shop.tradeData(trade);
                }
            }
            throw refuse("查无数据");
        });
        t.put("queryMainTrade", c -> {
            String[] modules = TRADE_MODULES.get(c.s("module") == null ? "" : c.s("module"));
            BigDecimal low = c.s("beginAmount") == null || c.s("beginAmount").isEmpty() ? null : c.d("beginAmount");
            BigDecimal high = c.s("endAmount") == null || c.s("endAmount").isEmpty() ? null : c.d("endAmount");
            List<JSONObject> rows = c.shop.where("trades", r -> Shop.inRange(r, c.s("startTime"), c.s("endTime"))
                    && (modules == null || Arrays.asList(modules).contains(r.getString("module")))
                    && in(c.a("payTypes"), r.getString("payType")) && in(c.a("payStatuses"), r.getString("payStatus"))
                    && in(c.a("posTypes"), r.getIntValue("posType")) && idIn(c.a("userIds"), r.getLongValue("userId"))
                    && (c.l("codeId") == 0 || r.getLongValue("codeId") == c.l("codeId"))
                    && (low == null || money(r, "amount").compareTo(low) >= 0) && (high == null || money(r, "amount").compareTo(high) <= 0)
                    && !(Integer.valueOf(0).equals(c.body.getInteger("relevancePosType")) && r.getIntValue("relevancePosType") == 4));
            return tradeList(c, rows, true);
        });
        t.put("queryTradeBySearch", c -> tradeList(c, c.shop.where("trades", r -> Shop.contains(r, c.s("search"),
                "number", "tradeId", "transactionId", "authCode", "unionTradeNo", "cellphone")
                && (c.l("codeId") == 0 || r.getLongValue("codeId") == c.l("codeId"))), true));
        t.put("queryWaitDealTrade", c -> {
            JSONObject r = tradeList(c, c.shop.where("trades", x -> Shop.inRange(x, c.s("startTime"), c.s("endTime"))
                    && waiting(c, x)));
            if ("ASC".equalsIgnoreCase(c.s("order"))) {
                Collections.reverse(r.getJSONArray("tradeList"));
            }
            return r;
        });
        t.put("queryWaitDealTradeBySearch", c -> tradeList(c, c.shop.where("trades", x -> Shop.contains(x, c.s("search"),
                "number", "tradeId", "transactionId", "authCode", "cellphone")
                && waiting(c, x))));
        t.put("queryUnionNotPay", c -> tradeList(c, c.shop.where("trades", x -> Shop.inRange(x, c.s("startTime"), c.s("endTime"))
                && "union_offline".equals(x.getString("payType")) && "NOTPAY".equals(x.getString("payStatus"))
                && (c.i("tradeState") == 3) == "recharge".equals(x.getString("module")))));
        t.put("updateTradePrintCount", printed("trades", "tradeId", "tradeId"));
        t.put("updateOrderPrintCount", printed("orders", "orderId", "orderId"));
        t.put("updateAppointmentPrintCount", c -> {
            JSONObject row = c.shop.get("appointments", "id", c.l("id"));
            row.put("acceptPrintCount", row.getIntValue("acceptPrintCount") + Math.max(1, c.i("count")));
            return new JSONObject().fluentPut("printCount", row.getIntValue("acceptPrintCount"));
        });
        t.put("updateRefundPrintCount", c -> {
            for (JSONObject trade : c.shop.rows("trades")) {
                JSONArray refunds = trade.getJSONArray("refundList");
                for (int i = 0; refunds != null && i < refunds.size(); i++) {
                    JSONObject refund = refunds.getJSONObject(i);
                    if (refund.getLongValue("refundId") == c.l("refundId")) {
                        refund.put("printCount", refund.getIntValue("printCount") + Math.max(1, c.i("count")));
                        return new JSONObject().fluentPut("printCount", refund.getIntValue("printCount"));
                    }
                }
            }
            throw refuse("退款记录不存在");
        });
        t.put("updateMeasuredPrintCount", printed("measuredRecords", "recordId", "recordId"));
    }

    /** A trade of the asked statuses and kinds still waiting: not a pre-authorisation its completion has closed. */
    private static boolean waiting(Call c, JSONObject x) {
        return in(c.a("payStatusList"), x.getString("payStatus")) && in(c.a("posTypeList"), x.getIntValue("posType"))
                && x.getIntValue("relevancePosType") != 4;
    }

    private static JSONObject tradeList(Call c, List<JSONObject> rows) {
        return tradeList(c, rows, false);
    }

    /**
     * QueryTradeListResult: one page of trades with the totals of all matching ones. A trade is a
     * row of type 1 (money in); with refunds, each of its refunds is a row of type 2 of its own.
     */
    private static JSONObject tradeList(Call c, List<JSONObject> rows, boolean refunds) {
        List<JSONObject> joined = new ArrayList<>();
        for (JSONObject row : rows) {
            joined.add(c.shop.tradeData(row).fluentPut("type", 1));
            JSONArray list = row.getJSONArray("refundList");
            for (int i = 0; refunds && list != null && i < list.size(); i++) {
                joined.add(refundRow(c, row, list.getJSONObject(i)));
            }
        }
        JSONObject r = page(c, joined, "tradeList");
        r.put("sumInfo", c.shop.sumInfo(rows));
        return r;
    }

    /** A refund as the lists show it: its trade's row with the refund's id, amount, status, time and reason. */
    private static JSONObject refundRow(Call c, JSONObject trade, JSONObject refund) {
        JSONObject r = c.shop.tradeData(trade).fluentPut("type", 2).fluentPut("refundId", refund.getLongValue("refundId"));
        int status = refund.getIntValue("refundStatus");
        r.put("incomeAmount", money(refund, "refundAmount"));
        r.put("payStatus", status == 1 ? "REFUND_SUCCESS" : status == 0 ? "REFUND" : "REFUND_FAIL");
        r.put("payStatusText", refund.getString("refund_status_text"));
        r.put("createTime", refund.getString("createTime"));
        r.put("operateTime", refund.getString("refundTime"));
        r.put("remark", refund.getString("remark"));
        return r;
    }

    private static void members(Map<String, Route> t) {
        t.put("queryMember", list("members", "memberList", (c, m) -> Shop.contains(m, c.s("search"), "nickname", "cellphone", "cardNumber")
                && (c.s("levelId") == null || c.s("levelId").isEmpty() || c.s("levelId").equals(m.getString("levelId")))));
        t.put("getMemberList", c -> memberMatches(c, c.o("queryMemberListData").getString("search")));
        t.put("readCard4Member", c -> memberMatches(c, c.s("search")));
        t.put("scanFindMember", c -> {
            JSONObject m = c.shop.memberByCode(c.s("code"));
            if (m == null) {
                throw refuse("未找到该会员");
            }
            return new JSONObject().fluentPut("memberInfo", pub(m));
        });
        t.put("findMember", c -> {
            JSONObject m = c.shop.find("members", "cellphone", c.s("cellphone"));
            if (m == null) {
                throw refuse("该手机号还不是会员");
            }
            return pub(m);
        });
        t.put("queryMemberDetail", c -> {
            JSONObject m = pub(c.shop.member(c.l("memberId")));
            m.put("cardCount", c.shop.where("memberCoupons", x -> x.getLongValue("memberId") == c.l("memberId") && x.getIntValue("cardStatus") == 1).size());
            m.put("timesCardCount", c.shop.where("timesCards", x -> x.getLongValue("memberId") == c.l("memberId") && x.getIntValue("cardStatus") == 1).size());
            return m;
        });
        t.put("queryMemberTrade", list("trades", "tradeList", (c, x) -> x.getLongValue("memberId") == c.l("memberId")));
        t.put("queryMemberCard", c -> {
            List<JSONObject> cards = new ArrayList<>();
            for (JSONObject owned : c.shop.where("memberCoupons", x -> x.getLongValue("memberId") == c.l("memberId"))) {
                cards.add(c.shop.coupon(owned));
            }
            return page(c, cards, "cardList");
        });
        t.put("queryWalletRecord", list("walletRecords", "walletList", (c, x) -> x.getLongValue("memberId") == c.l("memberId")));
        t.put("queryMemberPointRecord", list("pointRecords", "pointList", (c, x) -> x.getLongValue("memberId") == c.l("memberId")));
        t.put("queryMemberMeasuredCard", c -> {
            List<JSONObject> cards = new ArrayList<>();
            for (JSONObject owned : c.shop.where("timesCards", x -> x.getLongValue("memberId") == c.l("memberId"))) {
                cards.add(c.shop.timesCard(owned));
            }
            return page(c, cards, "cardList");
        });
        t.put("getWxCouponList", list("wxCoupons", "cardList", (c, x) -> x.getLongValue("memberId") == c.l("memberId")));
        t.put("modifyMember", c -> {
            JSONObject m = c.shop.member(c.l("memberId"));
            if (c.s("cellphone") != null && !c.s("cellphone").equals(m.getString("cellphone"))
                    && c.shop.find("members", "cellphone", c.s("cellphone")) != null) {
                throw refuse("该手机号已被其他会员使用");
            }
            patch(c, m, "nickname", "cellphone", "birthday", "remark", "chipNumber");
            if (c.s("sex") != null && !c.s("sex").isEmpty()) {
                m.put("sex", Integer.parseInt(c.s("sex")));
            }
            return pub(m);
        });
        t.put("modifyMemberLevel", c -> {
            JSONObject m = c.shop.member(c.l("memberId"));
            JSONObject level = c.shop.get("memberLevels", "levelId", c.l("levelId"));
            m.put("levelId", level.getLongValue("levelId"));
            m.put("levelName", level.getString("levelName"));
            m.put("levelSort", level.getIntValue("levelSort"));
            return pub(m);
        });
        t.put("modifyMemberPoint", c -> {
            JSONObject m = c.shop.member(c.l("memberId"));
            long delta;
            try {
                delta = Long.parseLong(c.s("point"));
            } catch (NumberFormatException e) {
                throw refuse("积分格式错误");
            }
            c.shop.points(m, delta, c.s("remark") == null || c.s("remark").isEmpty() ? "手动调整" : c.s("remark"), c.session);
            return modified(m, null);
        });
        t.put("memberCashRecharge", c -> {
            JSONObject m = c.shop.member(c.l("memberId"));
            c.shop.checkActive(m);
            BigDecimal amount = c.d("amount");
            BigDecimal gift = c.d("giftAmount");
            if (amount.signum() <= 0 || gift.signum() < 0) {
                throw refuse("充值金额必须大于0");
            }
            JSONObject trade = c.shop.newTrade(c.session, "recharge", "cash", amount, m.getLongValue("memberId"), 0);
            trade.put("remark", c.s("remark"));
            trade.put("giftCash", gift);
            c.shop.wallet(m, amount, gift, 1, "现金充值", trade.getLongValue("tradeId"), c.session);
            c.shop.paid(trade, "SUCCESS", amount);
            return modified(m, trade);
        });
        t.put("modifyMemberBalance", c -> {
            JSONObject m = c.shop.member(c.l("memberId"));
            c.shop.checkActive(m);
            if (c.shop.shop(c.session.shopId) != null && c.shop.shop(c.session.shopId).getIntValue("walletUsePwd") == 1) {
                c.shop.checkWalletPwd(m, c.s("password"));
            }
            // The app sends a consumption as a negative amount ("-12.50").
            BigDecimal amount = c.d("amount").negate();
            if (amount.signum() <= 0) {
                throw refuse("消费金额必须大于0");
            }
            if (money(m, "remainAmount").compareTo(amount) < 0) {
                throw refuse("会员钱包余额不足");
            }
            JSONObject trade = c.shop.newTrade(c.session, "pay", "member_wallet", amount, m.getLongValue("memberId"), 0);
            trade.put("remark", c.s("remark"));
            c.shop.wallet(m, amount.negate(), BigDecimal.ZERO, 2, "手动消费", trade.getLongValue("tradeId"), c.session);
            c.shop.paid(trade, "SUCCESS", amount);
            return modified(m, trade);
        });
        t.put("modifyTimesCard", c -> {
            JSONObject card = c.shop.get("timesCards", "recordId", c.l("recordId"));
            if (card.getLongValue("memberId") != c.l("memberId")) {
                throw refuse("该次卡不属于此会员");
            }
            int times;
            try {
                times = Integer.parseInt(c.s("times"));
            } catch (NumberFormatException e) {
                throw refuse("次数格式错误");
            }
            if (card.getIntValue("remainTimes") + times < 0) {
                throw refuse("剩余次数不足");
            }
            card.put("remainTimes", card.getIntValue("remainTimes") + times);
            card.put("cardStatus", card.getIntValue("remainTimes") > 0 ? 1 : 2);
            return modified(c.shop.member(c.l("memberId")), null);
        });
        t.put("logoutMember", c -> {
            JSONObject m = c.shop.member(c.l("memberId"));
            c.shop.checkActive(m);
            c.shop.checkWalletPwd(m, c.s("password"));
            m.put("activatedStatus", 3);
            m.put("memberStatusText", "已退卡");
            m.put("remark", c.s("remark"));
            return pub(m);
        });
        t.put("lostCard", c -> {
            JSONObject m = c.shop.member(c.l("memberId"));
            c.shop.checkActive(m);
            // The report-loss dialog asks for the staff member's login password.
            if (!c.session.user.getString("password").equals(c.s("pw"))) {
                throw refuse("登录密码错误");
            }
            m.put("activatedStatus", 2);
            m.put("memberStatusText", "已挂失");
            m.put("memberEntityStatusText", "已挂失");
            return new JSONObject().fluentPut("memberInfo", pub(m));
        });
        t.put("resetPayPw", c -> {
            JSONObject m = c.shop.member(c.l("memberId"));
            if (c.s("newPwd") == null || !c.s("newPwd").matches("\\d{6}")) {
                throw refuse("支付密码须为6位数字");
            }
            if (!c.s("newPwd").equals(c.s("confirmPwd"))) {
                throw refuse("两次输入的密码不一致");
            }
            m.put("walletPwd", c.s("newPwd"));
            return new JSONObject().fluentPut("memberId", m.getLongValue("memberId"));
        });
        t.put("issuingCard", c -> {
            if (c.s("cellphone") == null || !c.s("cellphone").matches("1\\d{10}")) {
                throw refuse("手机号格式错误");
            }
            // A member without a card (an electronic member) gets the card; one with a card is refused.
            JSONObject m = c.shop.find("members", "cellphone", c.s("cellphone"));
            if (m != null && m.getString("entityCardNumber") != null && !m.getString("entityCardNumber").isEmpty()) {
                throw refuse("该手机号已绑定实体卡");
            }
            if (c.s("chipNumber") != null && !c.s("chipNumber").isEmpty() && c.shop.find("members", "chipNumber", c.s("chipNumber")) != null) {
                throw refuse("该卡已被使用");
            }
            JSONObject level = c.shop.find("memberLevels", "levelName", c.s("levelName"));
            if (level == null) {
                level = c.shop.col("memberLevels").getJSONObject(0);
            }
            if (m != null) {
                patch(c, m, "entityCardNumber", "chipNumber", "birthday", "nickname", "sex", "remark");
                m.put("levelId", level.getLongValue("levelId"));
                m.put("levelName", level.getString("levelName"));
                m.put("cashPledge", c.d("cashPledge"));
                return pub(m);
            }
            long id = c.shop.newId();
            m = patch(c, new JSONObject(), "cellphone", "entityCardNumber", "chipNumber", "birthday", "nickname", "sex", "remark");
            m.put("memberId", id);
            m.put("id", id);
            m.put("merchantId", c.shop.db.getJSONObject("merchant").getLongValue("merchantId"));
            m.put("cardNumber", "88" + id);
            m.put("levelId", level.getLongValue("levelId"));
            m.put("levelName", level.getString("levelName"));
            m.put("remainAmount", BigDecimal.ZERO.setScale(2));
            m.put("baseAmount", BigDecimal.ZERO.setScale(2));
            m.put("giftAmount", BigDecimal.ZERO.setScale(2));
            m.put("remainPoint", 0);
            m.put("cashPledge", c.d("cashPledge"));
            m.put("activatedStatus", 1);
            m.put("memberStatusText", "正常");
            m.put("walletPwd", c.s("walletPwd"));
            m.put("payCode", "99" + String.format("%016d", id));
            m.put("createTime", now());
            m.put("activatedTime", m.getString("createTime"));
            c.shop.col("members").add(m);
            return pub(m);
        });
        t.put("queryRecharge", c -> new JSONObject().fluentPut("rechargeList", c.shop.db.get("rechargePlans")));
        t.put("queryGiftCard", list("couponTypes", "cardList", (c, x) -> true));
        t.put("queryGiftMeasuredCard", list("timesCardTypes", "cardList", (c, x) -> true));
        t.put("giftCard", c -> {
            c.shop.checkActive(c.shop.member(c.l("memberId")));
            int coupons = 0;
            int cards = 0;
            for (Object o : c.a("selectCoupons")) {
                JSONObject chosen = (JSONObject) JSON.toJSON(o);
                c.shop.get("couponTypes", "cardInfoId", chosen.getLongValue("cardInfoId"));
                for (int n = 0; n < Math.max(1, chosen.getIntValue("selectCount")); n++, coupons++) {
                    long id = c.shop.newId();
                    c.shop.col("memberCoupons").add(new JSONObject().fluentPut("cardMemberRelationId", id)
                            .fluentPut("cardInfoId", chosen.getLongValue("cardInfoId")).fluentPut("memberId", c.l("memberId"))
                            .fluentPut("cardCode", 600000000000L + id).fluentPut("cardStatus", 1).fluentPut("createTime", now()));
                }
            }
            for (Object o : c.a("timesCard")) {
                JSONObject chosen = (JSONObject) JSON.toJSON(o);
                JSONObject type = c.shop.get("timesCardTypes", "cardInfoId", chosen.getLongValue("cardInfoId"));
                for (int n = 0; n < Math.max(1, chosen.getIntValue("selectCount")); n++, cards++) {
                    long id = c.shop.newId();
                    c.shop.col("timesCards").add(new JSONObject().fluentPut("recordId", id).fluentPut("timesId", id)
                            .fluentPut("cardInfoId", type.getLongValue("cardInfoId")).fluentPut("memberId", c.l("memberId"))
                            .fluentPut("wxCardCode", String.valueOf(900000000000L + id)).fluentPut("remainTimes", type.getIntValue("num"))
                            .fluentPut("num", type.getIntValue("num")).fluentPut("cardStatus", 1).fluentPut("createTime", now()));
                }
            }
            if (coupons + cards == 0) {
                throw refuse("请选择要赠送的卡券");
            }
            return new JSONObject().fluentPut("couponCount", coupons).fluentPut("timesCardCount", cards);
        });
        t.put("verifyCard", c -> {
            JSONObject owned = c.shop.find("memberCoupons", "cardCode", c.s("consumeCode"));
            if (owned == null) {
                throw refuse("券码无效");
            }
            if (owned.getIntValue("cardStatus") != 1) {
                throw refuse("该券已使用");
            }
            owned.put("cardStatus", 2);
            JSONObject info = c.shop.coupon(owned);
            JSONObject m = c.shop.find("members", "memberId", owned.getLongValue("memberId"));
            info.put("memberInfo", pub(m));
            info.put("memberNickname", m == null ? "" : m.getString("nickname"));
            info.put("memberCellphone", m == null ? "" : m.getString("cellphone"));
            info.put("userRealname", c.session.user.getString("realname"));
            info.put("cardUseTime", String.valueOf(System.currentTimeMillis() / 1000));
            info.put("shopName", c.shop.shopName(c.session));
            JSONObject record = JSON.parseObject(info.toJSONString());
            record.put("createTime", now());
            record.put("userId", c.session.user.getLongValue("userId"));
            c.shop.col("verifyRecords").add(record);
            return new JSONObject().fluentPut("consumeInfo", info);
        });
        t.put("findMeasuredCard", c -> {
            JSONObject card = c.shop.find("timesCards", "wxCardCode", c.s("cardCode"));
            if (card == null) {
                throw refuse("次卡不存在");
            }
            JSONObject full = c.shop.timesCard(card);
            // Validity in epoch seconds: from the card's creation, for the card type's days unless the card names its end.
            long start = seconds(card.getString("createTime"), System.currentTimeMillis() / 1000);
            long expire = seconds(card.getString("expireTime"), start + full.getLongValue("timeDay") * 86400);
            return new JSONObject().fluentPut("recordId", card.getLongValue("recordId")).fluentPut("title", full.getString("title"))
                    .fluentPut("unit", full.getString("unit")).fluentPut("isInfinite", full.getIntValue("isInfinite"))
                    .fluentPut("times", card.getIntValue("remainTimes")).fluentPut("startTime", String.valueOf(start))
                    .fluentPut("expireTime", String.valueOf(expire));
        });
        t.put("verifyMeasuredCard", c -> {
            JSONObject card = c.shop.get("timesCards", "recordId", c.l("recordId"));
            int times;
            try {
                times = Integer.parseInt(c.s("times"));
            } catch (NumberFormatException e) {
                throw refuse("次数格式错误");
            }
            JSONObject full = c.shop.timesCard(card);
            if (times <= 0 || (full.getIntValue("isInfinite") == 0 && times > card.getIntValue("remainTimes"))) {
                throw refuse("剩余次数不足");
            }
            if (full.getIntValue("isInfinite") == 0) {
                card.put("remainTimes", card.getIntValue("remainTimes") - times);
                card.put("cardStatus", card.getIntValue("remainTimes") > 0 ? 1 : 2);
            }
            JSONObject m = c.shop.find("members", "memberId", card.getLongValue("memberId"));
            JSONObject record = new JSONObject();
            record.put("recordId", c.shop.newId());
            record.put("cardRecordId", card.getLongValue("recordId"));
            record.put("cardInfoId", card.getLongValue("cardInfoId"));
            record.put("wxCardCode", card.getString("wxCardCode"));
            record.put("systemType", full.getString("systemType"));
            record.put("memberId", card.getLongValue("memberId"));
            record.put("title", full.getString("title"));
            record.put("unit", full.getString("unit"));
            record.put("num", times);
            record.put("remainTimes", card.getIntValue("remainTimes"));
            record.put("isInfinite", full.getIntValue("isInfinite"));
            // A write-off takes uses off the card (status 2, drawn as a deduction), from the cash desk.
            record.put("status", 2);
            record.put("type", "consume");
            record.put("typeText", "核销");
            record.put("fromType", "pos");
            record.put("fromTypeText", "POS机");
            record.put("nickname", m == null ? "" : m.getString("nickname"));
            record.put("cellphone", m == null ? "" : m.getString("cellphone"));
            record.put("memberCellphone", m == null ? "" : m.getString("cellphone"));
            record.put("realname", c.session.user.getString("realname"));
            record.put("userId", c.session.user.getLongValue("userId"));
            record.put("shopName", c.shop.shopName(c.session));
            record.put("createTime", now());
            record.put("printCount", 0);
            c.shop.col("measuredRecords").add(record);
            return new JSONObject().fluentPut("recordInfo", record).fluentPut("cardInfo", c.shop.timesCard(card));
        });
        t.put("queryVerifyRecord", c -> {
            List<JSONObject> rows = c.shop.where("verifyRecords", x -> (c.l("memberId") == 0 || x.getLongValue("memberId") == c.l("memberId"))
                    && (c.l("cardId") == 0 || x.getLongValue("cardInfoId") == c.l("cardId"))
                    && (c.l("userId") == 0 || x.getLongValue("userId") == c.l("userId"))
                    && Shop.contains(x, c.s("search"), "title", "memberNickname", "memberCellphone", "cardCode")
                    && Shop.inRange(x, c.s("startTime"), c.s("endTime")));
            JSONObject r = page(c, rows, "recordList");
            BigDecimal total = BigDecimal.ZERO.setScale(2);
            for (JSONObject row : rows) {
                total = total.add(money(row, "reduceCost"));
            }
            r.put("totalAmount", total);
            return r;
        });
        t.put("queryMeasuredCardRecord", list("measuredRecords", "recordList", (c, x) -> (c.l("memberId") == 0 || x.getLongValue("memberId") == c.l("memberId"))
                // A card's record list sends the card type as recordId and the card's code as search.
                && (c.l("recordId") == 0 || x.getLongValue("cardInfoId") == c.l("recordId"))
                && (c.l("userId") == 0 || x.getLongValue("userId") == c.l("userId"))
                && Shop.contains(x, c.s("search"), "title", "nickname", "cellphone", "wxCardCode") && Shop.contains(x, c.s("cardName"), "title")
                && Shop.inRange(x, c.s("startTime"), c.s("endTime"))));
        t.put("querySku", list("skus", "list", (c, x) -> c.s("barcode") == null || c.s("barcode").equals(x.getString("barcode"))));
    }

    /** A "yyyy-MM-dd HH:mm:ss" time in epoch seconds, or the fallback when there is none. */
    private static long seconds(String time, long fallback) {
        if (time == null || time.isEmpty()) {
            return fallback;
        }
        try {
            return new SimpleDateFormat(Shop.TIME).parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return fallback;
        }
    }

    /** Members whose card, chip, phone or pay code is the search: QueryMemberResult. */
    private static JSONObject memberMatches(Call c, String search) {
        JSONObject m = c.shop.memberByCode(search);
        List<JSONObject> rows = new ArrayList<>();
        if (m != null) {
            rows.add(m);
        }
        return page(c, rows, "memberList");
    }

    /** ModifyMemberResult: the member's balances after a change, with the trade that made it. */
    private static JSONObject modified(JSONObject m, JSONObject trade) {
        JSONObject r = new JSONObject();
        r.put("remain_amount", money(m, "remainAmount").toPlainString());
        r.put("remain_point", m.getString("remainPoint"));
        r.put("memberInfo", pub(m));
        if (trade != null) {
            r.put("amount", money(trade, "amount").toPlainString());
            r.put("tradeId", trade.getString("tradeId"));
            r.put("tradeInfo", pub(trade));
        }
        return r;
    }

    private static void deposits(Map<String, Route> all) {
        Map<String, Route> t = new HashMap<>();
        t.put("queryDepositProductList", list("deposits", "list", (c, x) -> Shop.inRange(x, c.s("startTime"), c.s("endTime"))
                && (c.s("status") == null || c.s("status").isEmpty() || c.s("status").equals(x.getString("status")))
                && idIn(c.a("warehouseIds"), x.getLongValue("warehouseId")) && idIn(c.a("userIds"), x.getLongValue("userId"))));
        t.put("queryDepositProductListBySearch", list("deposits", "list", (c, x) -> Shop.contains(x, c.s("search"),
                "cellphone", "memberNickname", "productName", "takeCode", "boxName")));
        t.put("queryDepositDetail", c -> {
            JSONObject d = c.shop.get("deposits", "id", c.l("orderProductId"));
            JSONObject detail = pub(d);
            detail.put("memberName", d.getString("memberNickname"));
            detail.put("depositTime", d.getString("createTime"));
            detail.put("shopName", c.shop.shopName(c.session));
            detail.put("recordList", pub(c.shop.where("tookRecords", x -> x.getLongValue("depositId") == d.getLongValue("id"))));
            return new JSONObject().fluentPut("detail", detail);
        });
        t.put("addDeposit", c -> {
            JSONObject warehouse = c.shop.get("warehouses", "id", c.l("warehouseId"));
            JSONArray products = c.a("productList");
            if (products.isEmpty()) {
                throw refuse("请添加寄存商品");
            }
            JSONObject m = c.shop.find("members", "cellphone", c.s("cellphone"));
            long orderId = c.shop.newId();
            JSONObject first = null;
            for (int i = 0; i < products.size(); i++) {
                JSONObject p = products.getJSONObject(i);
                // The form sends the product's id, name and count (NewProductData); its unit and specs are the product's.
                JSONObject product = c.shop.find("products", "id", p.getLongValue("productId"));
                long id = c.shop.newId();
                JSONObject d = new JSONObject();
                d.put("id", id);
                d.put("orderId", orderId);
                d.put("cellphone", c.s("cellphone"));
                d.put("memberNickname", m == null ? "" : m.getString("nickname"));
                d.put("warehouseId", warehouse.getLongValue("id"));
                d.put("warehouse", warehouse.getString("warehouse"));
                d.put("boxName", c.s("roomNum"));
                d.put("productName", p.getString("productName"));
                JSONObject cate = product == null ? null : c.shop.find("categories", "id", product.getLongValue("cateId"));
                d.put("productCategoryName", cate == null ? "" : cate.getString("categoryName"));
                d.put("specs", product == null ? p.getString("specs") : product.getJSONArray("skuList").getJSONObject(0).getString("spec"));
                d.put("productNum", p.getIntValue("num"));
                d.put("unit", product == null ? p.getString("unit") : product.getString("unit"));
                d.put("expiredTime", c.s("expiredTime"));
                d.put("remark", c.s("remark"));
                d.put("imgList", c.a("productImg"));
                d.put("status", m == null ? 0 : 1);
                d.put("statusText", m == null ? "待确认" : "寄存中");
                d.put("isTake", 0);
                d.put("userId", c.session.user.getLongValue("userId"));
                d.put("merchantUserName", c.session.user.getString("realname"));
                d.put("takeCode", String.valueOf(700000000000L + id));
                d.put("qrcodeUrl", c.shop.db.getJSONObject("oemInfo").getString("domain") + "/deposit/confirm?orderId=" + orderId);
                d.put("createTime", now());
                c.shop.col("deposits").add(d);
                first = first == null ? d : first;
            }
            return pub(first);
        });
        t.put("checkAcceptOrderSuccess", c -> {
            List<JSONObject> rows = c.shop.where("deposits", x -> x.getLongValue("orderId") == c.l("orderId"));
            if (rows.isEmpty()) {
                throw refuse("查无数据");
            }
            if (rows.get(0).getIntValue("status") == 0) {
                throw refuse("等待顾客确认");
            }
            JSONArray products = new JSONArray();
            for (JSONObject d : rows) {
                products.add(new JSONObject().fluentPut("id", d.getLongValue("id")).fluentPut("productName", d.getString("productName"))
                        .fluentPut("specs", d.getString("specs")).fluentPut("productNum", d.getIntValue("productNum"))
                        .fluentPut("unit", d.getString("unit")).fluentPut("boxName", d.getString("boxName")));
            }
            return new JSONObject().fluentPut("nickName", rows.get(0).getString("memberNickname"))
                    .fluentPut("createTime", rows.get(0).getString("createTime")).fluentPut("productList", products);
        });
        t.put("updateDeposit", c -> {
            JSONObject d = c.shop.get("deposits", "id", c.l("id"));
            open(d);
            patch(c, d, "cellphone", "expiredTime", "boxName", "remark");
            if (c.l("warehouseId") > 0) {
                JSONObject warehouse = c.shop.get("warehouses", "id", c.l("warehouseId"));
                d.put("warehouseId", warehouse.getLongValue("id"));
                d.put("warehouse", warehouse.getString("warehouse"));
            }
            if (c.s("productNum") != null && !c.s("productNum").isEmpty()) {
                d.put("productNum", Integer.parseInt(c.s("productNum")));
            }
            if (c.body.get("productImg") != null) {
                d.put("imgList", c.a("productImg"));
            }
            return pub(d);
        });
        t.put("cancelDeposit", c -> deposit(c.shop.get("deposits", "id", c.l("id")), 3, "已作废"));
        t.put("overdue", c -> {
            JSONObject d = c.shop.get("deposits", "id", c.l("orderProductId"));
            // Only an expired deposit (status 4, the one the list offers this for) is taken out
            // this way, all that is left at once.
            if (d.getIntValue("status") != 4) {
                throw refuse("该寄存未过期");
            }
            deposit(d, 1, "寄存中");
            JSONObject record = took(c, d, d.getIntValue("productNum"), "过期处理");
            deposit(d, 2, "已取完");
            return record;
        });
        t.put("tookProduct", c -> {
            JSONObject d = c.shop.find("deposits", "takeCode", c.s("code"));
            if (d == null) {
                d = c.shop.get("deposits", "id", c.s("code"));
            }
            open(d);
            // A code without a quantity (num 0) takes out all that is left.
            int num = c.i("num") == 0 ? d.getIntValue("productNum") : c.i("num");
            if (num <= 0 || num > d.getIntValue("productNum")) {
                throw refuse("取出数量不能大于寄存数量" + d.getIntValue("productNum"));
            }
            JSONObject record = took(c, d, num, "取出");
            if (d.getIntValue("productNum") == 0) {
                deposit(d, 2, "已取完");
                d.put("isTake", 1);
            }
            return record;
        });
        t.put("cancelTake", c -> {
            JSONObject record = c.shop.get("tookRecords", "recordId", c.l("recordId"));
            if (record.getIntValue("isCancel") == 1) {
                throw refuse("该记录已撤销");
            }
            JSONObject d = c.shop.get("deposits", "id", c.l("orderProductId"));
            d.put("productNum", d.getIntValue("productNum") + Integer.parseInt(record.getString("operateNum")));
            deposit(d, 1, "寄存中");
            d.put("isTake", 0);
            record.put("isCancel", 1);
            return pub(d);
        });
        t.put("queryTookRecord", list("tookRecords", "list", (c, x) -> in(c.a("recordType"), x.getIntValue("recordType"))
                && Shop.inRange(x, c.s("startTime"), c.s("endTime"))));
        // Every deposit path first finds the deposits whose expiry has passed.
        t.forEach((path, route) -> all.put(path, c -> {
            expire(c.shop);
            return route.answer(c);
        }));
    }

    /** Marks the deposits still held (status 1) whose expiredTime has passed as expired (status 4). */
    private static void expire(Shop shop) {
        String now = now();
        for (JSONObject d : shop.where("deposits", x -> x.getIntValue("status") == 1 && x.getString("expiredTime") != null
                && !x.getString("expiredTime").isEmpty() && x.getString("expiredTime").compareTo(now) < 0)) {
            d.put("status", 4);
            d.put("statusText", "已过期");
        }
    }

    private static void open(JSONObject deposit) {
        if (deposit.getIntValue("status") > 1) {
            throw refuse("该寄存" + deposit.getString("statusText"));
        }
    }

    private static JSONObject deposit(JSONObject d, int status, String text) {
        if (status != 1) {
            open(d);
        }
        d.put("status", status);
        d.put("statusText", text);
        return pub(d);
    }

    /** Takes num items out of a deposit and records it: TookRecordData. */
    private static JSONObject took(Call c, JSONObject d, int num, String why) {
        open(d);
        int before = d.getIntValue("productNum");
        d.put("productNum", before - num);
        JSONObject r = new JSONObject();
        r.put("recordId", c.shop.newId());
        r.put("id", r.getLongValue("recordId"));
        r.put("depositId", d.getLongValue("id"));
        // The record lists ask for type 2 (taken out by code) and 6 (taken out when expired).
        r.put("recordType", "取出".equals(why) ? 2 : 6);
        r.put("recordTypeText", why);
        r.put("isCancel", 0);
        for (String key : new String[]{"warehouse", "boxName", "memberNickname", "cellphone", "productCategoryName", "productName", "specs", "unit", "imgList"}) {
            r.put(key, d.get(key));
        }
        if (c.s("boxName") != null && !c.s("boxName").isEmpty()) {
            r.put("boxName", c.s("boxName"));
        }
        r.put("preNum", String.valueOf(before));
        r.put("operateNum", String.valueOf(num));
        r.put("afterNum", String.valueOf(before - num));
        r.put("shopName", c.shop.shopName(c.session));
        r.put("merchantUserName", c.session.user.getString("realname"));
        r.put("createTime", now());
        c.shop.col("tookRecords").add(r);
        return r;
    }

    private static void orders(Map<String, Route> t) {
        t.put("queryEatInOrder", orderList(o -> true));
        t.put("queryTakeoutOrder", orderList(o -> true));
        t.put("querySelfTakeOrder", orderList(o -> true));
        t.put("queryRemindOrder", c -> orderPage(c, c.shop.where("orders", o -> c.s("module").equals(o.getString("module")) && Shop.reminding(o))));
        t.put("queryOrderBySearch", c -> orderPage(c, c.shop.where("orders", o -> Shop.contains(o, c.s("search"), "orderId", "telephone", "nickname")
                && (c.s("module") == null || c.s("module").isEmpty() || c.s("module").equals(o.getString("module")))
                // The filter's status boxes send the order's status as payStatus (0 for any).
                && (c.i("payStatus") == 0 || o.getIntValue("apiOrderStatus") == c.i("payStatus"))
                && Shop.inRange(o, c.s("startDate"), c.s("endDate")))));
        t.put("queryOrderById", c -> order(c, c.shop.get("orders", "orderId", c.l("orderId"))));
        t.put("acceptOrder", c -> {
            JSONObject o = orderIn(c, 1, 4);
            String module = o.getString("module");
            return orderTo(c, o, "eatIn".equals(module) ? 2 : "selfTake".equals(module) ? 6 : 5, "已接单");
        });
        t.put("refuseOrder", c -> closeOrder(c, orderIn(c, 1, 4), "已拒单"));
        t.put("cancelOrder", c -> closeOrder(c, orderIn(c, 2, 5, 6), "已取消"));
        t.put("deliverOrder", c -> {
            JSONObject o = orderIn(c, 5);
            // Type 2 hands the order to the shop's third-party delivery, when the shop has one.
            String name = c.i("deliverType") == 2 ? thirdParty(c) : c.s("expressName");
            if (c.i("deliverType") == 2 && name == null) {
                throw refuse("请开通第三方配送方式");
            }
            o.put("deliverType", c.i("deliverType"));
            o.put("expressNo", c.s("expressNo"));
            o.put("expressName", name);
            o.put("deliverStatus", 1);
            // The third-party delivery's rider is the one its shop names; an express has none.
            JSONObject rider = c.i("deliverType") == 2 ? c.shop.shop(c.session.shopId) : new JSONObject();
            o.put("deliverInfo", new JSONArray().fluentAdd(new JSONObject().fluentPut("createTime", now())
                    .fluentPut("deliverySysName", name).fluentPut("driverStatusText", "配送中")
                    .fluentPut("riderName", rider.getString("thirdPartyRiderName")).fluentPut("riderPhone", rider.getString("thirdPartyRiderPhone"))));
            return orderTo(c, o, 8, "配送中");
        });
        t.put("cancelDeliverOrder", c -> {
            JSONObject o = orderIn(c, 8);
            o.put("deliverStatus", 0);
            return orderTo(c, o, 5, "待配送");
        });
        t.put("updateDeliverStatus", c -> {
            JSONObject o = orderIn(c, 2, 5, 6, 8);
            o.put("deliverStatus", 5);
            return orderTo(c, o, "eatIn".equals(o.getString("module")) ? 3 : 7, "已完成");
        });
        t.put("refundOrder", c -> {
            JSONObject o = c.shop.get("orders", "orderId", c.l("orderId"));
            JSONObject trade = c.shop.trade(c.l("tradeId") > 0 ? c.l("tradeId") : o.getLongValue("tradeId"));
            // Type "2" (amount only) sends its amount in refundRebates.
            String fee = "2".equals(c.s("smRefundType")) ? c.s("refundRebates") : c.s("refundFee");
            // The items given back: those a part refund ("1") names in refundData, what is left of each for the whole order ("0").
            List<Object[]> back = new ArrayList<>();
            JSONArray details = o.getJSONArray("detailList");
            JSONArray asked = "1".equals(c.s("smRefundType")) ? c.a("refundData") : null;
            for (int i = 0; details != null && i < details.size(); i++) {
                JSONObject d = details.getJSONObject(i);
                int left = d.getIntValue("count") - d.getIntValue("cancelCount");
                int n = "0".equals(c.s("smRefundType")) ? left : 0;
                for (int j = 0; asked != null && j < asked.size(); j++) {
                    n += asked.getJSONObject(j).getLongValue("detailId") == d.getLongValue("detailId") ? asked.getJSONObject(j).getIntValue("count") : 0;
                }
                if (n > left) {
                    throw refuse("退货数量不能大于可退数量");
                }
                if (n > 0) {
                    back.add(new Object[]{d, n});
                }
            }
            JSONObject refund = c.shop.refund(c.session, trade.getLongValue("tradeId"), fee, trade.getString("payType"), c.s("remark"), 1);
            o.putIfAbsent("refundDetailList", new JSONArray());
            for (Object[] item : back) {
                JSONObject d = (JSONObject) item[0];
                int n = (Integer) item[1];
                d.put("cancelCount", d.getIntValue("cancelCount") + n);
                o.getJSONArray("refundDetailList").add(new JSONObject().fluentPut("spuName", d.getString("spuName")).fluentPut("count", n)
                        .fluentPut("priceTotal", money(d, "orderPrice").multiply(BigDecimal.valueOf(n))).fluentPut("createTime", now())
                        .fluentPut("remark", c.s("remark")));
            }
            o.put("refundReason", c.s("remark"));
            // Each refund of the order is listed beside the earlier ones.
            o.putIfAbsent("tradeRefundDataList", new JSONArray());
            o.getJSONArray("tradeRefundDataList").add(new JSONObject().fluentPut("id", refund.getLongValue("refundId"))
                    .fluentPut("refundAmount", money(refund, "refundAmount").toPlainString()));
            if (trade.getIntValue("refundStatus") == 2) {
                o.put("apiOrderStatus", 3);
                o.put("apiOrderStatusText", "已退款");
            }
            return c.shop.refundResult(trade, refund);
        });
        t.put("repeatRemind", c -> {
            for (JSONObject o : c.shop.rows("orders")) {
                JSONObject remind = o.getJSONObject("remindInfo");
                if (remind != null && remind.getLongValue("remindId") == c.l("remindId")) {
                    remind.put("replyTime", now());
                    remind.put("replyText", c.s("replyText"));
                    remind.put("isRead", 1);
                    return remind;
                }
            }
            throw refuse("催单不存在");
        });
        t.put("getDelivery", c -> new JSONObject().fluentPut("thirdPartyDeliver", new JSONObject().fluentPut("status", thirdParty(c) == null ? 0 : 1))
                .fluentPut("companyList", c.shop.db.get("deliveryCompanies")));
        t.put("queryAppointmentOrder", c -> {
            JSONObject r = page(c, c.shop.where("appointments", a -> c.i("orderStatus") == 0 || a.getIntValue("orderStatus") == c.i("orderStatus")), "list");
            r.put("s1", c.shop.where("appointments", a -> a.getIntValue("orderStatus") == 1).size());
            r.put("s2", c.shop.where("appointments", a -> a.getIntValue("orderStatus") == 2).size());
            return r;
        });
        t.put("searchAppointment", list("appointments", "list", (c, a) -> Shop.contains(a, c.s("search"), "orderId", "memberName", "tel", "id")
                && (c.s("date") == null || c.s("date").isEmpty() || a.getString("reserveTime").startsWith(c.s("date")))
                // The filter's boxes send the appointment's order status as payStatus (0 for any).
                && (c.i("payStatus") == 0 || a.getIntValue("orderStatus") == c.i("payStatus"))));
        t.put("queryReserveList", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : c.shop.where("reserves", r -> (c.l("categoryId") == 0 || r.getLongValue("categoryId") == c.l("categoryId"))
                    && Shop.contains(r, c.s("search"), "reserveName") && (c.i("status") == 0 || r.getIntValue("status") == c.i("status")))) {
                rows.add(reserve(c, r));
            }
            return page(c, rows, "list");
        });
        t.put("queryAppointmentById", c -> appointment(c, c.shop.get("appointments", "id", c.l("orderId"))));
        t.put("getReserveStaffList", c -> new JSONObject().fluentPut("userList",
                pub(c.shop.where("users", u -> u.getLongValue("shopId") == c.session.shopId))));
        t.put("getReserveDetail", c -> {
            JSONObject reserve = c.shop.find("reserves", "id", c.l("id"));
            if (reserve == null) {
                reserve = c.shop.get("reserves", "id", c.shop.get("appointments", "id", c.l("id")).getLongValue("reserveProductId"));
            }
            return reserve(c, reserve);
        });
        t.put("addReserveOrder", c -> {
            JSONObject a = new JSONObject();
            long id = c.shop.newId();
            a.put("id", id);
            a.put("orderId", id);
            a.put("orderStatus", 2);
            a.put("orderStatusTxt", "待服务");
            a.put("payStatus", 1);
            a.put("createTime", now());
            a.put("finishTime", "");
            a.put("cardDiscount", BigDecimal.ZERO.setScale(2));
            a.put("payPrice", BigDecimal.ZERO.setScale(2));
            return reserveOrder(c, a);
        });
        t.put("modifyReserveOrder", c -> {
            JSONObject a = c.shop.get("appointments", "id", c.l("id"));
            if (a.getIntValue("orderStatus") > 2) {
                throw refuse("该预约不可修改");
            }
            return reserveOrder(c, a);
        });
        t.put("acceptAppointmentOrder", c -> appointmentTo(c, 2, "待服务", 1));
        t.put("finishAppointmentOrder", c -> appointmentTo(c, 3, "已完成", 2));
        t.put("refuseAppointmentOrder", c -> appointmentTo(c, 5, "已拒绝", 1));
        t.put("cancelAppointmentOrder", c -> appointmentTo(c, 5, "已取消", 2, 3, 4));
    }

    /** The name of the shop's third-party delivery, or null when the shop has none turned on. */
    private static String thirdParty(Call c) {
        JSONObject shop = c.shop.shop(c.session.shopId);
        return shop == null || shop.getIntValue("thirdPartyDeliver") != 1 ? null : shop.getString("thirdPartyDeliverName");
    }

    private static Route orderList(Predicate<JSONObject> extra) {
        return c -> orderPage(c, c.shop.where("orders", o -> c.s("module").equals(o.getString("module"))
                && (c.i("orderStatus") == 0 ? Shop.reminding(o) : o.getIntValue("apiOrderStatus") == c.i("orderStatus")) && extra.test(o)));
    }

    /** QueryOrderListResult: one page with the tab counters. */
    private static JSONObject orderPage(Call c, List<JSONObject> rows) {
        List<JSONObject> joined = new ArrayList<>();
        for (JSONObject o : rows) {
            joined.add(order(c, o));
        }
        JSONObject r = page(c, joined, "orderList");
        r.put("sumCountInfo", c.shop.orderCounts());
        return r;
    }

    private static JSONObject order(Call c, JSONObject o) {
        JSONObject r = pub(o);
        JSONObject trade = c.shop.find("trades", "tradeId", o.getLongValue("tradeId"));
        r.put("tradeInfo", c.shop.tradeData(trade != null ? trade : new JSONObject().fluentPut("tradeId", 0)
                .fluentPut("incomeAmount", BigDecimal.ZERO.setScale(2)).fluentPut("payStatus", "NOTPAY").fluentPut("payStatusText", "未支付")));
        return r;
    }

    /** The order of the request when its apiOrderStatus is one of the given ones. */
    private static JSONObject orderIn(Call c, int... states) {
        JSONObject o = c.shop.get("orders", "orderId", c.l("orderId"));
        for (int state : states) {
            if (o.getIntValue("apiOrderStatus") == state) {
                return o;
            }
        }
        throw refuse("订单状态已变更，请刷新");
    }

    private static JSONObject orderTo(Call c, JSONObject o, int state, String text) {
        o.put("apiOrderStatus", state);
        o.put("apiOrderStatusText", text);
        o.put("operateTime", now());
        return order(c, o);
    }

    /** Refuses or cancels an order and gives back what was paid for it. */
    private static JSONObject closeOrder(Call c, JSONObject o, String text) {
        JSONObject trade = c.shop.find("trades", "tradeId", o.getLongValue("tradeId"));
        if (trade != null && "SUCCESS".equals(trade.getString("payStatus"))) {
            BigDecimal left = money(trade, "incomeAmount").subtract(money(trade, "refundAmount"));
            if (left.signum() > 0) {
                c.shop.refund(c.session, trade.getLongValue("tradeId"), left.toPlainString(), trade.getString("payType"), c.s("reason"), 1);
            }
        }
        o.put("refundReason", c.s("reason"));
        return orderTo(c, o, 9, text);
    }

    private static JSONObject appointment(Call c, JSONObject a) {
        JSONObject r = pub(a);
        JSONObject reserve = c.shop.find("reserves", "id", a.getLongValue("reserveProductId"));
        r.put("reserveInfo", reserve == null ? null : reserve(c, reserve));
        return r;
    }

    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * A service (ReserveData) with its arrival times (orderTimer, DateData): for each of its next
     * openDays days from tomorrow, its openHours (hour * 100 + minute) not yet booked.
     */
    private static JSONObject reserve(Call c, JSONObject reserve) {
        JSONObject r = pub(reserve);
        JSONArray hours = reserve.getJSONArray("openHours");
        if (hours == null) {
            return r;
        }
        JSONArray timer = new JSONArray();
        java.util.Calendar day = java.util.Calendar.getInstance();
        for (int n = 0; n < reserve.getIntValue("openDays"); n++) {
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
            String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            JSONArray free = new JSONArray();
            for (Object hour : hours) {
                int h = Integer.parseInt(String.valueOf(hour));
                String time = String.format("%s %02d:%02d", date, h / 100, h % 100);
                if (c.shop.where("appointments", a -> a.getLongValue("reserveProductId") == reserve.getLongValue("id")
                        && a.getIntValue("orderStatus") != 5 && String.valueOf(a.getString("reserveTime")).startsWith(time)).isEmpty()) {
                    free.add(h);
                }
            }
            timer.add(new JSONObject().fluentPut("date", date).fluentPut("wk", WEEKDAYS[day.get(java.util.Calendar.DAY_OF_WEEK) - 1])
                    .fluentPut("time", free));
        }
        r.put("orderTimer", timer);
        return r;
    }

    private static JSONObject appointmentTo(Call c, int state, String text, int... from) {
        JSONObject a = c.shop.get("appointments", "id", c.l("id"));
        boolean allowed = false;
        for (int f : from) {
            allowed |= a.getIntValue("orderStatus") == f;
        }
        if (!allowed) {
            throw refuse("预约状态已变更，请刷新");
        }
        a.put("orderStatus", state);
        a.put("orderStatusTxt", text);
        if (state == 2) {
            a.put("acceptTime", now());
        } else if (state == 3) {
            a.put("finishTime", now());
        } else {
            a.put("cancelTime", now());
            a.put("cancelReason", c.s("reason"));
        }
        return appointment(c, a);
    }

    /** Fills an appointment from the form of the new / modify screen. */
    private static JSONObject reserveOrder(Call c, JSONObject a) {
        JSONObject reserve = c.shop.get("reserves", "id", c.l("reserveProductId"));
        if (c.s("tel") == null || !c.s("tel").matches("1\\d{10}")) {
            throw refuse("手机号格式错误");
        }
        patch(c, a, "reserveProductId", "memberName", "tel", "consumePersonNum", "staffId", "remark", "customData");
        a.put("reserveTime", c.s("reserveTime"));
        a.put("orderNum", c.i("orderNum"));
        a.put("reserveProductName", reserve.getString("reserveName"));
        a.put("totalPrice", money(reserve, "price").multiply(BigDecimal.valueOf(Math.max(1, c.i("orderNum")))));
        JSONObject staff = c.shop.find("users", "userId", c.l("staffId"));
        a.put("relateUserName", staff == null ? "" : staff.getString("realname"));
        JSONObject m = c.shop.find("members", "cellphone", c.s("tel"));
        a.put("memberId", m == null ? 0 : m.getLongValue("memberId"));
        if (c.shop.find("appointments", "id", a.getLongValue("id")) == null) {
            c.shop.col("appointments").add(a);
        }
        return appointment(c, a);
    }

    private static void mine(Map<String, Route> t) {
        t.put("getSettleAccount", c -> c.shop.settle(c.s("startTime"), c.s("endTime"), c.l("codeId"), c.a("userIds")));
        t.put("getDutyAccount", c -> {
            String start = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00";
            for (JSONObject r : c.shop.where("dutyRecords", r -> r.getLongValue("codeId") == c.l("codeId")
                    && r.getLongValue("userId") == c.session.user.getLongValue("userId"))) {
                start = r.getString("endTime").compareTo(start) > 0 ? r.getString("endTime") : start;
            }
            String end = now();
            JSONArray me = new JSONArray().fluentAdd(c.session.user.getLongValue("userId"));
            JSONObject duty = new JSONObject().fluentPut("statRecordId", c.shop.newId()).fluentPut("startTime", start)
                    .fluentPut("endTime", end).fluentPut("data", c.shop.settle(start, end, c.l("codeId"), me));
            c.shop.col("pendingDuties").add(JSON.parseObject(duty.toJSONString()).fluentPut("codeId", c.l("codeId")));
            return duty;
        });
        t.put("offDuty", c -> {
            JSONObject duty = c.shop.get("pendingDuties", "statRecordId", c.l("statRecordId"));
            c.shop.col("pendingDuties").remove(duty);
            JSONObject record = new JSONObject().fluentPut("statRecordId", duty.getLongValue("statRecordId"))
                    .fluentPut("codeId", duty.getLongValue("codeId")).fluentPut("userId", c.session.user.getLongValue("userId"))
                    .fluentPut("realname", c.session.user.getString("realname")).fluentPut("startTime", duty.getString("startTime"))
                    .fluentPut("endTime", duty.getString("endTime")).fluentPut("createTime", now()).fluentPut("printCount", 0);
            JSONObject info = JSON.parseObject(duty.toJSONString());
            info.remove("codeId");
            record.put("statInfo", info);
            c.shop.col("dutyRecords").add(record);
            return record;
        });
        t.put("queryDutyRecord", list("dutyRecords", "recordList", (c, r) -> Shop.inRange(r, c.s("startTime"), c.s("endTime"))
                && (c.l("codeId") == 0 || r.getLongValue("codeId") == c.l("codeId")) && idIn(c.a("userIds"), r.getLongValue("userId"))));
        t.put("updateRecordPrint", c -> {
            JSONObject r = c.shop.get("dutyRecords", "statRecordId", c.l("statRecordId"));
            r.put("printCount", r.getIntValue("printCount") + 1);
            return new JSONObject().fluentPut("printCount", r.getIntValue("printCount"));
        });
        t.put("getCateProduct", c -> {
            // Without a category the screen opens on its first one (the first child of the first
            // top-level category), so that category's products come back; a name search looks in all.
            long cateId = c.l("cateId") != 0 || (c.s("productName") != null && !c.s("productName").isEmpty()) ? c.l("cateId") : firstCate(c);
            List<JSONObject> products = c.shop.where("products", p -> (cateId == 0 || p.getLongValue("cateId") == cateId)
                    && Shop.contains(p, c.s("productName"), "productName"));
            products.sort(Comparator.comparingInt(p -> p.getIntValue("sort")));
            return new JSONObject().fluentPut("cateList", categories(c)).fluentPut("productInfo", pub(products));
        });
        t.put("deleteProduct", c -> products(c, new JSONArray().fluentAdd(c.l("productId")), -1));
        t.put("downProduct", c -> products(c, new JSONArray().fluentAdd(c.l("productId")), 2));
        t.put("upProduct", c -> products(c, new JSONArray().fluentAdd(c.l("productId")), 1));
        t.put("deleteProductList", c -> products(c, c.a("productIds"), -1));
        t.put("downProductList", c -> products(c, c.a("productIds"), 2));
        t.put("upProductList", c -> products(c, c.a("productIds"), 1));
        t.put("updateProductSort", c -> {
            JSONArray ids = c.a("idList");
            for (int i = 0; i < ids.size(); i++) {
                JSONObject p = c.shop.get("products", "id", ids.get(i));
                if (p.getLongValue("cateId") != c.l("cateId")) {
                    throw refuse("商品不属于该分类");
                }
                p.put("sort", i + 1);
            }
            return new JSONObject().fluentPut("count", ids.size());
        });
        t.put("getAddProductPage", c -> productPage(c, null));
        t.put("getEditProductPage", c -> productPage(c, c.shop.get("products", "id", c.l("spuId"))));
        t.put("saveProduct", Routes::saveProduct);
        t.put("getCate", Routes::categories);
        t.put("updateSort", c -> {
            sort(c, c.a("update"));
            return categories(c);
        });
        t.put("deleteCate", c -> {
            JSONObject cate = c.shop.get("categories", "id", c.l("cateId"));
            if (!c.shop.where("products", p -> p.getLongValue("cateId") == c.l("cateId")).isEmpty()) {
                throw refuse("该分类下还有商品，不能删除");
            }
            c.shop.col("categories").remove(cate);
            return categories(c);
        });
        t.put("newOrEditCate", c -> {
            if (c.s("categoryName") == null || c.s("categoryName").trim().isEmpty()) {
                throw refuse("请输入分类名称");
            }
            JSONObject same = c.shop.find("categories", "categoryName", c.s("categoryName"));
            if (same != null && same.getLongValue("id") != c.l("cateId")) {
                throw refuse("分类名称已存在");
            }
            JSONObject cate;
            if ("edit".equals(c.s("action"))) {
                cate = c.shop.get("categories", "id", c.l("cateId"));
            } else {
                cate = new JSONObject().fluentPut("id", c.shop.newId()).fluentPut("sort", c.shop.col("categories").size() + 1);
                c.shop.col("categories").add(cate);
            }
            patch(c, cate, "categoryName", "imageUrl", "userCode", "parentId", "description", "status");
            return pub(cate);
        });
        t.put("getCouldSpeaker", c -> new JSONObject().fluentPut("deviceList", c.shop.db.get("speakers")));
        t.put("getSpeakerAddDetail", c -> speakerDetail(c, null));
        t.put("getCloudSpeakerInfo", c -> speakerDetail(c, c.shop.get("speakers", "id", c.l("id"))));
        t.put("addCloudSpeaker", c -> {
            long id = c.shop.newId();
            JSONObject speaker = new JSONObject().fluentPut("id", id).fluentPut("deviceId", id);
            c.shop.col("speakers").add(speaker);
            return speaker(c, speaker);
        });
        t.put("modifyCloudSpeaker", c -> speaker(c, c.shop.get("speakers", "id", c.l("deviceId"))));
        t.put("deleteCloudSpeaker", c -> {
            c.shop.col("speakers").remove(c.shop.get("speakers", "id", c.l("deviceId")));
            return new JSONObject().fluentPut("deviceList", c.shop.db.get("speakers"));
        });
        t.put("updateTrumpet", c -> {
            JSONObject speaker = c.shop.get("speakers", "id", c.l("id"));
            int vol = Integer.parseInt(c.s("vol"));
            if (vol < 0 || vol > 100) {
                throw refuse("音量须在0到100之间");
            }
            speaker.put("params", new JSONObject().fluentPut("vol", vol));
            return speaker;
        });
    }

    /** The category a product screen opens on: the first top-level one, or its first child. */
    private static long firstCate(Call c) {
        long cateId = 0;
        for (long parent = 0; ; parent = cateId) {
            long p = parent;
            List<JSONObject> level = c.shop.where("categories", x -> x.getLongValue("parentId") == p);
            if (level.isEmpty()) {
                return cateId;
            }
            level.sort(Comparator.comparingInt(x -> x.getIntValue("sort")));
            cateId = level.get(0).getLongValue("id");
            if (parent != 0) {
                return cateId;
            }
        }
    }

    /** The top-level categories by sort, each with its children (if any) under "child", with their product counts: a CategoryData list. */
    private static JSONArray categories(Call c) {
        return categories(c, 0);
    }

    private static JSONArray categories(Call c, long parentId) {
        List<JSONObject> cates = c.shop.where("categories", x -> x.getLongValue("parentId") == parentId);
        cates.sort(Comparator.comparingInt(x -> x.getIntValue("sort")));
        JSONArray list = pub(cates);
        for (int i = 0; i < list.size(); i++) {
            JSONObject cate = list.getJSONObject(i);
            cate.put("nums", c.shop.where("products", p -> p.getLongValue("cateId") == cate.getLongValue("id")).size());
            // A category without children has no child list: the screens take one with a list as a parent.
            JSONArray children = parentId == 0 ? categories(c, cate.getLongValue("id")) : new JSONArray();
            if (!children.isEmpty()) {
                cate.put("child", children);
            }
        }
        return list;
    }

    /** Sets the sort of the listed categories (CateSortData) and of their children. */
    private static void sort(Call c, JSONArray update) {
        for (int i = 0; update != null && i < update.size(); i++) {
            JSONObject item = (JSONObject) JSON.toJSON(update.get(i));
            c.shop.get("categories", "id", item.getLongValue("id")).put("sort", item.containsKey("sort") ? item.getIntValue("sort") : i + 1);
            sort(c, item.getJSONArray("child"));
        }
    }

    /** Deletes (-1), puts on sale (1) or takes off (2) the listed products (status 3 is sold out). */
    private static JSONObject products(Call c, JSONArray ids, int status) {
        if (ids.isEmpty()) {
            throw refuse("请选择商品");
        }
        for (Object id : ids) {
            JSONObject p = c.shop.get("products", "id", id);
            if (status < 0) {
                c.shop.col("products").remove(p);
            } else {
                p.put("status", status);
            }
        }
        return new JSONObject().fluentPut("count", ids.size());
    }

    /** AddProductPageData: categories, send types, coupons to attach, and the product when editing. */
    private static JSONObject productPage(Call c, JSONObject product) {
        JSONArray cards = new JSONArray();
        for (JSONObject type : c.shop.rows("couponTypes")) {
            cards.add(new JSONObject().fluentPut("id", type.getLongValue("cardInfoId")).fluentPut("title", type.getString("title")).fluentPut("listType", 1));
        }
        JSONObject info = pub(product);
        if (info != null && info.get("specArr") == null) {
            // A product not saved through the form yet: its spec form (SpecArr) is one SKU per skuList entry, at its price.
            JSONArray skus = new JSONArray();
            for (int i = 0; i < product.getJSONArray("skuList").size(); i++) {
                JSONObject sku = product.getJSONArray("skuList").getJSONObject(i);
                skus.add(new JSONObject().fluentPut("price", product.getString("price")).fluentPut("stock", sku.getIntValue("stock"))
                        .fluentPut("specList", new JSONArray().fluentAdd(sku.getString("spec"))));
            }
            info.put("specArr", new JSONObject().fluentPut("skuSpec", new JSONArray()).fluentPut("skuList", skus));
        }
        return new JSONObject().fluentPut("cateList", new JSONObject().fluentPut("catArray", categories(c)))
                .fluentPut("sendTypeList", c.shop.db.get("sendTypes")).fluentPut("cardInfo", cards).fluentPut("productInfo", info);
    }

    /** Adds or edits a product; price and stock come from its SKUs. */
    private static Object saveProduct(Call c) {
        if (c.s("productName") == null || c.s("productName").trim().isEmpty()) {
            throw refuse("请输入商品名称");
        }
        c.shop.get("categories", "id", c.l("productCategoryId"));
        JSONArray skus = c.o("specArr").getJSONArray("skuList");
        if (skus == null || skus.isEmpty()) {
            throw refuse("请设置商品规格和价格");
        }
        JSONObject p;
        if ("edit".equals(c.s("action"))) {
            p = c.shop.get("products", "id", c.l("spuId"));
        } else {
            long id = c.shop.newId();
            p = new JSONObject().fluentPut("id", id).fluentPut("spuid", id)
                    .fluentPut("sort", c.shop.where("products", x -> x.getLongValue("cateId") == c.l("productCategoryId")).size() + 1);
            c.shop.col("products").add(p);
        }
        patch(c, p, "spuType", "sendType", "productName", "productCategoryId", "introduce", "unit", "status", "isOrderDiscount",
                "wechatDisplay", "offerTime", "specArr", "imageList", "properties");
        p.put("cateId", c.l("productCategoryId"));
        p.putIfAbsent("properties", new JSONArray());
        JSONArray list = new JSONArray();
        BigDecimal low = null;
        for (int i = 0; i < skus.size(); i++) {
            JSONObject sku = skus.getJSONObject(i);
            BigDecimal price = money(sku, "price");
            if (price.signum() < 0) {
                throw refuse("价格不能为负");
            }
            low = low == null || price.compareTo(low) < 0 ? price : low;
            JSONArray spec = sku.getJSONArray("specList");
            list.add(new JSONObject().fluentPut("spec", spec == null ? "" : String.join("/", spec.toJavaList(String.class)))
                    .fluentPut("stock", sku.getIntValue("stock")));
        }
        p.put("skuList", list);
        p.put("isMoreSpec", skus.size() > 1 ? 1 : 0);
        p.put("price", low.toPlainString());
        return pub(p);
    }

    private static JSONObject speakerDetail(Call c, JSONObject info) {
        JSONArray users = new JSONArray();
        for (JSONObject u : c.shop.where("users", u -> u.getLongValue("shopId") == c.session.shopId)) {
            users.add(new JSONObject().fluentPut("id", u.getLongValue("userId")).fluentPut("objectType", 2).fluentPut("realname", u.getString("realname")));
        }
        return new JSONObject().fluentPut("platformList", c.shop.db.get("speakerPlatforms")).fluentPut("objectType", c.shop.db.get("speakerObjectTypes"))
                .fluentPut("userList", users).fluentPut("info", info);
    }

    /** Fills a speaker from the add / modify form; a device number is used once. */
    private static JSONObject speaker(Call c, JSONObject speaker) {
        if (c.s("deviceNum") == null || c.s("deviceNum").isEmpty()) {
            throw refuse("请输入设备编号");
        }
        JSONObject same = c.shop.find("speakers", "deviceNum", c.s("deviceNum"));
        if (same != null && same != speaker) {
            c.shop.col("speakers").remove(speaker);
            throw refuse("该设备已添加");
        }
        patch(c, speaker, "name", "platformType", "objectType", "deviceNum", "params", "paymentCode");
        JSONObject platform = c.shop.find("speakerPlatforms", "value", c.i("platformType"));
        JSONObject object = c.shop.find("speakerObjectTypes", "value", c.i("objectType"));
        speaker.put("platformName", platform == null ? "" : platform.getString("name"));
        speaker.put("objectTypeText", object == null ? "" : object.getString("name"));
        // Every saved speaker is shown as online in this stub; no device is asked for its state.
        speaker.put("statusText", "在线");
        speaker.put("deviceStatusText", "在线");
        return speaker;
    }

    private static void face(Map<String, Route> t) {
        t.put("getAdvertisement", c -> c.shop.db.get("advertisement"));
        Route faceMember = c -> {
            for (JSONObject m : c.shop.rows("members")) {
                for (String code : new String[]{c.s("faceCode"), c.s("openid"), c.s("subOpenid")}) {
                    if (code != null && !code.isEmpty() && (code.equals(m.getString("faceOpenid")) || code.equals(m.getString("payCode")))) {
                        return pub(m);
                    }
                }
            }
            return new JSONObject().fluentPut("memberId", 0).fluentPut("openid", c.s("openid"));
        };
        t.put("connectFaceMember", faceMember);
        t.put("findFaceMember", faceMember);
        t.put("getWxpayfaceAuthInfo", c -> {
            if (c.s("rawData") == null || c.s("rawData").isEmpty()) {
                throw refuse("刷脸设备数据为空");
            }
            // The authInfo is made up locally from a hash of rawData and sn plus a new id, with a
            // fixed appid; this stub never asks WeChat Pay, which is where a real face-payment
            // authinfo comes from.
            return new JSONObject().fluentPut("authInfo", Integer.toHexString((c.s("rawData") + c.s("sn")).hashCode()) + c.shop.newId())
                    .fluentPut("appid", "wx-shop-app").fluentPut("mchId", c.shop.db.getJSONObject("merchant").getString("merchantNo"))
                    .fluentPut("subMchId", String.valueOf(c.session.shopId)).fluentPut("expiresIn", 3600);
        });
    }
}
