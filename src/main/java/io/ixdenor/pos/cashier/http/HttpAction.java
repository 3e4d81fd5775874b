/*
 * Every call becomes one POST. A public method hands a path, a callback and name/value pairs to
 * post or postShown. bodyOf adds the login-derived common fields, send signs the JSON text, and
 * enqueue runs the request on OkHttp, after which dispatch reads the status and calls the
 * callback. Most answers end in Reply, which may store the data into CashierPool before posting a
 * numbered message to the screen named by a chain of class names. CashierPool is the shared state:
 * the login result feeds every body, lists are merged page by page, and isRefreshingToken makes
 * simultaneous expiries share one token refresh.
 */
package io.ixdenor.pos.cashier.http;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsMD5;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.aop.MXCheckProgress;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.IxdenorConfig;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.InvoiceSettingData;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.data.QueryMemberListData;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.database.data.PosLogData;
import io.ixdenor.pos.cashier.database.data.PosRecordData;
import io.ixdenor.pos.cashier.database.table.PosLogDAO;
import io.ixdenor.pos.cashier.database.table.PosRecordDAO;
import io.ixdenor.pos.cashier.dialog.PermissionDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.cash.CashFragment;
import io.ixdenor.pos.cashier.fragment.cash.ProductVoucherFragment;
import io.ixdenor.pos.cashier.fragment.cash.WaitDealTradeFragment;
import io.ixdenor.pos.cashier.fragment.facepos.AdvertisementFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FacePayFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FacePaySuccessFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FaceTradeFragment;
import io.ixdenor.pos.cashier.fragment.facepos.NewFaceMemberFragment;
import io.ixdenor.pos.cashier.fragment.login.LoginFragment;
import io.ixdenor.pos.cashier.fragment.member.DepositFragment;
import io.ixdenor.pos.cashier.fragment.member.IssuingCardFragment;
import io.ixdenor.pos.cashier.fragment.member.MemberDetailFragment;
import io.ixdenor.pos.cashier.fragment.member.SearchMemberFragment;
import io.ixdenor.pos.cashier.fragment.member.coupons.GiftCouponsFragment;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.DepositQRFragment;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.SaveTakeManageFragment;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.TookRecordFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.MeasuredCardRecordFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.MemberMCRecordFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.SearchVerifyRecordFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.VerificationFragment;
import io.ixdenor.pos.cashier.fragment.mine.MineFragment;
import io.ixdenor.pos.cashier.fragment.mine.OffDutyFragment;
import io.ixdenor.pos.cashier.fragment.mine.OffDutyRecordFragment;
import io.ixdenor.pos.cashier.fragment.mine.ProductManageFragment;
import io.ixdenor.pos.cashier.fragment.mine.ProductSortFragment;
import io.ixdenor.pos.cashier.fragment.order.AppointmentFragment;
import io.ixdenor.pos.cashier.fragment.order.ChooseServeContentFragment;
import io.ixdenor.pos.cashier.fragment.order.EatInFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderDetailFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderFragment;
import io.ixdenor.pos.cashier.fragment.order.SearchAppointmentFragment;
import io.ixdenor.pos.cashier.fragment.order.SearchOrderFragment;
import io.ixdenor.pos.cashier.fragment.order.SearchReserveFragment;
import io.ixdenor.pos.cashier.fragment.order.TakeSelfFragment;
import io.ixdenor.pos.cashier.fragment.order.TakeoutFragment;
import io.ixdenor.pos.cashier.fragment.trade.SearchTradeFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeFragment;
import io.ixdenor.pos.cashier.fragment.trade.UnionTradeNotPayFragment;
import io.ixdenor.pos.cashier.model.AdvertisementResult;
import io.ixdenor.pos.cashier.model.AuthInfoData;
import io.ixdenor.pos.cashier.model.BroadcastInfo;
import io.ixdenor.pos.cashier.model.BroadcastListResult;
import io.ixdenor.pos.cashier.model.CashDesk;
import io.ixdenor.pos.cashier.model.CashDeskResult;
import io.ixdenor.pos.cashier.model.DepositOrderResult;
import io.ixdenor.pos.cashier.model.DepositoryResult;
import io.ixdenor.pos.cashier.model.GiftCardResult;
import io.ixdenor.pos.cashier.model.LoginResult;
import io.ixdenor.pos.cashier.model.LoginShopInfo;
import io.ixdenor.pos.cashier.model.MeasuredRecordResult;
import io.ixdenor.pos.cashier.model.MemberLevelData;
import io.ixdenor.pos.cashier.model.MemberMeasuredCardResult;
import io.ixdenor.pos.cashier.model.MemberTradeListResult;
import io.ixdenor.pos.cashier.model.ModifyMemberResult;
import io.ixdenor.pos.cashier.model.PermissionResult;
import io.ixdenor.pos.cashier.model.PrintSetting;
import io.ixdenor.pos.cashier.model.ProductResult;
import io.ixdenor.pos.cashier.model.ProductTypeResult;
import io.ixdenor.pos.cashier.model.QueryAppointmentListResult;
import io.ixdenor.pos.cashier.model.QueryMemberCardResult;
import io.ixdenor.pos.cashier.model.QueryMemberPointResult;
import io.ixdenor.pos.cashier.model.QueryMemberResult;
import io.ixdenor.pos.cashier.model.QueryOrderListResult;
import io.ixdenor.pos.cashier.model.QueryRechargeResult;
import io.ixdenor.pos.cashier.model.QueryTradeListResult;
import io.ixdenor.pos.cashier.model.QueryWalletResult;
import io.ixdenor.pos.cashier.model.ReserveResult;
import io.ixdenor.pos.cashier.model.SettleAccountResult;
import io.ixdenor.pos.cashier.model.SettleRecordResult;
import io.ixdenor.pos.cashier.model.ShopPaySettingResult;
import io.ixdenor.pos.cashier.model.SoundParameter;
import io.ixdenor.pos.cashier.model.SpecArr;
import io.ixdenor.pos.cashier.model.TookRecordResult;
import io.ixdenor.pos.cashier.model.UnionPrePayResult;
import io.ixdenor.pos.cashier.model.UserResult;
import io.ixdenor.pos.cashier.model.UserSetting;
import io.ixdenor.pos.cashier.model.VerifyRecordResult;
import io.ixdenor.pos.cashier.update.UpdateManager;
import io.ixdenor.pos.cashier.websocket.SocketAction;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The app's client of the shop's server. Every server call of the app is a static method here;
 * each builds its request from its arguments and the login state, sends it with OkHttp and hands
 * the answer to an {@link HttpCallback} (an {@code XxxCallback} of this package, or a
 * {@link Reply} that stores the answer and messages the waiting screen).
 *
 * <h2>Wire format</h2>
 * <ul>
 * <li>Request: {@code POST {IxdenorConfig.HTTP}/{path}}, {@code Content-Type: application/json},
 * body a JSON object. Header {@code Sign}: upper-case MD5 of {@code <body>&key=<HttpAction.KEY>}.</li>
 * <li>Path: the method's name ({@code login}, {@code queryTradeDetail}, ...). Overloads share
 * one path; their bodies differ only in the keys sent.</li>
 * <li>Body keys: the method's parameter names with their values (objects as nested JSON, lists
 * as arrays), minus the local-only parameters (screens, message numbers, bundles, listeners,
 * join points, runnables, which stay in the app), plus the common fields
 * {@code accessToken} (empty before login), {@code shopId}, {@code codeId} (the bound cash
 * desk, 0 if none), {@code sn} (device serial) and {@code timestamp} (ms).</li>
 * <li>Answer: HTTP 200 with an {@link HttpResult} {@code {"status","message","data"}}; data is
 * any JSON value. Status 1 → {@code onSuccess(status, data, false)};
 * 40001/40002 (token expired/unknown) → {@link #refreshToken(Runnable)}, then {@code onTry()}
 * resends, a refused refresh ends the call in {@code onFailure}; 40003 (login gone) → {@code onFailure},
 * then message 103 (the activity opens the login screen);
 * any other status → {@code onFailure(status, message, data)}. A transport error or a non-200
 * answer → {@code onException} / {@code onFailure("http <code>", ...)}.
 * Methods run behind a progress dialog (@MXCheckProgress) call {@code onCloseProgressDialog()}
 * once the answer is in.</li>
 * </ul>
 * Exceptions to the rule "path = method name, keys = parameter names" (one line per path):
 * <pre>
 * uploadLog                 multipart/form-data: part "file" (zip) + the common fields as form fields
 * refreshToken              body: refreshToken; data: {accessToken, accessTokenExpiresIn, refreshToken, refreshTokenExpiresIn}
 * queryTradeDetail          tradeId, route, pointPrint; also sent by queryTradeDetailMain, onlyQueryTradeDetail,
 *                           updateTradeDetail, queryGasTradeDetail; data: TradeData
 * getSettleAccount          startTime, endTime, type, userIds, codeId; also sent by normalSettleAccount
 * queryGiftCard             page, size; also sent by queryGiftCardWithProgress
 * queryDepositDetail        orderProductId; also sent by updateDepositDetail
 * queryOrderById            orderId; also sent by updateOrderAfterOperated
 * unionPrePayCallBack       unionPrePayResult, data (PosRecordData), payType; also sent by ...WithProgress and ...None;
 *                           the one-argument retry sends data, payType
 * unionPreRefundCallBack    tradeId, refundId, refundStatus, payType, posRecordData, isAuth; also ...None
 * giftCard                  memberId, selectCoupons, timesCard
 * verifyUserPermission      username, password, permission
 * checkPayingStatus         tradeId, payType, checkCount; data: CheckoutPayResult
 * checkUpdate               showTips, versionCode; data: {versionCode, versionName, url, content}
 * login, messageLogin       data: LoginResult fields plus optional blocks permissionResult, userResult,
 *   (and checkLogin)        userQrCodeResult, cashDeskResult, depositoryResult, productTypeResult,
 *                           productResult (the deposit form's choices), invoiceSettingData, shopPaySettingResult,
 *                           memberLevelList, reasonList; no shopInfo means a merchant (boss) login
 * checkLogin                data: {status: 0 waiting | 1 scanned | 2 confirmed, login: login data when 2}
 * checkLoginCode            data: {state, mobileLoginAuth}; getLoginCode data: {url, codeNum, expireIn}
 * checkNewOrder             data: [orderId, ...] of orders waiting to be accepted
 * connectFaceMember,        data: the member JSON; memberId 0 or missing means "not a member"
 *   findFaceMember
 * microPay, scanPay,        not HTTP: sent over the websocket (SocketAction actions 1007, 1008 for payFor 2,
 *   smartRecharge,          1009, 1006)
 *   calculatePayCoupon
 * </pre>
 * Every other answer's data is the JSON of the model its callback or screen parses (named in
 * each method's comment or in its XxxCallback); list queries answer one page.
 */
public class HttpAction {

    /**
     * Log tag. enqueue logs each transport failure under it, together with the path.
     */
    private static final String TAG = "HttpAction";
    /**
     * Content type of every JSON body. Only uploadLog sends multipart instead.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /** The key the requests are signed with; read from the licence at start. */
    public static String KEY = "";

    /**
     * Built by initClient. enqueue rebuilds it from the saved context if a call arrives first, so
     * callers never check it.
     */
    private static OkHttpClient client;
    /**
     * Application context, kept for that lazy rebuild and for reading the app's version code in
     * checkUpdate.
     */
    private static Context context;

    /**
     * Builds the shared OkHttp client (9 s timeouts, like the websocket's); called once at start.
     */
    public static void initClient(Context ctx) {
        context = ctx;
        // Connecting gives up after 9 s, and reading or writing a body after 15 s each. A timeout
        // reaches the callback through onException, because OkHttp reports it as an IOException.
        client = new OkHttpClient.Builder().connectTimeout(9, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    // ---------------------------------------------------------------------------------------
    // The shared sender
    // ---------------------------------------------------------------------------------------

    /** Sends one call without a progress dialog. {@code params} are key/value pairs. */
    private static void post(String path, HttpCallback callback, Object... params) {
        // Returns at once. The answer comes later on an OkHttp worker thread, and the same
        // callback object also receives any retry.
        send(path, false, callback, bodyOf(params));
    }

    /** Sends one call whose answer closes the progress dialog opened by @MXCheckProgress. */
    private static void postShown(String path, HttpCallback callback, Object... params) {
        // Used by the @MXCheckProgress methods. progress true makes enqueue call
        // onCloseProgressDialog on every outcome, before the callback's own handling.
        send(path, true, callback, bodyOf(params));
    }

    /** The common fields plus the given key/value pairs, as JSON text. */
    private static String bodyOf(Object... params) {
        // The common fields go in first and the caller's pairs after, so a pair with the same name
        // replaces a common field. For example, login sends its own "shopId" text, which wins over
        // the numeric shopId taken from the pool.
        JSONObject body = new JSONObject();
        LoginResult login = CashierPool.loginResult;
        body.put("accessToken", login == null || login.getAccessToken() == null ? "" : login.getAccessToken());
        body.put("shopId", login == null || login.getShopInfo() == null ? 0L : login.getShopInfo().getShopId());
        body.put("codeId", currentCodeId());
        body.put("sn", MXUtils.getDeviceSN());
        body.put("timestamp", System.currentTimeMillis());
        // Pairs are read two at a time, so an odd count leaves the last name without a value, and
        // that name is not sent. For ("a", 1, "b") the body gets a but not b.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // JSON.toJSON turns beans into nested objects and lists into arrays. A null value is
            // stored as null, and fastjson's default text output then leaves that key out of the
            // body.
            body.put((String) params[i], JSON.toJSON(params[i + 1]));
        }
        return body.toJSONString();
    }

    private static long currentCodeId() {
        CashDeskResult desk = CashierPool.cashDeskResult;
        // With no cash desk bound, or an empty desk list, codeId is 0. Otherwise the first entry
        // of the current desk list is used, even when the list holds several.
        if (desk == null || desk.getCurrentCodeInfo() == null || desk.getCurrentCodeInfo().isEmpty()) {
            return 0L;
        }
        return desk.getCurrentCodeInfo().get(0).getCodeId();
    }

    private static void send(String path, boolean progress, HttpCallback callback, String json) {
        // The Sign header is computed over exactly the text that becomes the body. Rebuilding the
        // JSON between signing and sending could change key order or spacing and break the
        // signature.
        Request request = new Request.Builder().url(IxdenorConfig.HTTP + "/" + path)
                .header("Sign", sign(json))
                .post(RequestBody.create(json, JSON_TYPE))
                .build();
        enqueue(path, progress, callback, request);
    }

    private static String sign(String body) {
        // The body text, then "&key=", then KEY is hashed, and the MD5 hex is upper-cased. KEY is
        // read on every call, so a change takes effect with the next request.
        return MXUtilsMD5.getMD5Code(body + "&key=" + KEY).toUpperCase();
    }

    /** Sends the request and dispatches the answer to the callback as the Javadoc above says. */
    private static void enqueue(String path, boolean progress, HttpCallback callback, Request request) {
        // Covers a call made before initClient. The rebuilt client uses the context saved by the
        // last initClient.
        if (client == null) {
            initClient(context);
        }
        // Both methods below run on an OkHttp worker thread, not the UI thread. Screens are
        // reached through manager messages.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, path + " failed: " + e.getMessage());
                // The progress dialog is closed first, so it never stays open after a transport
                // error.
                if (progress) {
                    callback.onCloseProgressDialog();
                }
                callback.onException(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response body on every path, including the early
                // return for a non-2xx code.
                try (ResponseBody body = response.body()) {
                    // Closed before any reading or parsing, so even an answer that later throws
                    // leaves no progress dialog open.
                    if (progress) {
                        callback.onCloseProgressDialog();
                    }
                    String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        // A non-2xx answer never reaches dispatch. A 502, for example, gives
                        // status "http 502", a message with the code in brackets, and the raw body
                        // text as data.
                        callback.onFailure("http " + response.code(), "服务器异常(" + response.code() + ")", text);
                        return;
                    }
                    // fastjson's JSON.parseObject gives null for empty text, which dispatch
                    // answers as a failure with an empty status. Text that is not a JSON object
                    // throws instead and ends in the catch below, which calls no callback method.
                    dispatch(callback, JSON.parseObject(text));
                } catch (Throwable e) {
                    // This also catches anything thrown by the callback's own handlers. An error
                    // in a screen's store or onSuccess is reported under this call's path instead
                    // of escaping the OkHttp thread.
                    ExceptionUtil.doException(path, e);
                }
            }
        });
    }

    private static void dispatch(HttpCallback callback, JSONObject answer) throws IOException {
        if (answer == null) {
            callback.onFailure("", "服务器无应答", null);
            return;
        }
        // getIntValue gives 0 for a missing or null status. 0 falls to the default branch and ends
        // in onFailure with status "0" and the answer's message.
        int status = answer.getIntValue("status");
        // data is handed on as text whatever its JSON type: an object or array as JSON text, a
        // number or boolean as its text, and a missing key as null. Each callback parses it into
        // its own model.
        String data = answer.getString("data");
        switch (status) {
            case HttpResult.SUCCESS:
                // Answers that come from the server are never marked as cached here.
                callback.onSuccess(String.valueOf(status), data, false);
                break;
            case HttpResult.TOKEN_EXPIRED:
            case HttpResult.TOKEN_INVALID:
                // The waiting callback is passed along so a refused refresh ends it. After a good
                // refresh, its onTry rebuilds and resends the whole call, and the new body picks
                // up the new token from the pool.
                refreshToken(callback::onTry, callback);
                break;
            case HttpResult.NEED_LOGIN:
                // The refresh guard is cleared first, so a later login's first expiry can refresh
                // again instead of waiting on a guard that nothing will clear.
                canFreshLater();
                callback.onFailure(String.valueOf(status), answer.getString("message"), data);
                // Sent after onFailure, so the caller's failure handling runs before the activity
                // switches to the login screen.
                MXActivityManagers.getCurrentManager().sendContextMessage(0x67);
                break;
            default:
                callback.onFailure(String.valueOf(status), answer.getString("message"), data);
                break;
        }
    }

    /**
     * The answer handler of the calls without an own XxxCallback: optionally stores the data,
     * then sends message {@code ok} (data under "result", plus the extra bundle) to the screen
     * at {@code trees}; a failure shows the server's message and sends {@code fail} with it under
     * "message". -1 sends nothing.
     */
    private static class Reply implements HttpCallback {
        /**
         * Rebuilds the whole original call after a token refresh. That call makes a new Reply, so
         * this one is not used again.
         */
        private final Runnable retry;
        /**
         * Message numbers for success and failure. A negative number sends no message for that
         * outcome.
         */
        private final int ok;
        private final int fail;
        /**
         * Class names from the outer screen to the one whose handler gets the message. takesBundle
         * inspects only the last of them.
         */
        private final String[] trees;
        /**
         * Runs before the message, so a handler that reads from CashierPool instead of the bundle
         * already sees the new value.
         */
        private Consumer<String> store;
        /**
         * One bundle object is reused for the answer and gets "result" or "message" added.
         * Whatever the caller put in beforehand, such as index, source or isFromScanSearch,
         * arrives with the data.
         */
        private Bundle extra;
        /**
         * Cleared by quiet(). It controls only the failure toast; the fail message is still sent.
         */
        private boolean toast = true;

        Reply(Runnable retry, int ok, int fail, String... trees) {
            this.retry = retry;
            this.ok = ok;
            this.fail = fail;
            this.trees = trees;
        }

        Reply store(Consumer<String> store) {
            this.store = store;
            return this;
        }

        Reply with(Bundle extra) {
            this.extra = extra;
            return this;
        }

        Reply quiet() {
            this.toast = false;
            return this;
        }

        @Override
        public void onTry() {
            retry.run();
        }

        @Override
        public void onSuccess(String status, String data, boolean cached) {
            // The store runs even when ok is negative. This is how silent calls still keep their
            // answer.
            if (store != null) {
                store.accept(data);
            }
            if (ok >= 0) {
                Bundle bundle = extra == null ? new Bundle() : extra;
                bundle.putString("result", data);
                // A handler without a parameter must get null instead of a filled bundle.
                // takesBundle decides this per handler, which lets one Reply serve both kinds of
                // screen.
                MXActivityManagers.getCurrentManager().sendContextMessage(ok, takesBundle(ok, trees) ? bundle : null, trees);
            }
        }

        @Override
        public void onFailure(String status, String message, String data) {
            // An empty or null message shows no toast, but the fail message is still sent.
            if (toast && message != null && !message.isEmpty()) {
                ToastUtil.showToast(message);
            }
            if (fail >= 0) {
                Bundle bundle = extra == null ? new Bundle() : extra;
                bundle.putString("message", message);
                MXActivityManagers.getCurrentManager().sendContextMessage(fail, takesBundle(fail, trees) ? bundle : null, trees);
            }
        }
    }

    /**
     * Whether the handler of message {@code what} in the screen the path ends at takes a bundle.
     * anframe calls a handler with the bundle whenever it has entries, so a handler without a
     * parameter (one that reads its data from CashierPool) must be sent none.
     */
    private static boolean takesBundle(int what, String[] trees) {
        // With no path there is no screen class to inspect, so the bundle is always sent.
        if (trees.length == 0) {
            return true;
        }
        try {
            // The search starts at the last class of the path and climbs through its superclasses;
            // the first method whose @MXBindHandler value equals what decides. For example, FRESH
            // (2) on OrderDetailFragment finds freshData(), which takes no parameter, so the
            // answer is false and no bundle is sent.
            for (Class<?> c = Class.forName(trees[trees.length - 1]); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    MXBindHandler handler = m.getAnnotation(MXBindHandler.class);
                    if (handler != null && handler.value() == what) {
                        return m.getParameterTypes().length > 0;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded is reported and treated as taking a bundle.
            ExceptionUtil.doException("takesBundle", e);
        }
        // Also reached when no handler in the class chain has that number, and the bundle is then
        // sent.
        return true;
    }

    private static Reply reply(Runnable retry, int ok, int fail, String... trees) {
        return new Reply(retry, ok, fail, trees);
    }

    /** A call whose answer needs no screen: failures are only logged. */
    private static Reply silent(Runnable retry) {
        // No toast and no messages. Only a store set on it runs, and only on success.
        return new Reply(retry, -1, -1).quiet();
    }

    private static String[] path(Class<?>... screens) {
        String[] names = new String[screens.length];
        for (int i = 0; i < screens.length; i++) {
            // The order matters: path(MainFragment.class, TradeFragment.class) reaches the trade
            // screen inside the main screen, outer screen first.
            names[i] = screens[i].getName();
        }
        return names;
    }

    /**
     * Parses one page of a list answer. Page 1 is returned as it is; a later page keeps its own
     * rows in the {@code getMoreXxx} list (when the model has one) and gets the rows of the pages
     * before it in front of its {@code getXxx} list, so the screens can show all or append only
     * the new rows.
     */
    @SuppressWarnings("unchecked")
    private static <T> T page(Class<T> type, T before, String data, int page) {
        // The fresh answer is always parsed. On page 1, when the answer does not parse, or when no
        // earlier result is held, it is returned unmerged, so a first page replaces whatever list
        // the pool held.
        T fresh = MXObjectParsorImpl.parseObject(data, type);
        if (page <= 1 || fresh == null || before == null) {
            return fresh;
        }
        try {
            // getMethods includes inherited public getters, so list fields declared in a base
            // model are merged too.
            for (Method getter : type.getMethods()) {
                String name = getter.getName();
                // Only no-argument getX methods that return a List take part. The getMore twins
                // are skipped here and filled below.
                if (!name.startsWith("get") || name.startsWith("getMore") || getter.getParameterTypes().length != 0
                        || !List.class.isAssignableFrom(getter.getReturnType())) {
                    continue;
                }
                List<Object> rows = (List<Object>) getter.invoke(fresh);
                List<Object> old = (List<Object>) getter.invoke(before);
                // A list missing from either answer is left as it came in the fresh page.
                if (rows == null || old == null) {
                    continue;
                }
                try {
                    // Filled before the old rows are prepended, so getMoreX holds only this page.
                    // Example: with A, B held from page 1 and C, D answered for page 2, getMoreX
                    // becomes C, D and getX becomes A, B, C, D.
                    List<Object> more = (List<Object>) type.getMethod("getMore" + name.substring(3)).invoke(fresh);
                    if (more != null) {
                        more.clear();
                        more.addAll(rows);
                    }
                } catch (NoSuchMethodException ignored) {
                    // This list has no "more" twin.
                }
                // before is itself the merged result of the earlier pages, so page 3 gets the rows
                // of pages 1 and 2 in front of its own.
                rows.addAll(0, old);
            }
        } catch (ReflectiveOperationException e) {
            // A reflective failure is reported, and the partly merged model is still returned.
            ExceptionUtil.doException("page", e);
        }
        return fresh;
    }

    /** Sends a message to a dialog shown under the given tag (its class name). */
    public static void sendMessage2Dialog(int what, String tag) {
        // The tag is the dialog's class name, the way PermissionDialog and PayingDialog are
        // addressed below.
        MXActivityManagers.sendMessage2Dialog(what, tag);
    }

    public static void sendMessage2Dialog(int what, Bundle data, String tag) {
        MXActivityManagers.sendMessage2Dialog(what, data, tag);
    }

    // ---------------------------------------------------------------------------------------
    // Login, token, update, log
    // ---------------------------------------------------------------------------------------

    @MXCheckProgress("登录中")
    public static void login(String username, String password, String shopId, String appId) {
        // The callback is built with the same four values the body sends. The body's shopId is
        // this text, which replaces the pool's numeric one.
        postShown("login", new LoginCallback(username, password, shopId, appId),
                "username", username, "password", password, "shopId", shopId, "appId", appId);
    }

    @MXCheckProgress("登录中")
    public static void messageLogin(String mobile, String code, String appId) {
        postShown("messageLogin", new MessageLoginCallback(mobile, code, appId),
                "mobile", mobile, "code", code, "appId", appId);
    }

    /** Asks for an SMS login code; type and appId are optional (null for a login code). */
    public static void getSmsCode(String mobile, String type, String appId) {
        // A success sends no message and stores nothing. A failure only shows the server's
        // message.
        post("getSmsCode", reply(() -> getSmsCode(mobile, type, appId), -1, -1),
                "mobile", mobile, "type", type, "appId", appId);
    }

    /** Which login modes the server offers: msg 10 {state, mobileLoginAuth} to the login screen. */
    public static void checkLoginCode(boolean isFirst) {
        // Quiet, with no fail message, so a failed check leaves the login screen as it is. A
        // success builds its own bundle of two booleans instead of sending the raw result; a
        // missing key or unparsable data gives false.
        post("checkLoginCode", reply(() -> checkLoginCode(isFirst), -1, -1).quiet().store(data -> {
            JSONObject modes = JSON.parseObject(data);
            Bundle bundle = new Bundle();
            bundle.putBoolean("state", modes != null && modes.getBooleanValue("state"));
            bundle.putBoolean("mobileLoginAuth", modes != null && modes.getBooleanValue("mobileLoginAuth"));
            MXActivityManagers.getCurrentManager().sendContextMessage(LoginFragment.CHECK_STATUS, bundle, LoginFragment.class.getName());
        }), "isFirst", isFirst);
    }

    /** A QR login code: msg 7 {result: {url, codeNum, expireIn}} or msg 8 {msg}. */
    @MXRunOnCache
    public static void getLoginCode(boolean isFresh) {
        // Has its own callback because the login screen expects the failure text under "msg", not
        // Reply's "message".
        post("getLoginCode", new HttpCallback() {
            @Override
            public void onTry() {
                getLoginCode(isFresh);
            }

            @Override
            public void onSuccess(String status, String data, boolean cached) {
                Bundle bundle = new Bundle();
                bundle.putString("result", data);
                MXActivityManagers.getCurrentManager().sendContextMessage(LoginFragment.GET_LOGIN_CODE_SUCCESS, bundle, LoginFragment.class.getName());
            }

            @Override
            public void onFailure(String status, String message, String data) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", message);
                MXActivityManagers.getCurrentManager().sendContextMessage(LoginFragment.GET_LOGIN_CODE_FAIL, bundle, LoginFragment.class.getName());
            }
        }, "isFresh", isFresh);
    }

    /** One poll of a QR login: scanned → msg 9; confirmed → logged in like the account login. */
    public static void checkLogin(String codeNum, int checkCount) {
        // Status 0, or data that does not parse, sends nothing, and the next scheduled poll asks
        // again. A failed poll is silent as well.
        post("checkLogin", silent(() -> checkLogin(codeNum, checkCount)).store(data -> {
            JSONObject state = JSON.parseObject(data);
            int status = state == null ? 0 : state.getIntValue("status");
            if (status == 1) {
                MXActivityManagers.getCurrentManager().sendContextMessage(LoginFragment.AFTER_SCAN_SUCCESS, LoginFragment.class.getName());
            } else if (status == 2) {
                // The poll task is cancelled before the login is processed, so no further poll
                // starts after the confirmation.
                com.drasatro.frame.thread.MXThreadManager.cancelScheduledTask(CashierPool.TASK_CHECK_LOGIN_STATUS);
                // state cannot be null here, since a null state gives status 0. Its "login" object
                // is handled like an account login's data and remembered for the login screen.
                doWithLoginSuccess(state.getString("login"), true);
            }
        }), "codeNum", codeNum, "checkCount", checkCount);
    }

    /** The device's outside IP address, kept under CashierPool "cur_out_ip". */
    public static void getIp() {
        // The address text is stored as it comes. A failure keeps the earlier value.
        post("getIp", silent(HttpAction::getIp).store(ip -> CashierPool.put(CashierPool.CUR_IP, ip)));
    }

    @MXRunOnCache
    public static void getExperienceAccount() {
        // Sends only the common fields, so before any login the accessToken is empty and shopId is
        // 0.
        post("getExperienceAccount", new GetExperienceAccountCallback());
    }

    /**
     * Shared end of every login (account, SMS, QR). Stores the login result and the blocks sent
     * with it, remembers the account and shop for the login screen when {@code remember}, starts
     * the websocket and tells the login screen: msg 3 for a shop login, msg 4 for a merchant
     * (boss) login without a shop.
     */
    public static void doWithLoginSuccess(String result, boolean remember) {
        // The answer is read twice: as a JSONObject for the optional blocks and as LoginResult for
        // the login fields.
        JSONObject data = JSON.parseObject(result);
        LoginResult login = MXObjectParsorImpl.parseObject(result, LoginResult.class);
        // If either parse fails, the pool is left untouched and the login screen gets no message.
        if (data == null || login == null) {
            ToastUtil.showToast("登录数据异常");
            return;
        }
        CashierPool.loginResult = login;
        // A fresh ArrayList when the user has no terminal permissions, so
        // sendPermissionResultLater can always add to it.
        CashierPool.permissionList = login.getUserInfo() != null && login.getUserInfo().getTerminalPermission() != null
                ? login.getUserInfo().getTerminalPermission() : new ArrayList<>();
        // Every block is assigned even when it is absent. getObject gives null for a missing key,
        // so a block from an earlier login never carries over into this one.
        CashierPool.permissionResult = data.getObject("permissionResult", PermissionResult.class);
        CashierPool.userResult = data.getObject("userResult", UserResult.class);
        CashierPool.userQrCodeResult = data.getObject("userQrCodeResult", UserResult.class);
        CashierPool.cashDeskResult = data.getObject("cashDeskResult", CashDeskResult.class);
        CashierPool.depositoryResult = data.getObject("depositoryResult", DepositoryResult.class);
        CashierPool.productTypeResult = data.getObject("productTypeResult", ProductTypeResult.class);
        CashierPool.productResult = data.getObject("productResult", ProductResult.class);
        CashierPool.invoiceSettingData = data.getObject("invoiceSettingData", InvoiceSettingData.class);
        CashierPool.shopPaySettingResult = data.getObject("shopPaySettingResult", ShopPaySettingResult.class);
        // Only these two lists fall back to an empty list when their key is missing, so their
        // readers need no null check.
        CashierPool.memberLevelList = data.containsKey("memberLevelList")
                ? data.getJSONArray("memberLevelList").toJavaList(MemberLevelData.class) : new ArrayList<>();
        CashierPool.reasonList = data.containsKey("reasonList")
                ? data.getJSONArray("reasonList").toJavaList(String.class) : new ArrayList<>();
        if (remember) {
            rememberLogin(login);
        }
        if (CashierPool.loginStatus != null) {
            // Sets the shared status that the bottom sheets observe, marking the session as logged
            // in.
            CashierPool.loginStatus.setStatus(1);
        }
        // Connected only after the pool holds the new token, shop and cash desk.
        SocketAction.getInstance().connect2Server();
        // An answer without shopInfo is a merchant login, which the login screen handles with its
        // own message.
        int message = login.getShopInfo() == null ? LoginFragment.MERCHANT_LOGIN_SUCCESS : LoginFragment.LOGIN_SUCCESS;
        MXActivityManagers.getCurrentManager().sendContextMessage(message, LoginFragment.class.getName());
    }

    /** The first entries of the saved account and shop lists: typing a new one instead. */
    private static final String NEW_ACCOUNT = "重新输入账号";
    /**
     * Sentinel first entries of the two saved lists. They are matched by value when the lists are
     * rebuilt, so each occurs once, always at the front.
     */
    private static final String NEW_SHOP = "重新输入商户号";

    /**
     * Puts the account first (after the "enter another" entry) in "ACCOUNT_LIST" and marks the
     * shop as the logged-in one in "SHOP_LIST".
     */
    private static void rememberLogin(LoginResult login) {
        if (login.getUserInfo() != null && login.getUserInfo().getUsername() != null) {
            String saved = MXUtilsPreferences.getString("ACCOUNT_LIST");
            // Prefers the list already in memory, then the saved JSON, then an empty list. The
            // in-memory list is changed in place.
            List<String> accounts = CashierPool.loginAccountList != null ? CashierPool.loginAccountList
                    : saved == null || saved.isEmpty() ? new ArrayList<>() : JSON.parseArray(saved, String.class);
            // List.remove drops only the first match. Example: saved [new, u1, u2] and a login as
            // u2: removing u2 and the sentinel leaves [u1], and the two inserts give [new, u2,
            // u1].
            accounts.remove(login.getUserInfo().getUsername());
            accounts.remove(NEW_ACCOUNT);
            // Position 0 of the login screen's spinner is the "enter another account" entry.
            accounts.add(0, NEW_ACCOUNT);
            accounts.add(1, login.getUserInfo().getUsername());
            CashierPool.loginAccountList = accounts;
            MXUtilsPreferences.saveString("ACCOUNT_LIST", JSON.toJSONString(accounts));
        }
        if (login.getShopInfo() != null) {
            String saved = MXUtilsPreferences.getString("SHOP_LIST");
            // Each saved shop is a JSON object with shopId, shopName and login.
            JSONArray shops = saved == null || saved.isEmpty() ? new JSONArray() : JSON.parseArray(saved);
            JSONArray kept = new JSONArray();
            for (int i = 0; i < shops.size(); i++) {
                JSONObject shop = shops.getJSONObject(i);
                // Drops the shop-id-0 sentinel and the shop being logged into. Every other shop is
                // kept and marked not logged in.
                if (shop.getLongValue("shopId") != 0 && shop.getLongValue("shopId") != login.getShopInfo().getShopId()) {
                    shop.put("login", false);
                    kept.add(shop);
                }
            }
            JSONObject current = new JSONObject();
            current.put("shopId", login.getShopInfo().getShopId());
            current.put("shopName", login.getShopInfo().getShopName());
            current.put("login", true);
            // With the sentinel added at 0 next, the saved order is sentinel, current shop, then
            // the others in their old order. Shops [0, 7, 9] and a login to 9 give [0, 9, 7].
            kept.add(0, current);
            // Position 0 of the login screen's spinner (shop id 0) means "type a merchant number".
            kept.add(0, new JSONObject().fluentPut("shopId", 0).fluentPut("shopName", NEW_SHOP).fluentPut("login", false));
            MXUtilsPreferences.saveString("SHOP_LIST", kept.toJSONString());
            // The pool keeps the same list as typed shop objects for the login screen.
            CashierPool.loginShopList = kept.toJavaList(LoginShopInfo.class);
        }
    }

    /**
     * Gets a new access token with the refresh token, then runs {@code after} (the resend of the
     * call that found the token expired, or the socket's new login). Calls arriving while a
     * refresh runs wait for it instead of starting another.
     */
    public static void refreshToken(Runnable after) {
        // Without a waiting call, a failed refresh only sends the login message, or nothing more
        // after a 40003.
        refreshToken(after, null);
    }

    /** As above; a refused or failed refresh ends {@code waiting} (the call that found the token expired) in its onFailure / onException. */
    private static void refreshToken(Runnable after, HttpCallback waiting) {
        // Without a login there is no refresh token, so after is not run and waiting is not told.
        if (CashierPool.loginResult == null) {
            return;
        }
        // Several calls can find the token expired at once, each on its own OkHttp thread; only
        // the first refreshes (a refresh token is good for one refresh), the others wait for it.
        synchronized (HttpAction.class) {
            // The check and the set of isRefreshingToken happen under the class lock, so two
            // OkHttp threads cannot both start a refresh.
            if (CashierPool.isRefreshingToken) {
                // A waiter hands over only after, not its waiting callback, so it is resent once
                // the running refresh ends, whichever way it ends.
                waitFreashSuccess(after);
                return;
            }
            CashierPool.isRefreshingToken = true;
        }
        // Goes through the normal dispatch. The body carries the refresh token, plus the expired
        // access token in the common fields.
        post("refreshToken", new HttpCallback() {
            @Override
            public void onTry() {
                // The refresh itself found its token expired. The guard is cleared first;
                // otherwise the new attempt would see it set and wait on itself for the full 15 s.
                CashierPool.isRefreshingToken = false;
                refreshToken(after, waiting);
            }

            @Override
            public void onSuccess(String status, String data, boolean cached) {
                LoginResult token = MXObjectParsorImpl.parseObject(data, LoginResult.class);
                // Only the four token fields are copied into the existing login result, so the
                // shop, user and settings from the login stay as they were.
                if (token != null && CashierPool.loginResult != null) {
                    CashierPool.loginResult.setAccessToken(token.getAccessToken());
                    CashierPool.loginResult.setAccessTokenExpiresIn(token.getAccessTokenExpiresIn());
                    CashierPool.loginResult.setRefreshToken(token.getRefreshToken());
                    CashierPool.loginResult.setRefreshTokenExpiresIn(token.getRefreshTokenExpiresIn());
                }
                // Cleared before after runs. The resent call can then start a new refresh if it
                // expires again, and callers in waitFreashSuccess stop waiting.
                canFreshLater();
                if (after != null) {
                    after.run();
                }
            }

            @Override
            public void onFailure(String status, String message, String data) {
                // Cleared here as well, so a refused refresh does not block later ones.
                canFreshLater();
                if (waiting != null) {
                    waiting.onFailure(status, message, data);
                }
                // A refusal (40003) has had the login screen opened by dispatch.
                if (!String.valueOf(HttpResult.NEED_LOGIN).equals(status)) {
                    MXActivityManagers.getCurrentManager().sendContextMessage(0x67);
                }
            }

            @Override
            public void onException(Call call, IOException e) {
                canFreshLater();
                // A transport error goes to the waiting call's own exception handling when there
                // is one, and otherwise to the interface default.
                if (waiting != null) {
                    waiting.onException(call, e);
                } else {
                    HttpCallback.super.onException(call, e);
                }
            }
        }, "refreshToken", CashierPool.loginResult.getRefreshToken());
    }

    /** Waits (up to 15 s) for the running token refresh, then runs {@code after}. */
    @MXRunOnCache
    public static void waitFreashSuccess(Runnable after) {
        // At most 150 rounds of 100 ms, about 15 s. A refresh that ends after 2.3 s is seen at the
        // next check, about 2.4 s in, and after runs then.
        for (int i = 0; i < 150 && CashierPool.isRefreshingToken; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait without running after.
                return;
            }
        }
        // A guard still set after 15 s means the refresh did not end in time, and after is
        // dropped. A failed refresh also clears the guard, so after then resends with the token
        // the pool still holds.
        if (!CashierPool.isRefreshingToken && after != null) {
            after.run();
        }
    }

    /** Ends the refresh guard so a later expiry can refresh again. */
    @MXRunOnCache
    public static void canFreshLater() {
        // Called at every end of a refresh and on 40003, always before whatever runs next.
        CashierPool.isRefreshingToken = false;
    }

    /**
     * Asks whether a newer app version exists. The answer ({versionCode, versionName, url,
     * content, force}) is kept under CashierPool "update_info"; with {@code showTips} the user is
     * told when the app is up to date.
     */
    @MXRunOnCache
    public static void checkUpdate(boolean showTips) {
        // Without a context the local version counts as 0, so any version the server reports above
        // 0 is offered as an update.
        int versionCode = context == null ? 0 : CashierApplication.getVersionCode(context);
        post("checkUpdate", reply(() -> checkUpdate(showTips), -1, -1).store(data -> {
            JSONObject info = JSON.parseObject(data);
            // Only a strictly higher versionCode opens the update. An equal one, a missing one
            // (read as 0) or unparsable data counts as up to date.
            if (info != null && info.getIntValue("versionCode") > versionCode) {
                UpdateManager.getInstance().showUpdate(info);
            } else if (showTips) {
                ToastUtil.showToast("已是最新版本");
            }
        }), "showTips", showTips, "versionCode", versionCode);
    }

    /** Uploads a zipped log file (multipart); the caller shows the "上传中" progress. */
    public static void uploadLog(File file) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The common fields come from bodyOf with no pairs. They are parsed back so each can be
        // added as a form field holding its own text.
        JSONObject common = JSON.parseObject(bodyOf());
        for (String key : common.keySet()) {
            form.addFormDataPart(key, common.getString(key));
        }
        form.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/zip")));
        // The Sign header is the MD5 over the common fields' JSON text. The file bytes are not
        // part of it.
        Request request = new Request.Builder().url(IxdenorConfig.HTTP + "/uploadLog")
                .header("Sign", sign(common.toJSONString())).post(form.build()).build();
        Reply done = reply(() -> uploadLog(file), -1, -1).store(data -> ToastUtil.showToast("日志上传成功"));
        // Sent with progress true, so the answer closes the caller's progress dialog. A success
        // shows a toast; a failure shows the server's message.
        enqueue("uploadLog", true, done, request);
    }

    // ---------------------------------------------------------------------------------------
    // Invoices, settings, cash desks, permissions
    // ---------------------------------------------------------------------------------------

    @MXCheckProgress("查询中")
    public static void checkInvoiceStatus() {
        // Like the other @MXCheckProgress calls below: the named callback gets the answer, and
        // postShown closes the dialog before it runs.
        postShown("checkInvoiceStatus", new CheckInvoiceStatusCallback());
    }

    @MXCheckProgress("保存中")
    public static void updateInvoiceInfo(InvoiceSettingData data, boolean isOnBack, PrintSetting printSetting) {
        postShown("updateInvoiceInfo", new UpdateInvoiceInfoCallback(data, isOnBack, printSetting),
                "data", data, "isOnBack", isOnBack, "printSetting", printSetting);
    }

    @MXCheckProgress("开票中")
    public static void applyInvoice(String fee, long tradeId, long productId, boolean forPrint) {
        postShown("applyInvoice", new ApplyInvoiceCallback(fee, tradeId, productId, forPrint),
                "fee", fee, "tradeId", tradeId, "productId", productId, "forPrint", forPrint);
    }

    @MXCheckProgress("保存中")
    public static void updateUserSetting(UserSetting userSetting) {
        postShown("updateUserSetting", new UserSettingCallback(userSetting), "userSetting", userSetting);
    }

    @MXCheckProgress("绑定中")
    public static void bindCashDeck(CashDesk data, String bindCode) {
        postShown("bindCashDeck", new BindCashDeskCallback(data, bindCode), "data", data, "bindCode", bindCode);
    }

    @MXCheckProgress("解绑中")
    public static void unbindCashDeck(CashDesk data, String bindCode) {
        postShown("unbindCashDeck", new UnbindCashDeskCallback(data, bindCode), "data", data, "bindCode", bindCode);
    }

    /** A supervisor's password check for a permission the cashier lacks. */
    @MXCheckProgress("验证中")
    public static void verifyUserPermission(String username, String password, String permission,
                                            ProceedingJoinPoint joinPoint, boolean isGain) {
        // The join point and isGain stay in the app for the callback. Only the three credential
        // fields are sent.
        postShown("verifyUserPermission", new PermissionVerifyCallback(username, password, permission, joinPoint, isGain),
                "username", username, "password", password, "permission", permission);
    }

    /**
     * After a granted check: closes the permission dialog and, shortly after, resumes the
     * guarded action on the UI thread. With {@code isGain} the permission stays granted for
     * this login.
     */
    @MXRunOnCache(300)
    public static void sendPermissionResultLater(String result, ProceedingJoinPoint joinPoint, boolean isGain) {
        // The permission key was put in the pool before the check. An empty key adds nothing.
        String key = (String) CashierPool.get(CashierPool.CUR_PERMISSION_KEY, "");
        // Added only with isGain and only once, so a one-time grant leaves the list unchanged and
        // a repeated grant adds no duplicate.
        if (isGain && !key.isEmpty() && CashierPool.permissionList != null && !CashierPool.permissionList.contains(key)) {
            CashierPool.permissionList.add(key);
        }
        // The dialog is told to close before the guarded action resumes.
        sendMessage2Dialog(PermissionDialog.ENABLE_PERMISSION, PermissionDialog.class.getName());
        MXActivityManagers.runOnUiThread(() -> {
            try {
                // The action resumes with its original arguments. Anything it throws is reported,
                // not passed back to the caller.
                joinPoint.proceed(joinPoint.getArgs());
            } catch (Throwable e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Payments
    // ---------------------------------------------------------------------------------------

    /** Sends a payment (a recharge when payFor is 2) over the websocket; returns its uuid. */
    public static String microPay(PayData payData) {
        // Both go over the websocket. The method returns the uuid the socket gives the request.
        return payData.getPayFor() == 2 ? SocketAction.getInstance().recharge(payData)
                : SocketAction.getInstance().newMicroPay(payData);
    }

    @MXCheckProgress(value = "支付中", longOvertime = true)
    public static void scanPay(PayData payData) {
        // The returned uuid is not used here.
        microPay(payData);
    }

    public static String smartRecharge(PayData payData) {
        return SocketAction.getInstance().smartRecharge(payData);
    }

    /** Works out coupons/points for a pending payment; the 1006 reply closes the progress. */
    @MXCheckProgress("优惠计算中")
    public static void calculatePayCoupon(PayData payData) {
        // Delegates to switchCalculatePayCoupon, which carries @MXRunOnCache, instead of calling
        // the socket directly.
        switchCalculatePayCoupon(payData);
    }

    @MXRunOnCache
    public static void switchCalculatePayCoupon(PayData payData) {
        SocketAction.getInstance().calculatePayCoupon(payData);
    }

    @MXCheckProgress("预授权完成中")
    public static void finishAuthorization(PayData payData) {
        postShown("finishAuthorization", new PreAuthorizationCallback(payData), "payData", payData);
    }

    @MXCheckProgress("充值下单中")
    public static void unionPreRecharge(PayData payData) {
        postShown("unionPreRecharge", new UnionPreRechargeCallback(payData), "payData", payData);
    }

    @MXCheckProgress("下单中")
    public static void unionPrePay(PayData payData) {
        postShown("unionPrePay", new UnionPrePayCallback(payData), "payData", payData);
    }

    /** Re-sends a stored terminal result that the server has not confirmed yet. */
    public static void unionPrePayCallBack(PosRecordData data) {
        // Used for stored records. No screen is told; only the record changes.
        post("unionPrePayCallBack", new HttpCallback() {
            @Override
            public void onTry() {
                unionPrePayCallBack(data);
            }

            @Override
            public void onSuccess(String status, String result, boolean cached) {
                // isCallBack 1 marks the record confirmed, and the change is written back through
                // PosRecordDAO.
                data.setIsCallBack(1);
                PosRecordDAO.getInstance().update(data);
            }

            @Override
            public void onFailure(String status, String message, String result) {
                // Each failed resend raises the record's counter and saves it.
                data.plusCallBackTimes();
                PosRecordDAO.getInstance().update(data);
            }
        }, "data", data, "payType", data.getPayType());
    }

    /** Reports a card terminal's result and shows the pay result (cash or recharge screen). */
    public static void unionPrePayCallBack(UnionPrePayResult unionPrePayResult, PosRecordData data, String payType) {
        // The retry passed to unionResult repeats this same overload, without a progress dialog.
        post("unionPrePayCallBack", unionResult(unionPrePayResult, data, payType, () -> unionPrePayCallBack(unionPrePayResult, data, payType)),
                "unionPrePayResult", unionPrePayResult, "data", data, "payType", payType);
    }

    @MXCheckProgress("支付结果上报中")
    public static void unionPrePayCallBackWithProgress(UnionPrePayResult unionPrePayResult, PosRecordData data, String payType) {
        // Same path and body as above, and its answer also closes the progress dialog.
        postShown("unionPrePayCallBack", unionResult(unionPrePayResult, data, payType, () -> unionPrePayCallBackWithProgress(unionPrePayResult, data, payType)),
                "unionPrePayResult", unionPrePayResult, "data", data, "payType", payType);
    }

    public static void unionPrePayCallBackNone(UnionPrePayResult unionPrePayResult, PosRecordData data, String payType) {
        // No progress, and no difference from the plain overload: it forwards its three arguments.
        unionPrePayCallBack(unionPrePayResult, data, payType);
    }

    /** Marks the stored record confirmed and hands the PayResult to the screen that paid. */
    private static HttpCallback unionResult(UnionPrePayResult prePay, PosRecordData data, String payType, Runnable retry) {
        return new HttpCallback() {
            @Override
            public void onTry() {
                retry.run();
            }

            @Override
            public void onSuccess(String status, String result, boolean cached) {
                // The record is confirmed and saved before anything else, so the screen routing
                // below cannot leave it unconfirmed.
                data.setIsCallBack(1);
                PosRecordDAO.getInstance().update(data);
                // A record whose pay status is neither success nor operate-success shows no
                // result: the recharge screen gets message 6 without data.
                if (!CashierPool.PS_SUCCESS.equals(data.getPayStatus()) && !CashierPool.PS_OPERATE_SUCCESS.equals(data.getPayStatus())) {
                    MXActivityManagers.getCurrentManager().sendContextMessage(6, DepositFragment.class.getName());
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("pay_result_data", result);
                bundle.putLong("tradeId", data.getTradeId());
                bundle.putString("payType", payType);
                // The amount the terminal charged, which the pay result shows for a card sale.
                bundle.putString("payAmount", prePay.getAmount());
                // Recharges go to the recharge screen as message 5. Every other module goes to the
                // cash screen inside the main screen.
                if (CashierPool.MD_RECHARGE.equals(data.getModule())) {
                    MXActivityManagers.getCurrentManager().sendContextMessage(5, bundle, DepositFragment.class.getName());
                } else {
                    MXActivityManagers.getCurrentManager().sendContextMessage(CashFragment.INIT_UNION_PAY_SUCCESS_CALLBACK, bundle,
                            MainFragment.class.getName(), CashFragment.class.getName());
                }
            }

            @Override
            public void onFailure(String status, String message, String result) {
                // Same counter and save as the stored-record resend, plus the server's message as
                // a toast.
                data.plusCallBackTimes();
                PosRecordDAO.getInstance().update(data);
                ToastUtil.showToast(message);
            }
        };
    }

    @MXCheckProgress("确认支付结果中")
    public static void unionCheckPayCallBack(PosRecordData data, String payType) {
        postShown("unionCheckPayCallBack", new UnionCheckPayCallback(data, payType), "data", data, "payType", payType);
    }

    @MXCheckProgress("退款下单中")
    public static void unionPreRefund(long tradeId, String refundFee, String remark, int cardCheck, int posType) {
        postShown("unionPreRefund", new UnionPreRefundCallback(tradeId, refundFee, remark, cardCheck, posType),
                "tradeId", tradeId, "refundFee", refundFee, "remark", remark, "cardCheck", cardCheck, "posType", posType);
    }

    @MXCheckProgress("退款结果上报中")
    public static void unionPreRefundCallBack(TradeData tradeData, long refundId, int refundStatus, String payType,
                                              PosRecordData posRecordData, boolean isAuth) {
        // Only the trade id is sent from tradeData. The whole object stays with the callback.
        postShown("unionPreRefundCallBack", new RefundCallBackCallback(tradeData, refundId, refundStatus, payType, posRecordData, isAuth),
                "tradeId", tradeData.getTradeId(), "refundId", refundId, "refundStatus", refundStatus, "payType", payType,
                "posRecordData", posRecordData, "isAuth", isAuth);
    }

    public static void unionPreRefundCallBackNone(TradeData tradeData, long refundId, int refundStatus, String payType,
                                                  PosRecordData posRecordData, boolean isAuth) {
        // The same call without progress, so its answer closes no dialog.
        post("unionPreRefundCallBack", new RefundCallBackCallback(tradeData, refundId, refundStatus, payType, posRecordData, isAuth),
                "tradeId", tradeData.getTradeId(), "refundId", refundId, "refundStatus", refundStatus, "payType", payType,
                "posRecordData", posRecordData, "isAuth", isAuth);
    }

    /** Uploads the terminal logs not sent yet and marks each one sent or failed. */
    public static void uploadOfflinePayLog(ArrayList<PosLogData> logList) {
        // All logs in the list share one request, so they are marked together: all uploaded or all
        // failed.
        post("uploadOfflinePayLog", new HttpCallback() {
            @Override
            public void onTry() {
                uploadOfflinePayLog(logList);
            }

            @Override
            public void onSuccess(String status, String data, boolean cached) {
                for (PosLogData log : logList) {
                    // Marked one by one through PosLogDAO. The list itself is not changed.
                    PosLogDAO.getInstance().uploadSuccess(log);
                }
            }

            @Override
            public void onFailure(String status, String message, String data) {
                for (PosLogData log : logList) {
                    PosLogDAO.getInstance().uploadFailure(log);
                }
            }
        }, "logList", logList);
    }

    /** Hands a customer's face code (type 1) or pay code (type 2) to the linked register. */
    public static void uploadAuthCode(String authCode, int type) {
        // A failure goes to the idle screen as message 7 with the server's message. A success only
        // shows a toast.
        post("uploadAuthCode", reply(() -> uploadAuthCode(authCode, type), -1, 7, AdvertisementFragment.class.getName())
                .store(data -> ToastUtil.showToast("已发送至收银台")), "authCode", authCode, "type", type);
    }

    /**
     * One status poll of a pending payment. The answer (a CheckoutPayResult) goes with the given
     * bundle under "check_pay_result_data" to the activity (msg 32) when {@code isFromMain}, else
     * to the paying dialog (msg 9).
     */
    public static void checkPayingStatus(Bundle bundle, long tradeId, String payType, boolean isFromMain, int checkCount, String uuid) {
        // Silent, so a failed poll sends no message at all.
        post("checkPayingStatus", silent(() -> checkPayingStatus(bundle, tradeId, payType, isFromMain, checkCount, uuid)).store(data -> {
            // The caller's own bundle is filled and sent, so whatever it already held travels back
            // with the answer.
            bundle.putString("check_pay_result_data", data);
            bundle.putString("uuid", uuid);
            bundle.putInt("checkCount", checkCount);
            bundle.putLong("tradeId", tradeId);
            bundle.putString("payType", payType);
            if (isFromMain) {
                // 0x20 is 32, the activity-level message.
                MXActivityManagers.getCurrentManager().sendContextMessage(0x20, bundle);
            } else {
                sendMessage2Dialog(9, bundle, io.ixdenor.pos.cashier.dialog.PayingDialog.class.getName());
            }
        }), "tradeId", tradeId, "payType", payType, "checkCount", checkCount);
    }

    @MXCheckProgress("查询支付结果中")
    public static void checkPayStatus(long tradeId, String payType, boolean isOnlyCheck) {
        postShown("checkPayStatus", new CheckPayStatusCallback(tradeId, payType, isOnlyCheck),
                "tradeId", tradeId, "payType", payType, "isOnlyCheck", isOnlyCheck);
    }

    @MXCheckProgress("退款中")
    public static void refund(long tradeId, String refundFee, String fromType, String payType, String remark, int cardCheck) {
        postShown("refund", new RefundCallback(tradeId, refundFee, fromType, payType, remark, cardCheck),
                "tradeId", tradeId, "refundFee", refundFee, "fromType", fromType, "payType", payType, "remark", remark, "cardCheck", cardCheck);
    }

    @MXCheckProgress("撤销中")
    public static void cancelAuthorization(long tradeId, String refundFee, String fromType, String payType, String remark, int cardCheck) {
        postShown("cancelAuthorization", new CancelAuthorizationCallback(tradeId, refundFee, fromType, payType, remark, cardCheck),
                "tradeId", tradeId, "refundFee", refundFee, "fromType", fromType, "payType", payType, "remark", remark, "cardCheck", cardCheck);
    }

    @MXCheckProgress("查询中")
    public static void getGas() {
        postShown("getGas", new GasListCallback());
    }

    @MXCheckProgress("查询中")
    public static void quickPoint(String point) {
        postShown("quickPoint", new QuickPointCallback(point), "point", point);
    }

    @MXCheckProgress("验证中")
    public static void checkMemberPw(String pwd, long memberId) {
        postShown("checkMemberPw", new CheckMemberPwCallback(pwd, memberId), "pwd", pwd, "memberId", memberId);
    }

    // ---------------------------------------------------------------------------------------
    // Trades
    // ---------------------------------------------------------------------------------------

    /**
     * Loads one trade (TradeData) into CashierPool "cur_trade" and acts by route: 0 print it,
     * 1 print/announce after a payment, 2/6 open its detail, 3/4 refresh the open detail,
     * 5 leave there the refund row its list stored and open that refund's detail, 7 print on the
     * face-pay result screen. Shown behind a progress dialog.
     */
    public static void queryTradeDetail(long tradeId, int route) {
        // pointPrint is 0 and the progress dialog is on.
        queryTradeDetailMain(tradeId, true, route, 0);
    }

    /** {@code withProgress} false loads in the background (follow-ups of other answers). */
    public static void queryTradeDetailMain(long tradeId, boolean withProgress, int route, int pointPrint) {
        // Both branches send the same path and body. Only the progress dialog and the
        // @MXRunOnCache handling of the background branch differ.
        if (withProgress) {
            onlyQueryTradeDetail(tradeId, route, pointPrint);
        } else {
            updateTradeDetail(tradeId, route, pointPrint);
        }
    }

    @MXCheckProgress("查询中")
    public static void onlyQueryTradeDetail(long tradeId, int route, int pointPrint) {
        postShown("queryTradeDetail", tradeDetail(tradeId, route, pointPrint), "tradeId", tradeId, "route", route, "pointPrint", pointPrint);
    }

    @MXRunOnCache
    public static void updateTradeDetail(long tradeId, int route, int pointPrint) {
        post("queryTradeDetail", tradeDetail(tradeId, route, pointPrint), "tradeId", tradeId, "route", route, "pointPrint", pointPrint);
    }

    private static HttpCallback tradeDetail(long tradeId, int route, int pointPrint) {
        // Every retry goes through queryTradeDetailMain with progress on, whichever way the first
        // call was sent.
        return reply(() -> queryTradeDetailMain(tradeId, true, route, pointPrint), -1, -1).store(data -> {
            TradeData trade = MXObjectParsorImpl.parseObject(data, TradeData.class);
            // Unparsable data shows a toast and does nothing for any route. cur_trade keeps the
            // earlier trade.
            if (trade == null) {
                ToastUtil.showToast("查无数据");
                return;
            }
            if (route != 5) {
                CashierPool.put(CashierPool.CUR_TRADE, trade);
            }
            Bundle bundle = new Bundle();
            bundle.putString("result", data);
            switch (route) {
                case 0:
                    // Route 0 prints at once and sends no message.
                    PrintController.getInstance().checkout(trade);
                    break;
                case 1:
                    // isPrint follows autoPrint == 1. isPlayVoice uses the gas voice setting for
                    // gas trades and the general one otherwise, each on when it is greater than 0.
                    bundle.putBoolean("isPrint", CashierPool.loginResult != null && CashierPool.loginResult.getUserSetting() != null
                            && CashierPool.loginResult.getUserSetting().getAutoPrint() == 1);
                    // The device's own sale is announced here: the server pushes it (2000) to the other devices only.
                    bundle.putBoolean("isPlayVoice", CashierPool.loginResult != null && CashierPool.loginResult.getUserSetting() != null
                            && ("gas".equals(trade.getModule()) ? CashierPool.loginResult.getUserSetting().getGasVoiceTips()
                            : CashierPool.loginResult.getUserSetting().getVoiceTips()) > 0);
                    // 0x1b is 27, sent to the activity with both flags and the trade JSON.
                    MXActivityManagers.getCurrentManager().sendContextMessage(0x1b, bundle);
                    break;
                case 3:
                case 4:
                    // Routes 3 and 4 send no bundle. The detail screen reads the trade just stored
                    // in cur_trade.
                    MXActivityManagers.getCurrentManager().sendContextMessage(8, TradeDetailFragment.class.getName());
                    break;
                case 7:
                    MXActivityManagers.getCurrentManager().sendContextMessage(1, bundle, FacePaySuccessFragment.class.getName());
                    break;
                case 5:
                    // Sent to all three screens that list trades, each with its own
                    // GO_REFUND_DETAIL number.
                    MXActivityManagers.getCurrentManager().sendContextMessage(MainFragment.GO_REFUND_DETAIL, MainFragment.class.getName());
                    MXActivityManagers.getCurrentManager().sendContextMessage(FaceTradeFragment.GO_REFUND_DETAIL, FaceTradeFragment.class.getName());
                    MXActivityManagers.getCurrentManager().sendContextMessage(SearchTradeFragment.GO_REFUND_DETAIL, SearchTradeFragment.class.getName());
                    break;
                default:
                    // Every screen that opens a detail: the main screen on cashier devices, the
                    // trade list on face devices. The first change wins, the others are no-ops.
                    MXActivityManagers.getCurrentManager().sendContextMessage(1, MainFragment.class.getName());
                    MXActivityManagers.getCurrentManager().sendContextMessage(3, FaceTradeFragment.class.getName());
                    break;
            }
        });
    }

    /** A gas order pushed by the socket: load it, then print and announce it. */
    public static void queryGasTradeDetail(long tradeId) {
        // Not routed through tradeDetail. It sends route 0 and pointPrint 0 so the body matches
        // the shared path, and it decides printing and voice itself.
        post("queryTradeDetail", silent(() -> queryGasTradeDetail(tradeId)).store(data -> {
            TradeData trade = MXObjectParsorImpl.parseObject(data, TradeData.class);
            // Without settings nothing is stored or announced, since both flags depend on them.
            if (trade == null || CashierPool.loginResult == null || CashierPool.loginResult.getUserSetting() == null) {
                return;
            }
            CashierPool.put(CashierPool.CUR_TRADE, trade);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPrint", CashierPool.loginResult.getUserSetting().getAutoPrint() == 1);
            // Only the gas voice setting counts here, whatever the trade's module.
            bundle.putBoolean("isPlayVoice", CashierPool.loginResult.getUserSetting().getGasVoiceTips() > 0);
            MXActivityManagers.getCurrentManager().sendContextMessage(0x1b, bundle);
        }), "tradeId", tradeId, "route", 0, "pointPrint", 0);
    }

    @MXCheckProgress("查询中")
    public static void findTradeByPaidCode(String paidCode, boolean isWaitDeal) {
        postShown("findTradeByPaidCode", new FindTradeCallback(paidCode, isWaitDeal), "paidCode", paidCode, "isWaitDeal", isWaitDeal);
    }

    /** The trade list (QueryTradeListResult) of the trade screens: msg 1 / 2. */
    public static void queryMainTrade(String startTime, String endTime, String module, ArrayList<String> payTypes,
                                      ArrayList<String> payStatuses, ArrayList<String> posTypes, String beginAmount,
                                      String endAmount, int page, int size, ArrayList<Long> userIds, long codeId,
                                      int relevancePosType) {
        // A Reply subclass, so retry handling is shared, but both outcomes are replaced: the page
        // is merged into the pool and both trade screens are told.
        HttpCallback done = new Reply(() -> queryMainTrade(startTime, endTime, module, payTypes, payStatuses, posTypes,
                beginAmount, endAmount, page, size, userIds, codeId, relevancePosType), -1, -1) {
            @Override
            public void onSuccess(String status, String data, boolean cached) {
                // Merged with the list already held, so a later page appends to what the screens
                // show.
                CashierPool.queryTradeListResult = page(QueryTradeListResult.class, CashierPool.queryTradeListResult, data, page);
                MXActivityManagers.getCurrentManager().sendContextMessage(1, path(MainFragment.class, TradeFragment.class));
                MXActivityManagers.getCurrentManager().sendContextMessage(1, FaceTradeFragment.class.getName());
            }

            @Override
            public void onFailure(String status, String message, String data) {
                // The failure toast is shown here because this override replaces Reply's.
                ToastUtil.showToast(message);
                MXActivityManagers.getCurrentManager().sendContextMessage(2, path(MainFragment.class, TradeFragment.class));
                MXActivityManagers.getCurrentManager().sendContextMessage(2, FaceTradeFragment.class.getName());
            }
        };
        post("queryMainTrade", done, "startTime", startTime, "endTime", endTime, "module", module, "payTypes", payTypes,
                "payStatuses", payStatuses, "posTypes", posTypes, "beginAmount", beginAmount, "endAmount", endAmount,
                "page", page, "size", size, "userIds", userIds, "codeId", codeId, "relevancePosType", relevancePosType);
    }

    @MXCheckProgress("查询中")
    public static void queryTradeBySearch(String search, long codeId, int index, int pageCount) {
        postShown("queryTradeBySearch", new QueryTradeBySearchCallback(search, codeId, index, pageCount),
                "search", search, "codeId", codeId, "index", index, "pageCount", pageCount);
    }

    /** Pending deposits (msg 2 with "result" and "index" / msg 1). */
    public static void queryWaitDealTrade(String startTime, String endTime, ArrayList<String> payStatusList,
                                          ArrayList<String> posTypeList, String order, int page, int size) {
        // The page number travels as "index" with both the success and the failure message, so the
        // list can tell which page the answer belongs to.
        Bundle extra = new Bundle();
        extra.putInt("index", page);
        post("queryWaitDealTrade", reply(() -> queryWaitDealTrade(startTime, endTime, payStatusList, posTypeList, order, page, size),
                2, 1, WaitDealTradeFragment.class.getName()).with(extra),
                "startTime", startTime, "endTime", endTime, "payStatusList", payStatusList, "posTypeList", posTypeList,
                "order", order, "page", page, "size", size);
    }

    @MXCheckProgress("查询中")
    public static void queryWaitDealTradeBySearch(String search, ArrayList<String> payStatusList, ArrayList<String> posTypeList,
                                                  int index, int pageCount) {
        postShown("queryWaitDealTradeBySearch", new QueryWaitDealTradeCallback(search, payStatusList, posTypeList, index, pageCount),
                "search", search, "payStatusList", payStatusList, "posTypeList", posTypeList, "index", index, "pageCount", pageCount);
    }

    /** Card payments that never finished (msg 1 with "result" / msg 2). */
    public static void queryUnionNotPay(int tradeState, String startTime, String endTime, int page, int size) {
        // Not stored in the pool. The list gets the raw page under "result".
        post("queryUnionNotPay", reply(() -> queryUnionNotPay(tradeState, startTime, endTime, page, size),
                1, 2, UnionTradeNotPayFragment.class.getName()),
                "tradeState", tradeState, "startTime", startTime, "endTime", endTime, "page", page, "size", size);
    }

    /** Print counters: fire and forget, the next print reads the server's count. */
    public static void updateTradePrintCount(long tradeId, int count) {
        // The count is only reported, and nothing in the app waits for the answer.
        post("updateTradePrintCount", silent(() -> updateTradePrintCount(tradeId, count)), "tradeId", tradeId, "count", count);
    }

    public static void updateOrderPrintCount(long orderId, int count) {
        post("updateOrderPrintCount", silent(() -> updateOrderPrintCount(orderId, count)), "orderId", orderId, "count", count);
    }

    public static void updateAppointmentPrintCount(long id, int count) {
        post("updateAppointmentPrintCount", silent(() -> updateAppointmentPrintCount(id, count)), "id", id, "count", count);
    }

    public static void updateRefundPrintCount(long refundId, int count) {
        post("updateRefundPrintCount", silent(() -> updateRefundPrintCount(refundId, count)), "refundId", refundId, "count", count);
    }

    public static void updateMeasuredPrintCount(long recordId, int count) {
        post("updateMeasuredPrintCount", silent(() -> updateMeasuredPrintCount(recordId, count)), "recordId", recordId, "count", count);
    }

    // ---------------------------------------------------------------------------------------
    // Broadcasts and new orders (HTTP fallback while the socket is down)
    // ---------------------------------------------------------------------------------------

    /** Broadcasts not spoken yet (BroadcastListResult): queued like the socket's 2000, then msg 5. */
    public static void getBroadcast() {
        // Silent, so a failed poll shows nothing and sends no message.
        post("getBroadcast", silent(HttpAction::getBroadcast).store(data -> {
            BroadcastListResult list = MXObjectParsorImpl.parseObject(data, BroadcastListResult.class);
            if (list == null || list.getBroadcastList() == null || CashierPool.loginResult == null) {
                return;
            }
            // Created on first use. They are concurrent maps, so an answer handled on an OkHttp
            // thread can add to them while other code reads them.
            if (CashierPool.broadcastInfoMap == null) {
                CashierPool.broadcastInfoMap = new ConcurrentHashMap<>();
            }
            if (CashierPool.broadcastHistoryID == null) {
                CashierPool.broadcastHistoryID = new ConcurrentHashMap<>();
            }
            for (BroadcastInfo info : list.getBroadcastList()) {
                // An id is recorded the first time it is seen, whether or not it is queued. With
                // voiceTips at 0 it is marked seen and never spoken, and a later repeat of it is
                // skipped either way.
                if (CashierPool.broadcastHistoryID.put(info.getId(), System.currentTimeMillis()) == null
                        && CashierPool.loginResult.getUserSetting().getVoiceTips() > 0) {
                    CashierPool.broadcastInfoMap.put(info.getId(), info);
                }
            }
            // Message 5 goes out whenever anything is queued, including items left from earlier
            // answers.
            if (CashierPool.broadcastInfoMap.size() > 0) {
                MXActivityManagers.getCurrentManager().sendContextMessage(5);
            }
        }));
    }

    /** Ids of orders waiting to be accepted; new ones ring (msg 9) and show the order tip (msg 8). */
    public static void checkNewOrder() {
        post("checkNewOrder", silent(HttpAction::checkNewOrder).store(data -> {
            // The answer is a plain JSON array of order ids. Null data ends the poll quietly.
            JSONArray ids = JSON.parseArray(data);
            if (ids == null) {
                return;
            }
            if (CashierPool.orderHistoryID == null) {
                CashierPool.orderHistoryID = new ConcurrentHashMap<>();
            }
            boolean isNew = false;
            for (int i = 0; i < ids.size(); i++) {
                // |= is used rather than ||, so every id is recorded even after a new one was
                // found. Example: history {5} and answer [6, 5, 7] record 6 and 7 and ring once.
                isNew |= CashierPool.orderHistoryID.put(ids.getLong(i), System.currentTimeMillis()) == null;
            }
            if (isNew) {
                // One ring and one tip per answer, however many orders are new.
                MXActivityManagers.getCurrentManager().sendContextMessage(9);
                MXActivityManagers.getCurrentManager().sendContextMessage(8, path(MainFragment.class, OrderFragment.class));
            }
        }));
    }

    // ---------------------------------------------------------------------------------------
    // Members
    // ---------------------------------------------------------------------------------------

    /** Member search (QueryMemberResult): msg 1 / 2 to the member search. */
    public static void queryMember(String search, String levelId, int page, int size) {
        // Stored merged before SEARCH_SUCCESS goes out, so the search screen reads the updated
        // list from the pool.
        post("queryMember", reply(() -> queryMember(search, levelId, page, size), SearchMemberFragment.SEARCH_SUCCESS,
                SearchMemberFragment.SEARCH_FAILURE, SearchMemberFragment.class.getName())
                .store(data -> CashierPool.queryMemberResult = page(QueryMemberResult.class, CashierPool.queryMemberResult, data, page)),
                "search", search, "levelId", levelId, "page", page, "size", size);
    }

    /** Members matching a card read; answered to the asking screen's own handlers. */
    public static void getMemberList(MXBaseFragment<?> fragment, QueryMemberListData queryMemberListData, int okMsg, int failMsg, Bundle bundle) {
        // Answers through the asking fragment's own manager with the caller's message numbers, not
        // through the current manager.
        post("getMemberList", new HttpCallback() {
            @Override
            public void onTry() {
                getMemberList(fragment, queryMemberListData, okMsg, failMsg, bundle);
            }

            @Override
            public void onSuccess(String status, String data, boolean cached) {
                // The caller's bundle is reused, so its own entries come back alongside "result"
                // or "message".
                bundle.putString("result", data);
                fragment.getManager().sendContextMessage(okMsg, bundle);
            }

            @Override
            public void onFailure(String status, String message, String data) {
                bundle.putString("message", message);
                fragment.getManager().sendContextMessage(failMsg, bundle);
            }
        }, "queryMemberListData", queryMemberListData);
    }

    @MXCheckProgress("查询会员中")
    public static void readCard4Member(String search, int type) {
        postShown("readCard4Member", new ReadCard4MemberCallback(search, type), "search", search, "type", type);
    }

    /** A member by scanned code: msg 4 {result: {memberInfo}} to the member search. */
    public static void scanFindMember(String code) {
        // No failure message, so a failed scan only shows the server's message.
        post("scanFindMember", reply(() -> scanFindMember(code), SearchMemberFragment.SCAN_FIND_SUCCESS, -1,
                SearchMemberFragment.class.getName()), "code", code);
    }

    /** A member by phone for card issuing: msg 2 {result: MemberData} / msg 1. */
    public static void findMember(String cellphone) {
        // Quiet, so the issuing screen gets SEARCH_FAILURE with the message and decides itself
        // what to show.
        post("findMember", reply(() -> findMember(cellphone), IssuingCardFragment.SEARCH_SUCCESS, IssuingCardFragment.SEARCH_FAILURE,
                IssuingCardFragment.class.getName()).quiet(), "cellphone", cellphone);
    }

    @MXCheckProgress("查询中")
    public static void queryMemberDetail(long memberId) {
        postShown("queryMemberDetail", new QueryMemberDetailCallback(memberId), "memberId", memberId);
    }

    /** The member detail tabs: each stores its page in CashierPool and messages the detail screen. */
    public static void queryMemberTrade(long memberId, int page, int size) {
        // Each tab's call stores its merged page in its own pool field before messaging the detail
        // screen, so the tabs do not share a list.
        post("queryMemberTrade", reply(() -> queryMemberTrade(memberId, page, size), MemberDetailFragment.INIT_ORDER_SUCCESS,
                MemberDetailFragment.INIT_ORDER_FAILURE, MemberDetailFragment.class.getName())
                .store(data -> CashierPool.memberTradeListResult = page(MemberTradeListResult.class, CashierPool.memberTradeListResult, data, page)),
                "memberId", memberId, "page", page, "size", size);
    }

    public static void queryMemberCard(long memberId, int page, int size) {
        post("queryMemberCard", reply(() -> queryMemberCard(memberId, page, size), MemberDetailFragment.INIT_CARD_SUCCESS,
                MemberDetailFragment.INIT_CARD_FAILURE, MemberDetailFragment.class.getName())
                .store(data -> CashierPool.queryMemberCardResult = page(QueryMemberCardResult.class, CashierPool.queryMemberCardResult, data, page)),
                "memberId", memberId, "page", page, "size", size);
    }

    public static void queryWalletRecord(long memberId, int page, int size) {
        post("queryWalletRecord", reply(() -> queryWalletRecord(memberId, page, size), MemberDetailFragment.INIT_WALLET_SUCCESS,
                MemberDetailFragment.INIT_WALLET_FAILURE, MemberDetailFragment.class.getName())
                .store(data -> CashierPool.queryWalletResult = page(QueryWalletResult.class, CashierPool.queryWalletResult, data, page)),
                "memberId", memberId, "page", page, "size", size);
    }

    public static void queryMemberPointRecord(long memberId, int page, int size) {
        post("queryMemberPointRecord", reply(() -> queryMemberPointRecord(memberId, page, size), MemberDetailFragment.INIT_POINT_SUCCESS,
                MemberDetailFragment.INIT_POINT_FAILURE, MemberDetailFragment.class.getName())
                .store(data -> CashierPool.queryMemberPointResult = page(QueryMemberPointResult.class, CashierPool.queryMemberPointResult, data, page)),
                "memberId", memberId, "page", page, "size", size);
    }

    public static void queryMemberMeasuredCard(long memberId, int page, int size) {
        post("queryMemberMeasuredCard", reply(() -> queryMemberMeasuredCard(memberId, page, size), MemberDetailFragment.INIT_MEASURED_CARD_SUCCESS,
                MemberDetailFragment.INIT_MEASURED_CARD_FAILURE, MemberDetailFragment.class.getName())
                .store(data -> CashierPool.memberMeasuredCardResult = page(MemberMeasuredCardResult.class, CashierPool.memberMeasuredCardResult, data, page)),
                "memberId", memberId, "page", page, "size", size);
    }

    public static void getWxCouponList(long memberId, int page, int size) {
        // Unlike the other tabs, nothing is stored. The coupon page arrives only in the message's
        // "result".
        post("getWxCouponList", reply(() -> getWxCouponList(memberId, page, size), MemberDetailFragment.INIT_WX_COUPON_SUCCESS,
                MemberDetailFragment.INIT_WX_COUPON_FAILURE, MemberDetailFragment.class.getName()),
                "memberId", memberId, "page", page, "size", size);
    }

    @MXCheckProgress("保存中")
    public static void modifyMember(String nickname, long memberId, String cellphone, String birthday, String remark,
                                    String chipNumber, String oldCardNumber, String sex) {
        postShown("modifyMember", new ModifyMemberCallback(nickname, memberId, cellphone, birthday, remark, chipNumber, oldCardNumber, sex),
                "nickname", nickname, "memberId", memberId, "cellphone", cellphone, "birthday", birthday, "remark", remark,
                "chipNumber", chipNumber, "oldCardNumber", oldCardNumber, "sex", sex);
    }

    @MXCheckProgress("保存中")
    public static void modifyMemberLevel(long memberId, long levelId) {
        postShown("modifyMemberLevel", new ModifyMemberLevelCallback(memberId, levelId), "memberId", memberId, "levelId", levelId);
    }

    @MXCheckProgress("保存中")
    public static void modifyMemberPoint(long memberId, String shopName, String username, String point, String remark) {
        postShown("modifyMemberPoint", new ModifyMemberPointCallback(memberId, shopName, username, point, remark),
                "memberId", memberId, "shopName", shopName, "username", username, "point", point, "remark", remark);
    }

    /**
     * Cash recharge of a member wallet (source 1 recharge dialog of the recharge screen, 2 balance
     * dialog of the member's detail); the answer goes to the screen that asked.
     */
    @MXCheckProgress("充值中")
    public static void memberCashRecharge(long memberId, String shopName, String username, String amount, String giftAmount,
                                          String remark, int source) {
        Bundle extra = new Bundle();
        extra.putInt("source", source);
        // Source 1 answers to the recharge screen with INIT_MEMBER, and any other source to the
        // member detail with CASH_RECHARGE_SUCCESS. Both get "source" back in the bundle.
        boolean deposit = source == 1;
        postShown("memberCashRecharge", reply(() -> memberCashRecharge(memberId, shopName, username, amount, giftAmount, remark, source),
                deposit ? DepositFragment.INIT_MEMBER : MemberDetailFragment.CASH_RECHARGE_SUCCESS, -1,
                (deposit ? DepositFragment.class : MemberDetailFragment.class).getName()).with(extra).store(data -> {
                    // The changed member is kept before the message goes out, so the screen's
                    // handler already sees the new balance. Only the recharge screen gets a
                    // success toast.
                    keepChangedMember(data);
                    if (deposit) {
                        ToastUtil.showToast("现金充值成功");
                    }
                }),
                "memberId", memberId, "shopName", shopName, "username", username, "amount", amount, "giftAmount", giftAmount,
                "remark", remark, "source", source);
    }

    /**
     * Keeps the member sent back with a wallet change (ModifyMemberResult) as "cur_member", so the
     * detail screen's refresh shows the new balance.
     */
    private static void keepChangedMember(String data) {
        ModifyMemberResult result = MXObjectParsorImpl.parseObject(data, ModifyMemberResult.class);
        // An answer without memberInfo leaves cur_member as it was.
        if (result != null && result.getMemberInfo() != null) {
            CashierPool.put("cur_member", result.getMemberInfo());
        }
    }

    @MXCheckProgress("保存中")
    public static void modifyMemberBalance(long memberId, String shopName, String username, String amount, String giftAmount,
                                           String remark, String password) {
        // Same member handling as the cash recharge, answered to the member detail as
        // CONSUME_SELF_SUCCESS.
        postShown("modifyMemberBalance", reply(() -> modifyMemberBalance(memberId, shopName, username, amount, giftAmount, remark, password),
                MemberDetailFragment.CONSUME_SELF_SUCCESS, -1, MemberDetailFragment.class.getName()).store(HttpAction::keepChangedMember),
                "memberId", memberId, "shopName", shopName, "username", username, "amount", amount, "giftAmount", giftAmount,
                "remark", remark, "password", password);
    }

    @MXCheckProgress("保存中")
    public static void modifyTimesCard(long memberId, long recordId, String times, String remark) {
        postShown("modifyTimesCard", new ModifyTimesCardCallback(memberId, recordId, times, remark),
                "memberId", memberId, "recordId", recordId, "times", times, "remark", remark);
    }

    @MXCheckProgress("退卡中")
    public static void logoutMember(long memberId, String remark, String password) {
        postShown("logoutMember", new LogoutMemberCallback(memberId, remark, password), "memberId", memberId, "remark", remark, "password", password);
    }

    @MXCheckProgress("挂失中")
    public static void lostCard(long memberId, String remark, String pw) {
        postShown("lostCard", new LostCardCallback(memberId, remark, pw), "memberId", memberId, "remark", remark, "pw", pw);
    }

    @MXCheckProgress("保存中")
    public static void resetPayPw(long memberId, String newPwd, String confirmPwd) {
        postShown("resetPayPw", new ResetPayPwCallback(memberId, newPwd, confirmPwd), "memberId", memberId, "newPwd", newPwd, "confirmPwd", confirmPwd);
    }

    @MXCheckProgress("开卡中")
    public static void issuingCard(String cellphone, String entityCardNumber, String chipNumber, String levelName, String birthday,
                                   String nickname, int sex, String costOfProduction, String cashPledge, String remark, String walletPwd) {
        postShown("issuingCard", new IssuingCardCallback(cellphone, entityCardNumber, chipNumber, levelName, birthday, nickname, sex,
                        costOfProduction, cashPledge, remark, walletPwd),
                "cellphone", cellphone, "entityCardNumber", entityCardNumber, "chipNumber", chipNumber, "levelName", levelName,
                "birthday", birthday, "nickname", nickname, "sex", sex, "costOfProduction", costOfProduction,
                "cashPledge", cashPledge, "remark", remark, "walletPwd", walletPwd);
    }

    /** Recharge plans (QueryRechargeResult): msg 1 / 7 to the recharge screen. */
    public static void queryRecharge() {
        // One unpaged list that replaces the stored plans each time.
        post("queryRecharge", reply(HttpAction::queryRecharge, DepositFragment.INIT_RECHARGE, DepositFragment.INIT_RECHARGE_FAILURE,
                DepositFragment.class.getName())
                .store(data -> CashierPool.queryRechargeResult = MXObjectParsorImpl.parseObject(data, QueryRechargeResult.class)));
    }

    /** Coupons that can be given (GiftCardResult): msg 1 / 2. */
    public static void queryGiftCard(int page, int size) {
        post("queryGiftCard", reply(() -> queryGiftCard(page, size), GiftCouponsFragment.INIT_CARD_SUCCESS, GiftCouponsFragment.INIT_CARD_FAILURE,
                GiftCouponsFragment.class.getName())
                .store(data -> CashierPool.giftCardResult = page(GiftCardResult.class, CashierPool.giftCardResult, data, page)),
                "page", page, "size", size);
    }

    /** The same list for the give dialog of the member detail (msg 18). */
    @MXCheckProgress("查询中")
    public static void queryGiftCardWithProgress(int page, int size) {
        // Same path as queryGiftCard, but the answer replaces giftCardResult without page merging,
        // and the message goes to the member detail.
        postShown("queryGiftCard", reply(() -> queryGiftCardWithProgress(page, size), MemberDetailFragment.FIND_COUPONS_SUCCESS, -1,
                MemberDetailFragment.class.getName())
                .store(data -> CashierPool.giftCardResult = MXObjectParsorImpl.parseObject(data, GiftCardResult.class)),
                "page", page, "size", size);
    }

    @MXCheckProgress("查询中")
    public static void queryGiftMeasuredCard(int index, int pageCount) {
        postShown("queryGiftMeasuredCard", new QueryGiftMeasuredCardCallback(index, pageCount), "index", index, "pageCount", pageCount);
    }

    @MXCheckProgress("赠送中")
    public static void giftCard(MemberData member, ArrayList selectCoupons, ArrayList timesCard) {
        // Only the member's id is sent, under memberId. The whole member stays with the callback.
        postShown("giftCard", new GiftCardCallback(member, selectCoupons, timesCard),
                "memberId", member.getMemberId(), "selectCoupons", selectCoupons, "timesCard", timesCard);
    }

    @MXCheckProgress("核销中")
    public static void verifyCard(String consumeCode, String type) {
        postShown("verifyCard", new VerifyCardCallback(consumeCode, type), "consumeCode", consumeCode, "type", type);
    }

    @MXCheckProgress("查询中")
    public static void findMeasuredCard(String cardCode) {
        postShown("findMeasuredCard", new FindMeasuredCardCallback(cardCode), "cardCode", cardCode);
    }

    @MXCheckProgress("核销中")
    public static void verifyMeasuredCard(long recordId, String times) {
        postShown("verifyMeasuredCard", new VerifyMeasuredCardCallback(recordId, times), "recordId", recordId, "times", times);
    }

    /** Coupon verify records (VerifyRecordResult): msg 1 / 2 to both record lists. */
    public static void queryVerifyRecord(long memberId, long cardId, long userId, int status, String search, String startTime,
                                         String endTime, String belongType, int page, int size) {
        HttpCallback done = new Reply(() -> queryVerifyRecord(memberId, cardId, userId, status, search, startTime, endTime, belongType, page, size), -1, -1) {
            @Override
            public void onSuccess(String code, String data, boolean cached) {
                // Both record screens are told from one answer, because they share
                // verifyRecordResult.
                CashierPool.verifyRecordResult = page(VerifyRecordResult.class, CashierPool.verifyRecordResult, data, page);
                MXActivityManagers.getCurrentManager().sendContextMessage(VerificationFragment.INIT_RECORD_SUCCESS, VerificationFragment.class.getName());
                MXActivityManagers.getCurrentManager().sendContextMessage(SearchVerifyRecordFragment.INIT_RECORD_SUCCESS, SearchVerifyRecordFragment.class.getName());
            }

            @Override
            public void onFailure(String code, String message, String data) {
                ToastUtil.showToast(message);
                MXActivityManagers.getCurrentManager().sendContextMessage(VerificationFragment.INIT_RECORD_FAILURE, VerificationFragment.class.getName());
                MXActivityManagers.getCurrentManager().sendContextMessage(SearchVerifyRecordFragment.INIT_RECORD_FAILURE, SearchVerifyRecordFragment.class.getName());
            }
        };
        post("queryVerifyRecord", done, "memberId", memberId, "cardId", cardId, "userId", userId, "status", status, "search", search,
                "startTime", startTime, "endTime", endTime, "belongType", belongType, "page", page, "size", size);
    }

    /** Times-card use records (MeasuredRecordResult): msg 1 / 2 to both record lists. */
    public static void queryMeasuredCardRecord(long memberId, long recordId, String search, long userId, String cardName, int status,
                                               String belongType, String startTime, String endTime, int page, int size) {
        HttpCallback done = new Reply(() -> queryMeasuredCardRecord(memberId, recordId, search, userId, cardName, status, belongType,
                startTime, endTime, page, size), -1, -1) {
            @Override
            public void onSuccess(String code, String data, boolean cached) {
                // As above, for times-card records: one merged result, two screens.
                CashierPool.measuredRecordResult = page(MeasuredRecordResult.class, CashierPool.measuredRecordResult, data, page);
                MXActivityManagers.getCurrentManager().sendContextMessage(MemberMCRecordFragment.INIT_RECORD_SUCCESS, MemberMCRecordFragment.class.getName());
                MXActivityManagers.getCurrentManager().sendContextMessage(MeasuredCardRecordFragment.INIT_RECORD_SUCCESS, MeasuredCardRecordFragment.class.getName());
            }

            @Override
            public void onFailure(String code, String message, String data) {
                ToastUtil.showToast(message);
                MXActivityManagers.getCurrentManager().sendContextMessage(MemberMCRecordFragment.INIT_RECORD_FAILURE, MemberMCRecordFragment.class.getName());
                MXActivityManagers.getCurrentManager().sendContextMessage(MeasuredCardRecordFragment.INIT_RECORD_FAILURE, MeasuredCardRecordFragment.class.getName());
            }
        };
        post("queryMeasuredCardRecord", done, "memberId", memberId, "recordId", recordId, "search", search, "userId", userId,
                "cardName", cardName, "status", status, "belongType", belongType, "startTime", startTime, "endTime", endTime,
                "page", page, "size", size);
    }

    /** Product vouchers (SKUs): page list msg 3 / 4, barcode search msg 1 / 2 (QuerySkuCallback). */
    public static void querySku(int page, int size) {
        // Two overloads share the path querySku. The server tells them apart by their keys: page
        // and size here, barcode, index and pageCount in the other.
        post("querySku", reply(() -> querySku(page, size), 3, 4, ProductVoucherFragment.class.getName()), "page", page, "size", size);
    }

    @MXCheckProgress("查询中")
    public static void querySku(String barcode, int index, int pageCount) {
        postShown("querySku", new QuerySkuCallback(barcode, index, pageCount), "barcode", barcode, "index", index, "pageCount", pageCount);
    }

    // ---------------------------------------------------------------------------------------
    // Deposits (save and take)
    // ---------------------------------------------------------------------------------------

    /** Deposit list (DepositOrderResult): msg 1 / 2. */
    public static void queryDepositProductList(String startTime, String endTime, String status, ArrayList<Long> warehouseIds,
                                               ArrayList<Long> userIds, int page, int size) {
        // Messages 1 and 2 go to the deposit list after the page is merged into
        // depositOrderResult.
        post("queryDepositProductList", reply(() -> queryDepositProductList(startTime, endTime, status, warehouseIds, userIds, page, size),
                1, 2, SaveTakeManageFragment.class.getName())
                .store(data -> CashierPool.depositOrderResult = page(DepositOrderResult.class, CashierPool.depositOrderResult, data, page)),
                "startTime", startTime, "endTime", endTime, "status", status, "warehouseIds", warehouseIds, "userIds", userIds,
                "page", page, "size", size);
    }

    @MXCheckProgress("查询中")
    public static void queryDepositProductListBySearch(String search, int index, int pageCount) {
        postShown("queryDepositProductListBySearch", new QueryDepositProductListCallback(search, index, pageCount),
                "search", search, "index", index, "pageCount", pageCount);
    }

    @MXCheckProgress("查询中")
    public static void queryDepositDetail(long orderProductId) {
        postShown("queryDepositDetail", new QueryDepositDetailCallback(orderProductId), "orderProductId", orderProductId);
    }

    @MXRunOnCache
    public static void updateDepositDetail(long orderProductId) {
        // Same path as queryDepositDetail, but without progress, so the answer can refresh the
        // detail in the background.
        post("queryDepositDetail", new UpdateDepositDetailCallback(orderProductId), "orderProductId", orderProductId);
    }

    @MXCheckProgress("保存中")
    public static void addDeposit(String cellphone, long warehouseId, String expiredTime, ArrayList productList, List productImg,
                                  String roomNum, String remark) {
        postShown("addDeposit", new AddDepositCallback(cellphone, warehouseId, expiredTime, productList, productImg, roomNum, remark),
                "cellphone", cellphone, "warehouseId", warehouseId, "expiredTime", expiredTime, "productList", productList,
                "productImg", productImg, "roomNum", roomNum, "remark", remark);
    }

    @MXCheckProgress("保存中")
    public static void updateDeposit(long id, long merchantUserId, String cellphone, long warehouseId, String expiredTime,
                                     String productNum, List productImg, String boxName, String remark, String sensitive) {
        postShown("updateDeposit", new UpdateDepositCallback(id, merchantUserId, cellphone, warehouseId, expiredTime, productNum,
                        productImg, boxName, remark, sensitive),
                "id", id, "merchantUserId", merchantUserId, "cellphone", cellphone, "warehouseId", warehouseId,
                "expiredTime", expiredTime, "productNum", productNum, "productImg", productImg, "boxName", boxName,
                "remark", remark, "sensitive", sensitive);
    }

    @MXCheckProgress("作废中")
    public static void cancelDeposit(long id, String sensitive) {
        postShown("cancelDeposit", new CancelDepositCallback(id, sensitive), "id", id, "sensitive", sensitive);
    }

    @MXCheckProgress("处理中")
    public static void overdue(long orderProductId, String sensitive) {
        postShown("overdue", new OverdueCallback(orderProductId, sensitive), "orderProductId", orderProductId, "sensitive", sensitive);
    }

    @MXCheckProgress("取货中")
    public static void tookProduct(String code, int num, String boxName) {
        postShown("tookProduct", new TookProductCallback(code, num, boxName), "code", code, "num", num, "boxName", boxName);
    }

    @MXCheckProgress("撤销中")
    public static void cancelTake(long recordId, long orderProductId, String sensitive) {
        postShown("cancelTake", new CancelTakeCallback(recordId, orderProductId, sensitive),
                "recordId", recordId, "orderProductId", orderProductId, "sensitive", sensitive);
    }

    /** One poll of whether the customer confirmed a deposit QR: msg 1 {result: DepositSuccessResult}; a confirmation ends the poll. */
    public static void checkAcceptOrderSuccess(long orderId) {
        // Any successful answer cancels the poll task before the screen is told. Failures are
        // quiet and send nothing.
        post("checkAcceptOrderSuccess", reply(() -> checkAcceptOrderSuccess(orderId), DepositQRFragment.OPERATE_SUCCESS, -1,
                DepositQRFragment.class.getName()).quiet()
                .store(data -> com.drasatro.frame.thread.MXThreadManager.cancelScheduledTask(CashierPool.TASK_CHECK_DEPOSIT)), "orderId", orderId);
    }

    /** Pick-up records (TookRecordResult): msg 1 / 2. */
    public static void queryTookRecord(ArrayList<Integer> recordType, String startTime, String endTime, int page, int size) {
        // Record types travel as a JSON array of ints.
        post("queryTookRecord", reply(() -> queryTookRecord(recordType, startTime, endTime, page, size),
                TookRecordFragment.INIT_RECORD_SUCCESS, TookRecordFragment.INIT_RECORD_FAILURE, TookRecordFragment.class.getName())
                .store(data -> CashierPool.tookRecordResult = page(TookRecordResult.class, CashierPool.tookRecordResult, data, page)),
                "recordType", recordType, "startTime", startTime, "endTime", endTime, "page", page, "size", size);
    }

    // ---------------------------------------------------------------------------------------
    // Orders and appointments
    // ---------------------------------------------------------------------------------------

    public static void queryEatInOrder(String module, int orderStatus, int page, int size) {
        // RemindOrderCallback handles the answer, but retrying replaces its retry with this list
        // query.
        post("queryEatInOrder", retrying(new RemindOrderCallback(module, false, page, size),
                () -> queryEatInOrder(module, orderStatus, page, size)),
                "module", module, "orderStatus", orderStatus, "page", page, "size", size);
    }

    public static void queryTakeoutOrder(String module, int orderStatus, boolean isAreaOrder, int page, int size) {
        post("queryTakeoutOrder", retrying(new RemindOrderCallback(module, isAreaOrder, page, size),
                () -> queryTakeoutOrder(module, orderStatus, isAreaOrder, page, size)),
                "module", module, "orderStatus", orderStatus, "isAreaOrder", isAreaOrder, "page", page, "size", size);
    }

    /** The order-list answer of RemindOrderCallback, retried with the list's own query. */
    private static HttpCallback retrying(HttpCallback list, Runnable retry) {
        // Only onTry changes. onException is left to the interface default and is not forwarded to
        // list.
        return new HttpCallback() {
            @Override
            public void onTry() {
                retry.run();
            }

            @Override
            public void onSuccess(String status, String data, boolean cached) throws IOException {
                list.onSuccess(status, data, cached);
            }

            @Override
            public void onFailure(String status, String message, String data) {
                list.onFailure(status, message, data);
            }
        };
    }

    /** Self-take orders (QueryOrderListResult): msg 1 / 2 to the self-take list. */
    public static void querySelfTakeOrder(String module, int orderStatus, boolean isAreaOrder, int page, int size) {
        // The path runs through the main screen and the order screen to the self-take list. The
        // page is merged into the shared queryOrderListResult.
        post("querySelfTakeOrder", reply(() -> querySelfTakeOrder(module, orderStatus, isAreaOrder, page, size), TakeSelfFragment.INIT_ORDER_SUCCESS,
                TakeSelfFragment.INIT_ORDER_FAILURE, path(MainFragment.class, OrderFragment.class, TakeSelfFragment.class))
                .store(data -> CashierPool.queryOrderListResult = page(QueryOrderListResult.class, CashierPool.queryOrderListResult, data, page)),
                "module", module, "orderStatus", orderStatus, "isAreaOrder", isAreaOrder, "page", page, "size", size);
    }

    /** Orders with an open customer reminder. */
    @MXRunOnCache
    public static void queryRemindOrder(String module, boolean isAreaOrder, int index, int pageCount) {
        // Reminders share RemindOrderCallback with the eat-in and takeout lists, and those two
        // wrap it so that only the retry differs.
        post("queryRemindOrder", new RemindOrderCallback(module, isAreaOrder, index, pageCount),
                "module", module, "isAreaOrder", isAreaOrder, "index", index, "pageCount", pageCount);
    }

    /** Order search (QueryOrderListResult): msg 1 / 2 to the order search. */
    public static void queryOrderBySearch(String search, String module, int payStatus, String startDate, String endDate,
                                          boolean isAreaOrder, int page, int size) {
        // Writes the same queryOrderListResult as the order lists.
        post("queryOrderBySearch", reply(() -> queryOrderBySearch(search, module, payStatus, startDate, endDate, isAreaOrder, page, size),
                SearchOrderFragment.INIT_ORDER_SUCCESS, SearchOrderFragment.INIT_ORDER_FAILURE, SearchOrderFragment.class.getName())
                .store(data -> CashierPool.queryOrderListResult = page(QueryOrderListResult.class, CashierPool.queryOrderListResult, data, page)),
                "search", search, "module", module, "payStatus", payStatus, "startDate", startDate, "endDate", endDate,
                "isAreaOrder", isAreaOrder, "page", page, "size", size);
    }

    /** Answer of an order action: msg 3 (done) / 4 (message) to the list of the order's module and the searches. */
    private static HttpCallback orderOperated(String module, Runnable retry) {
        // Both outcomes replace Reply's. A failure shows no toast, and its message travels in a
        // bundle as message 4.
        return new Reply(retry, -1, -1) {
            @Override
            public void onSuccess(String status, String data, boolean cached) {
                // The NEED_FRESH_ORDER flag is set in the pool before the lists are told.
                CashierPool.put(CashierPool.NEED_FRESH_ORDER, true);
                sendToOrderLists(module, 3, null);
            }

            @Override
            public void onFailure(String status, String message, String data) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendToOrderLists(module, 4, bundle);
            }
        };
    }

    /**
     * To the list screen of the order's module (as RepeatRemindCallback routes), not to every list:
     * the lists share CashierPool.queryOrderListResult, and a hidden list's reload would overwrite
     * the shown one's. Appointments ("reserve") go to the appointment list.
     */
    private static void sendToOrderLists(String module, int what, Bundle bundle) {
        // Example: "takeOut" goes to TakeoutFragment, while "reserve" or any unknown module falls
        // to AppointmentFragment. The two search screens get every message regardless of module.
        Class<?> list = "eatIn".equals(module) ? EatInFragment.class : "takeOut".equals(module) ? TakeoutFragment.class
                : "selfTake".equals(module) ? TakeSelfFragment.class : AppointmentFragment.class;
        MXActivityManagers.getCurrentManager().sendContextMessage(what, bundle, path(MainFragment.class, OrderFragment.class, list));
        MXActivityManagers.getCurrentManager().sendContextMessage(what, bundle, SearchOrderFragment.class.getName());
        MXActivityManagers.getCurrentManager().sendContextMessage(what, bundle, SearchAppointmentFragment.class.getName());
    }

    public static void acceptOrder(long orderId, String reason, String module) {
        // The order actions differ only in path and keys. The module decides which list screen
        // hears the result.
        post("acceptOrder", orderOperated(module, () -> acceptOrder(orderId, reason, module)), "orderId", orderId, "reason", reason, "module", module);
    }

    public static void cancelOrder(long orderId, String reason, String module) {
        post("cancelOrder", orderOperated(module, () -> cancelOrder(orderId, reason, module)), "orderId", orderId, "reason", reason, "module", module);
    }

    public static void refuseOrder(long orderId, String reason, String module) {
        post("refuseOrder", orderOperated(module, () -> refuseOrder(orderId, reason, module)), "orderId", orderId, "reason", reason, "module", module);
    }

    public static void updateDeliverStatus(long orderId, String status, String module) {
        post("updateDeliverStatus", orderOperated(module, () -> updateDeliverStatus(orderId, status, module)),
                "orderId", orderId, "status", status, "module", module);
    }

    /**
     * After a refund of an order: refresh the lists (their message 3 takes no bundle) and show the
     * reloaded order, with the refund's answer along, on the detail screen. Its answer closes the
     * progress dialog (退款中) that RefundOrderCallback leaves open.
     */
    public static void updateOrderAfterOperated(long orderId, Bundle bundle) {
        // postShown, so the answer closes the dialog left open. A failure falls to Reply's toast
        // and sends no message.
        postShown("queryOrderById", new Reply(() -> updateOrderAfterOperated(orderId, bundle), -1, -1) {
            @Override
            public void onSuccess(String status, String data, boolean cached) {
                CashierPool.put(CashierPool.NEED_FRESH_ORDER, true);
                // The module is read from the reloaded order rather than passed in, so the right
                // list is refreshed.
                sendToOrderLists(JSON.parseObject(data).getString("module"), 3, null);
                // The caller's bundle, which holds the refund answer, gets the order under
                // "result" and goes to the detail screen's INIT_ORDER handler.
                bundle.putString("result", data);
                MXActivityManagers.getCurrentManager().sendContextMessage(OrderDetailFragment.INIT_ORDER, bundle,
                        OrderDetailFragment.class.getName());
            }
        }, "orderId", orderId);
    }

    public static void acceptAppointmentOrder(long id) {
        // Appointment actions use the module "reserve", so they reach the appointment list and the
        // searches.
        post("acceptAppointmentOrder", orderOperated("reserve", () -> acceptAppointmentOrder(id)), "id", id);
    }

    public static void finishAppointmentOrder(long id) {
        post("finishAppointmentOrder", orderOperated("reserve", () -> finishAppointmentOrder(id)), "id", id);
    }

    public static void refuseAppointmentOrder(long id, String reason) {
        post("refuseAppointmentOrder", orderOperated("reserve", () -> refuseAppointmentOrder(id, reason)), "id", id, "reason", reason);
    }

    public static void cancelAppointmentOrder(long id, String reason) {
        post("cancelAppointmentOrder", orderOperated("reserve", () -> cancelAppointmentOrder(id, reason)), "id", id, "reason", reason);
    }

    /** Appointment list (QueryAppointmentListResult): msg 1 / 2 to the appointment list. */
    public static void queryAppointmentOrder(int type, int orderStatus, int page, int size) {
        post("queryAppointmentOrder", reply(() -> queryAppointmentOrder(type, orderStatus, page, size), AppointmentFragment.INIT_ORDER_SUCCESS,
                AppointmentFragment.INIT_ORDER_FAILURE, path(MainFragment.class, OrderFragment.class, AppointmentFragment.class))
                .store(data -> CashierPool.queryAppointmentListResult = page(QueryAppointmentListResult.class, CashierPool.queryAppointmentListResult, data, page)),
                "type", type, "orderStatus", orderStatus, "page", page, "size", size);
    }

    /** Appointment search, typed or scanned (isScan 1): msg 1 / 2 to the appointment search. */
    public static void searchAppointment(String search, String date, int payStatus, int page, int size, int isScan) {
        // isScan is both sent and echoed back as "isFromScanSearch" in the message bundle.
        post("searchAppointment", reply(() -> searchAppointment(search, date, payStatus, page, size, isScan),
                SearchAppointmentFragment.INIT_ORDER_SUCCESS, SearchAppointmentFragment.INIT_ORDER_FAILURE, SearchAppointmentFragment.class.getName())
                .with(scanFlag(isScan))
                .store(data -> CashierPool.queryAppointmentListResult = page(QueryAppointmentListResult.class, CashierPool.queryAppointmentListResult, data, page)),
                "search", search, "date", date, "payStatus", payStatus, "page", page, "size", size, "isScan", isScan);
    }

    /** The search screen stops paging after a scanned code: it reads "isFromScanSearch". */
    private static Bundle scanFlag(int isScan) {
        Bundle bundle = new Bundle();
        bundle.putInt("isFromScanSearch", isScan);
        return bundle;
    }

    /** Bookable services (ReserveResult): to the service search (1 / 2) and the picker (3 / 4). */
    public static void queryReserveList(long categoryId, String search, int status, int page, int size) {
        HttpCallback done = new Reply(() -> queryReserveList(categoryId, search, status, page, size), -1, -1) {
            @Override
            public void onSuccess(String code, String data, boolean cached) {
                // One merged reserveResult serves both the service search and the picker.
                CashierPool.reserveResult = page(ReserveResult.class, CashierPool.reserveResult, data, page);
                MXActivityManagers.getCurrentManager().sendContextMessage(SearchReserveFragment.INIT_DATA_SUCCESS, SearchReserveFragment.class.getName());
                MXActivityManagers.getCurrentManager().sendContextMessage(ChooseServeContentFragment.INIT_DATA_SUCCESS, ChooseServeContentFragment.class.getName());
            }

            @Override
            public void onFailure(String code, String message, String data) {
                ToastUtil.showToast(message);
                MXActivityManagers.getCurrentManager().sendContextMessage(SearchReserveFragment.INIT_DATA_FAILURE, SearchReserveFragment.class.getName());
                MXActivityManagers.getCurrentManager().sendContextMessage(ChooseServeContentFragment.INIT_DATA_FAILURE, ChooseServeContentFragment.class.getName());
            }
        };
        post("queryReserveList", done, "categoryId", categoryId, "search", search, "status", status, "page", page, "size", size);
    }

    @MXCheckProgress("查询中")
    public static void queryOrderById(long orderId) {
        postShown("queryOrderById", new OrderByIdCallback(orderId), "orderId", orderId);
    }

    @MXCheckProgress("查询中")
    public static void queryAppointmentById(long orderId) {
        // The appointment id travels under the key "orderId", the parameter's name.
        postShown("queryAppointmentById", new AppointmentByIdCallback(orderId), "orderId", orderId);
    }

    @MXCheckProgress("查询中")
    public static void getReserveStaffList(String time) {
        postShown("getReserveStaffList", new ReserveStaffListCallback(time), "time", time);
    }

    @MXCheckProgress("保存中")
    public static void addReserveOrder(long reserveProductId, String memberName, String tel, int consumePersonNum, long staffId,
                                       String remark, String reserveTime, String orderNum, ArrayList customData) {
        postShown("addReserveOrder", new AddReserveOrderCallback(reserveProductId, memberName, tel, consumePersonNum, staffId,
                        remark, reserveTime, orderNum, customData),
                "reserveProductId", reserveProductId, "memberName", memberName, "tel", tel, "consumePersonNum", consumePersonNum,
                "staffId", staffId, "remark", remark, "reserveTime", reserveTime, "orderNum", orderNum, "customData", customData);
    }

    @MXCheckProgress("保存中")
    public static void modifyReserveOrder(long id, long reserveProductId, String memberName, String tel, int consumePersonNum,
                                          long staffId, String remark, String reserveTime, String orderNum, ArrayList customData) {
        postShown("modifyReserveOrder", new ModifyReserveOrderCallback(id, reserveProductId, memberName, tel, consumePersonNum, staffId,
                        remark, reserveTime, orderNum, customData),
                "id", id, "reserveProductId", reserveProductId, "memberName", memberName, "tel", tel,
                "consumePersonNum", consumePersonNum, "staffId", staffId, "remark", remark, "reserveTime", reserveTime,
                "orderNum", orderNum, "customData", customData);
    }

    @MXCheckProgress("查询中")
    public static void getReserveDetail(long id) {
        postShown("getReserveDetail", new ReserveDetailCallback(id), "id", id);
    }

    @MXCheckProgress("回复中")
    public static void repeatRemind(long remindId, String replyText, String module) {
        postShown("repeatRemind", new RepeatRemindCallback(remindId, replyText, module), "remindId", remindId, "replyText", replyText, "module", module);
    }

    @MXCheckProgress("退款中")
    public static void refundOrder(long tradeId, long orderId, ArrayList refundData, String remark, String smRefundType,
                                   String refundFee, String refundRebates) {
        postShown("refundOrder", new RefundOrderCallback(tradeId, orderId, refundData, remark, smRefundType, refundFee, refundRebates),
                "tradeId", tradeId, "orderId", orderId, "refundData", refundData, "remark", remark, "smRefundType", smRefundType,
                "refundFee", refundFee, "refundRebates", refundRebates);
    }

    @MXCheckProgress("查询中")
    public static void getDelivery() {
        postShown("getDelivery", new GetDeliveryCallback());
    }

    @MXCheckProgress("发货中")
    public static void deliverOrder(long orderId, int deliverType, String expressNo, String expressName) {
        postShown("deliverOrder", new DeliverOrderCallback(orderId, deliverType, expressNo, expressName),
                "orderId", orderId, "deliverType", deliverType, "expressNo", expressNo, "expressName", expressName);
    }

    @MXCheckProgress("取消配送中")
    public static void cancelDeliverOrder(long orderId) {
        postShown("cancelDeliverOrder", new CancelDeliverOrderCallback(orderId), "orderId", orderId);
    }

    // ---------------------------------------------------------------------------------------
    // Mine: settlement, duty, products, categories, speakers
    // ---------------------------------------------------------------------------------------

    /**
     * Takings between two times (SettleAccountResult). Type 1 is the mine screen's quiet
     * refresh (msg 1 {isSuccess}); type 2 the hand-over screen behind a progress (msg 1 / 2).
     */
    public static void getSettleAccount(String startTime, String endTime, int type, ArrayList<Long> userIds, long codeId) {
        // Type 2 is sent by normalSettleAccount behind a progress dialog. Only other types
        // continue here without one.
        if (type == 2) {
            normalSettleAccount(startTime, endTime, userIds, type, codeId);
            return;
        }
        HttpCallback done = new Reply(() -> getSettleAccount(startTime, endTime, type, userIds, codeId), -1, -1) {
            @Override
            public void onSuccess(String code, String data, boolean cached) {
                // A success replaces settleAccountResult, which LiveDialog reads for its QR image,
                // before the mine screen is told.
                CashierPool.settleAccountResult = MXObjectParsorImpl.parseObject(data, SettleAccountResult.class);
                settleRefreshed(true);
            }

            @Override
            public void onFailure(String code, String message, String data) {
                // A failure shows no toast; the mine screen only gets isSuccess false.
                settleRefreshed(false);
            }
        };
        post("getSettleAccount", done, "startTime", startTime, "endTime", endTime, "type", type, "userIds", userIds, "codeId", codeId);
    }

    private static void settleRefreshed(boolean isSuccess) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess", isSuccess);
        MXActivityManagers.getCurrentManager().sendContextMessage(1, bundle, path(MainFragment.class, MineFragment.class));
    }

    @MXCheckProgress("统计中")
    public static void normalSettleAccount(String startTime, String endTime, ArrayList<Long> userIds, int type, long codeId) {
        // Same path and keys as getSettleAccount, with the parameters in another order.
        postShown("getSettleAccount", reply(() -> normalSettleAccount(startTime, endTime, userIds, type, codeId), 1, 2,
                OffDutyFragment.class.getName())
                .store(data -> CashierPool.settleAccountResult = MXObjectParsorImpl.parseObject(data, SettleAccountResult.class)),
                "startTime", startTime, "endTime", endTime, "type", type, "userIds", userIds, "codeId", codeId);
    }

    @MXCheckProgress("统计中")
    public static void getDutyAccount(long codeId) {
        postShown("getDutyAccount", new GetDutyAccountCallback(codeId), "codeId", codeId);
    }

    @MXCheckProgress("交班中")
    public static void offDuty(long statRecordId) {
        postShown("offDuty", new OffDutyCallback(statRecordId), "statRecordId", statRecordId);
    }

    /** Hand-over records (SettleRecordResult): msg 1 / 2. */
    public static void queryDutyRecord(String startTime, String endTime, long codeId, ArrayList<Long> userIds, int page, int size) {
        // Merged into settleRecordResult page by page for the record list.
        post("queryDutyRecord", reply(() -> queryDutyRecord(startTime, endTime, codeId, userIds, page, size), 1, 2,
                OffDutyRecordFragment.class.getName())
                .store(data -> CashierPool.settleRecordResult = page(SettleRecordResult.class, CashierPool.settleRecordResult, data, page)),
                "startTime", startTime, "endTime", endTime, "codeId", codeId, "userIds", userIds, "page", page, "size", size);
    }

    public static void updateRecordPrint(long statRecordId) {
        // Fire and forget, like the print counters.
        post("updateRecordPrint", silent(() -> updateRecordPrint(statRecordId)), "statRecordId", statRecordId);
    }

    @MXCheckProgress("查询中")
    public static void getCateProduct(long cateId, String productName, boolean isMultiOperate) {
        postShown("getCateProduct", new GetCateProductCallback(cateId, productName, isMultiOperate),
                "cateId", cateId, "productName", productName, "isMultiOperate", isMultiOperate);
    }

    @MXCheckProgress("删除中")
    public static void deleteProduct(long productId) {
        // The single and batch product actions share productOperated. Only path and keys differ.
        postShown("deleteProduct", productOperated(() -> deleteProduct(productId)), "productId", productId);
    }

    @MXCheckProgress("下架中")
    public static void downProduct(long productId) {
        postShown("downProduct", productOperated(() -> downProduct(productId)), "productId", productId);
    }

    @MXCheckProgress("上架中")
    public static void upProduct(long productId) {
        postShown("upProduct", productOperated(() -> upProduct(productId)), "productId", productId);
    }

    @MXCheckProgress("删除中")
    public static void deleteProductList(ArrayList productIds) {
        postShown("deleteProductList", productOperated(() -> deleteProductList(productIds)), "productIds", productIds);
    }

    @MXCheckProgress("下架中")
    public static void downProductList(ArrayList productIds) {
        postShown("downProductList", productOperated(() -> downProductList(productIds)), "productIds", productIds);
    }

    @MXCheckProgress("上架中")
    public static void upProductList(ArrayList productIds) {
        postShown("upProductList", productOperated(() -> upProductList(productIds)), "productIds", productIds);
    }

    /** A product change is done: the product lists reload (msg 9 to both product screens). */
    private static HttpCallback productOperated(Runnable retry) {
        return new Reply(retry, -1, -1) {
            @Override
            public void onSuccess(String status, String data, boolean cached) {
                // A success sets NEED_FRESH_CATE and tells both product screens. A failure keeps
                // Reply's toast.
                ToastUtil.showToast("操作成功");
                CashierPool.put(CashierPool.NEED_FRESH_CATE, true);
                MXActivityManagers.getCurrentManager().sendContextMessage(ProductManageFragment.FRESH_DATA,
                        ProductManageFragment.class.getName());
                MXActivityManagers.getCurrentManager().sendContextMessage(ProductSortFragment.OPERATE_SUCCESS,
                        ProductSortFragment.class.getName());
            }
        };
    }

    @MXCheckProgress("保存中")
    public static void updateProductSort(long cateId, ArrayList idList) {
        postShown("updateProductSort", new UpdateProductSortCallback(cateId, idList), "cateId", cateId, "idList", idList);
    }

    @MXCheckProgress("载入中")
    public static void getAddProductPage() {
        postShown("getAddProductPage", new GetAddProductPageCallback());
    }

    @MXCheckProgress("载入中")
    public static void getEditProductPage(long spuId) {
        postShown("getEditProductPage", new GetEditProductPageCallback(spuId), "spuId", spuId);
    }

    @MXCheckProgress("保存中")
    public static void saveProduct(int spuType, String action, long spuId, ArrayList sendType, String productName,
                                   long productCategoryId, String introduce, String unit, int status, int isOrderDiscount,
                                   int wechatDisplay, String offerTime, SpecArr specArr, ArrayList imageList, ArrayList properties) {
        postShown("saveProduct", new SaveProductCallback(spuType, action, spuId, sendType, productName, productCategoryId, introduce,
                        unit, status, isOrderDiscount, wechatDisplay, offerTime, specArr, imageList, properties),
                "spuType", spuType, "action", action, "spuId", spuId, "sendType", sendType, "productName", productName,
                "productCategoryId", productCategoryId, "introduce", introduce, "unit", unit, "status", status,
                "isOrderDiscount", isOrderDiscount, "wechatDisplay", wechatDisplay, "offerTime", offerTime,
                "specArr", specArr, "imageList", imageList, "properties", properties);
    }

    @MXCheckProgress("查询中")
    public static void getCate() {
        postShown("getCate", new GetCateCallback());
    }

    @MXCheckProgress("保存中")
    public static void updateSort(ArrayList update) {
        postShown("updateSort", new UpdateSortCallback(update), "update", update);
    }

    @MXCheckProgress("删除中")
    public static void deleteCate(long cateId) {
        postShown("deleteCate", new DeleteCateCallback(cateId), "cateId", cateId);
    }

    @MXCheckProgress("保存中")
    public static void newOrEditCate(String categoryName, String imageUrl, String userCode, long parentId, String description,
                                     String action, long cateId, int status) {
        postShown("newOrEditCate", new NewOrEditCateCallback(categoryName, imageUrl, userCode, parentId, description, action, cateId, status),
                "categoryName", categoryName, "imageUrl", imageUrl, "userCode", userCode, "parentId", parentId,
                "description", description, "action", action, "cateId", cateId, "status", status);
    }

    @MXCheckProgress("查询中")
    public static void getCouldSpeaker() {
        postShown("getCouldSpeaker", new GetCouldSpeakerCallback());
    }

    @MXCheckProgress("载入中")
    public static void getSpeakerAddDetail() {
        postShown("getSpeakerAddDetail", new GetSpeakerAddDetailCallback());
    }

    @MXCheckProgress("保存中")
    public static void addCloudSpeaker(String name, int platformType, int objectType, String deviceNum, SoundParameter params,
                                       ArrayList paymentCode) {
        postShown("addCloudSpeaker", new AddCloudSpeakerCallback(name, platformType, objectType, deviceNum, params, paymentCode),
                "name", name, "platformType", platformType, "objectType", objectType, "deviceNum", deviceNum,
                "params", params, "paymentCode", paymentCode);
    }

    @MXCheckProgress("查询中")
    public static void getCloudSpeakerInfo(long id) {
        postShown("getCloudSpeakerInfo", new GetCloudSpeakerInfoCallback(id), "id", id);
    }

    @MXCheckProgress("保存中")
    public static void modifyCloudSpeaker(long deviceId, String name, int platformType, int objectType, String deviceNum,
                                          SoundParameter params, ArrayList paymentCode) {
        postShown("modifyCloudSpeaker", new ModifyCloudSpeakerCallback(deviceId, name, platformType, objectType, deviceNum, params, paymentCode),
                "deviceId", deviceId, "name", name, "platformType", platformType, "objectType", objectType,
                "deviceNum", deviceNum, "params", params, "paymentCode", paymentCode);
    }

    @MXCheckProgress("删除中")
    public static void deleteCloudSpeaker(long deviceId) {
        postShown("deleteCloudSpeaker", new DeleteCloudSpeakerCallback(deviceId), "deviceId", deviceId);
    }

    @MXCheckProgress("保存中")
    public static void updateTrumpet(long id, String vol) {
        postShown("updateTrumpet", new UpdateTrumpetCallback(id, vol), "id", id, "vol", vol);
    }

    // ---------------------------------------------------------------------------------------
    // Face-pay devices
    // ---------------------------------------------------------------------------------------

    /** Advertisements of the idle screen (AdvertisementResult): msg 2. */
    public static void getAdvertisement() {
        // Quiet with no fail message, so a failed load keeps the old advertisements.
        post("getAdvertisement", reply(HttpAction::getAdvertisement, 2, -1, AdvertisementFragment.class.getName()).quiet()
                .store(data -> CashierPool.advertisementResult = MXObjectParsorImpl.parseObject(data, AdvertisementResult.class)));
    }

    /** The member behind a face code: found → msg 0x0e {member}; not a member → msg 0x0d. */
    @MXCheckProgress("查询会员中")
    public static void connectFaceMember(String faceCode, String openid, String subOpenid, String appid, String subAppid, Bundle bundle) {
        // Answers always go to the pay screen.
        postShown("connectFaceMember", faceMember(() -> connectFaceMember(faceCode, openid, subOpenid, appid, subAppid, bundle),
                        bundle, FacePayFragment.class, FacePayFragment.FACE_MEMBER_SUCCESS, FacePayFragment.FACE_MEMBER_FAILURE),
                "faceCode", faceCode, "openid", openid, "subOpenid", subOpenid, "appid", appid, "subAppid", subAppid);
    }

    /**
     * The member behind a WeChat identity, answered to the screen that asked: the new-member
     * screen's 已注册 (shown) gets msg 1 {member} / msg 2, the pay screen's member button msg
     * 0x0e {member} / 0x0d.
     */
    public static void findFaceMember(String faceCode, String openid, String subOpenid, String appid, String subAppid, Bundle bundle) {
        Runnable retry = () -> findFaceMember(faceCode, openid, subOpenid, appid, subAppid, bundle);
        // The answering screen is chosen when the request is sent: the new-member screen if it is
        // found under its class-name tag and visible, otherwise the pay screen.
        Fragment newMember = (Fragment) MXActivityManagers.getCurrentManager().getContext().findFragmentByTag(NewFaceMemberFragment.class.getName());
        post("findFaceMember", newMember != null && newMember.isVisible()
                        ? faceMember(retry, bundle, NewFaceMemberFragment.class, NewFaceMemberFragment.FACE_MEMBER_SUCCESS, NewFaceMemberFragment.FACE_MEMBER_FAILURE)
                        : faceMember(retry, bundle, FacePayFragment.class, FacePayFragment.FACE_MEMBER_SUCCESS, FacePayFragment.FACE_MEMBER_FAILURE),
                "faceCode", faceCode, "openid", openid, "subOpenid", subOpenid, "appid", appid, "subAppid", subAppid);
    }

    private static HttpCallback faceMember(Runnable retry, Bundle bundle, Class<?> screen, int found, int missing) {
        return new Reply(retry, -1, -1) {
            @Override
            public void onSuccess(String status, String data, boolean cached) {
                JSONObject member = JSON.parseObject(data);
                // A memberId above 0 counts as a member. {"memberId":12,"activatedStatus":1} sends
                // found with member {"memberInfo":{...}} and memberStatus 1, while {"memberId":0}
                // sends missing with the raw data and status 0.
                boolean isMember = member != null && member.getLongValue("memberId") > 0;
                // The member checkout reads the member as "memberInfo" and its activated status.
                bundle.putString("member", isMember ? new JSONObject().fluentPut("memberInfo", member).toJSONString() : data);
                bundle.putInt("memberStatus", isMember ? member.getIntValue("activatedStatus") : 0);
                // The found message always carries the bundle. The missing message carries it only
                // for the pay screen.
                MXActivityManagers.getCurrentManager().sendContextMessage(isMember ? found : missing, isMember ? bundle : missingData(), screen.getName());
            }

            @Override
            public void onFailure(String status, String message, String data) {
                bundle.putString("message", message);
                // Shows no toast, because Reply's onFailure is replaced. The message goes into the
                // bundle, which only the pay screen receives.
                MXActivityManagers.getCurrentManager().sendContextMessage(missing, missingData(), screen.getName());
            }

            /** The new-member screen's "not a member" handler takes no bundle; the pay screen's takes it. */
            private Bundle missingData() {
                return screen == NewFaceMemberFragment.class ? null : bundle;
            }
        };
    }

    /**
     * The WeChat face-pay auth info for the device (AuthInfoData), given to FaceAction. Without a
     * listener this is the sync after a login on a face device, whose result the login screen shows
     * (FACE_LOGIN_SUCCESS / FACE_LOGIN_FAIL), as FaceAction does for a failed raw data read.
     */
    public static void getWxpayfaceAuthInfo(String sn, String rawData, FaceAction.UpdateAuthInfoListener listener) {
        post("getWxpayfaceAuthInfo", new HttpCallback() {
            @Override
            public void onTry() {
                getWxpayfaceAuthInfo(sn, rawData, listener);
            }

            @Override
            public void onSuccess(String status, String data, boolean cached) {
                AuthInfoData info = MXObjectParsorImpl.parseObject(data, AuthInfoData.class);
                if (info == null) {
                    // Empty auth data becomes this callback's own failure, so the listener or the
                    // login screen hears of it the same way as a server refusal.
                    onFailure(status, "刷脸授权信息为空", data);
                    return;
                }
                // Stored in FaceAction before anyone is told, so the listener or the screen can
                // use it at once.
                FaceAction.setAuthInfoData(info);
                if (listener != null) {
                    listener.onSuccess();
                } else {
                    MXActivityManagers.getCurrentManager().sendContextMessage(LoginFragment.FACE_LOGIN_SUCCESS, LoginFragment.class.getName());
                }
            }

            @Override
            public void onFailure(String status, String message, String data) {
                if (listener != null) {
                    listener.onFail(message);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "刷脸数据同步失败，刷脸功能将无法正常使用，请检查后台配置参数和刷脸设备状态。失败原因:" + message + "。");
                    MXActivityManagers.getCurrentManager().sendContextMessage(LoginFragment.FACE_LOGIN_FAIL, bundle, LoginFragment.class.getName());
                }
            }

            @Override
            public void onException(Call call, IOException e) {
                // A transport error is folded into onFailure with a network message, so the
                // listener or the login screen always gets an answer.
                onFailure("", "网络异常", null);
            }
        }, "sn", sn, "rawData", rawData);
    }
}
