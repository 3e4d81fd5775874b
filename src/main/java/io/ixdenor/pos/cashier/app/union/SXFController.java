/*
 * Singleton that binds over AIDL to a card-acquiring service in a separate package and sends it
 * transactions as JSON-serialized TransData. bindService must be called first with the
 * MainActivity: it records whether that package is installed, stops a running copy of the service,
 * and binds, and onServiceConnected stores the stub in a static field. Each trade method builds a
 * TransData and passes it to doTrans, which sends it through the stub along with a listener. That
 * listener turns result codes 100 to 104 into toasts and PosManage listener calls. While the stub
 * is unset, doTrans only starts a bind and the request itself is not sent.
 */
package io.ixdenor.pos.cashier.app.union;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.sxf.library.SxfPosAidlListener;
import com.sxf.library.SxfPosAidlService;
import com.sxf.library.bean.PosEntity;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import io.ixdenor.pos.cashier.app.MainActivity;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.data.TransData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SXFController {
    /**
     * The private constructor plus the holder class below make getInstance the only way to get the
     * instance.
     */
    private SXFController(){}
    private static final String TAG = "SXFController";
    /**
     * Set by bindService and used for the package name, stopping the service and unbinding. Every
     * trade method dereferences it.
     */
    private MainActivity mainActivity;
    /**
     * This static stub is set in onServiceConnected and cleared in unBindPosService. doTrans uses
     * it as the "is connected" test.
     */
    private static SxfPosAidlService iPosAidlService;
    /**
     * Holds the last bindService return value. Unbinding is attempted only when it is true.
     */
    private boolean bindResult;
    private static final String SERVICE_NAME = "com.pax.usdk.service.SxfPosService";
    public static final String PKG_USDK = "com.pax.usdk";
    private static final String PrefixClient = "Client-";
    /**
     * Cached by bindService and false until then. So payment, refund and queryStatus show the
     * install toast and return if called before binding.
     */
    private boolean isAppInstalled = false;
    /**
     * The same bundle key carries the request JSON out and the result JSON back in the callback.
     */
    private static final String TRANS_DATA = "TRANS_DATA";
    private static class SXFControllerHolder {
        private static final SXFController instance = new SXFController();
    }

    public static synchronized SXFController getInstance() {
        return SXFControllerHolder.instance;
    }

    /**
     * Order matters: mainActivity must be set before isServiceWork, which reads it. Bind failures
     * are only printed, and the return value of bindPosService is ignored.
     */
    public void bindService(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        isAppInstalled = isAppInstalled(mainActivity);

        // If the service is already running, it is stopped before this controller binds to it.
        if (isServiceWork()) {
            stopPosService();
        }
        try {
            bindPosService(mainActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPosService(){
        Intent intent = new Intent(SERVICE_NAME);
        // Setting the package makes the action intent explicit for the acquiring app. Nothing is
        // stopped while mainActivity is null.
        intent.setPackage(PKG_USDK);
        if (mainActivity != null) {
            mainActivity.stopService(intent);
        }
    }

    /**
     * Scans at most 100 running services for one whose class name equals SERVICE_NAME, stopping at
     * the first match.
     */
    private boolean isServiceWork() {
        ActivityManager manager = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(100);
        if (serviceList.size() <= 0) {
            return false;
        } else {
            boolean isServiceRunning = false;
            for (int i = 0; i < serviceList.size(); i++) {
                String serviceName = serviceList.get(i).service.getClassName();
                if (serviceName.equals(SERVICE_NAME)) {
                    isServiceRunning = true;
                    break;
                }
            }
            return isServiceRunning;
        }
    }

    private boolean bindPosService(MainActivity activity) {
        try {
            // Binding through the application context rather than the activity. BIND_AUTO_CREATE
            // starts the service if it is not running.
            Context context = activity.getApplicationContext();
            if (context != null) {

                Intent intent = new Intent(SERVICE_NAME);
                intent.setPackage(PKG_USDK);
                bindResult = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                if (bindResult) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * After a disconnect, unBindPosService clears the stub, so the next doTrans binds again
     * instead of sending.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            unBindPosService();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iPosAidlService = SxfPosAidlService.Stub.asInterface(service);
        }
    };

    /**
     * The remote service invokes this through the binder with the result, under the same
     * TRANS_DATA key as the request.
     */
    private SxfPosAidlListener iPosAidlListener = new SxfPosAidlListener.Stub() {

        @Override
        public int callback(final PosEntity posEntity) {
            final Message message = new Message();
            message.what = 1;

            // The raw JSON is kept and passed unchanged to the listener, while the parsed copy is
            // used only to read the code and message.
            String transDataJson = (String) posEntity.getData().get(TRANS_DATA);
            TransData transData = JSON.parseObject(transDataJson, TransData.class);
            // Codes 100 to 103 each show a toast. Code 100 calls success, and codes 101 to 103
            // call fail with transMsg. Code 104 only shows a toast and leaves the listener
            // waiting. Other codes are ignored, and the method always returns 0.
            switch (transData.getTransCode()){
                case 100:
                    ToastUtil.showToast("CallSuccess 交易成功");
                    PosManage.getInstance().getPosListener().success(transDataJson);
                    break;
                case 101:
                    ToastUtil.showToast("CallSuccess 交易取消");
                    PosManage.getInstance().getPosListener().fail(transDataJson,transData.getTransMsg());
                    break;
                case 102:
                    ToastUtil.showToast("CallSuccess 交易失败："+transData.getTransMsg());
                    PosManage.getInstance().getPosListener().fail(transDataJson,transData.getTransMsg());
                    break;
                case 103:
                    ToastUtil.showToast("CallSuccess 连接服务失败");
                    PosManage.getInstance().getPosListener().fail(transDataJson,transData.getTransMsg());
                    break;
                case 104:
                    ToastUtil.showToast("CallSuccess 交易待确认");
                    break;
                default:
                    break;
            }
            return 0;
        }

    };

    private void requestOpenServerWindow(String transData) {
        try {
            PosEntity posEntity = new PosEntity();
            // Every request gets a fresh transType made of "Client-" plus a random UUID. Any
            // exception, including a null stub, is printed and swallowed.
            String transType = PrefixClient + UUID.randomUUID().toString();
            posEntity.setTransType(transType);
            posEntity.getData().putString(TRANS_DATA, transData);
            iPosAidlService.start(iPosAidlListener, posEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbinds only when the activity, the stub and a successful bind are all present, then clears
     * the stub and the flag so a later doTrans rebinds.
     */
    public void unBindPosService() {
        try {
            if (mainActivity != null) {
                if (iPosAidlService != null) {
                    if (bindResult) {
                        mainActivity.getApplicationContext().unbindService(serviceConnection);
                        iPosAidlService = null;
                        bindResult = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the stub is unset, this call only rebinds, and the given transData is dropped, so the
     * caller must retry after the connection completes. Exceptions are silently ignored.
     */
    public void doTrans(String transData) {
        try {
            if (iPosAidlService == null) {
                if (mainActivity != null) {
                    bindService(mainActivity);
                }
            } else {
                requestOpenServerWindow(transData);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The fee string is sent as is, and requestId becomes the order id. These kind and type values
     * select a card collection.
     */
    public void payment(String fee,String requestId){
        if(!isAppInstalled){
            ToastUtil.showToast("请先安装收单应用");
            return;
        }
        TransData payData = new TransData();
        payData.initSelf();
        payData.setPackageName(mainActivity.getPackageName());
        payData.setOrderId(requestId);
        payData.setAmount(fee);
        payData.setTradeKind("collection");
        payData.setTradeType("type_card");
        doTrans(JSON.toJSONString(payData));
    }

    /**
     * The order id is the stored trade id as a string. The amount is incomeAmount formatted by
     * bigDecimal2String_2.
     */
    public void refund(TradeData tradeData){
        if(!isAppInstalled){
            ToastUtil.showToast("请先安装收单应用");
            return;
        }
        TransData payData = new TransData();
        payData.initSelf();
        payData.setPackageName(mainActivity.getPackageName());
        payData.setOrderId(tradeData.getTradeId()+"");
        payData.setAmount(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getIncomeAmount()));
        payData.setTradeKind("revoke");
        payData.setRevokeType("revoke_card_void");
        // Batch, date and voucher of the original trade come from the saved query result JSON when
        // no POS record is stored. Otherwise they come from the record, with the batch taken from
        // its bankName field.
        if(tradeData.getPosRecordData() == null){
            TransData temp = JSON.parseObject(tradeData.getQueryResultData(),TransData.class);
            payData.setBatchNumber(temp.getBatchNumber());
            // Keeps only the first 8 characters of the saved dateTime; for example, a 14-character
            // value is cut to 8. A value shorter than 8 throws StringIndexOutOfBoundsException.
            payData.setDateTime(temp.getDateTime().substring(0,8));
            payData.setVoucherNumber(temp.getVoucherNumber());
        }else {
            payData.setBatchNumber(tradeData.getPosRecordData().getBankName());
            payData.setDateTime(tradeData.getPosRecordData().getTranslocaldate());
            payData.setVoucherNumber(tradeData.getPosRecordData().getVoucher());
        }
        doTrans(JSON.toJSONString(payData));
    }

    /**
     * A status query sends no amount. It identifies the trade by order id, voucher, batch and
     * date.
     */
    public void queryStatus(String requestId,String voucherNumber,String batchNumber,String dateTime){
        if(!isAppInstalled){
            ToastUtil.showToast("请先安装收单应用");
            return;
        }
        TransData queryData = new TransData();
        queryData.initSelf();
        queryData.setPackageName(mainActivity.getPackageName());
        queryData.setOrderId(requestId);
        queryData.setTradeKind("transQuery");
        queryData.setVoucherNumber(voucherNumber);
        queryData.setBatchNumber(batchNumber);
        queryData.setDateTime(dateTime);
        doTrans(JSON.toJSONString(queryData));
    }

    /**
     * The four pre-authorization methods share kind "pre_authorization" and differ only in preType
     * and amount. Unlike the public methods, they skip the install check.
     */
    void preAuthorization(String fee,String requestId){
        TransData preAuthData = new TransData();
        preAuthData.initSelf();
        preAuthData.setPackageName(mainActivity.getPackageName());
        preAuthData.setOrderId(requestId);
        preAuthData.setTradeKind("pre_authorization");
        preAuthData.setPreType("pre_authorization");
        preAuthData.setAmount(fee);
        doTrans(JSON.toJSONString(preAuthData));
    }

    /**
     * A revoke sends the full stored incomeAmount, formatted like a refund.
     */
    void authRevoke(TradeData tradeData){
        TransData preAuthData = new TransData();
        preAuthData.initSelf();
        preAuthData.setPackageName(mainActivity.getPackageName());
        preAuthData.setOrderId(tradeData.getTradeId()+"");
        preAuthData.setTradeKind("pre_authorization");
        preAuthData.setPreType("pre_authorization_revoke");
        preAuthData.setAmount(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getIncomeAmount()));
        doTrans(JSON.toJSONString(preAuthData));
    }

    /**
     * Completion takes the amount from the caller, not from the stored trade.
     */
    void authFinish(String fee, TradeData tradeData){
        TransData preAuthData = new TransData();
        preAuthData.initSelf();
        preAuthData.setPackageName(mainActivity.getPackageName());
        preAuthData.setOrderId(tradeData.getTradeId()+"");
        preAuthData.setTradeKind("pre_authorization");
        preAuthData.setPreType("pre_authorization_complete");
        preAuthData.setAmount(fee);
        doTrans(JSON.toJSONString(preAuthData));
    }

    /**
     * A completion revoke sends the stored incomeAmount of the completed trade.
     */
    void authFinishRevoke(TradeData tradeData){
        TransData preAuthData = new TransData();
        preAuthData.initSelf();
        preAuthData.setPackageName(mainActivity.getPackageName());
        preAuthData.setOrderId(tradeData.getTradeId()+"");
        preAuthData.setTradeKind("pre_authorization");
        preAuthData.setPreType("pre_authorization_complete_revoke");
        preAuthData.setAmount(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getIncomeAmount()));
        doTrans(JSON.toJSONString(preAuthData));
    }

    /**
     * Collects every installed package name and returns false as soon as a required package is
     * missing. A null package list also counts as not installed.
     */
    private boolean isAppInstalled(MainActivity activity){
        String[] list = {"com.pax.usdk"};
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0); //获取所有已安装程序的包信息

        if(pinfo == null){
            return false;
        }

        List<String> del = new ArrayList<>();
        for(PackageInfo pif : pinfo) {
            del.add(pif.packageName);
        }
        for(String packageName : list) {
            if(!del.contains(packageName)) {
                return false;
            }
        }
        return true;
    }
}
