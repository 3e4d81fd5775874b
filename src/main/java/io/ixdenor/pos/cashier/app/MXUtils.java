/*
 * Groups static helpers with no shared state beyond constant regexes and two colours. Regex checks
 * cover phone numbers, digit strings, prices and payment-code types. Text helpers strip
 * whitespace, decode numeric entities and trim decimals. Device helpers report display metrics,
 * the serial number and network status, restart the app through KillSelfService, and zip a file or
 * folder tree. ZXing renders text as QR or CODE_128 bitmaps. The methods do not depend on each
 * other's results, so they can be called in any order.
 */
package io.ixdenor.pos.cashier.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.ixdenor.pos.cashier.app.service.KillSelfService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MXUtils {

    // 手机号
    public static boolean isMobileNum(String mobiles) {
        // Only 11 digits with a listed prefix match, e.g. 13812345678.
        Pattern p = Pattern.
                compile("^((13[0-9])|(14[5-9])|(15[0-35-9])|(16[56])|(17[0-8])|(18[0-9])|(19[189]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    // 纯数字
    public static boolean isNotNumber(String number) {
        // An empty string also matches because of the *, so isNotNumber("") is false, while "12a"
        // gives true.
        Pattern p = Pattern.compile("^[0-9]*$");
        Matcher m = p.matcher(number);
        return !m.matches();
    }

    // 验证价格
    public static boolean isNotMoney(String number) {
        // The pattern needs one or more digits, an optional dot, then up to two decimals: "12",
        // "12." and "12.50" give false, while "12.345" and ".5" give true.
        Pattern p = Pattern.compile("^[0-9]+\\.{0,1}[0-9]{0,2}$");
        Matcher m = p.matcher(number);
        return !m.matches();
    }
    
    // 判断二维码类型
    public static int scanCodeType(String code) {
        // Checks run in this order and the first match wins. A 30-digit code starting 29 is too
        // long for ALI_CODE_MATCH (16 to 24 digits), so it falls through to 3. A null code throws
        // NullPointerException.
        if (code.matches(WX_CODE_MATCH)) {
            return 1;
        }
        if (code.matches(ALI_CODE_MATCH)) {
            return 2;
        }
        if (code.matches(MEMBER_CODE_MATCH) || code.matches(ALI_MEMBER_CODE_MATCH)) {
            return 3;
        }
        // Any remaining code of 16 to 24 digits lands here; for example, a 19-digit code starting
        // 62 returns 4, and anything else returns 0.
        if (code.matches(UNION_QRCODE)) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Prefix 10 to 15 plus 16 digits, 18 digits in total.
     */
    static String WX_CODE_MATCH = "^((10)|(11)|(12)|(13)|(14)|(15))\\d{16}$";
    /**
     * Prefix 25 to 30 plus 14 to 22 digits, 16 to 24 digits in total.
     */
    static String ALI_CODE_MATCH = "^((25)|(26)|(27)|(28)|(29)|(30))\\d{14,22}$";
    /**
     * Prefix 1636 plus 14 digits, 18 digits in total; its leading 16 keeps it out of
     * WX_CODE_MATCH.
     */
    static String MEMBER_CODE_MATCH = "^(1636)\\d{14}$";
    /**
     * Prefix 29 plus 28 digits, 30 digits in total.
     */
    static String ALI_MEMBER_CODE_MATCH = "^(29)\\d{28}$";
    /**
     * Matches any 16 to 24 digits with no prefix, so it overlaps the earlier patterns and
     * scanCodeType tries it last.
     */
    static String UNION_QRCODE = "^\\d{16,24}$";

    public static String replaceEnter(String str) {
        String dest = "";
        if (str != null) {
            // The \\s* branch matches every whitespace character, spaces included, so "a b\n"
            // becomes "ab"; a null input returns an empty string.
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public static String getDeviceWH(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the whole display without subtracting window decor.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The dp values are pixels divided by density, then truncated: 1920 px at density 1.5
        // gives 1280 dp.
        return "宽：" + width + " 高：" + height
                + " density:" + dm.density
                + " DPI:" + dm.densityDpi
                + " scaledDensity:" + dm.scaledDensity
                + "  宽(dp):" + (int) (width / dm.density)
                + " 高(dp):" + (int) (height / dm.density);
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceSN() {
        String serial = android.os.Build.SERIAL;
        // 取不到时从系统属性 ro.serialno 读取
        if (serial == null || serial.isEmpty() || serial.equals("unknown")) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serial;
    }

    public static String unicodeToCn(String unicode) {
        // Expects decimal entities such as "&#20013;&#25991;"; a hex form or trailing text makes
        // parseInt throw.
        String[] strs = unicode.split("&#");
        StringBuilder returnStr = new StringBuilder();
        for (String str : strs) {
            // split leaves an empty piece before the first "&#", which this skips. Every other
            // piece is parsed whole as a decimal code and cast to char, so "&#65&#66" gives "AB".
            if (!str.trim().isEmpty()) {
                returnStr.append((char) Integer.parseInt(str));
            }
        }
        return returnStr.toString();
    }

    public static String removeTrim(String s) {
        // Only strings with a dot after the first character are trimmed, so integers like "100"
        // keep their zeros. For example, "12.500" becomes "12.5" and "12.00" becomes "12", while
        // ".50" is left as is.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    public static boolean isContainPermission(Context context, String permissions) {
        // True only when the permission is granted to the calling process or to this app.
        return context.checkCallingOrSelfPermission(permissions) == PackageManager.PERMISSION_GRANTED;
    }

    public static void restartAPP(Context context, long delayed) {
        // The service is started with the package name and the delay before
        // CashierApplication.exitApp runs, so the request is issued before the app exits.
        Intent i = new Intent(context, KillSelfService.class);
        i.putExtra("PackageName", context.getPackageName());
        i.putExtra("Delayed", delayed);
        context.startService(i);
        CashierApplication.exitApp();
    }

    public static void restartAPP(Context context) {
        restartAPP(context, 2000);//2秒之后 运行重启服务 ,
    }

    public static Bitmap getBitmap(Context context, int drawableId) {
        // The drawable must be a BitmapDrawable; any other drawable type fails the cast with
        // ClassCastException.
        Drawable mDrawable = context.getResources().getDrawable(drawableId);
        return ((BitmapDrawable) mDrawable).getBitmap();
    }

    public static void ZipFolder(File srcFileString, File zipFileString) {
        //创建ZIP
        ZipOutputStream outZip = null;
        try {
            // Passing the parent path and the name separately makes the top entry start at the
            // source's own name. Errors are printed rather than thrown, so the caller gets no
            // signal of failure.
            outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
            //压缩
            ZipFiles(srcFileString.getParent() + File.separator, srcFileString.getName(), outZip);
            //完成和关闭
            outZip.finish();
            outZip.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outZip != null) {
                    outZip.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    //递归压缩文件夹
    private static void ZipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam)
            throws Exception {
        if (zipOutputSteam == null)
            return;
        File file = new File(folderString + fileString);
        if (file.isFile()) {
            // The entry name is the bare name passed in, not a path.
            ZipEntry zipEntry = new ZipEntry(fileString);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                zipOutputSteam.putNextEntry(zipEntry);
                int len = 0;
                // A 10 MB buffer (10,485,760 bytes) is allocated for each file copied.
                byte[] buffer = new byte[1024 * 1024 * 10];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }
                zipOutputSteam.closeEntry();
            } catch (Exception ignored) {
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } else {
            String fileList[] = file.list();
            //若文件夹为空，则添加空文件，防止丢失空文件夹
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            for (String item : fileList) {
                // Each child gets its parent's path as the folder but only its own name as the
                // entry name, so logs/sub/b.txt is stored as b.txt.
                ZipFiles(folderString + fileString + "/", item, zipOutputSteam);
            }
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as connected; no active network gives
        // false.
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }


    /**
     * Opaque ARGB colours for set and unset modules in the rendered codes.
     */
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * 使用ZXing开源组件生成二维码
     *
     * @param content 字符串文本内容
     * @param width   图片宽度(像素)
     * @param height  图片高度(像素)
     * @return Bitmap
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        try {
            // 判断内容合法性
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // UTF-8 lets non-ASCII text, such as Chinese, be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: with width 200, module (x=5, y=2) goes to
                    // index 2*200+5 = 405.
                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = BLACK;
                    else
                        pixels[y * width + x] = WHITE;
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure returns null, the same as empty content.
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap createBarcode(String url, int width, int height) {
        MultiFormatWriter mfw = new MultiFormatWriter();
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = mfw.encode(url, BarcodeFormat.CODE_128, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            // Content that CODE_128 cannot encode gives no barcode.
            e.printStackTrace();
            return null;
        }
        // The bitmap takes the matrix's own size, which can differ from the requested width and
        // height, so the pixel array always matches the matrix.
        width = bitMatrix.getWidth();
        height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
