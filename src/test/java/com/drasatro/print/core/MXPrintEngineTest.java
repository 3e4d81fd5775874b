/*
 * Runs the print engine's two stages as PrintController would. translate2Stream fills an XML
 * template from an MXTranslateData value map and its named item lists. printXmlData then walks the
 * filled XML into a receipt or label translator, whose getResult holds the final printer bytes.
 * The receipt case is checked against bytes built by hand from MXPrintHelper commands and GBK
 * text. The label case is checked against TSC command text, and the empty case shows what a
 * translator emits with no rows.
 */
package com.drasatro.print.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drasatro.print.data.MXTranslateData;
import com.drasatro.print.translator.MXLabelTranslator;
import com.drasatro.print.translator.MXPosTranslatorAndroid;
import com.drasatro.utils.MXPrintHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/**
 * The print engine as PrintController uses it: a template filled with data (translate), then the
 * filled XML turned into receipt (ESC/POS) or label (TSC) commands.
 */
public class MXPrintEngineTest {

    private static final Charset GBK = Charset.forName("GBK");

    /**
     * JUnit builds a new test instance per test method, so each test gets a fresh engine.
     */
    private final MXPrintEngine engine = MXPrintEngine.createInstance();

    /**
     * The block keyed items is repeated once per entry in the items list, and each entry's name
     * and price fill its row.
     */
    private static final String RECEIPT = "<print id=\"block\">"
            + "<block>"
            + "<row align=\"c\"><column key=\"shop\"/></row>"
            + "<row align=\"l\"><column length=\"10\">品名</column><column length=\"6\" align=\"r\">金额</column></row>"
            + "</block>"
            + "<block id=\"block\" key=\"items\"><block>"
            + "<row><column key=\"name\" length=\"10\"/><column key=\"price\" type=\"number\" format=\"%s元\" length=\"6\" align=\"r\"/></row>"
            + "</block></block>"
            + "<block><row align=\"r\"><column>合计:</column><column key=\"total\"/></row></block>"
            + "</print>";

    /**
     * Takes alternating keys and values, so an odd count throws on the last key; the result
     * carries no lists.
     */
    private static MXTranslateData row(String... keyValues) {
        HashMap<String, String> hash = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            hash.put(keyValues[i], keyValues[i + 1]);
        }
        return new MXTranslateData(hash, null);
    }

    /** Fills the template as PrintController does, into XML text. */
    private String translate(String template, MXTranslateData data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The template goes in as UTF-8 bytes and the filled XML comes back as UTF-8 text, ready
        // for printXmlData.
        engine.translate2Stream(new ByteArrayInputStream(template.getBytes(StandardCharsets.UTF_8)), data, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void add(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    @Test
    public void receiptTemplateWithItemListBecomesEscPos() throws Exception {
        ArrayList<MXTranslateData> items = new ArrayList<>();
        items.add(row("name", "可乐", "price", "3.50"));
        items.add(row("name", "超长的套餐名称ABC", "price", "28"));
        HashMap<String, ArrayList<MXTranslateData>> lists = new HashMap<>();
        lists.put("items", items);
        MXTranslateData data = row("amount", "1", "shop", "好又多\n超市", "total", "31.50");
        // Wraps the same value map again, this time together with the item lists.
        data = new MXTranslateData(data.getValueHash(), lists);

        MXPosTranslatorAndroid pos = engine.printXmlData(translate(RECEIPT, data), new MXPosTranslatorAndroid());

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // Every result starts with these two bytes, which are all a cleared translator keeps, as
        // the end of this test shows.
        add(expected, new byte[]{0x1B, 0x40});
        add(expected, MXPrintHelper.setCenter());
        // a line break in a value becomes a space: values cannot carry printer control bytes
        add(expected, "好又多 超市\n".getBytes(GBK));
        add(expected, MXPrintHelper.setLeft());
        // Each of these Chinese characters counts as two columns: 品名 fills 4 of its 10 and gets 6
        // spaces, and 金额 is right-aligned in 6 with 2 spaces in front.
        add(expected, "品名        金额\n".getBytes(GBK));
        // %s元 turns 3.50 into 3.50元, whose width of 4+2 fills the 6 price columns exactly.
        add(expected, "可乐      3.50元\n".getBytes(GBK));
        // a name wider than its 10 columns goes on with its rest on a row of its own
        add(expected, "超长的套餐  28元\n".getBytes(GBK));
        // 超长的套餐 takes all 10 columns, so 名称ABC, width 7, gets 3 spaces, and the empty price column
        // adds 6 more.
        add(expected, "名称ABC         \n".getBytes(GBK));
        add(expected, MXPrintHelper.setRight());
        add(expected, "合计:31.50\n".getBytes(GBK));
        add(expected, new byte[]{0x1B, 0x64, 4});
        add(expected, MXPrintHelper.cutPaper());
        // Comparing as GBK text first gives a readable diff on a mismatch; the array check then
        // catches byte differences the decoding could hide.
        assertEquals(new String(expected.toByteArray(), GBK), new String((byte[]) pos.getResult(), GBK));
        assertArrayEquals(expected.toByteArray(), (byte[]) pos.getResult());

        pos.clear();
        assertArrayEquals(new byte[]{0x1B, 0x40}, (byte[]) pos.getResult());
    }

    @Test
    public void labelTemplateBecomesTscTextPlacedRowByRow() throws Exception {
        // ABC centred in 10 columns gets 3 spaces before and 4 after; 12.5 right-aligned in 6 gets
        // 2 before, and 元 left-aligned in 4 gets 2 after.
        String template = "<label id=\"block\"><block>"
                + "<row><column key=\"name\" length=\"10\" align=\"c\"/></row>"
                + "<row space=\"8\" font=\"2,2\"><column key=\"price\" length=\"6\" align=\"r\"/><column length=\"4\" align=\"l\">元</column></row>"
                + "</block></label>";

        MXLabelTranslator label = engine.printXmlData(
                translate(template, row("amount", "2", "name", "ABC", "price", "12.5")), new MXLabelTranslator());

        // The row's font 2,2 shows up as the scale pair of the second TEXT line, that row sits at
        // y 38 below the first, and amount 2 becomes the count after PRINT.
        assertEquals("CLS \n"
                        + "TEXT 0,0,\"TSS24.BF2\",0,1,1,\"   ABC    \" \n"
                        + "TEXT 0,38,\"TSS24.BF2\",0,2,2,\"  12.5元  \" \n"
                        + "PRINT 2 \n",
                new String((byte[]) label.getResult(), GBK));
    }

    @Test
    public void emptyTemplateOnlyOpensTheCashDrawer() throws Exception {
        // An empty template gives no rows, so the result holds only the leading bytes and the
        // drawer command.
        MXPosTranslatorAndroid pos = engine.printXmlData("", new MXPosTranslatorAndroid());

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        add(expected, new byte[]{0x1B, 0x40});
        add(expected, MXPrintHelper.openMoneyTank());
        assertArrayEquals(expected.toByteArray(), (byte[]) pos.getResult());
    }
}
