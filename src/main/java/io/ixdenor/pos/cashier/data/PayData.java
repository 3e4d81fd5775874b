/*
 * Collects the fields of one payment request from the cashier: amounts as strings, payment type
 * and codes, member and card data, recharge settings, and device and terminal identifiers.
 * Creating an instance reads shared state. The constructor copies the union merchant id, name and
 * terminal from CashierPool.unionMerchantData when present, takes codeId from the first entry of
 * the current cash desk code list, and fills spbillCreateIp from the pool's "cur_out_ip" entry.
 * The sn field initializer calls MXUtils.getDeviceSN(). Callers set everything else through
 * setters, and fields marked with fastjson's serialize=false are left out of the JSON output.
 */
package io.ixdenor.pos.cashier.data;

import com.alibaba.fastjson.annotation.JSONField;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.data.posResultData.VellerelDirectResultData;
import io.ixdenor.pos.cashier.model.CashDesk;
import io.ixdenor.pos.cashier.model.GasData;
import io.ixdenor.pos.cashier.model.GunData;

import java.util.ArrayList;

/**
 * Not every default is zero: payFor starts at 1, fromType at "pos", usePoint at true and cardList
 * at an empty list, so a fresh instance already carries these values.
 */
public class PayData {
    private String amount;
    private int point;
    /**
     * Starts empty rather than null, so callers can add through getCardList() straight away;
     * setCardList replaces the list and can set it to null.
     */
    private ArrayList<CardIdData> cardList = new ArrayList<>();
    private String payType;
    private String authCode;
    private String returnCode;
    private String remark;
    private String unionMerchantId;
    private String unionMerchantName;
    private String unionTerminalId;
    private long memberId;
    private boolean isRepay;
    private String payAmount;
    private String unDiscountAmount;
    private int checkMember;
    private int payFor = 1;
    private long rechargeId;
    private String fromType = "pos";
    private long oldTradeId; // 修改支付的oldTradeId
    private int posType;
    private String openid;
    private String subOpenid;
    private String faceCode;
    private int isFromFacePay;
    private long operateUserId;
    private int rechargeType;
    private int getRechargeActivity;
    private String tradeId;
    private String incomeAmount;
    private long gunId;

    public GunData getGunData() {
        return gunData;
    }

    public void setGunData(GunData gunData) {
        this.gunData = gunData;
    }

    /**
     * gunData, like gasData, unionAuthCode, isDiCardPay, isShowProgress and couldGasPay, is marked
     * serialize=false, so it holds state for the local flow and is left out of fastjson output.
     */
    @JSONField(serialize = false)
    private GunData gunData;


    @JSONField(serialize = false)
    private String unionAuthCode;
    @JSONField(serialize = false)
    private boolean isDiCardPay;
    /**
     * Preset by the constructor from the cash desk data when available; setCodeId can replace it.
     */
    private long codeId;
    private String giftAmount;
    private String productAmount;

    private GoodsDetailData detail;
    private String module;
    private boolean usePoint = true;
    @JSONField(serialize = false)
    private boolean isShowProgress = false;
    @JSONField(serialize = false)
    private boolean couldGasPay = false;

    public String getSpbillCreateIp() {
        return spbillCreateIp;
    }

    public void setSpbillCreateIp(String spbillCreateIp) {
        this.spbillCreateIp = spbillCreateIp;
    }

