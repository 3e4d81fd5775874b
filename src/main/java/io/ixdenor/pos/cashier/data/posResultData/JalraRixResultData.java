/*
 * Holds the acquiring app's reply in two layers. data keeps the detail as raw JSON text, and
 * gotDetailData parses it into DetailData, whose nested Bank gives the card number. Parsing waits
 * until it is asked for, so a reply that carries only errMsg can be mapped without touching data.
 */
package io.ixdenor.pos.cashier.data.posResultData;

import com.alibaba.fastjson.JSON;

/**
 * Result of the JalraRix acquiring app: data is the transaction detail as JSON text, errMsg the
 * reason of a failure.
 */
public class JalraRixResultData {

    private String data;
    private String errMsg;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Parses the detail text on each call; named "got" rather than "get" so JSON mapping does not
     * take it for a property.
     */
    public DetailData gotDetailData() {
        // Parses anew on each call and returns a fresh object, so changes made to it never reach
        // data.
        return JSON.parseObject(data, DetailData.class);
    }

    /**
     * 交易明细：商户单号、金额（分）和银行卡信息。
     */
    public static class DetailData {

        /**
         * The underscored names match the detail's JSON keys as fastjson reads them, so renaming
         * them breaks the mapping. total_fee is text in fen, so 12.50 yuan is "1250".
         */
        private String out_trade_no;
        private String total_fee;
        /**
         * Stays null when the detail has no bank object, so check for null before reading bank_no.
         */
        private Bank bank;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        public Bank getBank() {
            return bank;
        }

        public void setBank(Bank bank) {
            this.bank = bank;
        }
    }

    /**
     * 付款银行卡。
     */
    public static class Bank {

        private String bank_no;

        public String getBank_no() {
            return bank_no;
        }

        public void setBank_no(String bank_no) {
            this.bank_no = bank_no;
        }
    }
}
