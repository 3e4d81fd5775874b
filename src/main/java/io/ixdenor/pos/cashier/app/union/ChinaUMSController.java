/*
 * Runs card and payment-code transactions through AppHelper.callTrans on the current activity and
 * maps the asynchronous reply onto a POS listener. Each method fills a JSON parameter object,
 * picks a module and transaction name, and passes a listener that parses the reply into
 * PosTongResponseData. A reply counts as success only when it parses, has trans data, result code
 * "0" and trans result code "00"; every other case shows a toast and calls fail with the raw reply
 * and null. One method reports to the listener passed in, the other to the one PosManage holds.
 */
package io.ixdenor.pos.cashier.app.union;

import com.dorsaza.AppHelper;
import com.dorsaza.anypay.service.IOnTransEndListener;
import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.posResultData.PosTongResponseData;
import io.ixdenor.pos.cashier.database.data.PosRecordData;

import org.json.JSONException;
import org.json.JSONObject;

public class ChinaUMSController {

    /**
     * With pay true only the amount is sent and data is ignored; with pay false the amount is
     * ignored and the reversal points at the original record through its voucher as orgTraceNo,
     * with useScan false.
     */
    public static void chinaUMSPayOrRefund(boolean pay, String amount, PosRecordData data, PosManage.PosListener posListener) {
        String transName = null;
        String module = null;
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("appId", "YOUR_APP_ID");
            if(pay){
                module = "银行卡收款";
                transName = "消费";
                params.put("amt", amount);
            } else {
                module = "公共资源";
                transName = "撤销";
                params.put("useScan", false);
                params.put("orgTraceNo", data.getVoucher());
            }
        } catch (JSONException e) {
            ExceptionUtil.doException("", e);
        }
        // The result is not returned; it arrives later in onEnd, which alone decides success or
        // failure.
        AppHelper.callTrans(MXActivityManagers.getCurrentActivity(), module,
                transName, params, new IOnTransEndListener() {
                    @Override
                    public void onEnd(String resultInfo) {
                        super.onEnd(resultInfo);
                        PosTongResponseData posTongResponseData = MXObjectParsorImpl.parseObject(resultInfo, PosTongResponseData.class);
                        if (posTongResponseData != null && posTongResponseData.getTransData() != null) {
                            // The outer code is checked first, so when it is not "0" the outer
                            // resultMsg is shown and the inner resDesc is never read.
                            if (posTongResponseData.getResultCode().equals("0")) {
                                if (posTongResponseData.getTransData().getResCode().equals("00")) {
                                    posListener.success(resultInfo);
                                } else {
                                    ToastUtil.showToast(posTongResponseData.getTransData().getResDesc());
                                    posListener.fail(resultInfo,null);
                                }
                            } else {
                                ToastUtil.showToast(posTongResponseData.getResultMsg());
                                posListener.fail(resultInfo,null);
                            }
                        } else {
                            // Reached when the reply cannot be parsed or has no trans data; the
                            // raw reply is still handed to fail.
                            ToastUtil.showToast("交易返回数据异常");
                            posListener.fail(resultInfo,null);
                        }
                    }
                });
    }

    /**
     * Reports through the listener PosManage holds rather than a parameter, so that listener has
     * to be set before the reply arrives; the code is passed through unchanged with tradeType
     * "manual".
     */
    public static void chinaUMSAliPay(String amount, String code) {
        String transName = null;
        String module = null;
        JSONObject params = null;
        try {
            params = new JSONObject();
            module = "POS 通";
            transName = "POS通";
            params.put("appId", "YOUR_APP_ID");
            params.put("amt", amount);
            params.put("code", code);
            params.put("tradeType", "manual");
        } catch (JSONException e) {
            ExceptionUtil.doException("", e);
        }
        AppHelper.callTrans(MXActivityManagers.getCurrentActivity(), module,
                transName, params, new IOnTransEndListener() {
                    @Override
                    public void onEnd(String resultInfo) {
                        super.onEnd(resultInfo);
                        PosTongResponseData posTongResponseData = MXObjectParsorImpl.parseObject(resultInfo, PosTongResponseData.class);
                        if (posTongResponseData != null && posTongResponseData.getTransData() != null) {
                            if (posTongResponseData.getResultCode().equals("0")) {
                                if (posTongResponseData.getTransData().getResCode().equals("00")) {
                                    // Unlike the card path, success here also shows the inner
                                    // result description.
                                    ToastUtil.showToast(posTongResponseData.getTransData().getResDesc());
                                    // The listener is looked up when the reply arrives, so
                                    // whichever listener PosManage holds at that moment receives
                                    // the result.
                                    PosManage.getInstance().getPosListener().success(resultInfo);
                                } else {
                                    ToastUtil.showToast(posTongResponseData.getTransData().getResDesc());
                                    PosManage.getInstance().getPosListener().fail(resultInfo,null);
                                }
                            } else {
                                ToastUtil.showToast(posTongResponseData.getResultMsg());
                                PosManage.getInstance().getPosListener().fail(resultInfo,null);
                            }
                        } else {
                            ToastUtil.showToast("交易返回数据异常");
                            PosManage.getInstance().getPosListener().fail(resultInfo,null);
                        }
                    }
                });
    }
}
