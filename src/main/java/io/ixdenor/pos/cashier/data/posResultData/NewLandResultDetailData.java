/*
 * Plain holder for the transaction details parsed from NewLandResultData's txndetail JSON. Every
 * value, including the amount, date and time, stays a string exactly as received. There is no
 * logic and no conversion, so turning the amount into a number or the date and time into a
 * timestamp is left to callers. Keys missing from the JSON leave their fields null.
 */
package io.ixdenor.pos.cashier.data.posResultData;

public class NewLandResultDetailData {
    private String batchno;
    private String merid;
    private String mername;
    private String orderid_scan;
    private String refernumber;
    private String systraceno;
    private String termid;
    /**
     * transamount is text. Nothing here checks that it is numeric or fixes its unit.
     */
    private String transamount;
    /**
     * Date and time arrive as two separate strings. A caller that needs one timestamp must join
     * them itself.
     */
    private String translocaldate;
    private String translocaltime;
    private String acqno;
    private String authcode;
    private String expdate;
    private String iisno;
    /**
     * pay_tp also exists on NewLandResultData. The two are independent values, and nothing copies
     * one into the other.
     */
    private String pay_tp;
    private String priaccount;

    public String getBatchno() {
        return batchno;
    }

    public void setBatchno(String batchno) {
        this.batchno = batchno;
    }

    public String getMerid() {
        return merid;
    }

    public void setMerid(String merid) {
        this.merid = merid;
    }

    public String getMername() {
        return mername;
    }

    public void setMername(String mername) {
        this.mername = mername;
    }

    public String getOrderid_scan() {
        return orderid_scan;
    }

    public void setOrderid_scan(String orderid_scan) {
        this.orderid_scan = orderid_scan;
    }

    public String getSystraceno() {
        return systraceno;
    }

    public void setSystraceno(String systraceno) {
        this.systraceno = systraceno;
    }

    public String getTermid() {
        return termid;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    public String getTransamount() {
        return transamount;
    }

    public void setTransamount(String transamount) {
        this.transamount = transamount;
    }

    public String getTranslocaldate() {
        return translocaldate;
    }

    public void setTranslocaldate(String translocaldate) {
        this.translocaldate = translocaldate;
    }

    public String getTranslocaltime() {
        return translocaltime;
    }

    public void setTranslocaltime(String translocaltime) {
        this.translocaltime = translocaltime;
    }

    /**
     * Accessor order differs from field order, which has no effect on binding by property name.
     */
    public String getRefernumber() {
        return refernumber;
    }

    public void setRefernumber(String refernumber) {
        this.refernumber = refernumber;
    }

    public String getAcqno() {
        return acqno;
    }

    public void setAcqno(String acqno) {
        this.acqno = acqno;
    }

    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    public String getExpdate() {
        return expdate;
    }

    public void setExpdate(String expdate) {
        this.expdate = expdate;
    }

    public String getIisno() {
        return iisno;
    }

    public void setIisno(String iisno) {
        this.iisno = iisno;
    }

    public String getPay_tp() {
        return pay_tp;
    }

    public void setPay_tp(String pay_tp) {
        this.pay_tp = pay_tp;
    }

    public String getPriaccount() {
        return priaccount;
    }

    public void setPriaccount(String priaccount) {
        this.priaccount = priaccount;
    }
}
