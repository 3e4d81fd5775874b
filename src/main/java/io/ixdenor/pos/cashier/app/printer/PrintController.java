/*
 * Builds every slip the cashier app prints: trade and gas receipts, delivery and appointment
 * orders, settlement and hand-over summaries, refunds, coupon and counted-card vouchers, invoices,
 * deposits, points and tests. Each public entry first calls isPrintError. It then fills a string
 * map, plus nested lists of MXTranslateData for repeated rows, whose keys match placeholders in an
 * XML template from the app assets. print renders that template into a file and caches the job
 * under SELF_PRINTER in CashierPool.printCacheHashMap before starting MXPrintManager4Android. Most
 * text comes from the session in CashierPool.loginResult. Multi-copy slips recurse in their do...
 * helpers with a pause between copies.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LongSparseArray;

import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.alibaba.fastjson.JSON;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.drasatro.aspectj.annotation.MXRunOnSingle;
import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.frame.utils.MXUtilsBigDecimal;
import com.drasatro.frame.utils.MXUtilsDateTime;
import com.drasatro.print.MXPrintManager4Android;
import com.drasatro.print.core.MXPrintEngine;
import com.drasatro.print.data.MXTranslateData;

import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.union.NewLandServices;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ReadCardControl;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.AppointmentOrderData;
import io.ixdenor.pos.cashier.data.ConsumeCoupon;
import io.ixdenor.pos.cashier.data.CustomAppointmentData;
import io.ixdenor.pos.cashier.data.CustomData;
import io.ixdenor.pos.cashier.data.InvoicePrintData;
import io.ixdenor.pos.cashier.data.MeasuredCardRecordData;
import io.ixdenor.pos.cashier.data.MemberCouponsData;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.data.OrderData;
import io.ixdenor.pos.cashier.data.OrderDetailData;
import io.ixdenor.pos.cashier.data.PrintImgData;
import io.ixdenor.pos.cashier.data.RefundData;
import io.ixdenor.pos.cashier.data.TicketAdvertisementInfo;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.database.data.PrintCacheData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CashDesk;
import io.ixdenor.pos.cashier.model.DepositSuccessResult;
import io.ixdenor.pos.cashier.model.ExtendFormData;
import io.ixdenor.pos.cashier.model.LoginResult;
import io.ixdenor.pos.cashier.model.PrintJson;
import io.ixdenor.pos.cashier.model.ProductData;
import io.ixdenor.pos.cashier.model.ReserveText;
import io.ixdenor.pos.cashier.model.SettleAccount;
import io.ixdenor.pos.cashier.model.SettleAccountResult;
import io.ixdenor.pos.cashier.model.TookRecordData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.SAXException;

public class PrintController {

    static final String TAG = "PrintController";
    /**
     * Marker put into a template field whenever the slip should leave that field out. It is
     * distinct from the empty string, which productName receives when a long name moves to
     * longProductName.
     */
    static final String EMPTY_PRINT_CONTENT = "empty_print_content";

    /**
     * Set only when PhoneModelUtil.isWang3() is true and opening succeeds; in every other case it
     * stays null, and getLatticePrinter then returns null.
     */
    private LatticePrinter latticePrinter;

    /**
     * Last controller constructed; getInstance returns it, so callers get null until the
     * constructor has run at least once.
     */
    private static PrintController instance;
    private CashierApplication application;
    /**
     * Scratch buffer shared by appendLine, which clears it at the start of each call and returns a
     * String copy of it.
     */
    private StringBuilder sb = new StringBuilder();

    /**
     * Created once per controller and reused by print to render each XML template with its data
     * into a file.
     */
    MXPrintEngine translator;
    /**
     * Printer id under which print caches and starts every job, and the only printer that
     * initPrinter opens.
     */
    private final String SELF_PRINTER = "self_printer";

    /**
     * Publishes this object as the shared instance before doing any device setup. When
     * PhoneModelUtil.isFaceDevice() is true, no device printer is set up at all. The checks below
     * are independent if statements rather than an else chain, so a device that matches more than
     * one check gets every matching setup.
     */
    public PrintController(CashierApplication application) {
        instance = this;
        this.application = application;
        translator = MXPrintEngine.createInstance();

        if (!PhoneModelUtil.isFaceDevice()) {

            try {
                // The login callback sets the flag from its result code: 0, 2 and 100 set
                // PhoneModelUtil.setChinaUMS(true) and any other code sets false. ChinaUMSDevice
                // is created only when the flag reads true after that. An SdkException thrown by
                // the call itself is passed to ExceptionUtil, and the device checks below still
                // run.
                BaseSystemManager.getInstance().deviceServiceLogin(application, null, "99999998", code -> {
                    if (code == 0 || code == 2 || code == 100) {
                        PhoneModelUtil.setChinaUMS(true);
                    } else {
                        PhoneModelUtil.setChinaUMS(false);
                    }

                    if (PhoneModelUtil.isChinaUMS()) {
                        new ChinaUMSDevice();
                    }
                });
            } catch (SdkException e) {
                ExceptionUtil.doException("", e);
            }

            // Its own check, separate from isSunMi(), which is the one used later to choose the
            // *_sm.xml templates.
            if (PhoneModelUtil.isSunMiPrintDevices()) {
                new SunMiPrint(application);
            }

            if (PhoneModelUtil.isShangRui()) {
                new ShangRuiPrint(application);
            }

            if (PhoneModelUtil.isNL910()) {
                // NewLandPrint and the card reader are created inside the callback handed to
                // bindServiceConnection rather than directly here, so they depend on the binding
                // reporting back.
                NewLandServices.getInstance().bindServiceConnection(application, () -> {
                    new NewLandPrint(application);
                    ReadCardControl.getInstance().initReadCard(application, null);
                });
            }

            if (PhoneModelUtil.isWang3()) {
                try {
                    // Any exception from opening or registering the listener is swallowed, and
                    // latticePrinter keeps whatever value it had. The registered listener does
                    // nothing with the code and message it receives.
                    latticePrinter = WeiposImpl.as().openLatticePrinter();
                    latticePrinter.setOnEventListener((code, msg) -> {
                    });
                } catch (Exception e) {

                }
            }

            if (PhoneModelUtil.isSXF()) {
                SXFPrint.getInstance().init(application);
            }
        }
    }

    /**
     * Prints one give_card.xml slip whose only data field is the QR code text. Nothing is printed
     * when isPrintError reports a problem, and the user sees its toast instead.
     */
    public void giveCard(String qrCode) {

        if (isPrintError()) return;

        HashMap<String, String> hash = new HashMap<>();
        hash.put("qrCode", qrCode);
        print(new MXTranslateData(hash, null), "give_card.xml", 1);
    }

    /**
     * Entry point for trade receipts. A trade whose module is "gas" goes to printGasOrder, which
     * makes its own checks and count update. Every other trade takes its copy count from a
     * preference on face devices or from the user setting otherwise, raises the print count by one
     * both locally and on the server, and then prints. getModule() must be non-null, or equals
     * throws.
     */
    public void checkout(TradeData data) {

        if (isPrintError()) return;

        if (data.getModule().equals("gas")) {
            printGasOrder(data);
        } else {

            int needPrintCount = 1;
            if (PhoneModelUtil.isFaceDevice()) {
                // The preference is stored as text, so a non-numeric value makes Integer.parseInt
                // throw NumberFormatException. Without a face device and without a user setting,
                // the count stays 1.
                needPrintCount = Integer.parseInt(MXUtilsPreferences.getString("sp_face_print_count", "1"));
            } else if (CashierPool.loginResult.getUserSetting() != null) {
                needPrintCount = CashierPool.loginResult.getUserSetting().getPrintCount();
            }

            // Raised once per call and before doPrintCheckout reads it, so every copy made by the
            // recursion shows the same reprint number. A later checkout call on the same TradeData
            // raises it again.
            data.plusPrintCount();
            HttpAction.updateTradePrintCount(data.getTradeId(), 1);

            doPrintCheckout(data, needPrintCount);
        }
    }

    /**
     * Fills the checkout template, prints one copy, then recurses with needPrintCount - 1 after a
     * pause. So 3 yields three slips, and 1 or less yields one. Most lines pass through
     * loadCheckoutPrintContent, whose index is the position of that line's setting in
     * CashierPool.checkPrintTemplateList. Every index used here must exist in that list. The order
     * of the calls does not matter, because each key is distinct.
     */
    @MXRunOnSingle(TAG)
    private void doPrintCheckout(TradeData data, int needPrintCount) {

        HashMap<String, String> hashMap = new HashMap<>();
        // A printCount of 3 gives "重打印第3次"; a count of 1 or less gives the marker, so a first
        // print carries no reprint banner.
        hashMap.put("repeatPrint",
                data.getPrintCount() > 1 ? "重打印第" + data.getPrintCount() + "次" : EMPTY_PRINT_CONTENT);
        //门店名称
        loadCheckoutPrintContent(0, "subbranchName", "subbranchName2",
                "门店名称: " + CashierPool.loginResult.getShopInfo().getShopName(), hashMap);
        //设置交易类型
        String module = (String) CashierPool.get(data.getModule(), "");
        // posType 2 to 5 use posTypeText as the title and append it in brackets to the trade-type
        // line. Any other posType builds the title from the pay-type text, adding "充值" only when
        // the module is "recharge".
        if (data.getPosType() == 2 || data.getPosType() == 3 || data.getPosType() == 4 || data.getPosType() == 5) {
            hashMap.put("title", data.getPosTypeText());
            loadCheckoutPrintContent(1, "module", "module2",
                    String.format("交易类型: %s[%s]", module, data.getPosTypeText()), hashMap);
        } else {
            hashMap.put("title", String.format("%s%s凭证", data.getPayTypeText(), data.getModule().equals("recharge") ? "充值" : ""));
            loadCheckoutPrintContent(1, "module", "module2",
                    "交易类型: " + module, hashMap);
        }
        String voucherNo;
        // Chooses the voucher line and, only when posType is 0, the pay icon. wx_pay, ali_pay and
        // union_online show transactionId, while union_offline and union_qrcode show unionTradeNo.
        // member_wallet and unknown types print no voucher line. Unknown types also put no icon
        // key at all.
        switch (data.getPayType()) {
            //微信支付
            case "wx_pay":
                voucherNo = String.format("凭 证 号：%s", data.getTransactionId());
                if (data.getPosType() == 0) {
                    // The icon path is the external storage root, then the folder_img string
                    // resource, then the file name. It is passed to createImgData at 50 by 50 with
                    // position value 2.
                    hashMap.put("icon", createImgData(Environment.getExternalStorageDirectory() +
                            application.getString(R.string.folder_img) + "/print_wetchat.jpg", 50, 50, 2));
                }
                break;
            //支付宝支付
            case "ali_pay":
                voucherNo = String.format("凭 证 号：%s", data.getTransactionId());
                if (data.getPosType() == 0) {
                    hashMap.put("icon", createImgData(Environment.getExternalStorageDirectory() +
                            application.getString(R.string.folder_img) + "/print_ali.jpg", 50, 50, 2));
                }
                break;
            //会员钱包支付
            case "member_wallet":
                voucherNo = EMPTY_PRINT_CONTENT;
                if (data.getPosType() == 0) {
                    hashMap.put("icon", createImgData(Environment.getExternalStorageDirectory() +
                            application.getString(R.string.folder_img) + "/print_vip_pay_icon.jpg", 50, 50, 2));
                }
                break;
            case "union_offline":
            case "union_qrcode":
                voucherNo = String.format("凭 证 号：%s", data.getUnionTradeNo());
                if (data.getPosType() == 0) {
                    hashMap.put("icon", createImgData(Environment.getExternalStorageDirectory() + application.getString(R.string.folder_img) + "/print_union.jpg", 50, 50, 2));
                }
                break;
            case "union_online":
                voucherNo = String.format("凭 证 号：%s", data.getTransactionId());
                if (data.getPosType() == 0) {
                    hashMap.put("icon", createImgData(Environment.getExternalStorageDirectory() + application.getString(R.string.folder_img) + "/print_union.jpg", 50, 50, 2));
                }
                break;
            default:
                voucherNo = EMPTY_PRINT_CONTENT;
                break;
        }
        // The voucher sits at template index 4 even though it is set after index 1, because
        // indices follow checkPrintTemplateList, not the order of these calls. Further down,
        // baseCash and giftCash are written straight into the map, so no template setting hides
        // them. They show only when non-null and non-zero. Money uses bigDecimal2String_2, and
        // points use bigDecimal2String_0.
        loadCheckoutPrintContent(4, "voucherNo", "voucherNo2", voucherNo, hashMap);
        //操作人
        loadCheckoutPrintContent(2, "operator", "operator2",
                data.getRealname() != null && !data.getRealname().isEmpty() ?
                        "操 作 人: " + data.getRealname() : "操 作 人: --", hashMap);
        //流水编号
        loadCheckoutPrintContent(3, "orderId", "orderId2",
                String.format("流水编号: %s", data.getTradeId()), hashMap);
        //交易时间
        loadCheckoutPrintContent(5, "createTime", "createTime2",
                "交易时间: " + data.getCreateTime(), hashMap);
        //交易金额
        loadCheckoutPrintContent(6, "incomeAmount", "incomeAmount2",
                "交易金额: " + MXUtilsBigDecimal.bigDecimal2String_2(data.getIncomeAmount()), hashMap);
        //微信代金券优惠
        loadCheckoutPrintContent(7, "wxCoupon", "wxCoupon2",
                data.getCouponFee() != null && data.getCouponFee().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0 ?
                        "微信代金券优惠:" + MXUtilsBigDecimal.bigDecimal2String_2(data.getCouponFee()) : EMPTY_PRINT_CONTENT, hashMap);
        //支付方式
        loadCheckoutPrintContent(8, "payType", "payType2",
                "支付方式: " + data.getPayTypeText(), hashMap);
        //支付状态
        loadCheckoutPrintContent(9, "payStatus", "payStatus2",
                "支付状态: " + data.getPayStatusText(), hashMap);
        //订单金额
        loadCheckoutPrintContent(10, "orderAmount", "orderAmount2",
                "订单金额: " + MXUtilsBigDecimal.bigDecimal2String_2(data.getOrderAmount()), hashMap);
        //消费本金金额
        hashMap.put("baseCash",
                data.getPrincipalBaseCash() != null &&
                        data.getPrincipalBaseCash().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) != 0 ?
                        "消费本金金额: " + MXUtilsBigDecimal.bigDecimal2String_2(data.getPrincipalBaseCash()) : EMPTY_PRINT_CONTENT);
        //消费赠送金额
        hashMap.put("giftCash",
                data.getPrincipalGiftCash() != null &&
                        data.getPrincipalGiftCash().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) != 0 ?
                        "消费赠送金额: " + MXUtilsBigDecimal.bigDecimal2String_2(data.getPrincipalGiftCash()) : EMPTY_PRINT_CONTENT);
        //赠送金额
        loadCheckoutPrintContent(11, "gifAmount", "gifAmount2",
                data.getGiftCash() != null && data.getGiftCash().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) != 0 ?
                        "赠送金额: " + MXUtilsBigDecimal.bigDecimal2String_2(data.getGiftCash()) : EMPTY_PRINT_CONTENT, hashMap);
        //优惠金额
        loadCheckoutPrintContent(12, "couponAmount", "couponAmount2",
                data.getCouponAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0 ?
                        "优惠金额: " + MXUtilsBigDecimal.bigDecimal2String_2(data.getCouponAmount()) : EMPTY_PRINT_CONTENT, hashMap);
        //优惠详情
        loadCheckoutPrintContent(13, "couponDetail", "couponDetail2",
                data.getCouponDetail().isEmpty() ? EMPTY_PRINT_CONTENT : "优惠详情: " + data.getCouponDetail(), hashMap);
        //自定义收集项
        HashMap<String, ArrayList<MXTranslateData>> arrayHash = new HashMap<>();
        // Rows for the template's customForm list, one MXTranslateData per collected form field.
        ArrayList<MXTranslateData> detailList = new ArrayList<>();
        // A null customForm still yields one row holding the marker, so the list is never empty in
        // that case. An empty, non-null customForm yields no rows.
        if (data.getCustomForm() == null) {
            HashMap<String, String> hash = new HashMap<>();
            hash.put("customValue", EMPTY_PRINT_CONTENT);
            detailList.add(new MXTranslateData(hash, null));
        } else {
            for (CustomData customData : data.getCustomForm()) {
                HashMap<String, String> hash = new HashMap<>();
                // Each row reads "formName: value", with the value appended in its own string
                // form.
                hash.put("customValue", customData.getFormName() + ": " + customData.getValue());
                detailList.add(new MXTranslateData(hash, null));
            }
        }

        // The key must match the list name in checkout.xml and checkout_sm.xml.
        arrayHash.put("customForm", detailList);
        //备注
        loadCheckoutPrintContent(21, "remark", "remark2",
                data.getRemark().isEmpty() ? EMPTY_PRINT_CONTENT : String.format("备注：%s", data.getRemark()), hashMap);

        //门店电话
        loadCheckoutPrintContent(22, "subbranchPhone", "subbranchPhone2",
                String.format("电话:%s", CashierPool.loginResult.getShopInfo().getTelephone()), hashMap);
        //门店地址
        loadCheckoutPrintContent(23, "address", "address2",
                String.format("地址:%s", CashierPool.loginResult.getShopInfo().getAddress()), hashMap);

        // Face devices never print the barcode. They print the trade id as tradeIdCode only when
        // the sp_print_trade_qr preference is set. Other devices print the trade id barcode
        // through template index 24, which has no second font key, and never print tradeIdCode.
        if (PhoneModelUtil.isFaceDevice()) {
            //条形码
            hashMap.put("barCode", EMPTY_PRINT_CONTENT);
            hashMap.put("tradeIdCode", MXUtilsPreferences.getBooleanFalse("sp_print_trade_qr") ?
                    String.valueOf(data.getTradeId()) : EMPTY_PRINT_CONTENT);
        } else {
            //流水条形码
            loadCheckoutPrintContent(24, "barCode", null, String.valueOf(data.getTradeId()), hashMap);
            hashMap.put("tradeIdCode", EMPTY_PRINT_CONTENT);
        }

        //设置技术支持
        if (CashierPool.loginResult.getAgentInfo().getIsPrint() == 1) {
            //代理商信息
            PrintJson printJson = CashierPool.loginResult.getAgentInfo().getPrintJson();
            // Agent lines appear only when the agent's isPrint is 1. The same rules are repeated
            // in doPrintGasOrder and offDuty, so a change here needs the same change there.
            hashMap.put("agentSupport", "技术支持");
            // With neither a short name nor a phone in printJson, the agent's own name and phone
            // are used. Otherwise each printJson field falls back on its own. For example, an
            // empty short name with a print phone set gives the agent name with the print phone.
            // If both the print phone and the agent phone are empty, the phone field gets the
            // marker.
            if (printJson.getPrintPhone().isEmpty() && printJson.getPrintShortName().isEmpty()) {
                hashMap.put("agent", CashierPool.loginResult.getAgentInfo().getAgentName());
                hashMap.put("agentPhone", CashierPool.loginResult.getAgentInfo().getPhone().isEmpty() ? EMPTY_PRINT_CONTENT :
                        CashierPool.loginResult.getAgentInfo().getPhone());
            } else {
                hashMap.put("agent", printJson.getPrintShortName().isEmpty() ?
                        CashierPool.loginResult.getAgentInfo().getAgentName() : printJson.getPrintShortName());
                hashMap.put("agentPhone", printJson.getPrintPhone().isEmpty() ?
                        (CashierPool.loginResult.getAgentInfo().getPhone().isEmpty() ?
                                EMPTY_PRINT_CONTENT : CashierPool.loginResult.getAgentInfo().getPhone()) : printJson.getPrintPhone());
            }
        } else {
            hashMap.put("agentSupport", EMPTY_PRINT_CONTENT);
            hashMap.put("agent", EMPTY_PRINT_CONTENT);
            hashMap.put("agentPhone", EMPTY_PRINT_CONTENT);
        }

        //会员信息
        MemberData memberData = data.getMemberInfo();
        // Without a member, both font keys of every member line get the marker, because
        // loadCheckoutPrintContent would otherwise have set one or both. With a member, the name
        // line adds the consume count only for modules "pay" and "become_member" when that count
        // is above 0. A nickname Ann with count 3 gives "会员名称: Ann [第3次消费]".
        if (memberData == null) {
            hashMap.put("memberName", EMPTY_PRINT_CONTENT);
            hashMap.put("memberName2", EMPTY_PRINT_CONTENT);
            hashMap.put("memberLevel", EMPTY_PRINT_CONTENT);
            hashMap.put("memberLevel2", EMPTY_PRINT_CONTENT);
            hashMap.put("memberPhone", EMPTY_PRINT_CONTENT);
            hashMap.put("memberPhone2", EMPTY_PRINT_CONTENT);
            hashMap.put("remainPoint", EMPTY_PRINT_CONTENT);
            hashMap.put("remainPoint2", EMPTY_PRINT_CONTENT);
            hashMap.put("remainAmount", EMPTY_PRINT_CONTENT);
            hashMap.put("remainAmount2", EMPTY_PRINT_CONTENT);
            hashMap.put("memberCarNumber", EMPTY_PRINT_CONTENT);
            hashMap.put("memberCarNumber2", EMPTY_PRINT_CONTENT);
            hashMap.put("memberAliCarNumber", EMPTY_PRINT_CONTENT);
            hashMap.put("memberAliCarNumber2", EMPTY_PRINT_CONTENT);
        } else {

            //会员名称
            loadCheckoutPrintContent(14, "memberName", "memberName2",
                    (data.getModule().equals("pay") || data.getModule().equals("become_member")) ?
                            "会员名称: " + (data.getConsumeCount() > 0 ?
                                    memberData.getNickname() + " [第" + data.getConsumeCount() + "次消费]" :
                                    memberData.getNickname()) :
                            "会员名称: " + memberData.getNickname(), hashMap);

            //会员卡号
            if (memberData.getCardNumber() != null && !memberData.getCardNumber().isEmpty()) {
                // Both card-number lines use template index 15, so a single setting shows or hides
                // both of them and picks their font size.
                loadCheckoutPrintContent(15, "memberCarNumber", "memberCarNumber2",
                        "微信会员卡号：" + memberData.getCardNumber(), hashMap);
            } else {
                hashMap.put("memberCarNumber", EMPTY_PRINT_CONTENT);
                hashMap.put("memberCarNumber2", EMPTY_PRINT_CONTENT);
            }

            // Same rule as the line above: an absent or empty card number puts the marker under
            // both keys rather than leaving them unset.
            if (memberData.getAliCardNumber() != null && !memberData.getAliCardNumber().isEmpty()) {
                loadCheckoutPrintContent(15, "memberAliCarNumber", "memberAliCarNumber2",
                        "支付宝会员卡号：" + memberData.getAliCardNumber(), hashMap);
            } else {
                hashMap.put("memberAliCarNumber", EMPTY_PRINT_CONTENT);
                hashMap.put("memberAliCarNumber2", EMPTY_PRINT_CONTENT);
            }

            //会员等级
            loadCheckoutPrintContent(16, "memberLevel", "memberLevel2",
                    "会员等级: " + (memberData.getLevelName() != null && !memberData.getLevelName().isEmpty() ?
                            memberData.getLevelName() : "--"), hashMap);

            //手机号码
            loadCheckoutPrintContent(17, "memberPhone", "memberPhone2",
                    "手机号码: " + memberData.getCellphone(), hashMap);

            //余额
            loadCheckoutPrintContent(18, "remainAmount", "remainAmount2",
                    "当前余额: " + MXUtilsBigDecimal.bigDecimal2String_2(memberData.getRemainAmount()), hashMap);

            //积分
            loadCheckoutPrintContent(19, "remainPoint", "remainPoint2",
                    "剩余积分: " + MXUtilsBigDecimal.bigDecimal2String_0(memberData.getRemainPoint()), hashMap);
        }
        //打印时间
        loadCheckoutPrintContent(20, "printTime", "printTime2",
                "打印时间: " + MXUtilsDateTime.getCurrentDate("yyyy-MM-dd HH:mm"), hashMap);

        //自定义广告
        TicketAdvertisementInfo adInfo = CashierPool.loginResult.getTicketAdvertisementInfo();
        // The ad block prints only when the login carries ad info with a non-empty link. The link
        // fills advertisementQrCode, and an empty state text becomes the marker.
        // getAdvertisingLink() and getState() must be non-null for isEmpty to work.
        if (adInfo != null && !adInfo.getAdvertisingLink().isEmpty()) {
            hashMap.put("advertisementEndLine", " ");
            hashMap.put("advertisementName", adInfo.getAdvertisingName());
            hashMap.put("advertisementQrCode", adInfo.getAdvertisingLink());
            hashMap.put("advertisementDescribe", adInfo.getState().isEmpty() ? EMPTY_PRINT_CONTENT : adInfo.getState());
            hashMap.put("advertisementTips", "请使用微信扫一扫");
        } else {
            hashMap.put("advertisementEndLine", EMPTY_PRINT_CONTENT);
            hashMap.put("advertisementName", EMPTY_PRINT_CONTENT);
            hashMap.put("advertisementQrCode", EMPTY_PRINT_CONTENT);
            hashMap.put("advertisementDescribe", EMPTY_PRINT_CONTENT);
            hashMap.put("advertisementTips", EMPTY_PRINT_CONTENT);
        }

        //设置开发票
        if (data.getInvoicePrintData() == null) {
            // Invoice lines appear only when the trade carries InvoicePrintData; its QR URL fills
            // qrCode and its work and expiry times fill the two text lines.
            hashMap.put("invoiceEndLine", EMPTY_PRINT_CONTENT);
            hashMap.put("invoiceLine", EMPTY_PRINT_CONTENT);
            hashMap.put("workTime", EMPTY_PRINT_CONTENT);
            hashMap.put("outOfTime", EMPTY_PRINT_CONTENT);
            hashMap.put("qrCode", EMPTY_PRINT_CONTENT);
            hashMap.put("content", EMPTY_PRINT_CONTENT);
            hashMap.put("footnote", EMPTY_PRINT_CONTENT);
        } else {
            hashMap.put("invoiceEndLine", " ");
            hashMap.put("invoiceLine", "--------------------------------");
            hashMap.put("workTime", "扫码开票，开票时段：" + data.getInvoicePrintData().getWorkTime());
            hashMap.put("outOfTime", "发票日期为实际开具当日，此二维码到期时间：" + data.getInvoicePrintData().getExpiresTime());
            hashMap.put("qrCode", data.getInvoicePrintData().getQrcodeUrl());
        }

        //是否打印积分详情
        if (data.getPointTicket() == null || data.getPointTicket().getIsPrint() == 0) {
            // The point block is hidden when there is no point ticket or when its isPrint is 0.
            // Otherwise its ticket URL fills ticketUrl.
            hashMap.put("pointLine", EMPTY_PRINT_CONTENT);
            hashMap.put("pointTitle", EMPTY_PRINT_CONTENT);
            hashMap.put("ticketUrl", EMPTY_PRINT_CONTENT);
            hashMap.put("pointDescribe", EMPTY_PRINT_CONTENT);
        } else {
            hashMap.put("pointLine", "--------------------------------");
            hashMap.put("ticketUrl", data.getPointTicket().getTicketUrl());
            hashMap.put("pointDescribe", "扫码获取积分");
        }

        // PhoneModelUtil.isSunMi() picks the checkout_sm.xml layout. Both templates receive the
        // same map, so a new key needs a placeholder in each of them.
        if (PhoneModelUtil.isSunMi()) {
            print(new MXTranslateData(hashMap, arrayHash), "checkout_sm.xml", 1);
        } else {
            print(new MXTranslateData(hashMap, arrayHash), "checkout.xml", 1);
        }


        // The pause before the next copy is print_dwell_time seconds plus 5 s, so a setting of 3
        // gives 8000 ms. The pause is skipped only for settings of -5 or less. An interrupt is
        // printed, and the next copy then follows at once.
        if (needPrintCount > 1) {
            try {
                long sleepTime = MXUtilsPreferences.getInt("print_dwell_time") * 1000L + 5000L;

                if (sleepTime > 0) {
                    Thread.sleep(sleepTime);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The recursion rebuilds the whole map for each copy, so the print-time line is
            // refreshed. Each copy also adds one stack frame until the count reaches 1.
            doPrintCheckout(data, needPrintCount - 1);
        }
    }

    /**
     * Writes one checkout line according to its entry in CashierPool.checkPrintTemplateList. A
     * disabled line puts the marker under tag, and under tag2 when tag2 is non-null. An enabled
     * line goes by font size: 0 sets only tag and leaves tag2 untouched, 1 puts content in tag and
     * the marker in tag2, and 2 does the reverse. Any other size writes nothing. Example: index 3
     * with font size 2 gives orderId2 "流水编号: 123" and orderId the marker.
     */
    private void loadCheckoutPrintContent(int index, String tag, String tag2, String content, HashMap<String, String> hash) {
        if (CashierPool.checkPrintTemplateList.get(index).isPrint()) {
            switch (CashierPool.checkPrintTemplateList.get(index).getFontSize()) {
                case 0:
                    hash.put(tag, content);
                    break;
                case 1:
                    hash.put(tag, content);
                    hash.put(tag2, EMPTY_PRINT_CONTENT);
                    break;
                case 2:
                    hash.put(tag2, content);
                    hash.put(tag, EMPTY_PRINT_CONTENT);
                    break;
                default:
                    break;
            }
        } else {
            hash.put(tag, EMPTY_PRINT_CONTENT);
            if (tag2 != null) {
                hash.put(tag2, EMPTY_PRINT_CONTENT);
            }
        }
    }

    /**
     * Gas receipts take the copy count from the user setting only, without the face-device
     * preference. They update the server count before the local one, then print.
     */
    public void printGasOrder(TradeData data) {

        if (isPrintError()) return;

        int needPrintCount = 1;

        if (CashierPool.loginResult.getUserSetting() != null) {
            needPrintCount = CashierPool.loginResult.getUserSetting().getPrintCount();
        }

        HttpAction.updateTradePrintCount(data.getTradeId(), 1);
        data.plusPrintCount();

        doPrintGasOrder(data, needPrintCount);
    }

    /**
     * Works like doPrintCheckout but uses the gas template list with indices 0 to 13. Icons appear
     * for every posType, and the trade-type line is fixed text. Member lines are written directly
     * as single keys, so the gas template settings cannot hide them.
     */
    @MXRunOnSingle(TAG)
    private void doPrintGasOrder(TradeData data, int needPrintCount) {

        HashMap<String, String> hashMap = new HashMap<>();

        // The three union pay types share one icon. Unlike checkout, the icon does not depend on
        // posType, and unknown pay types add no icon key.
        switch (data.getPayType()) {
            case "wx_pay":
                hashMap.put("icon", createImgData(Environment.getExternalStorageDirectory() +
                        application.getString(R.string.folder_img) + "/print_wetchat.jpg", 50, 50, 2));
                break;
            case "ali_pay":
                hashMap.put("icon", createImgData(Environment.getExternalStorageDirectory() + application.getString(R.string.folder_img) + "/print_ali.jpg", 50, 50, 2));
                break;
            case "union_offline":
            case "union_qrcode":
            case "union_online":
                hashMap.put("icon", createImgData(Environment.getExternalStorageDirectory() + application.getString(R.string.folder_img) + "/print_union.jpg", 50, 50, 2));
                break;
            case "member_wallet":
                hashMap.put("icon", createImgData(Environment.getExternalStorageDirectory() +
                        application.getString(R.string.folder_img) + "/print_vip_pay_icon.jpg", 50, 50, 2));
                break;
            default:
                break;
        }

        // The title uses the same rule as the non-POS branch of doPrintCheckout: the pay-type
        // text, plus "充值" only for the "recharge" module.
        hashMap.put("title", String.format("%s%s凭证", data.getPayTypeText(), data.getModule().equals("recharge") ? "充值" : ""));
        hashMap.put("repeatPrint", data.getPrintCount() > 1 ? "重打印第" + data.getPrintCount() + "次" : EMPTY_PRINT_CONTENT);
        //门店名称
        loadGasPrintContent(0, "subbranchName", "subbranchName2",
                "门店名称: " + CashierPool.loginResult.getShopInfo().getShopName(), hashMap);

        //操作人
        loadGasPrintContent(1, "operator", "operator2",
                data.getRealname() != null && !data.getRealname().isEmpty() ?
                        "操 作 人: " + data.getRealname() : "操 作 人: --", hashMap);

        //交易类型
        loadGasPrintContent(2, "module", "module2",
                "交易类型: 加油收银", hashMap);

        //流水编号
        loadGasPrintContent(3, "orderId", "orderId2",
                "流水编号: " + data.getTradeId(), hashMap);

        //交易时间
        loadGasPrintContent(4, "createTime", "createTime2",
                "交易时间: " + data.getCreateTime(), hashMap);

        //油枪号
        loadGasPrintContent(5, "gunName", "gunName2",
                "油枪号: " + data.getGunName() + "号油枪", hashMap);

        //油品名称
        loadGasPrintContent(6, "skuName", "skuName2",
                "油品名称: " + data.getSpuName(), hashMap);

        //加油金额
        loadGasPrintContent(7, "orderAmount", "orderAmount2",
                "加油金额: " + data.getOriginProductAmount(), hashMap);

        //消费本金金额
        hashMap.put("baseCash",
                data.getPrincipalBaseCash() != null &&
                        data.getPrincipalBaseCash().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) != 0 ?
                        "消费本金金额: " + MXUtilsBigDecimal.bigDecimal2String_2(data.getPrincipalBaseCash()) : EMPTY_PRINT_CONTENT);
        //消费赠送金额
        hashMap.put("gifAmount",
                data.getPrincipalGiftCash() != null &&
                        data.getPrincipalGiftCash().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) != 0 ?
                        "消费赠送金额: " + MXUtilsBigDecimal.bigDecimal2String_2(data.getPrincipalGiftCash()) : EMPTY_PRINT_CONTENT);

        //优惠金额
        BigDecimal couponAmount = data.getOriginProductAmount().subtract(data.getIncomeAmount());
        // The discount is derived as the original product amount minus the income: 200.00 - 185.00
        // shows 15.00. Zero or a negative result shows the marker. Both amounts must be non-null
        // for subtract to work.
        loadGasPrintContent(8, "couponAmount", "couponAmount2", couponAmount.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0 ?
                "优惠金额: " + MXUtilsBigDecimal.bigDecimal2String_2(couponAmount) : EMPTY_PRINT_CONTENT, hashMap);

        //支付方式
        loadGasPrintContent(9, "payType", "payType2",
                "支付方式: " + data.getPayTypeText(), hashMap);

        //实收金额
        loadGasPrintContent(10, "incomeAmount", "incomeAmount2",
                "实收金额: " + MXUtilsBigDecimal.bigDecimal2String_2(data.getIncomeAmount()), hashMap);

        //会员信息
        MemberData memberData = data.getMemberInfo();
        // Only single keys are reset here, because this method never writes the member keys ending
        // in 2.
        if (memberData == null) {
            hashMap.put("memberName", EMPTY_PRINT_CONTENT);
            hashMap.put("memberLevel", EMPTY_PRINT_CONTENT);
            hashMap.put("memberPhone", EMPTY_PRINT_CONTENT);
            hashMap.put("remainPoint", EMPTY_PRINT_CONTENT);
            hashMap.put("remainAmount", EMPTY_PRINT_CONTENT);
            hashMap.put("memberCarNumber", EMPTY_PRINT_CONTENT);
            hashMap.put("memberAliCarNumber", EMPTY_PRINT_CONTENT);
        } else {
            //会员名称
            hashMap.put("memberName", (data.getModule().equals("pay") || data.getModule().equals("become_member")) ?
                    "会员名称: " + (data.getConsumeCount() > 0 ?
                            memberData.getNickname() + " [第" + data.getConsumeCount() + "次消费]" :
                            memberData.getNickname()) :
                    "会员名称: " + memberData.getNickname());

            //会员卡号
            if (memberData.getCardNumber() != null && !memberData.getCardNumber().isEmpty()) {
                hashMap.put("memberCarNumber", "微信会员卡号：" + memberData.getCardNumber());
            } else {
                hashMap.put("memberCarNumber", EMPTY_PRINT_CONTENT);
            }

            //支付宝卡号
            if (memberData.getAliCardNumber() != null && !memberData.getAliCardNumber().isEmpty()) {
                hashMap.put("memberAliCarNumber", "支付宝会员卡号：" + memberData.getAliCardNumber());
            } else {
                hashMap.put("memberAliCarNumber", EMPTY_PRINT_CONTENT);
            }

            //会员等级
            hashMap.put("memberLevel", "会员等级: " + (memberData.getLevelName() != null
                    && !memberData.getLevelName().isEmpty() ?
                    memberData.getLevelName() : "--"));

            //手机号码
            hashMap.put("memberPhone", "手机号码: " + memberData.getCellphone());

            //余额
            hashMap.put("remainAmount", "当前余额: " + MXUtilsBigDecimal.bigDecimal2String_2(memberData.getRemainAmount()));

            //积分
            hashMap.put("remainPoint", "剩余积分: " + MXUtilsBigDecimal.bigDecimal2String_0(memberData.getRemainPoint()));
        }

        //打印时间
        loadGasPrintContent(11, "printTime", "printTime2",
                "打印时间: " + MXUtilsDateTime.getCurrentDate("yyyy-MM-dd HH:mm"), hashMap);

        //门店电话
        loadGasPrintContent(12, "subbranchPhone", "subbranchPhone2",
                "电话:" + CashierPool.loginResult.getShopInfo().getTelephone(), hashMap);

        //门店地址
        loadGasPrintContent(13, "address", "address2",
                "地址:" + CashierPool.loginResult.getShopInfo().getAddress(), hashMap);

        // Same agent rules as in doPrintCheckout; see the explanation there.
        if (CashierPool.loginResult.getAgentInfo().getIsPrint() == 1) {
            //设置代理商信息
            PrintJson printJson = CashierPool.loginResult.getAgentInfo().getPrintJson();
            hashMap.put("agentSupport", "技术支持");
            if (printJson.getPrintPhone().isEmpty() && printJson.getPrintShortName().isEmpty()) {
                hashMap.put("agent", CashierPool.loginResult.getAgentInfo().getAgentName());
                hashMap.put("agentPhone", CashierPool.loginResult.getAgentInfo().getPhone().isEmpty() ? EMPTY_PRINT_CONTENT :
                        CashierPool.loginResult.getAgentInfo().getPhone());
            } else {
                hashMap.put("agent", printJson.getPrintShortName().isEmpty() ?
                        CashierPool.loginResult.getAgentInfo().getAgentName() : printJson.getPrintShortName());
                hashMap.put("agentPhone", printJson.getPrintPhone().isEmpty() ?
                        (CashierPool.loginResult.getAgentInfo().getPhone().isEmpty() ?
                                EMPTY_PRINT_CONTENT : CashierPool.loginResult.getAgentInfo().getPhone()) : printJson.getPrintPhone());
            }
        } else {
            hashMap.put("agentSupport", EMPTY_PRINT_CONTENT);
            hashMap.put("agent", EMPTY_PRINT_CONTENT);
            hashMap.put("agentPhone", EMPTY_PRINT_CONTENT);
        }

        // The SunMi layout check picks gas_order_sm.xml over gas_order.xml. No list data is
        // passed, because this slip has no repeated rows.
        if (PhoneModelUtil.isSunMi()) {

            print(new MXTranslateData(hashMap, null), "gas_order_sm.xml", 1);
        } else {

            print(new MXTranslateData(hashMap, null), "gas_order.xml", 1);
        }

        // Same pause and countdown as doPrintCheckout: print_dwell_time seconds plus 5 s between
        // copies, with the next copy made by recursion.
        if (needPrintCount > 1) {
            try {
                long sleepTime = MXUtilsPreferences.getInt("print_dwell_time") * 1000L + 5000L;

                if (sleepTime > 0) {
                    Thread.sleep(sleepTime);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            doPrintGasOrder(data, needPrintCount - 1);
        }

    }

    /**
     * Same rules as loadCheckoutPrintContent, but it reads CashierPool.gasPrintTemplateList, so
     * the same index number means a different line here.
     */
    private void loadGasPrintContent(int index, String tag, String tag2, String content, HashMap<String, String> hash) {
        if (CashierPool.gasPrintTemplateList.get(index).isPrint()) {
            switch (CashierPool.gasPrintTemplateList.get(index).getFontSize()) {
                case 0:
                    hash.put(tag, content);
                    break;
                case 1:
                    hash.put(tag, content);
                    hash.put(tag2, EMPTY_PRINT_CONTENT);
                    break;
                case 2:
                    hash.put(tag2, content);
                    hash.put(tag, EMPTY_PRINT_CONTENT);
                    break;
                default:
                    break;
            }
        } else {
            hash.put(tag, EMPTY_PRINT_CONTENT);
            if (tag2 != null) {
                hash.put(tag2, EMPTY_PRINT_CONTENT);
            }
        }
    }

    /**
     * Prints a payment QR slip with "元" appended to payAmount. Unlike the receipts, its agent
     * block uses only the agent name and phone and ignores printJson.
     */
    public void printPayCode(String qrCode, String payAmount) {

        if (isPrintError()) return;

        HashMap<String, String> hash = new HashMap<>();
        hash.put("pay_amount", payAmount + "元");
        hash.put("qrCode", qrCode);

        //门店信息
        if (CashierPool.loginResult.getShopInfo().getIsPrintShopInfo() == 1) {
            hash.put("subbranchPhone", String.format("电话：%s", CashierPool.loginResult.getShopInfo().getTelephone()));
            hash.put("address", String.format("地址：%s", CashierPool.loginResult.getShopInfo().getAddress()));
        } else {
            hash.put("subbranchPhone", EMPTY_PRINT_CONTENT);
            hash.put("address", EMPTY_PRINT_CONTENT);
        }

        //设置代理商信息
        if (CashierPool.loginResult.getAgentInfo().getIsPrint() == 1) {
            hash.put("agentSupport", "技术支持");
            hash.put("agent", CashierPool.loginResult.getAgentInfo().getAgentName());
            hash.put("agentPhone", CashierPool.loginResult.getAgentInfo().getPhone().isEmpty() ? EMPTY_PRINT_CONTENT :
                    CashierPool.loginResult.getAgentInfo().getPhone());
            // agentEndLine is a single space when agent lines print and the marker otherwise.
            hash.put("agentEndLine", " ");
        } else {
            hash.put("agentEndLine", EMPTY_PRINT_CONTENT);
            hash.put("agentSupport", EMPTY_PRINT_CONTENT);
            hash.put("agent", EMPTY_PRINT_CONTENT);
            hash.put("agentPhone", EMPTY_PRINT_CONTENT);
        }

        print(new MXTranslateData(hash, null), "print_pay_code.xml", 1);
    }

    /**
     * Prints one settlement summary for a time range. The subbranch name, cashier and times are
     * printed as passed in. There is no copy count and no server update.
     */
    public void settlement(String subbranchName, String cashier,
                           String startTime, String endTime, SettleAccountResult settleAccountResult) {

        if (isPrintError()) return;

        HashMap<String, String> hash = new HashMap<>();

        String codeName = null;

        // A codeId of 0 selects the plain settlement title with no desk line. Any other id selects
        // the desk title and looks up the desk name.
        if (settleAccountResult.getCodeId() == 0) {
            hash.put("typeTitle", "结算单");
            hash.put("cashDesk", EMPTY_PRINT_CONTENT);
        } else {
            hash.put("typeTitle", "款台结算单");


            if (CashierPool.cashDeskResult != null) {
                // Linear search for the first desk whose code id matches. If no desk list is
                // loaded or no desk matches, the marker replaces the desk line.
                for (CashDesk cashDesk : CashierPool.cashDeskResult.getCodeList()) {
                    if (cashDesk.getCodeId() == settleAccountResult.getCodeId()) {
                        codeName = cashDesk.getCodeName();
                        break;
                    }
                }
            }

            hash.put("cashDesk", codeName == null ? EMPTY_PRINT_CONTENT : "款 台 码: " + codeName);
        }

        hash.put("subbranchName", subbranchName);

        hash.put("startTime", startTime);

        hash.put("endTime", endTime);

        hash.put("printTime", MXUtilsDateTime.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

        hash.put("cashier", cashier);

        hash.put("settleType", settleAccountResult.getAcountTypeText());

        //设置技术支持
        if (CashierPool.loginResult.getAgentInfo().getIsPrint() == 1) {
            hash.put("agentSupport", "技术支持");
            hash.put("agent", CashierPool.loginResult.getAgentInfo().getAgentName());
            hash.put("agentPhone", CashierPool.loginResult.getAgentInfo().getPhone().isEmpty() ? EMPTY_PRINT_CONTENT :
                    CashierPool.loginResult.getAgentInfo().getPhone());
        } else {
            hash.put("agentSupport", EMPTY_PRINT_CONTENT);
            hash.put("agent", EMPTY_PRINT_CONTENT);
            hash.put("agentPhone", EMPTY_PRINT_CONTENT);
        }

        HashMap<String, ArrayList<MXTranslateData>> arrayHash = new HashMap<>();

        ArrayList<MXTranslateData> parentList = new ArrayList<>();

        // Builds a two-level list. Each record becomes a parent row whose payType is its title
        // padded with dashes by appendLine. Each item inside it becomes a child row of three
        // labels. Every item needs at least three strings or get(2) throws, and any extra strings
        // are ignored.
        for (SettleAccount settleAccount : settleAccountResult.getRecordList()) {
            HashMap<String, String> _hash = new HashMap<>();
            _hash.put("payType", appendLine(settleAccount.getTitle()));
            HashMap<String, ArrayList<MXTranslateData>> _arrayHash = new HashMap<>();
            ArrayList<MXTranslateData> childList = new ArrayList<>();
            for (ArrayList<String> strings : settleAccount.getItem()) {
                HashMap<String, String> __hash = new HashMap<>();
                __hash.put("label1", strings.get(0));
                __hash.put("label2", strings.get(1));
                __hash.put("label3", strings.get(2));
                childList.add(new MXTranslateData(__hash, null));
            }
            _arrayHash.put("child", childList);
            parentList.add(new MXTranslateData(_hash, _arrayHash));
        }

        arrayHash.put("parent", parentList);

        print(new MXTranslateData(hash, arrayHash), "settlement.xml", 1);
    }

    /**
     * Prints one hand-over slip. needPrintCount does not repeat the print; it only feeds the
     * reprint banner, so 2 prints "重打印第2次". Session fields come from the loginResult parameter
     * rather than CashierPool.
     */
    @MXRunOnSingle(TAG)
    public void offDuty(LoginResult loginResult, String cashier,
                        String startTime, String endTime, SettleAccountResult settleAccountResult, int needPrintCount) {
        if (isPrintError()) return;

        HashMap<String, String> hash = new HashMap<>();

        String codeName = null;

        if (settleAccountResult.getCodeId() == 0) {
            hash.put("typeTitle", "员工交班单");
            hash.put("cashDesk", EMPTY_PRINT_CONTENT);
        } else {
            hash.put("typeTitle", "款台交班单");

            if (CashierPool.cashDeskResult != null) {
                for (CashDesk cashDesk : CashierPool.cashDeskResult.getCodeList()) {
                    if (cashDesk.getCodeId() == settleAccountResult.getCodeId()) {
                        codeName = cashDesk.getCodeName();
                        break;
                    }
                }
            }

            hash.put("cashDesk", codeName == null ? EMPTY_PRINT_CONTENT : "款 台 码: " + codeName);
        }

        hash.put("subbranchName", loginResult.getShopInfo().getShopName());
        hash.put("repeatPrint", needPrintCount > 1 ? "重打印第" + needPrintCount + "次" : EMPTY_PRINT_CONTENT);
        hash.put("startTime", startTime);
        hash.put("endTime", endTime);
        hash.put("cashier", cashier);
        hash.put("settleType", settleAccountResult.getAcountTypeText());

        // With the gas switch on, gasAmount shows amount and litres, for example "￥120.00/15.50",
        // but only when getGasAmount() is non-null. Otherwise the key is not added. With the
        // switch off, it is the marker.
        if (loginResult.getShopInfo().getGasSwitch() == 1) {
            //加油开关打开
            if (settleAccountResult.getGasAmount() != null) {
                hash.put("gasAmount", "加油金额/升数：￥" + MXUtilsBigDecimal.bigDecimal2String_2(settleAccountResult.getGasAmount()) + "/" +
                        MXUtilsBigDecimal.bigDecimal2String_2(settleAccountResult.getGasCount()));
            }
        } else {
            hash.put("gasAmount", EMPTY_PRINT_CONTENT);
        }

        // Read from the loginResult argument, as above: the hand-over logs out at once, clearing the
        // global one before this print job may run.
        if (settleAccountResult.getAllOrderAmount() != null) {
            //加油开关
            if (loginResult.getShopInfo().getGasSwitch() == 1) {
                hash.put("allOrderAmount", "非油品金额：￥" + MXUtilsBigDecimal.bigDecimal2String_2(settleAccountResult.getAllOrderAmount()));
            } else {
                hash.put("allOrderAmount", "订单金额：￥" + MXUtilsBigDecimal.bigDecimal2String_2(settleAccountResult.getAllOrderAmount()));
            }
        }

        // Each remaining amount key is added only when its value is non-null. A null leaves that
        // key out of the map rather than setting the marker.
        if (settleAccountResult.getReceivableAmount() != null) {
            hash.put("receivableAmount", "应收金额：￥" + MXUtilsBigDecimal.bigDecimal2String_2(settleAccountResult.getReceivableAmount()));
        }

        if (settleAccountResult.getRefundAmount() != null) {

            // With refunded discount present, the line adds it in brackets, for example
            // "退款金额：￥10.00(已退优惠￥2.00)".
            if (settleAccountResult.getRefundTimeAmount() != null) {
                hash.put("refundAmount", "退款金额：￥" + MXUtilsBigDecimal.bigDecimal2String_2(settleAccountResult.getRefundAmount()) +
                        "(已退优惠￥" + MXUtilsBigDecimal.bigDecimal2String_2(settleAccountResult.getRefundTimeAmount()) + ")");
            } else {
                hash.put("refundAmount", "退款金额：￥" + MXUtilsBigDecimal.bigDecimal2String_2(settleAccountResult.getRefundAmount()));
            }
        }

        if (settleAccountResult.getDiscountAmount() != null) {
            hash.put("discountAmount", "优惠金额：￥" + MXUtilsBigDecimal.bigDecimal2String_2(settleAccountResult.getDiscountAmount()));
        }

        if (settleAccountResult.getOfficialAmount() != null) {
            hash.put("officialAmount", "实收金额：￥" + MXUtilsBigDecimal.bigDecimal2String_2(settleAccountResult.getOfficialAmount()));
        }

        //设置技术支持
        if (loginResult.getAgentInfo().getIsPrint() == 1) {
            // Same printJson fallbacks as doPrintCheckout, read from the passed session instead of
            // the global one.
            PrintJson printJson = loginResult.getAgentInfo().getPrintJson();
            hash.put("agentSupport", "技术支持");
            if (printJson.getPrintPhone().isEmpty() && printJson.getPrintShortName().isEmpty()) {
                hash.put("agent", loginResult.getAgentInfo().getAgentName());
                hash.put("agentPhone", loginResult.getAgentInfo().getPhone().isEmpty() ? EMPTY_PRINT_CONTENT :
                        loginResult.getAgentInfo().getPhone());
            } else {
                hash.put("agent", printJson.getPrintShortName().isEmpty() ?
                        loginResult.getAgentInfo().getAgentName() : printJson.getPrintShortName());
                hash.put("agentPhone", printJson.getPrintPhone().isEmpty() ?
                        (loginResult.getAgentInfo().getPhone().isEmpty() ?
                                EMPTY_PRINT_CONTENT : loginResult.getAgentInfo().getPhone()) : printJson.getPrintPhone());
            }
        } else {
            hash.put("agentSupport", EMPTY_PRINT_CONTENT);
            hash.put("agent", EMPTY_PRINT_CONTENT);
            hash.put("agentPhone", EMPTY_PRINT_CONTENT);
        }

        HashMap<String, ArrayList<MXTranslateData>> arrayHash = new HashMap<>();

        ArrayList<MXTranslateData> parentList = new ArrayList<>();

        for (SettleAccount settleAccount : settleAccountResult.getRecordList()) {
            HashMap<String, String> _hash = new HashMap<>();
            _hash.put("payType", appendLine(settleAccount.getTitle()));
            HashMap<String, ArrayList<MXTranslateData>> _arrayHash = new HashMap<>();
            ArrayList<MXTranslateData> childList = new ArrayList<>();
            for (ArrayList<String> strings : settleAccount.getItem()) {
                HashMap<String, String> __hash = new HashMap<>();
                __hash.put("label1", strings.get(0));
                __hash.put("label2", strings.get(1));
                __hash.put("label3", strings.get(2));
                childList.add(new MXTranslateData(__hash, null));
            }
            _arrayHash.put("child", childList);
            parentList.add(new MXTranslateData(_hash, _arrayHash));
        }

        arrayHash.put("parent", parentList);

        // No copies or pause follow this single print, unlike the do... helpers.
        print(new MXTranslateData(hash, arrayHash), "off_duty.xml", 1);
    }

    /**
     * Order receipts take the accept-order copy count, update the server count before the local
     * one, and then print.
     */
    public void receiveOrder(OrderData data) {

        if (isPrintError()) return;

        int needPrintCount = 1;

        if (CashierPool.loginResult.getUserSetting() != null) {
            needPrintCount = CashierPool.loginResult.getUserSetting().getAcceptOrderPrintCount();
        }

        HttpAction.updateOrderPrintCount(data.getOrderId(), 1);
        data.plusPrintCount();

        doPrintOrder(data, needPrintCount);
    }

    @MXRunOnSingle(TAG)
    private void doPrintOrder(OrderData data, int needPrintCount) {

        HashMap<String, String> hashMap = new HashMap<>();

        // The heading is "#" plus the daily serial number plus the order-type label, for example
        // "#12" followed by the eat-in label. There is no default case, so an unknown module
        // leaves moduleOrder and bookTime out of the map.
        switch (data.getModule()) {
            case "eatIn":
                hashMap.put("moduleOrder",
                        String.format("#%s%s", data.getDailySerialNumber(), "店内订单"));
                hashMap.put("bookTime", EMPTY_PRINT_CONTENT);
                break;
            case "takeOut":
                hashMap.put("moduleOrder",
                        String.format("#%s%s", data.getDailySerialNumber(), "外送订单"));
                // Delivery orders show the expected arrival time, or the marker when it is empty.
                // getExpecteArriveTime() must be non-null.
                hashMap.put("bookTime",
                        data.getExpecteArriveTime().isEmpty() ? EMPTY_PRINT_CONTENT :
                                String.format("送达时间:%s", data.getExpecteArriveTime()));
                break;
            case "selfTake":
                hashMap.put("moduleOrder",
                        String.format("#%s%s", data.getDailySerialNumber(), "自取订单"));
                // Self-take orders show the booking time only when it is non-null and non-empty.
                hashMap.put("bookTime",
                        data.getBookingTime() != null &&
                                !data.getBookingTime().isEmpty() ?
                                String.format("自取时间:%s", data.getBookingTime()) : EMPTY_PRINT_CONTENT);
                break;
        }


        // The banner here reads acceptPrintCount rather than printCount: 2 or more shows "重打印第N次".
        hashMap.put("repeatPrint", data.getAcceptPrintCount() > 1 ? "重打印第" + data.getAcceptPrintCount() + "次" : EMPTY_PRINT_CONTENT);

        //门店名称
        hashMap.put("subbranchName", CashierPool.loginResult.getShopInfo().getShopName());

        //接单人
        if (data.getUsername() != null && !data.getUsername().isEmpty()) {
            hashMap.put("receiver", "接单人:" + data.getUsername());
        } else {
            hashMap.put("receiver", EMPTY_PRINT_CONTENT);
        }

        //所属区域
        hashMap.put("blockName", data.getAreaBlockName().isEmpty() ? EMPTY_PRINT_CONTENT : data.getAreaBlockName());

        //支付状态
        hashMap.put("payStatus", data.getPayStatus() == 1 ? "在线支付(已支付)" : "货到付款(未支付)");

        //备注
        hashMap.put("remark", data.getRemark().isEmpty() ? EMPTY_PRINT_CONTENT : String.format("备注:%s", data.getRemark()));

        //设置订单信息
        hashMap.put("orderNum", String.valueOf(data.getOrderId()));

        hashMap.put("orderTime", data.getCreateTime());

        hashMap.put("productAmount", data.getProductAmount());

        // payType, incomeAmount, the discounts and the invoice block all read getTradeInfo(),
        // which must be non-null for an order receipt.
        hashMap.put("payType", data.getTradeInfo().getPayTypeText());

        hashMap.put("incomeAmount", String.format("%s", MXUtilsBigDecimal.bigDecimal2String_2(data.getTradeInfo().getIncomeAmount())));

        //联系方式
        hashMap.put("phone", data.getTelephone().isEmpty() ? EMPTY_PRINT_CONTENT : data.getTelephone());

        //姓名
        hashMap.put("nickName", data.getNickname().isEmpty() ? (data.getMemberInfo() == null ?
                "" : data.getMemberInfo().getNickname()) : data.getNickname());

        //下单次数
        hashMap.put("lightInfo", String.format("[%s-第%s次下单]",
                (data.getMemberInfo() == null ? "" : data.getMemberInfo().getLevelName()),
                data.getOrderTimes()));

        //根据模块设置不同的数据
        if (data.getModule().equals("takeOut")) {
            //取地址：省+市+区+地址
            String address = String.format("%s%s%s%s", data.getProvince(), data.getCity(), data.getArea(), data.getAddress());
            // Province, city, area and street are joined with no separators. The marker is used
            // only when all four are empty strings.
            hashMap.put("address", address.isEmpty() ? EMPTY_PRINT_CONTENT : address);
        } else {
            hashMap.put("address", EMPTY_PRINT_CONTENT);
        }

        //设置订单列表
        HashMap<String, ArrayList<MXTranslateData>> arrayHash = new HashMap<>();
        // One row per order line. Each row may carry its own nested list of extend-form lines.
        ArrayList<MXTranslateData> detailList = new ArrayList<>();
        for (OrderDetailData detailData : data.getDetailList()) {
            HashMap<String, String> _hash = new HashMap<>();
            try {
                // GBK uses two bytes per Chinese character and one per ASCII character. So nine
                // Chinese characters, 18 bytes, move to longProductName, while eight, 16 bytes,
                // stay in productName. If GBK is unsupported, both keys are left unset and the row
                // is still added.
                if (detailData.getSpuName().getBytes("gbk").length > 16) {
                    _hash.put("longProductName", detailData.getSpuName());
                    _hash.put("productName", "");
                } else {
                    _hash.put("longProductName", EMPTY_PRINT_CONTENT);
                    _hash.put("productName", detailData.getSpuName());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            _hash.put("count", "X" + detailData.getCount());
            _hash.put("price", detailData.getPriceTotal());
            _hash.put("remark", detailData.getRemark().isEmpty() ?
                    EMPTY_PRINT_CONTENT : String.format("【备注：%s】", detailData.getRemark()));

            //显示sku信息
            if (CashierPool.orderPrintTemplateList.get(0).isPrint()) {
                //商品条形码
                _hash.put("skuBarCode", detailData.getSkuBarCode() != null
                        && !detailData.getSkuBarCode().isEmpty() ? detailData.getSkuBarCode() : EMPTY_PRINT_CONTENT);
                //sku条形码
                if (CashierPool.orderPrintTemplateList.get(1).isPrint()) {
                    // When template entry 0 is on, the barcode image prints, and entry 1 chooses
                    // whether the code text goes under skuCodeCenter (font size 1) or
                    // skuCodeCenter2 (any other size). The plain skuCode keys get the marker in
                    // this branch.
                    if (CashierPool.orderPrintTemplateList.get(1).getFontSize() == 1) {
                        _hash.put("skuCodeCenter", detailData.getSkuBarCode() != null
                                && !detailData.getSkuBarCode().isEmpty() ? detailData.getSkuBarCode() : EMPTY_PRINT_CONTENT);
                        _hash.put("skuCodeCenter2", EMPTY_PRINT_CONTENT);
                    } else {
                        _hash.put("skuCodeCenter2", detailData.getSkuBarCode() != null
                                && !detailData.getSkuBarCode().isEmpty() ? detailData.getSkuBarCode() : EMPTY_PRINT_CONTENT);
                        _hash.put("skuCodeCenter", EMPTY_PRINT_CONTENT);
                    }
                } else {
                    _hash.put("skuCodeCenter", EMPTY_PRINT_CONTENT);
                    _hash.put("skuCodeCenter2", EMPTY_PRINT_CONTENT);
                }
                //sku文字信息不显示
                _hash.put("skuCode", EMPTY_PRINT_CONTENT);
                _hash.put("skuCode2", EMPTY_PRINT_CONTENT);

            } else {
                //商品条形码不显示
                _hash.put("skuBarCode", EMPTY_PRINT_CONTENT);

                //sku条形码不显示
                _hash.put("skuCodeCenter", EMPTY_PRINT_CONTENT);
                _hash.put("skuCodeCenter2", EMPTY_PRINT_CONTENT);

                // With the barcode off, entry 1 alone decides whether the code prints as text.
                // Font size 1 sets only skuCode and any other size sets only skuCode2; the other
                // key of the pair is not added to the row.
                if (CashierPool.orderPrintTemplateList.get(1).isPrint()) {
                    if (CashierPool.orderPrintTemplateList.get(1).getFontSize() == 1) {
                        _hash.put("skuCode", detailData.getSkuBarCode() != null && !detailData.getSkuBarCode().isEmpty() ?
                                detailData.getSkuBarCode() : EMPTY_PRINT_CONTENT);
                    } else {
                        _hash.put("skuCode2", detailData.getSkuBarCode() != null && !detailData.getSkuBarCode().isEmpty() ?
                                detailData.getSkuBarCode() : EMPTY_PRINT_CONTENT);
                    }
                } else {
                    _hash.put("skuCode", EMPTY_PRINT_CONTENT);
                    _hash.put("skuCode2", EMPTY_PRINT_CONTENT);
                }
            }

            // Spec and properties print together as "【spec,props】". If both are empty, the marker
            // is used. If only one is present, it prints alone as "【text】". Both getters must be
            // non-null.
            if (!detailData.getPropertiesText().isEmpty() && !detailData.getSkuSpecString().isEmpty()) {
                _hash.put("properties", String.format("【%s,%s】", detailData.getSkuSpecString(), detailData.getPropertiesText()));
            } else if (detailData.getPropertiesText().isEmpty() && detailData.getSkuSpecString().isEmpty()) {
                _hash.put("properties", EMPTY_PRINT_CONTENT);
            } else {
                _hash.put("properties", String.format("【%s】", detailData.getPropertiesText().isEmpty() ?
                        detailData.getSkuSpecString() : detailData.getPropertiesText()));
            }

            //设置自定义信息
            HashMap<String, ArrayList<MXTranslateData>> __arrayHash = new HashMap<>();
            ArrayList<MXTranslateData> formList = new ArrayList<>();
            // An extend field with an empty value still adds a row, holding the marker, so the row
            // count matches the field count.
            for (ExtendFormData extendFormData : detailData.getExtendForm()) {
                HashMap<String, String> __hash = new HashMap<>();
                __hash.put("detailExtendForm",
                        extendFormData.getValue().isEmpty() ? EMPTY_PRINT_CONTENT :
                                String.format("%s：%s", extendFormData.getName(),
                                        extendFormData.getValue()));
                formList.add(new MXTranslateData(__hash, null));
            }

            __arrayHash.put("detailExtendFormList", formList);
            detailList.add(new MXTranslateData(_hash, __arrayHash));
        }
        arrayHash.put("detailList", detailList);

        //自定义字段
        ArrayList<MXTranslateData> extendFormList = new ArrayList<>();
        // Order-level extend fields follow the same rule as the per-line ones above, in their own
        // extendFormList.
        for (ExtendFormData extendFormData : data.getExtendForm()) {
            HashMap<String, String> __hash = new HashMap<>();
            __hash.put("extendForm", extendFormData.getValue().isEmpty() ? EMPTY_PRINT_CONTENT :
                    String.format("%s：%s", extendFormData.getName(), extendFormData.getValue()));
            extendFormList.add(new MXTranslateData(__hash, null));
        }
        arrayHash.put("extendFormList", extendFormList);

        //其他项
        ArrayList<MXTranslateData> otherList = new ArrayList<>();
        // Fee strings are parsed with MXUtilsBigDecimal.getBigDecimal and listed only when
        // non-null, non-empty and above zero. The original string is printed, so "2.00" shows as
        // "2.00", not as a reformatted number.
        if (data.getPackageAmount() != null && data.getPackageAmount().length() > 0 &&
                MXUtilsBigDecimal.getBigDecimal(data.getPackageAmount()).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            HashMap<String, String> __hash = new HashMap<>();
            __hash.put("otherName", "包装费");
            __hash.put("otherAmount", data.getPackageAmount());
            otherList.add(new MXTranslateData(__hash, null));
        }
        if (data.getFreight() != null && data.getFreight().length() > 0 &&
                MXUtilsBigDecimal.getBigDecimal(data.getFreight()).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            HashMap<String, String> __hash = new HashMap<>();
            __hash.put("otherName", "运费");
            __hash.put("otherAmount", data.getFreight());
            otherList.add(new MXTranslateData(__hash, null));
        }
        if (data.getPostage() != null && data.getPostage().length() > 0 &&
                MXUtilsBigDecimal.getBigDecimal(data.getPostage()).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            HashMap<String, String> __hash = new HashMap<>();
            __hash.put("otherName", "邮费");
            __hash.put("otherAmount", data.getPostage());
            otherList.add(new MXTranslateData(__hash, null));
        }

        //会员优惠
        if (data.getTradeInfo().getMemberCoupon().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            // Discounts are listed only when positive and are printed with a leading minus, so 3.5
            // shows as "-3.50". getMemberCoupon() and the other discount getters must be non-null.
            HashMap<String, String> __hash = new HashMap<>();
            __hash.put("otherName", "会员优惠");
            __hash.put("otherAmount", "-" + MXUtilsBigDecimal.bigDecimal2String_2(data.getTradeInfo().getMemberCoupon()));
            otherList.add(new MXTranslateData(__hash, null));
        }

        //活动优惠
        if (data.getTradeInfo().getActivityCoupon().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            HashMap<String, String> __hash = new HashMap<>();
            __hash.put("otherName", "活动优惠");
            __hash.put("otherAmount", "-" + MXUtilsBigDecimal.bigDecimal2String_2(data.getTradeInfo().getActivityCoupon()));
            otherList.add(new MXTranslateData(__hash, null));
        }

        //卡券优惠
        if (data.getTradeInfo().getCardCoupon().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            HashMap<String, String> __hash = new HashMap<>();
            __hash.put("otherName", "卡券优惠");
            __hash.put("otherAmount", "-" + MXUtilsBigDecimal.bigDecimal2String_2(data.getTradeInfo().getCardCoupon()));
            otherList.add(new MXTranslateData(__hash, null));
        }

        //积分抵扣
        if (data.getTradeInfo().getPointDeduction().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            HashMap<String, String> __hash = new HashMap<>();
            __hash.put("otherName", "积分抵扣");
            __hash.put("otherAmount", "-" + MXUtilsBigDecimal.bigDecimal2String_2(data.getTradeInfo().getPointDeduction()));
            otherList.add(new MXTranslateData(__hash, null));
        }

        arrayHash.put("otherList", otherList);

        //设置开发票
        if (data.getTradeInfo().getInvoicePrintData() == null) {
            // Same invoice fields as checkout, without invoiceEndLine.
            hashMap.put("invoiceLine", EMPTY_PRINT_CONTENT);
            hashMap.put("workTime", EMPTY_PRINT_CONTENT);
            hashMap.put("outOfTime", EMPTY_PRINT_CONTENT);
            hashMap.put("qrCode", EMPTY_PRINT_CONTENT);
            hashMap.put("content", EMPTY_PRINT_CONTENT);
            hashMap.put("footnote", EMPTY_PRINT_CONTENT);
        } else {
            hashMap.put("invoiceLine", "--------------------------------");
            hashMap.put("workTime", "扫码开票，开票时段：" + data.getTradeInfo().getInvoicePrintData().getWorkTime());
            hashMap.put("outOfTime", "发票日期为实际开具当日，此二维码到期时间：" + data.getTradeInfo().getInvoicePrintData().getExpiresTime());
            hashMap.put("qrCode", data.getTradeInfo().getInvoicePrintData().getQrcodeUrl());
        }

        print(new MXTranslateData(hashMap, arrayHash), "receive_order.xml", 1);

        // Same pause and countdown as doPrintCheckout: print_dwell_time seconds plus 5 s between
        // copies, repeated until needPrintCount reaches 1.
        if (needPrintCount > 1) {
            try {
                long sleepTime = MXUtilsPreferences.getInt("print_dwell_time") * 1000L + 5000L;

                if (sleepTime > 0) {
                    Thread.sleep(sleepTime);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            doPrintOrder(data, needPrintCount - 1);
        }
    }

    /**
     * Appointment receipts use the accept-order copy count, update the server count before the
     * local one, and then print.
     */
    public void receiveAppointment(AppointmentOrderData data) {

        if (isPrintError()) return;

        int needPrintCount = 1;

        if (CashierPool.loginResult.getUserSetting() != null) {
            needPrintCount = CashierPool.loginResult.getUserSetting().getAcceptOrderPrintCount();
        }

        HttpAction.updateAppointmentPrintCount(data.getId(), 1);
        data.plusPrintCount();

        doPrintAppointment(data, needPrintCount);
    }

    /**
     * Fills appointment.xml with one service line, optional custom fields and a card discount row,
     * then repeats copies the same way as doPrintCheckout.
     */
    @MXRunOnSingle(TAG)
    private void doPrintAppointment(AppointmentOrderData data, int needPrintCount) {
        HashMap<String, String> hash = new HashMap<>();
        hash.put("title", "#" + data.getReserveIndex() + " 预约订单");

        //重打印
        hash.put("repeatPrint",
                data.getAcceptPrintCount() > 1 ? "重打印第" + data.getAcceptPrintCount() + "次" : EMPTY_PRINT_CONTENT);

        //门店名称
        hash.put("subbranchName", CashierPool.loginResult.getShopInfo().getShopName());

        //订单编号
        hash.put("orderNum", String.valueOf(data.getOrderId()));

        // payFrom 1 picks "线上支付" and any other value picks "到店支付". payStatus 1 appends "(未支付)" and
        // any other value appends "(已支付)".
        hash.put("payStatus", (data.getPayFrom() == 1 ? "线上支付" : "到店支付") +
                (data.getPayStatus() == 1 ? "(未支付)" : "(已支付)"));

        hash.put("arrivedTime", "到店时间: " + data.getReserveTime());

        hash.put("createTime", data.getCreateTime());

        // getFinishTime() must be non-null. An empty finish time prints the marker instead of a
        // finish line.
        hash.put("finishTime", data.getFinishTime().isEmpty() ? EMPTY_PRINT_CONTENT :
                "完成时间: " + data.getFinishTime());

        //备注
        hash.put("remark",
                data.getRemark().isEmpty() ? EMPTY_PRINT_CONTENT
                        : String.format("备注:%s", data.getRemark()));

        //自定义项
        HashMap<String, ArrayList<MXTranslateData>> arrayHash = new HashMap<>();
        ArrayList<MXTranslateData> detailList = new ArrayList<>();
        // Custom fields come from reserveFormText when it has entries. Otherwise they are parsed
        // from the JSON text in reserveFormData. When neither is present, a single marker row is
        // used, so the list is not empty.
        if (data.getReserveFormText() != null && data.getReserveFormText().size() > 0) {
            for (ReserveText reserveText : data.getReserveFormText()) {
                HashMap<String, String> _hash = new HashMap<>();
                if (reserveText.getValue() != null && !reserveText.getValue().isEmpty()) {
                    _hash.put("customValue", reserveText.getFormName() + ": " + reserveText.getValue());
                } else {
                    _hash.put("customValue", EMPTY_PRINT_CONTENT);
                }
                detailList.add(new MXTranslateData(_hash, null));
            }

        } else if (data.getReserveFormData() != null && data.getReserveFormData().length() > 0) {
            // fastjson's JSON.parseArray turns the stored JSON array into CustomAppointmentData
            // objects, one row each.
            List<CustomAppointmentData> customs = JSON.parseArray(data.getReserveFormData(), CustomAppointmentData.class);

            for (CustomAppointmentData customData : customs) {
                HashMap<String, String> _hash = new HashMap<>();
                // formType 7 holds a JSON array of strings, which is joined with commas: ["A","B"]
                // prints as "Name: A,B". If parsing yields null, the row gets the marker.
                if (customData.getFormType() == 7) {

                    List<String> _values = JSON.parseArray(customData.getValue().toString(), String.class);

                    if(_values != null) {
                        // A local builder that shadows the field sb, so appendLine's buffer is
                        // left alone.
                        StringBuilder sb = new StringBuilder();

                        for(String value: _values) {
                            if(sb.length() > 0) {
                                sb.append(",");
                            }

                            sb.append(value);
                        }

                        _hash.put("customValue", customData.getFormName() + ": " + sb.toString());
                    } else {
                        _hash.put("customValue", EMPTY_PRINT_CONTENT);
                    }
                } else {
                    // For other types, a null value or empty text yields a marker row instead of
                    // "Name: ".
                    if (customData.getValue() != null && !customData.getValue().toString().isEmpty()) {
                        _hash.put("customValue", customData.getFormName() + ": " + customData.getValue().toString());
                    } else {
                        _hash.put("customValue", EMPTY_PRINT_CONTENT);
                    }
                }

                detailList.add(new MXTranslateData(_hash, null));
            }
        } else {
            HashMap<String, String> _hash = new HashMap<>();
            _hash.put("customValue", EMPTY_PRINT_CONTENT);
            detailList.add(new MXTranslateData(_hash, null));
        }
        arrayHash.put("customForm", detailList);

        //设置项目列表
        hash.put("serveName", data.getReserveProductName());

        hash.put("serveCount", "X" + data.getOrderNum());

        hash.put("price", "￥" + MXUtilsBigDecimal.bigDecimal2String_2(data.getReservePrice()));

        // An absent or empty staff name prints "无".
        hash.put("worker", data.getRelateUserName() != null && !data.getRelateUserName().isEmpty() ?
                data.getRelateUserName() : "无");

        hash.put("totalAmount", "￥" + MXUtilsBigDecimal.bigDecimal2String_2(data.getTotalPrice()));

        //其他项
        ArrayList<MXTranslateData> otherList = new ArrayList<>();
        // The card discount row appears only when it is positive. getCardDiscount() must be
        // non-null.
        if (data.getCardDiscount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            HashMap<String, String> _hash = new HashMap<>();
            _hash.put("otherName", "卡券优惠");
            _hash.put("otherAmount", "￥" + MXUtilsBigDecimal.bigDecimal2String_2(data.getCardDiscount()));
            otherList.add(new MXTranslateData(_hash, null));
        }
        arrayHash.put("otherList", otherList);

        //订单信息
        hash.put("payType", data.getPayStyleTxt());

        hash.put("incomeAmount", "￥" + MXUtilsBigDecimal.bigDecimal2String_2(data.getPayPrice()));

        //联系方式
        hash.put("phone", data.getTel().isEmpty() ? EMPTY_PRINT_CONTENT : data.getTel());

        //姓名
        hash.put("nickName", data.getMemberName() != null && !data.getMemberName().isEmpty() ?
                data.getMemberName() : EMPTY_PRINT_CONTENT);

        print(new MXTranslateData(hash, arrayHash), "appointment.xml", 1);

        if (needPrintCount > 1) {
            try {
                long sleepTime = MXUtilsPreferences.getInt("print_dwell_time") * 1000L + 5000L;

                if (sleepTime > 0) {
                    Thread.sleep(sleepTime);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            doPrintAppointment(data, needPrintCount - 1);
        }
    }

    /**
     * Coupon verification slips take the consume copy count. This path changes no print count,
     * neither locally nor on the server.
     */
    public void verifyCard(MemberCouponsData verifyRecord) {

        if (isPrintError()) return;

        int needPrintCount = 1;

        if (CashierPool.loginResult.getUserSetting() != null) {
            needPrintCount = CashierPool.loginResult.getUserSetting().getConsumePrintCount();
        }

        doPrintVerify(verifyRecord, needPrintCount);
    }

    /**
     * The shop name and operator come from the coupon record; a null value prints "——". Points and
     * balance are formatted with %s rather than MXUtilsBigDecimal, so they print in the value's
     * own string form.
     */
    @MXRunOnSingle(TAG)
    private void doPrintVerify(MemberCouponsData data, int needPrintCount) {

        MemberData memberData = data.getMemberInfo();
        HashMap<String, String> hash = new HashMap<>();

        hash.put("subbranchName", String.format("门店名称：%s", data.getShopName() == null ? "——" : data.getShopName()));

        hash.put("operator", String.format("操作人：%s", data.getUserRealname() != null ? data.getUserRealname() : "——"));

        hash.put("verifyName", String.format("卡券标题：%s", data.getTitle()));

        hash.put("verifyId", String.format("卡券编号：%s", data.getCardInfoId()));

        hash.put("memberName", memberData == null ? EMPTY_PRINT_CONTENT :
                String.format("会员名称：%s", memberData.getNickname()));

        hash.put("memberLevel", memberData == null ? EMPTY_PRINT_CONTENT :
                String.format("会员等级：%s", memberData.getLevelName()));

        hash.put("memberPhone", memberData == null ? EMPTY_PRINT_CONTENT :
                String.format("手机号码：%s", memberData.getCellphone()));

        hash.put("memberPoint", memberData == null ? EMPTY_PRINT_CONTENT :
                String.format("剩余积分：%s", memberData.getRemainPoint()));

        hash.put("memberRemainAmount", memberData != null ?
                String.format("当前余额：%s", memberData.getRemainAmount()) : EMPTY_PRINT_CONTENT);

        hash.put("printTime", String.format("打印时间：%s", MXUtilsDateTime.getCurrentDate("yyyy-MM-dd HH:mm")));

        hash.put("subbranchPhone", String.format("电话：%s", CashierPool.loginResult.getShopInfo().getTelephone()));

        hash.put("address", String.format("地址：%s", CashierPool.loginResult.getShopInfo().getAddress()));

        print(new MXTranslateData(hash, null), "verifycation.xml", 1);

        if (needPrintCount > 1) {
            try {
                long sleepTime = MXUtilsPreferences.getInt("print_dwell_time") * 1000L + 5000L;

                if (sleepTime > 0) {
                    Thread.sleep(sleepTime);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            doPrintVerify(data, needPrintCount - 1);
        }


    }

    /**
     * Overload for a coupon consumed just now: the shop name and operator come from the logged-in
     * session instead of the record.
     */
    public void verifyCard(MemberData memberData, ConsumeCoupon consumeCoupon) {

        if (isPrintError()) return;

        int needPrintCount = 1;

        if (CashierPool.loginResult.getUserSetting() != null) {
            needPrintCount = CashierPool.loginResult.getUserSetting().getConsumePrintCount();
        }

        doPrintVerify(memberData, consumeCoupon, needPrintCount);
    }

    @MXRunOnSingle(TAG)
    private void doPrintVerify(MemberData memberData, ConsumeCoupon consumeCoupon, int needPrintCount) {

        HashMap<String, String> hash = new HashMap<>();

        hash.put("subbranchName", String.format("门店名称：%s", CashierPool.loginResult.getShopInfo().getShopName()));

        hash.put("operator", String.format("操作人：%s", CashierPool.loginResult.getUserInfo().getRealname()));

        hash.put("verifyName", String.format("卡券标题：%s", consumeCoupon.getTitle()));

        hash.put("verifyId", String.format("卡券编号：%s", consumeCoupon.getCardInfoId()));

        // A null member hides all five member lines with the marker. The same rule is used in the
        // other doPrintVerify and in doPrintRefund.
        hash.put("memberName", memberData == null ? EMPTY_PRINT_CONTENT :
                String.format("会员名称：%s", memberData.getNickname()));

        hash.put("memberLevel", memberData == null ? EMPTY_PRINT_CONTENT :
                String.format("会员等级：%s", memberData.getLevelName()));

        hash.put("memberPhone", memberData == null ? EMPTY_PRINT_CONTENT :
                String.format("手机号码：%s", memberData.getCellphone()));

        hash.put("memberPoint", memberData == null ? EMPTY_PRINT_CONTENT :
                String.format("剩余积分：%s", memberData.getRemainPoint()));

        hash.put("memberRemainAmount", memberData != null ?
                String.format("当前余额：%s", memberData.getRemainAmount()) : EMPTY_PRINT_CONTENT);

        hash.put("printTime", String.format("打印时间：%s", MXUtilsDateTime.getCurrentDate("yyyy-MM-dd HH:mm")));

        hash.put("subbranchPhone", String.format("电话：%s", CashierPool.loginResult.getShopInfo().getTelephone()));

        hash.put("address", String.format("地址：%s", CashierPool.loginResult.getShopInfo().getAddress()));

        print(new MXTranslateData(hash, null), "verifycation.xml", 1);

        if (needPrintCount > 1) {
            try {
                long sleepTime = MXUtilsPreferences.getInt("print_dwell_time") * 1000L + 5000L;

                if (sleepTime > 0) {
                    Thread.sleep(sleepTime);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            doPrintVerify(memberData, consumeCoupon, needPrintCount - 1);
        }
    }

    /**
     * Counted-card records print one slip per call. The local count is raised before the map is
     * built, so the banner reflects this print, and the server count is updated after the print
     * call.
     */
    @MXRunOnSingle(TAG)
    public void printMeasuredCardRecord(MeasuredCardRecordData data) {

        if (isPrintError()) return;

        data.plusPrintCount();

        HashMap<String, String> hash = new HashMap<>();

        hash.put("repeatPrint", data.getPrintCount() > 1 ? "重打印第" + data.getPrintCount() + "次" : EMPTY_PRINT_CONTENT);

        hash.put("title", String.format("卡券名称：%s", data.getTitle()));

        hash.put("memberName", String.format("会员名称：%s", data.getNickname()));

        hash.put("memberPhone", String.format("手机号码：%s", data.getMemberCellphone()));

        hash.put("printTime", String.format("打印时间：%s", MXUtilsDateTime.getCurrentDate("yyyy-MM-dd HH:mm")));

        hash.put("subbranchPhone", String.format("电话：%s", CashierPool.loginResult.getShopInfo().getTelephone()));

        hash.put("address", String.format("地址：%s", CashierPool.loginResult.getShopInfo().getAddress()));

        hash.put("verifyTime", String.format("操作时间：%s", data.getCreateTime()));

        // Status 1 prints the top-up voucher with addCount.xml, and any other status prints the
        // deduction voucher with minusCount.xml.
        if (data.getStatus() == 1) {
            //充次

            hash.put("operator", String.format("操作人：%s", data.getNickname()));

            hash.put("subbranchName", String.format("充次门店：%s", CashierPool.loginResult.getShopInfo().getShopName()));

            // A trade id of 0 means the record has no trade to show, and the line is replaced by
            // the marker.
            hash.put("trade", data.getTradeId() == 0 ? EMPTY_PRINT_CONTENT :
                    String.format("流水编号：%s", data.getTradeId()));

            // The income amount is a string, parsed here only for the comparison. A positive value
            // prints as given, and zero or less prints the marker.
            hash.put("payAmount",
                    MXUtilsBigDecimal.getBigDecimal(data.getIncomeAmount()).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0 ?
                            String.format("支付金额：%s", data.getIncomeAmount()) : EMPTY_PRINT_CONTENT);

            hash.put("payMethod", data.getPayTypeText() != null ?
                    String.format("支付方式：%s", data.getPayTypeText()) : EMPTY_PRINT_CONTENT);

            // For tops-ups, isInfinite 1 shows days, for example "购买天数：30天". Otherwise it shows
            // number plus unit, for example "购买数量：5次".
            if (data.getIsInfinite() == 1) {
                hash.put("typeTitle", "充天凭证");
                hash.put("times", String.format("购买天数：%s", data.getDay() + "天"));
            } else {
                hash.put("typeTitle", "充次凭证");
                hash.put("times", String.format("购买数量：%s", data.getNum() + data.getUnit()));
            }

            print(new MXTranslateData(hash, null), "addCount.xml", 1);
        } else {

            hash.put("operator", String.format("操作人：%s", data.getRealname()));

            hash.put("subbranchName", String.format("消费门店：%s", CashierPool.loginResult.getShopInfo().getShopName()));

            if (data.getIsInfinite() == 1) {
                // Preset so the day-deduction branch below, which never sets remainTimes, still
                // leaves the field hidden.
                hash.put("remainTimes", EMPTY_PRINT_CONTENT);
                // An unlimited card deducting by "consume" shows the count, and its remaining line
                // reads "无限" plus the unit when isPrintRemainTimes is on. Any other type deducts
                // days. getType() must be non-null.
                if (data.getType().equals("consume")) {
                    hash.put("typeTitle", "扣次凭证");

                    hash.put("times", String.format("扣除数量：%s", data.getNum() + data.getUnit()));

                    hash.put("remainTimes", data.isPrintRemainTimes() ?
                            String.format("剩余数量：%s", "无限" + data.getUnit()) : EMPTY_PRINT_CONTENT);
                } else {
                    //扣天
                    hash.put("typeTitle", "扣天凭证");

                    hash.put("times", String.format("扣除天数：%s", data.getDay() + "天"));
                }


            } else {
                // Limited cards show the deducted count and, when isPrintRemainTimes is on, the
                // remaining count plus unit, for example "剩余数量：7次".
                hash.put("typeTitle", "扣次凭证");
                hash.put("times", String.format("扣除数量：%s", data.getNum() + data.getUnit()));
                hash.put("remainTimes", data.isPrintRemainTimes() ?
                        String.format("剩余数量：%s", data.getRemainTimes() + data.getUnit()) : EMPTY_PRINT_CONTENT);
            }

            print(new MXTranslateData(hash, null), "minusCount.xml", 1);
        }

        // Runs only after print has been called. An early return from isPrintError skips this
        // update, though plusPrintCount above has not yet run in that case either.
        HttpAction.updateMeasuredPrintCount(data.getRecordId(), 1);

    }

    /**
     * Refund slips take the refund copy count, update the server count before the local one, and
     * then print.
     */
    public void refund(RefundData refundData, TradeData tradeData, MemberData memberData) {

        if (isPrintError()) return;

        int needPrintCount = 1;
        if (CashierPool.loginResult.getUserSetting() != null) {
            needPrintCount = CashierPool.loginResult.getUserSetting().getRefundPrintCount();
        }

        HttpAction.updateRefundPrintCount(refundData.getRefundId(), 1);
        refundData.plusPrintCount();

        doPrintRefund(refundData, tradeData, memberData, needPrintCount);
    }

    @MXRunOnSingle(TAG)
    private void doPrintRefund(RefundData data, TradeData tradeData, MemberData memberData, int needPrintCount) {

        HashMap<String, String> hash = new HashMap<>();

        // posType 3 and 5 use posTypeText as the title and append it in brackets to the trade-type
        // line. All other posTypes print the plain refund title.
        switch (data.getPosType()) {
            case 3:
            case 5:
                hash.put("title", data.getPosTypeText());
                hash.put("module", String.format("交易类型：退款[%s]", data.getPosTypeText()));
                break;
            default:
                hash.put("title", "退款凭证");
                hash.put("module", "交易类型：退款");
                break;
        }

        hash.put("repeatPrint", data.getPrintCount() > 1 ? "重打印第" + data.getPrintCount() + "次" : EMPTY_PRINT_CONTENT);

        hash.put("subbranchName", String.format("门店名称：%s", CashierPool.loginResult.getShopInfo().getShopName()));

        // The operator comes from the refund's own user info, while the trade id and refund method
        // come from the original trade.
        hash.put("operator", String.format("操作人：%s", data.getUserInfo().getRealname()));

        hash.put("tradeId", String.format("流水编号：%s", tradeData.getTradeId()));

        hash.put("refundId", String.format("退款编号：%s", data.getRefundId()));

        hash.put("refundType", String.format("退款方式：%s", tradeData.getPayTypeText()));

        hash.put("refundAmount", String.format("退款金额：%s", data.getRefundAmount()));

        hash.put("memberName", memberData == null ? EMPTY_PRINT_CONTENT :
                String.format("会员名称：%s", memberData.getNickname()));

        hash.put("memberLevel", memberData == null ? EMPTY_PRINT_CONTENT :
                String.format("会员等级：%s", memberData.getLevelName()));

        hash.put("memberPhone", memberData == null ? EMPTY_PRINT_CONTENT :
                String.format("手机号码：%s", memberData.getCellphone()));

        hash.put("memberPoint", memberData == null ? EMPTY_PRINT_CONTENT :
                String.format("剩余积分：%s", memberData.getRemainPoint()));

        hash.put("memberRemainAmount", memberData != null ?
                String.format("当前余额：%s", memberData.getRemainAmount()) : EMPTY_PRINT_CONTENT);

        hash.put("printTime", String.format("打印时间：%s", MXUtilsDateTime.getCurrentDate("yyyy-MM-dd HH:mm")));

        hash.put("subbranchPhone", String.format("电话：%s", CashierPool.loginResult.getShopInfo().getTelephone()));

        hash.put("address", String.format("地址：%s", CashierPool.loginResult.getShopInfo().getAddress()));

        print(new MXTranslateData(hash, null), "refund.xml", 1);

        if (needPrintCount > 1) {
            try {
                long sleepTime = MXUtilsPreferences.getInt("print_dwell_time") * 1000L + 5000L;

                if (sleepTime > 0) {
                    Thread.sleep(sleepTime);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            doPrintRefund(data, tradeData, memberData, needPrintCount - 1);
        }
    }

    /**
     * Prints a standalone invoice QR slip from the passed data alone. Empty middle or footer text
     * becomes the marker. Both getters must be non-null.
     */
    public void printInvoice(InvoicePrintData data) {

        if (isPrintError()) return;

        HashMap<String, String> hash = new HashMap<>();

        hash.put("title", data.getReceiptTitle());

        hash.put("productName", data.getProductName());

        hash.put("invoiceAmount", data.getFee());

        hash.put("workTime", data.getWorkTime());

        hash.put("outOfTime", "发票日期为实际开具当日，此二维码到期时间："
                + data.getExpiresTime());

        hash.put("qrCode", data.getQrcodeUrl());

        hash.put("content", data.getReceiptMiddleText().isEmpty() ? EMPTY_PRINT_CONTENT :
                data.getReceiptMiddleText());

        hash.put("footnote", !data.getReceiptFooterText().isEmpty() ? data.getReceiptFooterText() :
                EMPTY_PRINT_CONTENT);

        hash.put("telephone", data.getTelephone());

        print(new MXTranslateData(hash, null), "invoice.xml", 1);
    }

    /**
     * Deposit slips take the box name and remark from the first product only, so an empty product
     * list makes get(0) throw IndexOutOfBoundsException before anything prints.
     */
    public void printAddDepositSuccess(DepositSuccessResult depositSuccessResult) {

        if (isPrintError()) return;

        HashMap<String, String> hash = new HashMap<>();

        hash.put("shopName", CashierPool.loginResult.getShopInfo().getShopName());

        hash.put("nickName", depositSuccessResult.getNickName());

        hash.put("createTime", depositSuccessResult.getCreateTime());

        hash.put("printTime", MXUtilsDateTime.date2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

        ProductData _productData = depositSuccessResult.getProductList().get(0);

        hash.put("boxName", _productData.getBoxName() != null
                && !_productData.getBoxName().isEmpty() ? "包厢号:" + _productData.getBoxName() : EMPTY_PRINT_CONTENT);

        hash.put("operator", "操作人:" + CashierPool.loginResult.getUserInfo().getRealname());

        hash.put("remark", _productData.getRemark() != null
                && !_productData.getRemark().isEmpty() ? "备注:" + _productData.getRemark() : EMPTY_PRINT_CONTENT);

        HashMap<String, ArrayList<MXTranslateData>> arrayHash = new HashMap<>();
        ArrayList<MXTranslateData> detailList = new ArrayList<>();
        for (ProductData productData : depositSuccessResult.getProductList()) {
            HashMap<String, String> _hash = new HashMap<>();

            try {
                String productName = productData.getProductName() + "(" + productData.getSpecs() + ")";
                // Name and specs are joined as "name(specs)". Past 22 GBK bytes, for example 12
                // Chinese characters, the text moves to longProductName. This wider limit differs
                // from the 16 bytes used for order lines.
                if (productName.getBytes("gbk").length > 22) {
                    _hash.put("longProductName", productName);
                    _hash.put("productName", "");
                } else {
                    _hash.put("longProductName", EMPTY_PRINT_CONTENT);
                    _hash.put("productName", productName);
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            _hash.put("count", productData.getProductNum() + productData.getUnit());

            detailList.add(new MXTranslateData(_hash, null));
        }

        arrayHash.put("productList", detailList);

        print(new MXTranslateData(hash, arrayHash), "deposit_success.xml", 1);
    }

    /**
     * Prints a took-record slip entirely from the record, apart from the template. An empty box
     * name prints "无", and every count gets the unit appended.
     */
    public void printTookRecord(TookRecordData data) {

        if (isPrintError()) return;

        HashMap<String, String> hash = new HashMap<>();

        hash.put("shopName", data.getShopName());

        hash.put("warehouse", data.getWarehouse());

        hash.put("room", data.getBoxName().isEmpty() ? "无" : data.getBoxName());

        hash.put("nickName", data.getMemberNickname());

        hash.put("phone", data.getCellphone());

        hash.put("category", data.getProductCategoryName());

        hash.put("productName", data.getProductName() + "(" + data.getSpecs() + ")");

        hash.put("preNum", data.getPreNum() + data.getUnit());

        hash.put("tookNum", data.getOperateNum() + data.getUnit());

        hash.put("afterNum", data.getAfterNum() + data.getUnit());

        hash.put("createTime", data.getCreateTime());

        hash.put("operator", data.getMerchantUserName());

        print(new MXTranslateData(hash, null), "took_record.xml", 1);
    }

    /**
     * Prints a quick-points slip. The ticket URL and point text are printed as passed; the shop
     * and operator come from the session.
     */
    public void printPoint(String ticketUrl, String point) {

        if (isPrintError()) return;

        HashMap<String, String> hash = new HashMap<>();

        hash.put("shopName", CashierPool.loginResult.getShopInfo().getShopName());

        hash.put("operator", CashierPool.loginResult.getUserInfo().getRealname());

        hash.put("createTime", MXUtilsDateTime.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

        hash.put("point", point);

        hash.put("ticketUrl", ticketUrl);

        print(new MXTranslateData(hash, null), "quick_point.xml", 1);
    }

    /**
     * Prints print_test.xml with only the current time. The same template is used by
     * printReadCardTest.
     */
    public void printTest() {

        if (isPrintError()) return;

        HashMap<String, String> hash = new HashMap<>();

        hash.put("time", "打印时间: " +
                MXUtilsDateTime.date2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

        print(new MXTranslateData(hash, null), "print_test.xml", 1);

    }

    /**
     * Prints a test slip naming the card-reading state about to be saved, so the cashier sees the
     * printer still works before that setting restarts the app. onSuccess runs on the main thread
     * once the print queue has drained; onFail runs when the printer cannot print or the slip is
     * still queued after 10 s.
     */
    public void printReadCardTest(boolean useReadCard, Runnable onSuccess, Runnable onFail) {

        // A printer that cannot print fails at once and on the calling thread, unlike the delayed
        // result below.
        if (isPrintError()) {
            onFail.run();
            return;
        }

        HashMap<String, String> hash = new HashMap<>();

        hash.put("time", (useReadCard ? "开启读卡功能" : "关闭读卡功能") + " 打印时间: " +
                MXUtilsDateTime.date2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

        print(new MXTranslateData(hash, null), "print_test.xml", 1);

        // The job is queued and printed on other threads; the first look waits 500 ms for it.
        MXThreadManager.executeCached(() -> {
            boolean printed = false;
            // waited equals the sleep time so far: 500, then 700, and so on up to 9900 ms, which
            // is 48 polls at most. Polling stops early at the first poll that finds the cache
            // empty.
            for (int waited = 500; waited <= 10000 && !printed; waited += 200) {
                SystemClock.sleep(waited == 500 ? 500 : 200);
                // Success means the whole job cache is empty or null, not that this job printed,
                // so any other pending job also holds back onSuccess.
                printed = CashierPool.printCacheHashMap == null || CashierPool.printCacheHashMap.size() == 0;
            }
            // Both callbacks are posted to the main looper, so UI code in them runs on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(printed ? onSuccess : onFail);
        });
    }

    /**
     * Renders one template to a file and queues it. Every caller in this class passes printCount
     * 1, so copies come from the recursion in the do... helpers, not from the cache entry.
     */
    @MXRunOnCache
    private void print(MXTranslateData mxTranslateData, String fileName, int printCount) {

        // Every job carries amount "1" in its map; the caller's map is changed in place.
        mxTranslateData.getValueHash().put("amount", "1");

        InputStream is = null;

        try {
            is = MXActivityManagers.getCurrentActivity().getAssets().open(fileName);
        } catch (IOException e) {
            // If the asset cannot be opened, `is` stays null. The translation below is then
            // skipped, but the job is still cached and started.
            ExceptionUtil.doException("", e);
        }

        PrintCacheData printCacheData = new PrintCacheData();

        printCacheData.setIp(SELF_PRINTER);
        printCacheData.setPrintCount(printCount);
        // Each job is written to /brilezo/mxPos/data/<id>.xml under the external storage root. The
        // file name comes from the PrintCacheData id.
        printCacheData.setPath(String.format("%s%s%s.xml",
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                "/brilezo/mxPos/data/", printCacheData.getId())); //将打印内容保存在xml中

        File file = new File(printCacheData.getPath());

        // If the data folder is missing and cannot be created, the method returns before caching,
        // so no job is queued and no message is shown.
        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                return;
            }
        }

        if (is != null) {
            try {
                // The stream is closed only after a successful translation. A SAXException or
                // IOException is passed to ExceptionUtil, and the job is still cached.
                translator.translate2File(is, mxTranslateData, file);
                is.close();
            } catch (SAXException | IOException e) {
                ExceptionUtil.doException("", e);
            }
        }

        // Created on first use. printReadCardTest treats a null or empty map as an empty queue.
        if (CashierPool.printCacheHashMap == null) {
            CashierPool.printCacheHashMap = new LongSparseArray<>();
        }

        // Keyed by the job's id, so a second job with the same id replaces the first.
        CashierPool.printCacheHashMap.put(printCacheData.getId(), printCacheData);

        // Starts printing SELF_PRINTER; the jobs themselves are handed over through the worker
        // given to MXPrintManager4Android.init.
        MXPrintManager4Android.startPrint(SELF_PRINTER);
    }

    /**
     * Registers the self printer with the print manager and opens it. The worker
     * (PrintController$1) hands the print manager each cached job; the outcome of opening USB
     * printers is not reported here.
     */
    @MXRunOnCache
    public void initPrinter() {

        // The worker gets this controller so it can reach its state; the self printer task is
        // registered next and opened last.
        MXPrintManager4Android.init(new PrintController$1(this), application);

        MXPrintManager4Android.setSelfPrinter(
                new PrintTask_self_printer(this));

        ArrayList<String> selfList = new ArrayList<>();
        selfList.add(SELF_PRINTER);

        MXPrintManager4Android.open(selfList);
    }

    /**
     * Returns whichever controller the constructor stored last, or null if none has been built
     * yet.
     */
    public static PrintController getInstance() {
        return instance;
    }


    /**
     * Returns true, after showing a toast, when printing is not possible.
     * PhoneModelUtil.isCanPrint() code 1 allows printing, code 2 reports a disconnected printer,
     * and any other code reports an unsupported device.
     */
    private boolean isPrintError() {
        int errorCode = PhoneModelUtil.isCanPrint();
        if (errorCode == 1) {
            return false;
        } else if (errorCode == 2) {
            ToastUtil.showToast("打印机状态：未连接!");
            return true;
        } else {
            ToastUtil.showToast("暂不支持该设备的打印服务!");
            return true;
        }
    }

    /**
     * Centres a title in a 32-byte line of dashes measured in GBK bytes. "Cash", 4 bytes, gets 14
     * dashes on each side. "Cash1", 5 bytes, gets 13 on the left and 14 on the right. A title over
     * 32 bytes comes back with no dashes, and a null title throws NullPointerException.
     */
    private String appendLine(String info) {
        sb.setLength(0);
        int number;
        try {
            number = info.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable, the title counts as 0 bytes, so 16 dashes go on each side of
            // it.
            number = 0;
            ExceptionUtil.doException("", e);
        }
        // pad the title with dashes on both sides to a 32-byte line
        int length = 32 - number;
        int appendNumber1 = length / 2;
        int appendNumber2 = length - appendNumber1;
        for (int i = 0; i < appendNumber1; i++) {
            sb.append("-");
        }
        sb.append(info);
        for (int i = 0; i < appendNumber2; i++) {
            sb.append("-");
        }
        return sb.toString();
    }

    /**
     * Serializes PrintImgData with fastjson and then turns every comma into "|", including any
     * comma inside the path string. {"a":1,"b":2} becomes {"a":1|"b":2}.
     */
    private String createImgData(String path, int width, int height, int position) {

        return JSON.toJSONString(PrintImgData.createData(path, width, height, position)).replace(",", "|");
    }

    /**
     * Null unless the constructor opened the printer on a device where isWang3() is true.
     */
    public LatticePrinter getLatticePrinter() {
        return latticePrinter;
    }

    /**
     * Maps a printer status to a message. Statuses 0, 1, 2, 4, 6 and 8 have text, and any other
     * status returns the empty string.
     */
    private String getWangPrintErrorInfo(int status, String errorInfo) {
        //0x00:打印机未知错误 0x01:缺纸 0x02:卡纸 0x04 :高温 0x06:连接失败 0x08 :打印失败
        switch (status) {
            case 0:
                return "打印机未知错误";
            case 1:
                return "打印机缺纸";
            case 2:
                return "打印机卡纸";
            case 4:
                return "打印机高温";
            case 6:
                return "连接打印机失败";
            case 8:
                return "打印失败";
        }

        return "";
    }
}
