/*
 * Holds the result message from the NewLand terminal, with every value kept as a string. The
 * nested transaction details arrive as JSON text in txndetail, and getDetailData turns that text
 * into a NewLandResultDetailData on demand. The field names copy the message keys, underscores
 * included, and the accessors keep those names.
 */
package io.ixdenor.pos.cashier.data.posResultData;

import com.alibaba.fastjson.JSON;

public class NewLandResultData {

    private String amt;
    private String appid;
    private String msg_tp;
    private String order_no;
    private String pay_tp;
    private String print_info;
    private String proc_cd;
    private String proc_tp;
    private String reason;
    private String time_stamp;
    private String txndetail;
    private NewLandResultDetailData detailData;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    // parsed from the txndetail JSON on every call
    public NewLandResultDetailData getDetailData() {
        // A missing txndetail gives null rather than an empty detail object.
        if (txndetail == null) {
            return null;
        }
        // Nothing catches parse errors here, so malformed JSON surfaces to the caller. Each call
        // returns a fresh object, and edits to it are not kept. To change the details, set
        // txndetail instead.
        return JSON.parseObject(txndetail, NewLandResultDetailData.class);
    }

    public void setDetailData(NewLandResultDetailData detailData) {
        this.detailData = detailData;
    }

    public String getMsg_tp() {
        return msg_tp;
    }

    public void setMsg_tp(String msg_tp) {
        this.msg_tp = msg_tp;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPay_tp() {
        return pay_tp;
    }

    public void setPay_tp(String pay_tp) {
        this.pay_tp = pay_tp;
    }

    public String getPrint_info() {
        return print_info;
    }

    public void setPrint_info(String print_info) {
        this.print_info = print_info;
    }

    public String getProc_cd() {
        return proc_cd;
    }

    public void setProc_cd(String proc_cd) {
        this.proc_cd = proc_cd;
    }

    public String getProc_tp() {
        return proc_tp;
    }

    public void setProc_tp(String proc_tp) {
        this.proc_tp = proc_tp;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getTxndetail() {
        return txndetail;
    }

    /**
     * getDetailData reads only this text, so this setter is the input that controls the parsed
     * details.
     */
    public void setTxndetail(String txndetail) {
        this.txndetail = txndetail;
    }
}
