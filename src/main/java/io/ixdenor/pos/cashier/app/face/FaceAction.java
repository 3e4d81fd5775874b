/*
 * Drives the WxPayFace SDK on a cashier device: initialization, payment-code and trade-code
 * scanning, face payment, face member lookup, pay-result and order reporting, and release. Every
 * field is static, and initFaceData has to run first to obtain the SDK instance and context; its
 * success callback sets the working flag that gates scanning and banner updates. Face operations
 * read the shared authInfoData, and when it is expired they call updateAuthInfoData. That refresh
 * passes through a progress aspect, fetches raw data on the thread the aspect chooses with up to
 * five retries, and hands the data to the HTTP layer; the listener's onSuccess then re-enters the
 * original operation. SDK results arrive in callbacks and are forwarded to fragments as numbered
 * context messages.
 */
package io.ixdenor.pos.cashier.app.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;
import com.drasatro.aspectj.annotation.MXRunOnSingle;

import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.aop.MXCheckProgress;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.facepos.AdvertisementFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FaceMemberFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FacePayFragment;
import io.ixdenor.pos.cashier.fragment.facepos.NewFaceMemberFragment;
import io.ixdenor.pos.cashier.fragment.login.LoginFragment;
import io.ixdenor.pos.cashier.fragment.trade.SearchTradeFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.AuthInfoData;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class FaceAction {

    /**
     * SDK singleton obtained in initFaceData and null until then. getRawData, stopCodeScanner and
     * releaseWxpayface check it first; the launch and report methods use it directly.
     */
    @SuppressLint("StaticFieldLeak")
    private static WxPayFace wxPayFace;


    /**
     * Context kept from initFaceData. releaseWxpayface takes a non-null value as the sign that
     * initialization happened and passes it back to the SDK.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private static Random random;

    /**
     * Authorization data shared by every face operation and replaced through setAuthInfoData. It
     * is set to null on release and when raw-data fetching gives up, after which the launch
     * methods report that face data must be synced again.
     */
    static AuthInfoData authInfoData;

    /**
     * True only after initWxpayface has reported success. It gates both scanners and banner
     * updates, and releaseWxpayface resets it.
     */
    private static boolean wxFaceStatusWorking;

    /**
     * Keys read from SDK response maps: the result code compared against the constants below, and
     * the message quoted in failure text.
     */
    private static final String RETURN_CODE = "return_code";

    private static final String RETURN_MSG = "return_msg";
    //以下返回码为静态常量，出现在return_code对应字段中，为 方法调用集 的返回码
    public static final String RETURN_SUCCESS = "SUCCESS";
    public static final String RETURN_ERROR = "ERROR";
    public static final String RETURN_PARAM_ERROR = "PARAM_ERROR";
    public static final String RETURN_SYSTEM_ERROR = "SYSTEMERROR";

    /**
     * Keys for the request maps passed to the SDK; each launch, report and stop call fills only
     * the subset it needs.
     */
    private static final String PARAMS_FACE_AUTHTYPE = "face_authtype";
    private static final String PARAMS_APPID = "appid";
    private static final String PARAMS_SUB_APPID = "sub_appid";
    private static final String PARAMS_MCH_ID = "mch_id";
    private static final String PARAMS_SUB_MCH_ID = "sub_mch_id";
    private static final String PARAMS_STORE_ID = "store_id";
    private static final String PARAMS_FACE_CODE_TYPE = "face_code_type";
    private static final String PARAMS_IGNORE_UPDATE_PAY_RESULT = "ignore_update_pay_result";
    private static final String PARAMS_ASK_FACE_PERMIT = "ask_face_permit";
    private static final String PARAMS_OPENID = "openid";
    private static final String PARAMS_TOTAL_FEE = "total_fee";
    private static final String PARAMS_OUT_TRADE_NO = "out_trade_no";
    private static final String PARAMS_AUTHINFO = "authinfo";
    private static final String PARAMS_PAYRESULT = "payresult";
    private static final String PARAMS_NOW = "now";
    private static final String PARAMS_ASK_RET_PAGE = "ask_ret_page";

    /**
     * Annotations of the three woven methods, looked up by reflection on their first call and
     * cached here so that later calls skip the reflection.
     */
    private static Annotation doGetRawDataAnnotation;
    private static Annotation updateAuthInfoDataAnnotation;
    private static Annotation updateAuthInfoDataNoArgsAnnotation;
    /**
     * Static join point descriptions built once at class load; each call combines one with its
     * runtime arguments through Factory.makeJP.
     */
    private static JoinPoint.StaticPart doGetRawDataJoinPoint;
    private static JoinPoint.StaticPart updateAuthInfoDataJoinPoint;
    private static JoinPoint.StaticPart updateAuthInfoDataNoArgsJoinPoint;

    static {
        // Runs at class load, so the static parts exist before any woven method reads them.
        initJoinPoints();
        wxFaceStatusWorking = false;
    }

    // 切面调度所需的方法签名信息
    private static void initJoinPoints() {
        // Each makeSJP call describes one woven method by name, owning class, parameter types,
        // parameter names and void return, mirroring the real declarations below.
        Factory factory = new Factory("FaceAction.java", FaceAction.class);
        doGetRawDataJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("a", "doGetRawData", "io.ixdenor.pos.cashier.app.face.FaceAction",
                        "io.ixdenor.pos.cashier.app.face.FaceAction$UpdateAuthInfoListener:int", "updateListener:tryCount", "",
                        "void"), 176);
        updateAuthInfoDataJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("a", "updateAuthInfoData", "io.ixdenor.pos.cashier.app.face.FaceAction",
                        "io.ixdenor.pos.cashier.app.face.FaceAction$UpdateAuthInfoListener", "updateListener", "", "void"), 554);
        updateAuthInfoDataNoArgsJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "updateAuthInfoData", "io.ixdenor.pos.cashier.app.face.FaceAction", "", "",
                        "", "void"), 560);
    }

    /**
     * Decides whether an SDK response counts as success. A null map shows a toast, prints a stack
     * trace for the log and counts as failure. Otherwise only an exact, case-sensitive return_code
     * of SUCCESS passes, so a map with return_code "success", or with no return_code, gives false.
     */
    static boolean isSuccessInfo(Map info) {
        if (info == null) {
            ToastUtil.showToast("调用返回为空, 请查看日志");
            new RuntimeException("调用返回为空").printStackTrace();
            return false;
        }
        String returnCode = (String) info.get(RETURN_CODE);
        return returnCode != null && returnCode.equals(RETURN_SUCCESS);
    }

    /**
     * Has to run before the scanner, launch and report methods, which use the SDK instance it
     * obtains. An instance from an earlier call is reused. Initialization finishes asynchronously,
     * so the working flag is still false when this method returns.
     */
    public static void initFaceData(Context mContext) {
        random = new Random();
        context = mContext;
        if (wxPayFace == null) {
            wxPayFace = WxPayFace.getInstance();
        }
        try {
            wxPayFace.initWxpayface(mContext, new IWxPayfaceCallback() {
                @Override
                public void response(Map info) {
                    // Success enables scanning and banner updates. Failure posts message 106 to
                    // the current manager, with the SDK's return_msg appended to the text.
                    if (isSuccessInfo(info)) {
                        wxFaceStatusWorking = true;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "刷脸数据同步失败，刷脸功能将无法正常使用，请检查后台配置参数和刷脸设备状态。失败原因(initWxpayface):" + (String) info.get(RETURN_MSG) + "。");
                        MXActivityManagers.getCurrentManager().sendContextMessage(106, bundle);
                    }
                }
            });
        } catch (NullPointerException npe) {
            // A NullPointerException thrown while starting initialization is reported through
            // message 106 as the official face program being absent from the device; the working
            // flag stays false.
            Bundle bundle = new Bundle();
            bundle.putString("message", "当前设备没有安装官方刷脸程序，将无法使用刷脸支付功能。");
            MXActivityManagers.getCurrentManager().sendContextMessage(106, bundle);
        }
    }

    /**
     * Does nothing unless initialization succeeded. A scanned payment code is accepted only if it
     * is numeric and 16 to 30 characters long: an 18-digit code passes, while a 12-digit one gets
     * a toast.
     */
    public static void startCodeScanner() {
        if (wxFaceStatusWorking) {
            wxPayFace.startCodeScanner(new IWxPayfaceCallback() {
                @Override
                public void response(Map params) {
                    if (isSuccessInfo(params)) {
                        Bundle bundle = new Bundle();
                        String code = (String) params.get("code_msg");
                        if (MXUtils.isNotNumber(code) || code.length() > 30 || code.length() < 16) {
                            ToastUtil.showToast("请扫正确的付款码");
                        } else {
                            // Face mode 1 in preferences uploads the code directly through
                            // HttpAction with argument 2. Any other mode hands the code to
                            // FacePayFragment as message 8.
                            if (MXUtilsPreferences.getInt("sp_face_mode") == 1) {
                                HttpAction.uploadAuthCode(code, 2);
                            } else {
                                bundle.putString("code", code);
                                MXActivityManagers.getCurrentManager().sendContextMessage(8, bundle, FacePayFragment.class.getName());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Same scanner flow for looking up a trade, except that the code must be numeric and 4 to 20
     * characters long. Valid codes go to SearchTradeFragment as message 8.
     */
    public static void startTradeCodeScanner() {
        if (wxFaceStatusWorking) {
            wxPayFace.startCodeScanner(new IWxPayfaceCallback() {
                @Override
                public void response(Map params) {
                    if (isSuccessInfo(params)) {
                        Bundle bundle = new Bundle();
                        String code = (String) params.get("code_msg");
                        if (MXUtils.isNotNumber(code) || code.length() > 20 || code.length() < 4) {
                            ToastUtil.showToast("请扫正确的流水凭证码");
                        } else {
                            bundle.putString("code", code);
                            MXActivityManagers.getCurrentManager().sendContextMessage(8, bundle, SearchTradeFragment.class.getName());
                        }
                    }
                }
            });
        }
    }

    /**
     * Skipped when no SDK instance has been obtained yet.
     */
    public static void stopCodeScanner() {
        if (wxPayFace != null) {
            wxPayFace.stopCodeScanner();
        }
    }

    /**
     * Callback for an authorization refresh. Within this file only onFail is invoked, after the
     * last raw-data retry fails; the listener is also handed to HttpAction.getWxpayfaceAuthInfo.
     */
    public interface UpdateAuthInfoListener {
        void onSuccess();

        void onFail(String errorMessage);
    }

    /**
     * Last listener passed to the one-argument updateAuthInfoData. The no-argument variant reuses
     * it; before any such call it is null, and a final failure then goes to LoginFragment instead
     * of a listener.
     */
    private static UpdateAuthInfoListener curUpdateListener;

    /**
     * Starts the raw-data fetch with the retry counter at 0. Without an SDK instance it returns at
     * once, and the listener receives no callback at all.
     */
    public static void getRawData(final UpdateAuthInfoListener updateListener) {
        if (wxPayFace == null) {
            return;
        }
        doGetRawData(updateListener, 0);
    }

    // 经切面调度到单线程执行
    @MXRunOnSingle
    static void doGetRawData(final UpdateAuthInfoListener updateListener, int tryCount) {
        try {
            // Packs the listener, the boxed retry count and the join point in the order
            // DoGetRawDataClosure unpacks them. The body therefore runs inside the aspect's
            // runOnSingleThread, not directly in this method.
            JoinPoint joinPoint = Factory.makeJP(doGetRawDataJoinPoint, null, null, updateListener, Conversions.intObject(tryCount));
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] state = {updateListener, Conversions.intObject(tryCount), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new DoGetRawDataClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = doGetRawDataAnnotation;
            if (annotation == null) {
                // On the first call the annotation is read by reflection and cached; its
                // attributes are what the aspect receives.
                annotation = FaceAction.class.getDeclaredMethod("doGetRawData", UpdateAuthInfoListener.class, int.class)
                        .getAnnotation(MXRunOnSingle.class);
                doGetRawDataAnnotation = annotation;
            }
            aspectj.runOnSingleThread(proceedingJoinPoint, (MXRunOnSingle) annotation);
        } catch (Throwable throwable) {
            // Throwables from the aspect, checked ones included, reach the caller unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Requests raw data from the SDK. On success the rawdata value goes with the device serial to
     * the HTTP layer, and any exception thrown there is only printed, so the listener hears
     * nothing of that failure.
     */
    static final void doGetRawDataBody(final UpdateAuthInfoListener updateListener, final int tryCount, JoinPoint joinPoint) {
        wxPayFace.getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                if (isSuccessInfo(info)) {
                    String rawData = info.get("rawdata").toString();
                    try {
                        getAuthInfoData(rawData, updateListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //未成功，等待1s后重新请求，最多重试5次
                    if (tryCount < 5) {
                        // The sleep blocks the thread delivering this callback for one second.
                        // Trace: the first call has tryCount 0, failures retry with 1 through 5,
                        // and a failure at tryCount 5 ends the loop, giving at most six raw-data
                        // requests.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The retry goes back through the aspect, so each attempt is again
                        // scheduled by runOnSingleThread.
                        doGetRawData(updateListener, tryCount + 1);
                    } else {
                        // Giving up clears the shared authorization data, so every later face
                        // launch shows the re-login toast until the data is set again.
                        authInfoData = null;
                        Bundle bundle = new Bundle();
                        String errorMsg = (String) info.get(RETURN_MSG);
                        // With no listener, as in the no-argument refresh before any one-argument
                        // call, the failure text goes to LoginFragment as message 6. With a
                        // listener, message 102 is posted first and onFail then receives the
                        // reason.
                        if (updateListener == null) {
                            bundle.putString("message", "刷脸数据同步失败，" +
                                    "刷脸功能将无法正常使用，请检查后台配置参数和刷脸设备状态。失败原因(getRawData):" + errorMsg + "。");
                            MXActivityManagers.getCurrentManager().sendContextMessage(6, bundle, LoginFragment.class.getName());
                        } else {
                            MXActivityManagers.getCurrentManager().sendContextMessage(102);
                            updateListener.onFail("刷脸启动失败。失败原因(getRawData):" + errorMsg + "。");
                        }
                    }
                }
            }
        });
    }

    /**
     * Acts only after initFaceData has stored a context. The flag and data are cleared first, so
     * scanners and launches are refused afterwards; the scanner is stopped before the SDK is
     * released.
     */
    public static void releaseWxpayface() {
        if (context != null) {
            wxFaceStatusWorking = false;
            authInfoData = null;
            if (wxPayFace != null) {
                wxPayFace.stopCodeScanner();
                wxPayFace.releaseWxpayface(context);
            }
        }
    }

    /**
     * Starts a face payment, passing amount unchanged as total_fee. member selects FACEPAY_DELAY
     * instead of FACEPAY and sends a successful face code to the member HTTP call rather than to
     * the pay fragments. Missing data only shows a toast. Expired data triggers a refresh whose
     * success re-enters this method with the same arguments and whose failure posts message 1.
     */
    public static void launchFacePay(final String amount, final String showAmount, final String openId, final boolean member,
                                     final int rechargeType, final int posType) {

        if (authInfoData == null) {
            ToastUtil.showToast("刷脸启动失败，请联系收银员，重新登录后同步刷脸数据");
            return;
        }
        if (authInfoData.isExpired()) {
            updateAuthInfoData(new UpdateAuthInfoListener() {
                @Override
                public void onSuccess() {
                    launchFacePay(amount, showAmount, openId, member, rechargeType, posType);
                }

                @Override
                public void onFail(String errorMessage) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", errorMessage);
                    MXActivityManagers.getCurrentManager().sendContextMessage(1, bundle);
                }
            });
        } else {
            // Sub app and sub merchant ids are sent only when present, and openid only when the
            // caller gave one. The store id is read from the logged-in shop, so a login result has
            // to exist.
            Map<String, String> params = new HashMap<>();
            params.put(PARAMS_FACE_AUTHTYPE, member ? "FACEPAY_DELAY" : "FACEPAY");
            params.put(PARAMS_APPID, authInfoData.getAppid());
            if (authInfoData.getSubAppid() != null) {
                params.put(PARAMS_SUB_APPID, authInfoData.getSubAppid());
            }
            params.put(PARAMS_MCH_ID, authInfoData.getMchId());
            if (authInfoData.getSubMchId() != null) {
                params.put(PARAMS_SUB_MCH_ID, authInfoData.getSubMchId());
            }
            params.put(PARAMS_STORE_ID, String.valueOf(CashierPool.loginResult.getShopInfo().getShopId()));
            // Fixed flags for this path: face_code_type, ignore_update_pay_result and
            // ask_face_permit are 1, and ask_ret_page is 0.
            params.put(PARAMS_FACE_CODE_TYPE, "1");
            params.put(PARAMS_IGNORE_UPDATE_PAY_RESULT, "1");
            params.put(PARAMS_ASK_FACE_PERMIT, "1");
            params.put(PARAMS_ASK_RET_PAGE, "0");
            if (openId != null) {
                params.put(PARAMS_OPENID, openId);
            }
            params.put(PARAMS_TOTAL_FEE, amount);
            params.put(PARAMS_AUTHINFO, authInfoData.getAuthInfo());

            wxPayFace.getWxpayfaceCode(params, new IWxPayfaceCallback() {
                @Override
                public void response(Map info) {
                    String returnCode = (String) info.get(RETURN_CODE);
                    // Maps the SDK return code to 0 through 4. Any other code keeps -1, and the
                    // second switch then does nothing.
                    int result = -1;
                    switch (returnCode) {
                        case "SUCCESS":
                            result = 0;
                            break;
                        case "USER_CANCEL":
                            result = 1;
                            break;
                        case "SCAN_PAYMENT":
                            result = 2;
                            break;
                        case "ERROR":
                            result = 3;
                            break;
                        case "USER_QUERY_CANCEL":
                            result = 4;
                            break;
                    }
                    switch (result) {
                        case 0:
                            // On success, one bundle carries the openids, the face code, both
                            // amounts, the recharge type and the pos type.
                            Bundle bundle = new Bundle();
                            bundle.putString("returnCode", returnCode);
                            bundle.putString("openid", (String) info.get("openid"));
                            bundle.putString("subOpenid", (String) info.get("sub_openid"));
                            bundle.putString("faceCode", (String) info.get("face_code"));
                            bundle.putString("amount", amount);
                            bundle.putString("showAmount", showAmount);
                            bundle.putInt("rechargeType", rechargeType);
                            bundle.putInt("posType", posType);
                            // Member mode passes the face code and the bundle to
                            // connectFaceMember. Otherwise the same bundle goes to FacePayFragment
                            // and FaceMemberFragment as message 2, and to NewFaceMemberFragment as
                            // message 3.
                            if (member) {
                                HttpAction.connectFaceMember(bundle.getString("faceCode"), null, null, null, null, bundle);
                            } else {
                                MXActivityManagers.getCurrentManager().sendContextMessage(2, bundle, FacePayFragment.class.getName());
                                MXActivityManagers.getCurrentManager().sendContextMessage(2, bundle, FaceMemberFragment.class.getName());
                                MXActivityManagers.getCurrentManager().sendContextMessage(3, bundle, NewFaceMemberFragment.class.getName());
                            }
                            break;
                        case 1:
                            // A user cancel posts message 11 to FacePayFragment and message 21
                            // with sound id 13, then reports ERROR. Scan-payment, error and
                            // query-cancel only report ERROR.
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("soundID", 13);
                            MXActivityManagers.getCurrentManager().sendContextMessage(11, FacePayFragment.class.getName());
                            MXActivityManagers.getCurrentManager().sendContextMessage(21, bundle1);
                            updateWxpayfacePayResult("ERROR");
                            break;
                        case 2:
                            updateWxpayfacePayResult("ERROR");
                            break;
                        case 3:
                            updateWxpayfacePayResult("ERROR");
                            break;
                        case 4:
                            updateWxpayfacePayResult("ERROR");
                            break;
                    }
                }
            });
        }
    }

    /**
     * Variant that acquires a face code with a fixed total_fee of 1, ask_face_permit 0,
     * ask_ret_page 1 and no openid. Missing and expired data are handled the same way as in the
     * full variant, and the refresh retries this variant.
     */
    public static void launchFacePay() {
        if (authInfoData == null) {
            ToastUtil.showToast("刷脸启动失败，请联系收银员，重新登录后同步刷脸数据");
            return;
        }
        if (authInfoData.isExpired()) {
            updateAuthInfoData(new UpdateAuthInfoListener() {
                @Override
                public void onSuccess() {
                    launchFacePay();
                }

                @Override
                public void onFail(String errorMessage) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", errorMessage);
                    MXActivityManagers.getCurrentManager().sendContextMessage(1, bundle);
                }
            });
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(PARAMS_FACE_AUTHTYPE, "FACEPAY");
            params.put(PARAMS_APPID, authInfoData.getAppid());
            if (authInfoData.getSubAppid() != null) {
                params.put(PARAMS_SUB_APPID, authInfoData.getSubAppid());
            }
            params.put(PARAMS_MCH_ID, authInfoData.getMchId());
            if (authInfoData.getSubMchId() != null) {
                params.put(PARAMS_SUB_MCH_ID, authInfoData.getSubMchId());
            }
            params.put(PARAMS_STORE_ID, String.valueOf(CashierPool.loginResult.getShopInfo().getShopId()));
            params.put(PARAMS_FACE_CODE_TYPE, "1");
            params.put(PARAMS_IGNORE_UPDATE_PAY_RESULT, "1");
            params.put(PARAMS_ASK_FACE_PERMIT, "0");
            params.put(PARAMS_ASK_RET_PAGE, "1");
            params.put(PARAMS_TOTAL_FEE, "1");
            params.put(PARAMS_AUTHINFO, authInfoData.getAuthInfo());

            wxPayFace.getWxpayfaceCode(params, new IWxPayfaceCallback() {
                @Override
                public void response(Map info) {
                    String returnCode = (String) info.get(RETURN_CODE);
                    // SUCCESS sends the face code to AdvertisementFragment as message 6.
                    // USER_CANCEL repeats the cancel signals of the full variant. Any code not
                    // listed, such as USER_QUERY_CANCEL, is ignored without reporting a pay
                    // result.
                    if (TextUtils.equals(returnCode, RETURN_SUCCESS)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("returnCode", returnCode);
                        bundle.putString("faceCode", (String) info.get("face_code"));
                        MXActivityManagers.getCurrentManager().sendContextMessage(6, bundle, AdvertisementFragment.class.getName());
                    } else if (TextUtils.equals(returnCode, "USER_CANCEL")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("soundID", 13);
                        MXActivityManagers.getCurrentManager().sendContextMessage(11, FacePayFragment.class.getName());
                        MXActivityManagers.getCurrentManager().sendContextMessage(21, bundle);
                        updateWxpayfacePayResult("ERROR");
                    } else if (TextUtils.equals(returnCode, "SCAN_PAYMENT")) {
                        updateWxpayfacePayResult("ERROR");
                    } else if (TextUtils.equals(returnCode, RETURN_ERROR)) {
                        updateWxpayfacePayResult("ERROR");
                    }
                }
            });
        }
    }

    /**
     * Reports a pay result to the SDK for the current authorization. Nothing is sent when no
     * authorization data is held, expiry is not checked, and the response is ignored. Every caller
     * here passes ERROR.
     */
    public static void updateWxpayfacePayResult(String payResult) {
        if (authInfoData != null) {
            Map<String, String> params = new HashMap<>();
            params.put(PARAMS_APPID, authInfoData.getAppid());
            params.put(PARAMS_MCH_ID, authInfoData.getMchId());
            params.put(PARAMS_STORE_ID, String.valueOf(CashierPool.loginResult.getShopInfo().getShopId()));
            params.put(PARAMS_AUTHINFO, authInfoData.getAuthInfo());
            params.put(PARAMS_PAYRESULT, payResult);
            wxPayFace.updateWxpayfacePayResult(params, new IWxPayfaceCallback() {
                @Override
                public void response(Map info) {}
            });
        }
    }

    /**
     * Identifies a member by face with FACEID-ONCE. Returns false when data is missing or expired;
     * the expired case also starts a refresh that calls this method again. True means the
     * user-info request was sent, and its result arrives later as message 15 to FacePayFragment.
     */
    public static boolean launchFaceMember(final Bundle bundle) {
        if (authInfoData == null) {
            ToastUtil.showToast("刷脸启动失败，请联系收银员，重新登录后同步刷脸数据");
            return false;
        }
        if (authInfoData.isExpired()) {
            updateAuthInfoData(new UpdateAuthInfoListener() {
                @Override
                public void onSuccess() {
                    launchFaceMember(bundle);
                }

                @Override
                public void onFail(String errorMessage) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", errorMessage);
                    MXActivityManagers.getCurrentManager().sendContextMessage(1, bundle);
                }
            });
            return false;
        } else {

            Map<String, String> params = new HashMap<>();
            params.put(PARAMS_FACE_AUTHTYPE, "FACEID-ONCE");
            params.put(PARAMS_APPID, authInfoData.getAppid());
            if (authInfoData.getSubAppid() != null) {
                params.put(PARAMS_SUB_APPID, authInfoData.getSubAppid());
            }
            params.put(PARAMS_MCH_ID, authInfoData.getMchId());
            if (authInfoData.getSubMchId() != null) {
                params.put(PARAMS_SUB_MCH_ID, authInfoData.getSubMchId());
            }
            params.put(PARAMS_STORE_ID, String.valueOf(CashierPool.loginResult.getShopInfo().getShopId()));
            params.put(PARAMS_AUTHINFO, authInfoData.getAuthInfo());

            wxPayFace.getWxpayfaceUserInfo(params, new IWxPayfaceCallback() {
                @Override
                public void response(Map info) {
                    String returnCode = (String) info.get(RETURN_CODE);
                    // On success the openids, isCancel false and payType 1 are written into the
                    // caller's bundle. That bundle is sent to FacePayFragment and passed to
                    // findFaceMember with both app ids.
                    if (TextUtils.equals(returnCode, RETURN_SUCCESS)) {
                        String openid = (String) info.get(PARAMS_OPENID);
                        String subOpenid = (String) info.get("sub_openid");
                        bundle.putString(PARAMS_OPENID, openid);
                        bundle.putString("sub_openid", subOpenid);
                        bundle.putBoolean("isCancel", false);
                        bundle.putInt("payType", 1);
                        MXActivityManagers.getCurrentManager().sendContextMessage(15, bundle, FacePayFragment.class.getName());
                        HttpAction.findFaceMember(null, openid, subOpenid, authInfoData.getAppid(), authInfoData.getSubAppid(), bundle);

                    } else if (TextUtils.equals(returnCode, "USER_CANCEL")) {
                        // A cancel uses a new bundle: sound id 13 for message 21 and isCancel true
                        // for message 15. ERROR reuses the caller's bundle with isCancel false.
                        // Any other code sends a new bundle marked as cancelled.
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("soundID", 13);
                        bundle1.putBoolean("isCancel", true);
                        MXActivityManagers.getCurrentManager().sendContextMessage(21, bundle1);
                        MXActivityManagers.getCurrentManager().sendContextMessage(15, bundle1, FacePayFragment.class.getName());
                    } else if (TextUtils.equals(returnCode, RETURN_ERROR)) {
                        bundle.putBoolean("isCancel", false);
                        MXActivityManagers.getCurrentManager().sendContextMessage(15, bundle, FacePayFragment.class.getName());
                    } else {
                        Bundle bundle1 = new Bundle();
                        bundle1.putBoolean("isCancel", true);
                        MXActivityManagers.getCurrentManager().sendContextMessage(15, bundle1, FacePayFragment.class.getName());
                    }
                }
            });
        }
        return true;
    }

    /**
     * Reports a trade number to the SDK together with the merchant ids. It is skipped silently
     * without authorization data, and expired data is refreshed first before retrying with the
     * same trade number. The SDK response is ignored.
     */
    public static void reportOrder(String tradeNo) {
        if (authInfoData == null) {
            return;
        }
        if (authInfoData.isExpired()) {
            updateAuthInfoData(new UpdateAuthInfoListener() {
                @Override
                public void onSuccess() {
                    reportOrder(tradeNo);
                }

                @Override
                public void onFail(String errorMessage) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", errorMessage);
                    MXActivityManagers.getCurrentManager().sendContextMessage(1, bundle);
                }
            });
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(PARAMS_MCH_ID, authInfoData.getMchId());
            if (authInfoData.getSubMchId() != null) {
                params.put(PARAMS_SUB_MCH_ID, authInfoData.getSubMchId());
            }
            params.put(PARAMS_OUT_TRADE_NO, tradeNo);
            wxPayFace.reportOrder(params, new IWxPayfaceCallback() {
                @Override
                public void response(Map info) {}
            });
        }
    }

    /**
     * Stops the SDK's face flow for the current authinfo. It is skipped without data and sent even
     * when the data has expired.
     */
    public static void stopWxpayfaceCode() {
        if (authInfoData == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(PARAMS_AUTHINFO, authInfoData.getAuthInfo());
        wxPayFace.stopWxpayface(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {}
        });
    }

    // 经切面显示进度后执行
    @MXCheckProgress("刷脸启动中")
    private static void updateAuthInfoData(UpdateAuthInfoListener updateListener) {
        // Wraps updateAuthInfoDataBody in UpdateAuthInfoDataClosure and passes it to the aspect's
        // checkProgress with this method's cached MXCheckProgress annotation; the body runs when
        // the aspect proceeds.
        try {
            JoinPoint joinPoint = Factory.makeJP(updateAuthInfoDataJoinPoint, null, null, updateListener);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] state = {updateListener, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new UpdateAuthInfoDataClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = updateAuthInfoDataAnnotation;
            if (annotation == null) {
                annotation = FaceAction.class.getDeclaredMethod("updateAuthInfoData", UpdateAuthInfoListener.class)
                        .getAnnotation(MXCheckProgress.class);
                updateAuthInfoDataAnnotation = annotation;
            }
            aspectj.checkProgress(proceedingJoinPoint, (MXCheckProgress) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Stores the listener before starting the fetch, so a later updateAuthInfoData() reports to
     * the same listener.
     */
    static final void updateAuthInfoDataBody(UpdateAuthInfoListener updateListener, JoinPoint joinPoint) {
        curUpdateListener = updateListener;
        getRawData(updateListener);
    }

    /**
     * Refresh without a listener of its own, using the same aspect wrapping. Its reflective lookup
     * targets the parameterless overload, so it caches that method's annotation separately.
     */
    @MXCheckProgress("刷脸启动中")
    public static void updateAuthInfoData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateAuthInfoDataNoArgsJoinPoint, null, null);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] state = {joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new UpdateAuthInfoDataNoArgsClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = updateAuthInfoDataNoArgsAnnotation;
            if (annotation == null) {
                annotation = FaceAction.class.getDeclaredMethod("updateAuthInfoData")
                        .getAnnotation(MXCheckProgress.class);
                updateAuthInfoDataNoArgsAnnotation = annotation;
            }
            aspectj.checkProgress(proceedingJoinPoint, (MXCheckProgress) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Uses the listener stored by the most recent one-argument refresh.
     */
    static final void updateAuthInfoDataNoArgsBody(JoinPoint joinPoint) {
        getRawData(curUpdateListener);
    }

    /**
     * Passes the device serial, the raw data and the listener to HttpAction.getWxpayfaceAuthInfo.
     * Nothing in this file calls onSuccess, so reporting a successful refresh rests with that
     * call.
     */
    static void getAuthInfoData(String rawData, UpdateAuthInfoListener updateListener) {
        HttpAction.getWxpayfaceAuthInfo(MXUtils.getDeviceSN(), rawData, updateListener);
    }

    /**
     * Sends banner_state to the SDK only after successful initialization. The instance comes from
     * WxPayFace.getInstance(), and the response is ignored.
     */
    public static void updateBannerState(int state) {
        if (wxFaceStatusWorking) {
            Map<String, Integer> params = new HashMap<>();
            params.put("banner_state", state);
            WxPayFace.getInstance().updateWxpayfaceBannerState(params, new IWxPayfaceCallback() {
                @Override
                public void response(Map info) {}
            });
        }
    }

    private static String formatDataToXml(Map data) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>\n");
        if (data != null) {
            for (Object o : data.entrySet()) {
                sb.append("<");
                sb.append(((Map.Entry) o).getKey());
                sb.append(">");
                sb.append(((Map.Entry) o).getValue());
                sb.append("</");
                sb.append(((Map.Entry) o).getKey());
                sb.append(">\n");
            }
        }
        sb.append("</xml>");
        return sb.toString().trim();
    }

    private static String getRandomString() {

        String str = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 16; ++i) {
            int index = random.nextInt(62);
            stringBuilder.append(str.charAt(index));
        }
        return stringBuilder.toString();
    }

    /**
     * Replaces the shared authorization data. Null makes every launch show the re-login toast, and
     * makes reportOrder, stopWxpayfaceCode and updateWxpayfacePayResult skip their work.
     */
    public static void setAuthInfoData(AuthInfoData infoData) {
        authInfoData = infoData;
    }

    public static AuthInfoData getAuthInfoData() {
        return authInfoData;
    }

    // 原样抛出切面调用中的受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets a checked
        // Throwable be thrown without being declared or wrapped. The RuntimeException return type
        // only lets callers write throw rethrow(...); the method never returns normally.
        throw (T) thrown;
    }
}
