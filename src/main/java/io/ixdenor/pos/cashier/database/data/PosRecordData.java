/*
 * Holds one payment-terminal transaction, stored in the posRecordDAO table that DatabaseManage
 * creates and extends. Each of the three deal methods takes the raw result string from a payment
 * app, appends it to resultList and picks a parser by the preference sp_union_dest_type (0, 1 or
 * 2). Under 0, the first PhoneModelUtil check that succeeds decides the result class. Parsed
 * values fill the voucher, amount, card and reference fields, and any exception goes to
 * ExceptionUtil, leaving whatever was set before it. dealRefundSuccessData expects voucher to hold
 * the sale's voucher and moves it to oldVoucher, which isRefund then reads.
 */
package io.ixdenor.pos.cashier.database.data;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.drasatro.frame.annotations.MXInjectClass;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsBigDecimal;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.data.TransData;
import io.ixdenor.pos.cashier.data.posResultData.FuYouResultData;
import io.ixdenor.pos.cashier.data.posResultData.VellerelDirectResultData;
import io.ixdenor.pos.cashier.data.posResultData.NewLandResultData;
import io.ixdenor.pos.cashier.data.posResultData.PosTongResponseData;
import io.ixdenor.pos.cashier.data.posResultData.SunMiTlResultData;
import io.ixdenor.pos.cashier.data.posResultData.JalraRixResultData;
import io.ixdenor.pos.cashier.data.posResultData.YunZhuoResultData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The columns that DatabaseManage's upgrades add to posRecordDAO (cardNum, payType2, posType,
 * bankName, referenceNo, imPan, authcode, translocaldate, expdate) share their names with fields
 * of this class.
 */
@MXInjectClass("posRecordDAO")
public class PosRecordData extends BaseData {

    private long memberId;

    private String voucher = "";
    /**
     * Set here only by dealRefundSuccessData, from the previous voucher; while it stays empty,
     * isRefund returns false.
     */
    private String oldVoucher = "";
    /**
     * Null until set. Some branches divide the raw amount by 100, others store it as reported.
     */
    private BigDecimal amount;
    private String successResult = "";
    private String phoneType = "";
    private String payType = "";
    private String errMsg = "";

    private String module = "";//模块
    private String payStatus = "";

    private String referenceNo = "";
    private String imPan = "";

    /**
     * These three start as null, unlike the empty-string fields around them, and are filled only
     * by the branches that read them.
     */
    private String authcode;
    private String translocaldate;
    private String expdate;

    private String cardNum = "";

    private long tradeId;

    /**
     * Collects every raw result passed to the deal methods, so a sale followed by its refund
     * leaves two entries. If setResultList stores null, each deal method throws at the add and
     * sets nothing else.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    private long transId;
    private int isCallBack;

    private String payType2 = "";
    private String bankName = "";
    /**
     * 0 matches the INTEGER DEFAULT '0' that DatabaseManage gives the posType column.
     */
    private int posType = 0;

    /**
     * This and lifeCallBackTimes are plain counters, raised by one through plusCallBackTimes and
     * plusLifeCallBackTimes, with no upper bound here.
     */
    private int callBackTimes;

    private int lifeCallBackTimes;


    public PosRecordData() {

    }


    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getOldVoucher() {
        return oldVoucher;
    }

