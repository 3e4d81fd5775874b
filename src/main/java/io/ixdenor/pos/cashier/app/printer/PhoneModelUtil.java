/*
 * Classifies the running Android device by Build.MODEL and Build.MANUFACTURER. It combines that
 * with the installed package names in CashierApplication.packageNames and the stored preference
 * "sp_union_dest_type" to decide which printing, payment and scanning paths the cashier may use.
 * Small model and brand tests feed the capability checks isCanPrint, isCanPos, canQueryStatus and
 * canPreAuth. The only mutable state is the static ChinaUMS flag, which stays false until
 * setChinaUMS(true) is called.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.os.Build;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.app.CashierApplication;

public class PhoneModelUtil {

    /**
     * Public string labels for terminal types; every method below returns a boolean or int rather
     * than one of these strings.
     */
    public static final String PHONE_TYPE_SM = "SunMi";
    public static final String PHONE_TYPE_FY = "FuYou";
    public static final String PHONE_TYPE_SXF = "sxf";
    public static final String PHONE_TYPE_NL = "NewLand";
    public static final String PHONE_TYPE_YZ = "YunZhuo";
    public static final String PHONE_TYPE_HX = "HuaXia";
    public static final String PHONE_TYPE_WP = "JalraRix";
    public static final String PHONE_TYPE_UMS = "UMS_ylsw";

    /**
     * Compared with exact, case-sensitive equals against Build.MANUFACTURER, so a lowercase
     * "sunmi" manufacturer would not match BRAND_SUNMI.
     */
    private static String BRAND_SUNMI = "SUNMI";
    private static String BRAND_NL = "newland";
    private static String BRAND_LD = "VELLEREL";
    private static String BRAND_UBX = "UBX";
    private static String BRAND_JALRARIX = "weipass";

    /**
     * Process-wide flag, false by default. Only setChinaUMS changes it, and isCanPrint,
     * isCanNotUpdate and isCanPos all read it.
     */
    private static boolean ChinaUMS;

    //*******************************************商米**************************************************//

    /**
     * V1、V2、P1、P1N、P1_4G、P2 等商米打印设备
     */
    static boolean isSunMiPrintDevices() {
        // The V1, V2 and P2 tests use contains, so suffixed models such as "V2 PRO" from SUNMI
        // pass. P1 variants pass only through the exact lists in isP1 and isP1Nor4G.
        return (Build.MODEL.contains("V1") || isP1()|| isP1Nor4G() || Build.MODEL.contains("V2") || Build.MODEL.contains("P2") || Build.MODEL.equals("P2-CH")) && isBrand(BRAND_SUNMI);
    }

    public static boolean isP1() {
        return Build.MODEL.equals("P1") && isBrand(BRAND_SUNMI);
    }

    public static boolean isP2() {
        return (Build.MODEL.equals("P2") || Build.MODEL.equals("P2-CH")) && isBrand(BRAND_SUNMI);
    }

    public static boolean isP1Nor4G() {
        return (Build.MODEL.equals("P1N")|| Build.MODEL.equals("P1_4G")) && isBrand(BRAND_SUNMI);
    }

    public static boolean isSunMi() {
        return isBrand(BRAND_SUNMI);
    }
    //*******************************************商米**************************************************//

    public static boolean isLD() {
        // Both APOS models also require manufacturer VELLEREL; isLDA8 narrows this to the A8
        // alone.
        return (Build.MODEL.equals("APOS A8") || Build.MODEL.equals("APOS A7")) && isBrand(BRAND_LD);
    }

    public static boolean isLDA8() {
        return Build.MODEL.equals("APOS A8") && isBrand(BRAND_LD);
    }

    //=======================================新大陆==================================//
    public static boolean isNL910() {
        return (Build.MODEL.equals("N910") || Build.MODEL.equals("N900")) && isBrand(BRAND_NL);
    }


    //======================================友邦================//

    public static boolean isYBX() {
        // Substring tests, with both cases of i9000S listed, so suffixed model names from
        // manufacturer UBX also match.
        return (Build.MODEL.contains("i9000S") || Build.MODEL.contains("I9000S") ||
                Build.MODEL.contains("i9100")) && isBrand(BRAND_UBX);
    }

    //======================================旺POS================//

    public static boolean isWang3() {
        // No manufacturer check here, unlike the SunMi, Vellerel and Newland tests: any device
        // reporting one of these model names matches.
        return Build.MODEL.equals("WPOS-3") || Build.MODEL.equals("WISENET5");
    }

    public static boolean isSXF() {
        // Model-only check with no manufacturer test, so any device reporting A920 counts.
        return Build.MODEL.equals("A920");
    }

    public static boolean isWISENET5(){
        return  Build.MODEL.equals("WISENET5");
    }

    //=========================上瑞============================//
    static boolean isShangRui() {
        // Model-only check; none of these names is tied to a manufacturer.
        return Build.MODEL.equals("R330-CN03") || Build.MODEL.equals("POS-OS01")
                || Build.MODEL.equals("POS-OS03") || Build.MODEL.equals("android-CN01");
    }

    /**
     * Used by isContainWPApp to exclude WISENET5, which isWang3 would otherwise accept.
     */
    private static boolean isNotWangNet() {
        return !Build.MODEL.equals("WISENET5");
    }

    private static boolean isBrand(String brandSunmi) {
        return android.os.Build.MANUFACTURER.equals(brandSunmi);
    }

    public static boolean isContainSunMiTlApp() {
        // contains("P1") also accepts P1N and P1_4G, and contains("P2") accepts P2-CH and P2lite,
        // all on SUNMI hardware only.
        return (Build.MODEL.contains("P1") || Build.MODEL.contains("P2") || Build.MODEL.equals("P2-CH") || Build.MODEL.equals("P1_4G") || Build.MODEL.equals("P2lite")) && isBrand(BRAND_SUNMI);
    }

    public static boolean canQueryStatus() {
        // A preference value of exactly 1 enables status queries on any device, whereas isCanPos
        // accepts any positive value.
        return (isContainNLApp() || isSXF() || MXUtilsPreferences.getInt("sp_union_dest_type") == 1);
    }

    public static boolean canPreAuth() {
        return (isContainNLApp() || isContainLdDirectApp() || MXUtilsPreferences.getInt("sp_union_dest_type") == 1);
    }

    public static boolean isContainNLApp() {
        // Requires both the Newland package and N910/N900 Newland hardware.
        return CashierApplication.packageNames.contains("com.newland.caishen") && isNL910();
    }

    public static boolean isContainYzApp() {
        // Either package on either a UBX or a Vellerel A7/A8 device is enough.
        return (CashierApplication.packageNames.contains("app.yuetone.cn.poscashier") || CashierApplication.packageNames.contains("com.plutuspay.poscashier.ld")) && (isYBX() || isLD());
    }

    public static boolean isRealContainWPApp() {
        // Either condition alone suffices. A WPOS-3 without the package returns true, and so does
        // the package on any device.
        return isWang3() || CashierApplication.packageNames.contains("com.jalrarix.by.cashier3");
    }
    public static boolean isContainWPApp() {
        // Needs all three: the package, a WPOS-3 or WISENET5 model, and not WISENET5. In effect
        // this means the package on a WPOS-3.
        return CashierApplication.packageNames.contains("com.jalrarix.by.cashier3") && isWang3() && isNotWangNet();
    }

    public static boolean isContainLdDirectApp() {
        return CashierApplication.packageNames.contains("com.landicorp.invoke.adapter") && isLD();
    }

    /**
     * 0: 不支持打印, 1: 可打印, 2: 人脸设备打印机未连接
     */
    static int isCanPrint() {
        // The face branch is checked first and is the only source of 2. For example, a GC116 with
        // its FacePrint printer disconnected returns 2.
        if (isFaceDevice()) {
            if (FacePrint.getInstance().getConnectStatus()) {
                return 1;
            } else {
                return 2;
            }
        } else {
            // Returns 1 when any listed test matches. A UMS terminal counts only after
            // setChinaUMS(true).
            return (isSunMiPrintDevices() || isNL910() || isYBX() || isLD() || isWang3() || isChinaUMS() || isShangRui() || isSXF()) ? 1 : 0;
        }
    }

    public static boolean isCanNotUpdate() {
        // Uses isSunMi, which covers any SUNMI model rather than the print-device subset, and
        // leaves out isSXF, so an A920 returns false here.
        return isSunMi() || isNL910() || isYBX() || isLD() || isWang3() || isChinaUMS() || isShangRui();
    }

    public static boolean isChinaUMS() {
        return ChinaUMS;
    }

    static void setChinaUMS(boolean chinaUMS) {
        ChinaUMS = chinaUMS;
    }

    public static boolean isCanPos() {
        // Any positive preference value enables POS by itself, whatever the device or installed
        // packages.
        return MXUtilsPreferences.getInt("sp_union_dest_type") > 0
                || isContainSunMiTlApp() || isContainNLApp()
                || isContainYzApp() || isContainWPApp()
                || isContainLdDirectApp() || isChinaUMS() || isContainFYApp() || isSXF();
    }

    public static boolean isSdkScanPay() {
        // Narrower than isCanPos: only the SunMi, Newland and WPOS app checks enable SDK scan
        // payment.
        return isContainSunMiTlApp() || isContainNLApp() || isContainWPApp();
    }

    public static boolean isContainFYApp() {
        // The package counts only on Vellerel APOS A7/A8 hardware.
        return CashierApplication.packageNames.contains("com.fuyousf.android.fuious") && isLD();
    }

    //==============================人脸设备======================================//

    public static boolean isFaceDevice() {
        // Exact, case-sensitive model list. A model missing from it takes the non-face branch of
        // isCanPrint.
        return Build.MODEL.equals("TZH-L1") || Build.MODEL.equals("JS-Z2") || Build.MODEL.equals("JS-Z3") || Build.MODEL.equals("rk3399-all") || Build.MODEL.equals("JG-J2") || Build.MODEL.equals("EJT-L100") || Build.MODEL.equals("FaceBox-01") || Build.MODEL.equals("AECR F8") || Build.MODEL.equals("JpeM8") || Build.MODEL.equals("Founpad_rk3288") || Build.MODEL.equals("hdx118") || Build.MODEL.equals("msm8953 for arm64") || Build.MODEL.equals("FY-P1") || Build.MODEL.equals("rk3288") || Build.MODEL.equals("TSG83") || Build.MODEL.equals("GC116") || Build.MODEL.equals("YB-S02") || Build.MODEL.equals("rk-3288")
                || Build.MODEL.equals("XY-L1") || Build.MODEL.equals("HS-T2") || Build.MODEL.equals("CM04") || Build.MODEL.equals("PointSmart CM07") || Build.MODEL.equals("DH-L1") || Build.MODEL.equals("LE-R1") || Build.MODEL.equals("SD-L1") || Build.MODEL.equals("GC118") || Build.MODEL.equals("AY-AX") || Build.MODEL.equals("ZFT-01") || Build.MODEL.equals("LU-B1") || Build.MODEL.equals("kt11_32") || Build.MODEL.equals("HS-T3")
                || Build.MODEL.equals("T3") || Build.MODEL.equals("YB-S06") || Build.MODEL.equals("TZH-L3") || Build.MODEL.equals("QD21-W") || Build.MODEL.equals("YB-S03");
    }

    public static boolean isMobileFaceDevice() {
        // Both models also appear in the isFaceDevice list.
        return Build.MODEL.equals("HS-T3")||Build.MODEL.equals("T3");
    }

    public static boolean isLDF8() {
        return Build.MODEL.equals("AECR F8");
    }

    public static boolean isHS() {
        return Build.MODEL.equals("HS-T2");
    }

    public static boolean isExistInnerCameraScan() {
        return Build.MODEL.equals("GC116");
    }

    public static boolean isHDX() {
        // Tests the same GC116 model as isExistInnerCameraScan, so the two always agree.
        return Build.MODEL.equals("GC116");
    }

    public static boolean isQKD() {
        return Build.MODEL.equals("QD21-W");
    }

    public static boolean isSerialPrintDevices() {
        // Both models are also face devices, so isCanPrint reports them through the FacePrint
        // connection state.
        return Build.MODEL.equals("QD21-W") || Build.MODEL.equals("GC116");
    }

}
