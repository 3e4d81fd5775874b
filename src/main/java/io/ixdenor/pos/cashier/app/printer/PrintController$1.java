/*
 * Supplies print jobs to the print manager from the shared CashierPool.printCacheHashMap queue and
 * tracks how many copies of each remain. nextPrintCacheData takes the entry with the lowest key
 * and renders its XML receipt file into a translator. The translator is picked by printer name
 * and, for the built-in printer, by device model, and is wrapped with the entry's id and path as
 * an MXPrintData. printData hands that translator to MXPrintManager4Android, and onPrintResult
 * later counts the entry down, dropping it and deleting its file once none remain. The entry stays
 * in the map between these calls, so the same job keeps being offered until its count runs out or
 * its file fails to parse.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.util.LongSparseArray;

import com.drasatro.print.MXPrintManager4Android;
import com.drasatro.print.core.MXPrintWorker;
import com.drasatro.print.data.MXPrintData;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.database.data.PrintCacheData;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

class PrintController$1 implements MXPrintWorker {
    /**
     * Outer controller; only its translator field is used here, to render a cached XML file into
     * whichever translator is built below.
     */
    final PrintController controller;

    PrintController$1(PrintController controller) {
        this.controller = controller;
    }

    @Override
    public MXPrintData nextPrintCacheData(String printerName) {
        // A null or empty queue means there is nothing to print, and null tells the caller there
        // is no job for now.
        if (CashierPool.printCacheHashMap == null || CashierPool.printCacheHashMap.size() <= 0)
            return null;
        LongSparseArray<PrintCacheData> printCacheHashMap = CashierPool.printCacheHashMap;
        // LongSparseArray keeps its keys sorted ascending, so index 0 is the entry with the
        // smallest id; the entry is only read here, not removed.
        PrintCacheData printCacheData = printCacheHashMap.valueAt(0);
        if (printCacheData == null)
            return null;
        try {
            // "self_printer" is the built-in device; every other name takes the CommonTranslator
            // path at the bottom, which adds no padding.
            if(printerName.equals("self_printer")){
                //自带打印机---单独打印
                StringBuilder topPadding = new StringBuilder();
                // Each unit of top space becomes one newline, e.g. a value of 2 gives two
                // newlines.
                int top_space = MXUtilsPreferences.getInt("print_top_space");
                // 打印机的顶部留白
                for(int i = 0; i < top_space; i++){
                    topPadding.append("\n");
                }

                StringBuilder bottomPadding = new StringBuilder();
                //默认不带参数后，底部留白n行
                int bottomSpace = Integer.parseInt(MXUtilsPreferences.getString("print_bottom_space", "3"));
                for(int i = 0; i < bottomSpace; i++){
                    bottomPadding.append("\n");
                }
                // The device checks run in this order and the first match wins. Each branch adds
                // the top padding, then the rendered XML, then the bottom padding, with both
                // padding blocks added as centred lines with width -1.
                if (PhoneModelUtil.isFaceDevice()) {
                    // With the bluetooth preference on, face devices print through the bluetooth
                    // printer instead of FaceTranslator.
                    if (MXUtilsPreferences.getBooleanFalse("sp_user_bt_print")) {
                        // When not connected, null is returned without removing the entry, so the
                        // same job is offered again on a later call.
                        if (!BluetoothPrint.getInstance().isConnected())
                            return null;
                        BluetoothTraslator traslator = new BluetoothTraslator();
                        if (topPadding.length() > 0)
                            traslator.addStringLn("c", -1, topPadding.toString());
                        // printXmlFile feeds the parsed receipt into the translator between the
                        // two padding blocks; parse or read errors go to the catch below.
                        this.controller.translator.printXmlFile(printCacheData.getPath(), traslator);
                        if (bottomPadding.length() > 0)
                            traslator.addStringLn("c", -1, bottomPadding.toString());
                        // The id lets onPrintResult find this entry later, and the path is the
                        // file it deletes when the count runs out.
                        return new MXPrintData(traslator, printCacheData.getId(), printCacheData.getPath());
                    }
                    FaceTranslator faceTranslator = new FaceTranslator();
                    if (topPadding.length() > 0)
                        faceTranslator.addStringLn("c", -1, topPadding.toString());
                    this.controller.translator.printXmlFile(printCacheData.getPath(), faceTranslator);
                    if (bottomPadding.length() > 0)
                        faceTranslator.addStringLn("c", -1, bottomPadding.toString());
                    return new MXPrintData(faceTranslator, printCacheData.getId(), printCacheData.getPath());
                }
                if (PhoneModelUtil.isChinaUMS()) {
                    ChinaUMSTranslator chinaUMSTranslator = new ChinaUMSTranslator();
                    if (topPadding.length() > 0)
                        chinaUMSTranslator.addStringLn("c", -1, topPadding.toString());
                    this.controller.translator.printXmlFile(printCacheData.getPath(), chinaUMSTranslator);
                    if (bottomPadding.length() > 0)
                        chinaUMSTranslator.addStringLn("c", -1, bottomPadding.toString());
                    return new MXPrintData(chinaUMSTranslator, printCacheData.getId(), printCacheData.getPath());
                }
                if (PhoneModelUtil.isSunMiPrintDevices()) {
                    SunMiTranslator sunMiTranslator = new SunMiTranslator();
                    if (topPadding.length() > 0)
                        sunMiTranslator.addStringLn("c", -1, topPadding.toString());
                    this.controller.translator.printXmlFile(printCacheData.getPath(), sunMiTranslator);
                    if (bottomPadding.length() > 0)
                        sunMiTranslator.addStringLn("c", -1, bottomPadding.toString());
                    return new MXPrintData(sunMiTranslator, printCacheData.getId(), printCacheData.getPath());
                }
                if (PhoneModelUtil.isShangRui()) {
                    ShanRuiTranslator shanRuiTranslator = new ShanRuiTranslator();
                    if (topPadding.length() > 0)
                        shanRuiTranslator.addStringLn("c", -1, topPadding.toString());
                    this.controller.translator.printXmlFile(printCacheData.getPath(), shanRuiTranslator);
                    if (bottomPadding.length() > 0)
                        shanRuiTranslator.addStringLn("c", -1, bottomPadding.toString());
                    return new MXPrintData(shanRuiTranslator, printCacheData.getId(), printCacheData.getPath());
                }
                if (PhoneModelUtil.isNL910()) {
                    NewLandTranslator newLandTranslator = new NewLandTranslator();
                    if (topPadding.length() > 0)
                        newLandTranslator.addStringLn("c", -1, topPadding.toString());
                    this.controller.translator.printXmlFile(printCacheData.getPath(), newLandTranslator);
                    if (bottomPadding.length() > 0)
                        newLandTranslator.addStringLn("c", -1, bottomPadding.toString());
                    return new MXPrintData(newLandTranslator, printCacheData.getId(), printCacheData.getPath());
                }
                if (PhoneModelUtil.isYBX()) {
                    UbxPrintTranslator ubxPrintTranslator = new UbxPrintTranslator();
                    if (topPadding.length() > 0)
                        ubxPrintTranslator.addStringLn("c", -1, topPadding.toString());
                    this.controller.translator.printXmlFile(printCacheData.getPath(), ubxPrintTranslator);
                    if (bottomPadding.length() > 0)
                        ubxPrintTranslator.addStringLn("c", -1, bottomPadding.toString());
                    return new MXPrintData(ubxPrintTranslator, printCacheData.getId(), printCacheData.getPath());
                }
                if (PhoneModelUtil.isLD()) {
                    VelleRelTranslator velleRelTranslator = new VelleRelTranslator();
                    if (topPadding.length() > 0)
                        velleRelTranslator.addStringLn("c", -1, topPadding.toString());
                    this.controller.translator.printXmlFile(printCacheData.getPath(), velleRelTranslator);
                    if (bottomPadding.length() > 0)
                        velleRelTranslator.addStringLn("c", -1, bottomPadding.toString());
                    return new MXPrintData(velleRelTranslator, printCacheData.getId(), printCacheData.getPath());
                }
                if (PhoneModelUtil.isWang3()) {
                    JalraRixTranslator jalraRixTranslator = new JalraRixTranslator();
                    if (topPadding.length() > 0)
                        jalraRixTranslator.addStringLn("c", -1, topPadding.toString());
                    this.controller.translator.printXmlFile(printCacheData.getPath(), jalraRixTranslator);
                    if (bottomPadding.length() > 0)
                        jalraRixTranslator.addStringLn("c", -1, bottomPadding.toString());
                    return new MXPrintData(jalraRixTranslator, printCacheData.getId(), printCacheData.getPath());
                }
                if (PhoneModelUtil.isSXF()) {
                    SXFTranslator sXFTranslator = new SXFTranslator();
                    // SXFTranslator sends each line to the device as it is added, so start must
                    // come before any content: it re-initialises the printer and sets spacing.
                    sXFTranslator.start();
                    if (topPadding.length() > 0)
                        sXFTranslator.addStringLn("c", -1, topPadding.toString());
                    this.controller.translator.printXmlFile(printCacheData.getPath(), sXFTranslator);
                    if (bottomPadding.length() > 0)
                        sXFTranslator.addStringLn("c", -1, bottomPadding.toString());
                    // end is what calls the printer's start, so it has to follow the last line of
                    // content.
                    sXFTranslator.end();
                    return new MXPrintData(sXFTranslator, printCacheData.getId(), printCacheData.getPath());
                }
                // When no known model matches, no job is built and the entry stays in the map.
                return null;
            } else {
                //除自带打印机之外的打印机
                CommonTranslator commonTranslator = new CommonTranslator();
                // Printers other than the built-in one get the rendered XML alone, with no top or
                // bottom padding.
                this.controller.translator.printXmlFile(printCacheData.getPath(), commonTranslator);
                return new MXPrintData(commonTranslator, printCacheData.getId(), printCacheData.getPath());
            }
        } catch (SAXException |IOException e) {
            ExceptionUtil.doException("", e);
            // The entry whose file could not be parsed or read is dropped, so it is not picked up
            // at index 0 again; its file is left on disk.
            printCacheHashMap.remove(printCacheData.getId());
            return null;
        }
    }

    @Override
    public void onPrintResult(boolean success, Object printId) {
        if (printId != null) {
            // printId is the id placed in MXPrintData above and must be a Long; an id already
            // removed from the map is ignored.
            PrintCacheData printCacheData = CashierPool.printCacheHashMap.get(((Long)printId).longValue());
            if (printCacheData == null)
                return;
            // Each reported result lowers the count, whatever success says. E.g. a count of 2
            // keeps the entry after the first result and removes it after the second, when it
            // reaches 0.
            printCacheData.minusPrintCount();
            if (printCacheData.getPrintCount() < 1) {
                CashierPool.printCacheHashMap.remove(printCacheData.getId());
                // With the entry gone, its cached XML file is deleted too; a file that no longer
                // exists is skipped.
                File file = new File(printCacheData.getPath());
                if (file.exists())
                    file.delete();
            }
        }
    }

    @Override
    public boolean printData(String printerName, MXPrintData printData) {
        // The built-in printer is addressed by an empty name in the manager call rather than by
        // "self_printer".
        if (printerName.equals("self_printer"))
            printerName = "";
        return MXPrintManager4Android.printData(printerName, printData.getTranslator());
    }
}
