/*
 * Drives a Landi printer through the eptapi DeviceService by recording the whole receipt first and
 * printing it in one pass. Each add call stores a map in list with a type and content; text lines
 * also carry their Printer.Format and alignment. clear() logs in and starts progress, whose
 * doPrint replays list in order on the printer. onFinish then empties list, logs out and shows a
 * toast for a nonzero error code. fontSize holds only 22 for normal scale or 26 for double scale,
 * and both the format chosen and the default line width depend on it.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.landicorp.android.eptapi.utils.QrCode;
import com.drasatro.print.core.MXPrintTranslator;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PrintImgData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

/**
 * 联迪打印机控制
 */

public class VelleRelTranslator implements MXPrintTranslator {

    // 字体大小
    private int fontSize = 22;
    // 字体对齐方式(默认居中)
    private Printer.Alignment alignment = Printer.Alignment.CENTER;

    /**
     * Scratch buffer for appendSpace, emptied at the start of each call.
     */
    private StringBuilder sb = new StringBuilder();
    // 记录打印文字
    private StringBuilder lineBuffer = new StringBuilder();

    /**
     * Pending print entries, each with "type" (text, img, barCode or qrCode) and "content", plus
     * "format" and "alignment" for text; they are emptied only in onFinish.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();

    @Override
    public void setLeft() {
        alignment = Printer.Alignment.LEFT;
    }

    @Override
    public void setCenter() {
        alignment = Printer.Alignment.CENTER;
    }

    @Override
    public void setRight() {
        alignment = Printer.Alignment.RIGHT;
    }

    @Override
    public void setFont(int font) {
        // Fonts 2, 4 and 5 give 26, which selects double scale; 1, 3 and any other value give 22.
        switch (font) {
        case 1:
            fontSize = 22;
            break;
        case 2:
            fontSize = 26;
            break;
        case 3:
            fontSize = 22;
            break;
        case 4:
            fontSize = 26;
            break;
        case 5:
            fontSize = 26;
            break;
        default:
            fontSize = 22;
            break;
        }
    }

    @Override
    public void scroll(int hang) {

    }

    @Override
    public void cut() {

    }

    @Override
    public void clear() {
        try {
            // Login needs the current activity from MXActivityManagers; the print then runs
            // through progress.
            DeviceService.login(MXActivityManagers.getCurrentManager().getActivity());
            progress.start();
        } catch (ServiceOccupiedException e) {
            // While the service is occupied, each attempt waits 10 seconds and calls clear again,
            // so it keeps retrying until login succeeds or another exception ends it; an interrupt
            // during the wait is restored on the thread.
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e1) {
                ExceptionUtil.doException("", e1);
                Thread.currentThread().interrupt();
            }
            clear();
            ExceptionUtil.doException("", e);
        } catch (ReloginException | UnsupportMultiProcess | RequestException e) {
            ExceptionUtil.doException("", e);
        }
    }

    @Override
    public void printTimes(int times) {

    }

    @Override
    public void sing() {

    }

    @Override
    public void openCashbox() {

    }

    @Override
    public void setLineSpace(int space) {

    }

    @Override
    public boolean isLabel() {
        return false;
    }

    @Override
    public void addQrImage(String image_content) {
        if (image_content.equals("empty_print_content")) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "qrCode");
        map.put("content", image_content);
        list.add(map);
    }

    @Override
    public void addBarCodeImage(String image_content) {
        if (image_content.equals("empty_print_content")) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "barCode");
        map.put("content", image_content);
        list.add(map);
    }

    @Override
    public void addImage(String img_url, int width) {
        // Stored as a string; JSON parsing and the image loading are deferred to doPrint.
        img_url = img_url.replace("|", ",");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "img");
        map.put("content", img_url);
        list.add(map);
    }

    @Override
    public void addString(String alignment, int width, String content) {
        if (content.equals("empty_print_content")) {
            return;
        }
        String contentStr = appendSpace(false, alignment, width, content);
        lineBuffer.append(contentStr);
    }

    @Override
    public void addStringLn(String alignment, int width, String content) {
        if (content.equals("empty_print_content")) {
            return;
        }
        String contentStr = appendSpace(false, alignment, width, content);
        lineBuffer.append(contentStr);


        // The finished line is padded a second time with keep set, so a width of -1 becomes a full
        // row. Example: "合计" at fontSize 22 with "c" counts 4, leaving 28 spaces, 14 on each side
        // of 32.
        String newContent = appendSpace(true, alignment, width, lineBuffer.toString());
        Printer.Format text16 = new Printer.Format();


        // 22 uses 1x1 scaling; any other size uses 2x2. Both use 24x12 dots for ASCII and 24x24
        // for Chinese characters.
        if (fontSize == 22) {
            text16.setAscScale(Printer.Format.ASC_SC1x1);
            text16.setAscSize(Printer.Format.ASC_DOT24x12);
            text16.setHzScale(Printer.Format.HZ_SC1x1);
            text16.setHzSize(Printer.Format.HZ_DOT24x24);
        } else {
            text16.setAscScale(Printer.Format.ASC_SC2x2);
            text16.setAscSize(Printer.Format.ASC_DOT24x12);
            text16.setHzScale(Printer.Format.HZ_SC2x2);
            text16.setHzSize(Printer.Format.HZ_DOT24x24);
        }


        HashMap<String, Object> map = new HashMap<>();
        map.put("format", text16);
        map.put("type", "text");
        // The alignment field is stored for the printer, while the alignment argument only shaped
        // the padding above.
        map.put("alignment", this.alignment);
        map.put("content", newContent);
        list.add(map);
        lineBuffer.setLength(0);
    }

    /**
     * Counts display width: characters below 128 count 1 and all others 2, so "a中" gives 3; null
     * gives 0.
     */
    public int length(String value) {
        if (null == value) {
            return 0;
        }
        int valueLength = 0;

        for (char c : value.toCharArray()) {
            valueLength++;
            if (!isLetter(c)) {
                valueLength++;
            }
        }

        return valueLength;
    }