    /**
     * Filled by the constructor only when CashierPool holds a "cur_out_ip" value, and otherwise
     * null.
     */
    private String spbillCreateIp;

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(String incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public long getGunId() {
        return gunId;
    }

    public void setGunId(long gunId) {
        this.gunId = gunId;
    }

    public boolean isDiCardPay() {
        return isDiCardPay;
    }

    public void setDiCardPay(boolean diCardPay) {
        isDiCardPay = diCardPay;
    }

    public String getUnionAuthCode() {
        return unionAuthCode;
    }

    public void setUnionAuthCode(String unionAuthCode) {
        this.unionAuthCode = unionAuthCode;
    }

    @JSONField(serialize = false)
    private GasData gasData;


    public long getOperateUserId() {
        return operateUserId;
    }

    public void setOperateUserId(long operateUserId) {
        this.operateUserId = operateUserId;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public int getGetRechargeActivity() {
        return getRechargeActivity;
    }

    public void setGetRechargeActivity(int getRechargeActivity) {
        this.getRechargeActivity = getRechargeActivity;
    }

    public String getModule() {
        return module;
    }

    public void setIsFromFacePay(int isFromFacePay) {
        this.isFromFacePay = isFromFacePay;
    }

    public int getIsFromFacePay() {
        return isFromFacePay;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getSubOpenid() {
        return subOpenid;
    }

    public void setSubOpenid(String subOpenid) {
        this.subOpenid = subOpenid;
    }

    public String getFaceCode() {
        return faceCode;
    }

    public void setFaceCode(String faceCode) {
        this.faceCode = faceCode;
    }

    /**
     * Runs after all field initializers, including sn and the defaults, whatever their position in
     * the source. CashierPool is read only at this moment, so an instance made before the pool is
     * filled keeps zero or null here and does not pick up later changes.
     */
    public PayData() {
        VellerelDirectResultData unionMerchantData = CashierPool.unionMerchantData;
        // Without union merchant data the three union fields stay null.
        if (unionMerchantData != null) {
            this.unionMerchantId = unionMerchantData.getI_merchantId();
            this.unionMerchantName = unionMerchantData.getI_merchantName();
            this.unionTerminalId = unionMerchantData.getI_terminalId();
        }
        // 获取收银台码
        if (CashierPool.cashDeskResult != null) {
            // The size check guards get(0): with an empty list codeId stays 0.
            // getCurrentCodeInfo() must be non-null whenever cashDeskResult is set.
            if(CashierPool.cashDeskResult.getCurrentCodeInfo().size()>0) {
                // Only the first entry is used, and it is cast to CashDesk, so the list must hold
                // CashDesk objects.
                this.codeId = ((CashDesk) CashierPool.cashDeskResult.getCurrentCodeInfo().get(0)).getCodeId();
            }
        }
        // The pool is queried twice with a default of null; the stored value must be a String or
        // the cast throws ClassCastException.
        if(CashierPool.get("cur_out_ip",null)!=null){
            this.spbillCreateIp = (String) CashierPool.get("cur_out_ip", null);
        }
    }

    /**
     * Set during object creation, before the constructor body runs; setSn can override it.
     */
    private String sn = MXUtils.getDeviceSN();

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setCodeId(long codeId) {
        this.codeId = codeId;
    }

    public long getCodeId() {
        return codeId;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }


    public String getGiftAmount() {
        return giftAmount;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getPayFor() {
        return payFor;
    }

    public void setPayFor(int payFor) {
        this.payFor = payFor;
    }

    public long getRechargeId() {
        return rechargeId;
    }

    public void setRechargeId(long rechargeId) {
        this.rechargeId = rechargeId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }


    public String getUnDiscountAmount() {
        return unDiscountAmount;
    }

    public void setUnDiscountAmount(String unDiscountAmount) {
        this.unDiscountAmount = unDiscountAmount;
    }

    public int getCheckMember() {
        return checkMember;
    }

    public void setCheckMember(int checkMember) {
        this.checkMember = checkMember;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUnionMerchantId() {
        return unionMerchantId;
    }

    public void setUnionMerchantId(String unionMerchantId) {
        this.unionMerchantId = unionMerchantId;
    }

    public String getUnionMerchantName() {
        return unionMerchantName;
    }

    public void setUnionMerchantName(String unionMerchantName) {
        this.unionMerchantName = unionMerchantName;
    }

    public String getUnionTerminalId() {
        return unionTerminalId;
    }

    public void setUnionTerminalId(String unionTerminalId) {
        this.unionTerminalId = unionTerminalId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /**
     * Returns the live list, not a copy, so additions made through it change this request.
     */
    public ArrayList<CardIdData> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<CardIdData> cardList) {
        this.cardList = cardList;
    }

    public long getOldTradeId() {
        return oldTradeId;
    }

    public void setOldTradeId(long oldTradeId) {
        this.oldTradeId = oldTradeId;
    }

    public int getPosType() {
        return posType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    public boolean isRepay() {
        return isRepay;
    }

    public void setRepay(boolean repay) {
        isRepay = repay;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setUsePoint(boolean usePoint) {
        this.usePoint = usePoint;
    }

    public void setShowProgress(boolean showProgress) {
        isShowProgress = showProgress;
    }

    public boolean isUsePoint() {
        return usePoint;
    }

    public void setDetail(GoodsDetailData detail) {
        this.detail = detail;
    }

    public GoodsDetailData getDetail() {
        return detail;
    }

    public GasData getGasData() {
        return gasData;
    }

    public boolean isShowProgress() {
        return isShowProgress;
    }

    public void setGasData(GasData gasData) {
        this.gasData = gasData;
    }

    public boolean isCouldGasPay() {
        return couldGasPay;
    }

    public void setCouldGasPay(boolean couldGasPay) {
        this.couldGasPay = couldGasPay;
    }
}