    public void setOldVoucher(String oldVoucher) {
        this.oldVoucher = oldVoucher;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    /**
     * Refund status comes from oldVoucher alone: null or empty means a sale.
     */
    public boolean isRefund() {
        return (oldVoucher != null && !oldVoucher.isEmpty());
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSuccessResult() {
        return successResult;
    }

    public void setSuccessResult(String successResult) {
        this.successResult = successResult;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    /**
     * Returns the field itself, so additions by callers land in this record's list.
     */
    public ArrayList<String> getResultList() {
        return resultList;
    }

    public void setResultList(ArrayList<String> resultList) {
        this.resultList = resultList;
    }

    public long getTransId() {
        return transId;
    }

    public void setTransId(long transId) {
        this.transId = transId;
    }

    public void setIsCallBack(int isCallBack) {
        this.isCallBack = isCallBack;
    }

    public int getIsCallBack() {
        return isCallBack;
    }

    public int getCallBackTimes() {
        return callBackTimes;
    }

    public void setCallBackTimes(int callBackTimes) {
        this.callBackTimes = callBackTimes;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void plusCallBackTimes() {
        callBackTimes++;
    }

    public void plusLifeCallBackTimes(){
        lifeCallBackTimes++;
    }

    public int getLifeCallBackTimes() {
        return lifeCallBackTimes;
    }

    public void setLifeCallBackTimes(int lifeCallBackTimes) {
        this.lifeCallBackTimes = lifeCallBackTimes;
    }

    public String getPayType2() {
        return payType2;
    }

    public void setPayType2(String payType2) {
        this.payType2 = payType2;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getPosType() {
        return posType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    /**
     * Stores the raw result as successResult before parsing, so it is kept even when parsing
     * fails; returns this for chaining.
     */
    public PosRecordData dealSuccessData(String result) {
        try {
            setSuccessResult(result);
            getResultList().add(result);
            // Any preference value other than 0, 1 or 2 matches no case, leaving only
            // successResult and resultList changed. Under 0 the else-if chain tests the installed
            // payment apps in this order, the first match wins, and when none matches nothing is
            // parsed.
            switch (MXUtilsPreferences.getInt("sp_union_dest_type")) {
                case 0:
                    if (PhoneModelUtil.isContainSunMiTlApp()) {
                        SunMiTlResultData resultData = (SunMiTlResultData) MXObjectParsorImpl.parseObject(result, SunMiTlResultData.class);
                        setPhoneType("SunMi");
                        setVoucher(resultData.getVoucherNo());
                        // Divides the raw amount by 100, so "1234" becomes 12.34. Dividing by 100
                        // always gives a terminating decimal, so divide without a rounding mode
                        // cannot throw here.
                        setAmount(MXUtilsBigDecimal.getBigDecimal(resultData.getAmount()).divide(MXUtilsBigDecimal.getBigDecimal("100")));
                        setCardNum(resultData.getCardNo());
                    } else if (PhoneModelUtil.isContainNLApp()) {
                        NewLandResultData resultData = (NewLandResultData) MXObjectParsorImpl.parseObject(result, NewLandResultData.class);
                        setPhoneType("NewLand");
                        setVoucher(resultData.getDetailData().getSystraceno());
                        // Stored as reported, with no division by 100.
                        setAmount(MXUtilsBigDecimal.getBigDecimal(resultData.getAmt()));
                        setCardNum(resultData.getDetailData().getPriaccount());
                        setExpdate(resultData.getDetailData().getExpdate());
                        setAuthcode(resultData.getDetailData().getAuthcode());
                        setTranslocaldate(resultData.getDetailData().getTranslocaldate());
                    } else if (PhoneModelUtil.isContainYzApp()) {
                        YunZhuoResultData yzResultData = (YunZhuoResultData) MXObjectParsorImpl.parseObject(result, YunZhuoResultData.class);
                        setPhoneType("YunZhuo");
                        setVoucher(yzResultData.getTradeId());
                        // Passed through bigDecimalFloor_2 with no division by 100.
                        setAmount(MXUtilsBigDecimal.bigDecimalFloor_2(MXUtilsBigDecimal.getBigDecimal(yzResultData.getAmount())));
                        setCardNum(yzResultData.getBankCardNo());
                    } else if (PhoneModelUtil.isContainWPApp()) {
                        // fastjson's JSON.parseObject returns the requested type, so no cast is
                        // needed, unlike MXObjectParsorImpl.parseObject.
                        JalraRixResultData wpResultData = JSON.parseObject(result, JalraRixResultData.class);
                        setPhoneType("JalraRix");
                        setVoucher(wpResultData.gotDetailData().getOut_trade_no());
                        setAmount(MXUtilsBigDecimal.bigDecimalFloor_2(MXUtilsBigDecimal.getBigDecimal(wpResultData.gotDetailData().getTotal_fee()).divide(MXUtilsBigDecimal.getBigDecimal("100"))));
                        // A null bank object makes this line throw; the catch keeps the voucher
                        // and amount already set.
                        setCardNum(wpResultData.gotDetailData().getBank().getBank_no());
                    } else if (PhoneModelUtil.isContainFYApp()) {
                        FuYouResultData fyResultData = JSON.parseObject(result, FuYouResultData.class);
                        setPhoneType("FuYou");
                        setVoucher(fyResultData.getTraceNo());
                        setAmount(MXUtilsBigDecimal.bigDecimalFloor_2(MXUtilsBigDecimal.getBigDecimal(fyResultData.getAmount()).divide(MXUtilsBigDecimal.getBigDecimal("100"))));
                        setCardNum(fyResultData.getCardNo());
                    } else if (PhoneModelUtil.isContainLdDirectApp()) {
                        VellerelDirectResultData resultData = JSON.parseObject(result, VellerelDirectResultData.class);
                        setPhoneType("HuaXia");
                        setVoucher(resultData.getI_traceNo());
                        setReferenceNo(resultData.getI_referenceNo());
                        setAmount(MXUtilsBigDecimal.bigDecimalFloor_2(MXUtilsBigDecimal.getBigDecimal(resultData.getI_amount()).divide(MXUtilsBigDecimal.getBigDecimal("100"))));
                        setCardNum(resultData.getI_cardNo());

                        setImPan(resultData.getImPan());

                        // A non-null, non-empty payCodeNo marks a QR-code payment: payType2
                        // becomes union_qrcode and bankName comes from the issuer field.
                        if(resultData.getI_payCodeNo() != null && !resultData.getI_payCodeNo().isEmpty()){
                            setPayType2("union_qrcode");
                            setCardNum("");//如果为二维码也无需将payCodeNo保存到实体卡字段里边
                            setBankName(resultData.getI_issue());
                        }
                    } else if (PhoneModelUtil.isChinaUMS()) {
                        PosTongResponseData pResultData = (PosTongResponseData) MXObjectParsorImpl.parseObject(result, PosTongResponseData.class);
                        setVoucher(pResultData.getTransData().getTraceNo());
                        setPhoneType("UMS_ylsw");
                        setAmount(MXUtilsBigDecimal.bigDecimalFloor_2(MXUtilsBigDecimal.getBigDecimal(pResultData.getTransData().getAmt())));
                        setCardNum(pResultData.getTransData().getCardNo());

                        // Here bankName takes the card issuer code.
                        setBankName(pResultData.getTransData().getCardIssuerCode());
                    } else if (PhoneModelUtil.isSXF()) {
                        TransData resultData = (TransData) MXObjectParsorImpl.parseObject(result, TransData.class);
                        setPhoneType("sxf");
                        setReferenceNo(resultData.getReferenceNumber());
                        setVoucher(resultData.getVoucherNumber());
                        setAuthcode(resultData.getAuthorizationCode());
                        // Keeps the first eight characters of the date-time string. A shorter or
                        // null value throws, and the catch keeps the reference, voucher and
                        // authcode already set, while amount and card number stay unchanged.
                        setTranslocaldate(resultData.getDateTime().substring(0, 8));
                        // The numeric amount goes through String.valueOf before the BigDecimal
                        // conversion and the division by 100.
                        setAmount(MXUtilsBigDecimal.getBigDecimal(String.valueOf(resultData.getAmount())).divide(MXUtilsBigDecimal.getBigDecimal("100")));
                        setCardNum(resultData.getCardNumber());

                        setBankName(resultData.getBatchNumber());
                    }
                    break;
                case 1:
                    // Parses the SDK's TradeInfo type and records the device model from
                    // Build.MODEL as phoneType. The voucher is the flow id here, while
                    // dealFailData and dealRefundSuccessData use the reference number.
                    TradeInfo tradeInfo = (TradeInfo) MXObjectParsorImpl.parseObject(result, TradeInfo.class);
                    setPhoneType(Build.MODEL);
                    setVoucher(tradeInfo.getFlowId());
                    setAuthcode(tradeInfo.getAuthorizedResponseCode());
                    setAmount(MXUtilsBigDecimal.getBigDecimal(String.valueOf(tradeInfo.getAmount())).divide(MXUtilsBigDecimal.getBigDecimal("100")));
                    setCardNum(tradeInfo.getCardNo());
                    break;
                case 2:
                    // Parses the same FuYouResultData type as the isContainFYApp branch, but also
                    // keeps the reference number and records Build.MODEL as phoneType.
                    FuYouResultData resultData_f = JSON.parseObject(result, FuYouResultData.class);
                    setPhoneType(Build.MODEL);
                    setVoucher(resultData_f.getTraceNo());
                    setReferenceNo(resultData_f.getReferenceNo());
                    setAmount(MXUtilsBigDecimal.bigDecimalFloor_2(MXUtilsBigDecimal.getBigDecimal(resultData_f.getAmount()).divide(MXUtilsBigDecimal.getBigDecimal("100"))));
                    setCardNum(resultData_f.getCardNo());
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as a null parse result or missing nested data, goes to
            // ExceptionUtil with an empty message. Fields set before the failure stay set, and the
            // method still returns this.
            ExceptionUtil.doException("", e);
        }
        return this;
    }

    /**
     * Appends the raw result and fills errMsg from the failure payload, leaving successResult
     * untouched; returns this for chaining.
     */
    public PosRecordData dealFailData(String result,String resId) {
        try {
            getResultList().add(result);
            switch (MXUtilsPreferences.getInt("sp_union_dest_type")) {
                case 0:
                    // Each branch reads the failure reason from a different field of its result
                    // type; the isContainYzApp branch parses nothing and sets only phoneType.
                    if (PhoneModelUtil.isContainNLApp()) {
                        NewLandResultData resultData = (NewLandResultData) MXObjectParsorImpl.parseObject(result, NewLandResultData.class);
                        setPhoneType("SunMi");
                        setErrMsg(resultData.getReason());
                    } else if (PhoneModelUtil.isContainSunMiTlApp()) {
                        SunMiTlResultData resultData = (SunMiTlResultData) MXObjectParsorImpl.parseObject(result, SunMiTlResultData.class);
                        setPhoneType("SunMi");
                        setErrMsg(resultData.getErrorMsg());
                    } else if (PhoneModelUtil.isContainYzApp()) {
                        setPhoneType("YunZhuo");
                    } else if (PhoneModelUtil.isContainWPApp()) {
                        JalraRixResultData resultData = JSON.parseObject(result, JalraRixResultData.class);
                        setErrMsg(resultData.getErrMsg());
                        setPhoneType("JalraRix");
                    } else if (PhoneModelUtil.isContainFYApp()) {
                        FuYouResultData resultData = JSON.parseObject(result, FuYouResultData.class);
                        setPhoneType("FuYou");
                        setErrMsg(resultData.getReason());
                    } else if (PhoneModelUtil.isContainLdDirectApp()) {
                        VellerelDirectResultData resultData = JSON.parseObject(result, VellerelDirectResultData.class);
                        setPhoneType("HuaXia");
                        setErrMsg(resultData.getI_reason());
                    } else if (PhoneModelUtil.isChinaUMS()) {
                        PosTongResponseData resultData = (PosTongResponseData) MXObjectParsorImpl.parseObject(result, PosTongResponseData.class);
                        setPhoneType("UMS_ylsw");
                        setErrMsg(resultData.getTransData().getResDesc());
                    } else if (PhoneModelUtil.isSXF()) {
                        TransData resultData = (TransData) MXObjectParsorImpl.parseObject(result, TransData.class);
                        setPhoneType("sxf");
                        setErrMsg(resultData.getTransMsg());
                    }
                    break;
                case 1:
                    // For a failed trade, case 1 still fills voucher (from the reference number),
                    // amount and card number, and sets no errMsg.
                    TradeInfo tradeInfo = (TradeInfo) MXObjectParsorImpl.parseObject(result, TradeInfo.class);
                    setPhoneType(Build.MODEL);
                    setVoucher(tradeInfo.getReferenceNo());
                    setAmount(MXUtilsBigDecimal.getBigDecimal(String.valueOf(tradeInfo.getAmount())).divide(MXUtilsBigDecimal.getBigDecimal("100")));
                    setCardNum(tradeInfo.getCardNo());
                    break;
                case 2:
                    // Case 2 is the last case, so control leaves the switch after errMsg is set.
                    FuYouResultData resultData_f = JSON.parseObject(result, FuYouResultData.class);
                    setPhoneType(Build.MODEL);
                    setErrMsg(resultData_f.getReason());
            }
        } catch (Exception e) {
            ExceptionUtil.doException("", e);
        }
        return this;
    }

    /**
     * Must run on the record that holds the original sale's voucher. Each branch copies voucher
     * into oldVoucher, then overwrites voucher with the refund's own number, after which isRefund
     * returns true if the sale voucher was non-empty. successResult is replaced by the refund
     * result while resultList keeps both, and amount and card number are not changed here.
     */
    public PosRecordData dealRefundSuccessData(String result) {

        try {
            setSuccessResult(result);
            getResultList().add(result);
            switch (MXUtilsPreferences.getInt("sp_union_dest_type")) {
                case 0:
                    if (PhoneModelUtil.isContainYzApp()) {
                        // If parsing throws, oldVoucher is not yet set. If the parse yields null,
                        // the throw comes right after the copy, leaving voucher equal to
                        // oldVoucher.
                        YunZhuoResultData resultData = (YunZhuoResultData) MXObjectParsorImpl.parseObject(result, YunZhuoResultData.class);
                        // Copy before overwrite: reversing these two calls would put the refund's
                        // number in both fields.
                        setOldVoucher(getVoucher());
                        setVoucher(resultData.getTradeId());
                    } else if (PhoneModelUtil.isContainSunMiTlApp()) {
                        SunMiTlResultData resultData = (SunMiTlResultData) MXObjectParsorImpl.parseObject(result, SunMiTlResultData.class);
                        setOldVoucher(getVoucher());
                        setVoucher(resultData.getVoucherNo());
                    } else if (PhoneModelUtil.isContainNLApp()) {
                        NewLandResultData resultData = (NewLandResultData) MXObjectParsorImpl.parseObject(result, NewLandResultData.class);
                        setOldVoucher(getVoucher());
                        setVoucher(resultData.getDetailData().getSystraceno());
                        setExpdate(resultData.getDetailData().getExpdate());
                        setAuthcode(resultData.getDetailData().getAuthcode());
                        setTranslocaldate(resultData.getDetailData().getTranslocaldate());
                    } else if (PhoneModelUtil.isContainWPApp()) {
                        // For JalraRix the result is not parsed, so voucher keeps the sale's value
                        // and equals oldVoucher.
                        setOldVoucher(getVoucher());
                    } else if (PhoneModelUtil.isContainFYApp()) {
                        FuYouResultData resultData = JSON.parseObject(result, FuYouResultData.class);
                        setOldVoucher(getVoucher());
                        setVoucher(resultData.getTraceNo());
                    } else if (PhoneModelUtil.isContainLdDirectApp()) {
                        VellerelDirectResultData resultData = JSON.parseObject(result, VellerelDirectResultData.class);
                        setOldVoucher(getVoucher());
                        setVoucher(resultData.getI_traceNo());
                        setReferenceNo(resultData.getI_referenceNo());
                        setImPan(resultData.getImPan());
                    } else if (PhoneModelUtil.isChinaUMS()) {
                        PosTongResponseData pResultData = (PosTongResponseData) MXObjectParsorImpl.parseObject(result, PosTongResponseData.class);
                        setOldVoucher(getVoucher());
                        setVoucher(pResultData.getTransData().getTraceNo());
                    } else if (PhoneModelUtil.isSXF()) {
                        TransData resultData = (TransData) MXObjectParsorImpl.parseObject(result, TransData.class);
                        setOldVoucher(getVoucher());
                        setVoucher(resultData.getVoucherNumber());
                        setReferenceNo(resultData.getReferenceNumber());
                    }
                    break;
                case 1:
                    // Case 1 takes the refund's voucher from the reference number, as dealFailData
                    // does.
                    TradeInfo tradeInfo = (TradeInfo) MXObjectParsorImpl.parseObject(result, TradeInfo.class);
                    setOldVoucher(getVoucher());
                    setVoucher(tradeInfo.getReferenceNo());
                    break;
                case 2:
                    FuYouResultData resultData_f = JSON.parseObject(result, FuYouResultData.class);
                    setOldVoucher(getVoucher());
                    setVoucher(resultData_f.getTraceNo());
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.doException("", e);
        }
        return this;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getImPan() {
        return imPan;
    }

    public void setImPan(String imPan) {
        this.imPan = imPan;
    }

    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    public String getTranslocaldate() {
        return translocaldate;
    }

    public void setTranslocaldate(String translocaldate) {
        this.translocaldate = translocaldate;
    }

    public String getExpdate() {
        return expdate;
    }

    public void setExpdate(String expdate) {
        this.expdate = expdate;
    }
}