    private static boolean isLetter(char c) {

        // Integer division is 0 only for codes 0 to 127.
        return c / 128 == 0;
    }

    private String appendSpace(boolean keep, String alignment, int width, String text) {
        int space;

        sb.setLength(0);

        // Without keep, width -1 returns the text untouched and leaves sb alone. With keep, it
        // picks 16 columns at double scale and 32 at normal.
        if (width == -1) {
            if (keep) {
                if (fontSize != 22) {
                    width = 16;
                } else {
                    width = 32;
                }
            } else {
                return text;
            }
        }
        // A negative space adds nothing, so text wider than the width is not cut. An odd centered
        // leftover puts the extra space on the right.
        space = width - length(text);
        switch (alignment) {

        case "l":
            sb.append(text);
            for (int i = 0; i < space; i++) {
                sb.append(" ");
            }
            break;
        case "c":
            int left = space / 2;

            int right = space - left;

            for (int j = 0; j < left; j++) {
                sb.append(" ");
            }
            sb.append(text);
            for (int k = 0; k < right; k++) {
                sb.append(" ");
            }
            break;
        case "r":
            for (int i = 0; i < space; i++) {
                sb.append(" ");
            }
            sb.append(text);
            break;
        // Any other alignment code yields an empty string.
        default:
            break;
        }
        return sb.toString();
    }

    @Override
    public Object getResult() {
        return null;
    }

    private Printer.Progress progress = new Printer.Progress() {
        @Override
        public void doPrint(Printer printer) throws Exception {

            // Auto truncation is turned off and the format values are passed as given before the
            // entries replay in insertion order.
            printer.setAutoTrunc(false);
            printer.setPrintFormat(16384, 1);
            Iterator<HashMap<String, Object>> it = list.iterator();
            while (it.hasNext()) {
                HashMap<String, Object> map = it.next();
                switch (map.get("type").toString()) {
                case "text":
                    printer.setFormat((Printer.Format) map.get("format"));
                    // Each text entry applies its own format and ends with a newline, so one entry
                    // prints as one row.
                    printer.printText((Printer.Alignment) map.get("alignment"), map.get("content").toString() + '\n');
                    break;
                case "img":
                    PrintImgData imgData = JSON.parseObject(map.get("content").toString(), PrintImgData.class);
                    if (imgData.getType() != 2) {
                        // 调整图片至规定大小
                        Bitmap bitmap = ImageUtil.adjustBitmap(new File(imgData.getPath()), imgData.getWidth(), imgData.getHeight());
                        // Type 2 images are skipped. A null scaled bitmap throws
                        // NullPointerException out of doPrint; otherwise the image is sent as PNG
                        // bytes.
                        printer.printImageNew(Printer.Alignment.CENTER, bitmap2Bytes(Objects.requireNonNull(bitmap)));
                    }
                    break;
                case "barCode":
                    printer.printBarCode(Printer.Alignment.CENTER, map.get("content").toString());
                    break;
                case "qrCode":
                    // The 2 and 300 are passed to QrCode and printQrCode unchanged; unknown types
                    // are ignored.
                    printer.printQrCode(Printer.Alignment.CENTER, new QrCode(map.get("content").toString(), 2), 300);
                    break;
                default:
                }
            }

        }

        @Override
        public void onFinish(int errorCode) {
            // The list is emptied whatever the outcome, so a failed print is not replayed. Code 0
            // shows no toast.
            list.clear();
            DeviceService.logout();
            if (errorCode != 0) {
                String msg = getDescribe(errorCode);
                ToastUtil.showToast(msg);
            }
        }

        @Override
        public void onCrash() {
            // Only logs out; list is not cleared here, so its entries print again with the next
            // run.
            DeviceService.logout();
        }
    };

    private static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    // 打印机错误码对应的描述
    private String getDescribe(int errtype) {
        // Maps device error codes to Chinese messages for the toast, and any unlisted code gets
        // the unknown-error text.
        switch (errtype) {
        case 0:
            return "正常状态，无错误";
        case 238:
            return "卡纸";
        case 240:
            return "缺纸，不能打印";
        case 229:
            return "手座机状态正常，但通讯失败 (520针打特有返回值)";
        case 230:
            return "打印机电源处于打开状态";
        case 251:
            return "打印机芯故障(过快或者过慢)";
        case 252:
            return "自动定位没有找到对齐位置,纸张回到原来位置";
        case 176:
            return "切纸刀卡刀";
        case 177:
            return "纸仓被打开";
        case 178:
            return "纸仓堵纸，需清理纸仓";
        case 179:
            return "切纸刀故障";
        case 224:
            return "打印头抬起 (自助热敏打印机特有返回值)";
        case 225:
            return "低压保护";
        case 226:
            return "切纸刀不在原位 (自助热敏打印机特有返回值)";
        case 227:
            return "低温保护或AD出错 (自助热敏打印机特有返回值)";
        case 242:
            return "硬件错误";
        case 243:
            return "打印头过热";
        case 244:
            return "纸张将要用尽，还允许打印 (单步进针打特有返回值)";
        case 245:
            return "缓冲模式下所操作的位置超出范围";
        case 246:
            return "没有找到黑标";
        case 247:
            return "打印机处于忙状态";
        case 248:
            return "黑标探测器检测到黑色信号";
        default:
            return "未知错误";
        }
    }
}
