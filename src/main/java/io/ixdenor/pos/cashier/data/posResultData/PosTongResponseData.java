/*
 * Maps the acquiring app's reply on two levels. The outer resultCode and resultMsg report the call
 * itself, and the nested TransData reports the transaction. A caller checks the outer code first,
 * because transData is null when the reply has none, and only resCode then gives the transaction
 * outcome.
 */
package io.ixdenor.pos.cashier.data.posResultData;

/**
 * Result of the ChinaUMS acquiring app: resultCode "0" means the call worked; whether the
 * transaction succeeded is given by transData's resCode ("00" is success).
 */
public class PosTongResponseData {

    private String resultCode;
    private String resultMsg;
    /**
     * The nested class has the same simple name as the TransData class in the data package. Inside
     * this class the name resolves to PosTongResponseData.TransData, so the two cannot be used in
     * place of each other.
     */
    private TransData transData;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public TransData getTransData() {
        return transData;
    }

    public void setTransData(TransData transData) {
        this.transData = transData;
    }

    /**
     * 交易数据：应答码、凭证号、金额（元）和卡信息。
     */
    public static class TransData {

        /**
         * Compare resCode as text: "00" is success and does not equal "0", the outer success code.
         */
        private String resCode;
        private String resDesc;
        private String traceNo;
        /**
         * amt is in yuan, unlike the fen amounts of the other replies here, so do not divide it by
         * 100; "12.50" is already 12.50.
         */
        private String amt;
        private String cardNo;
        private String cardIssuerCode;

        public String getResCode() {
            return resCode;
        }

        public void setResCode(String resCode) {
            this.resCode = resCode;
        }

        public String getResDesc() {
            return resDesc;
        }

        public void setResDesc(String resDesc) {
            this.resDesc = resDesc;
        }

        public String getTraceNo() {
            return traceNo;
        }

        public void setTraceNo(String traceNo) {
            this.traceNo = traceNo;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCardIssuerCode() {
            return cardIssuerCode;
        }

        public void setCardIssuerCode(String cardIssuerCode) {
            this.cardIssuerCode = cardIssuerCode;
        }
    }
}
