/*
 * Fills XML print templates with caller data and turns filled XML into calls on a printer
 * translator. On the fill path, translate parses a template and sets the root's amount attribute.
 * translateElement then fills an element's rows straight from a key-to-value map, or, for elements
 * carrying an id, clones them once per entry of a keyed data list, and translateRows with
 * dealCutString spills text longer than a column's GBK byte limit into extra cloned rows. On the
 * print path, isLabel() on the result chooses XMLParse, which streams rows to an
 * MXPrintTranslator, or XMLParseLabel, which lays out padded text lines for an MXLabelTranslator.
 * The tag and attribute names both paths read are fixed per instance by the constructor.
 */
package com.drasatro.print.core;

import com.drasatro.print.data.MXTranslateData;
import com.drasatro.print.translator.MXLabelTranslator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.InvalidPropertiesFormatException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * xml驱动模板打印引擎
 * <p>
 * 若要使用自定义标志，优先在config文件中配置出来
 */

public class MXPrintEngine {
    /**
     * Shared by all instances; a fresh DocumentBuilder or Transformer is created from these on
     * each call.
     */
    private static DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    private static TransformerFactory transformerFactory = TransformerFactory.newInstance();

    static {
        // 禁止解析外部实体
        try {
            // Set once on the shared factory, so every builder made by getDocumentBuilder parses
            // with general and parameter external entities turned off.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // If a feature is unsupported the error is only printed and the factory is used as it
            // is.
            e.printStackTrace();
        }
    }

    /**
     * Values of a column's type attribute checked in translateColums; qr, bc and img also become
     * the "qr::", "bc::" or "img::" text prefix that XMLParse looks for.
     */
    public static final String DATA_TYPE_STRING = "string";
    public static final String DATA_TYPE_NUMBER = "number";
    public static final String DATA_TYPE_TIME = "time";
    public static final String DATA_TYPE_QR = "qr";
    public static final String DATA_TYPE_BARCODE = "bc";
    public static final String DATA_TYPE_IMG = "img";
    /**
     * Values of the align attribute; XMLParseLabel compares the same letters as literals.
     */
    public static final String DATA_ALIGN_LEFT = "l";
    public static final String DATA_ALIGN_RIGHT = "r";
    public static final String DATA_ALIGN_CENTER = "c";

    /**
     * Tag and attribute names read from templates, assigned only in the constructor, so one
     * instance applies the same naming to every call.
     */
    private String rowName, columnName, rollName;
    private String idName, keyName, typeName;
    private String formatName, lengthName, alignName;
    private String amountName, spaceName, fontName;

    /**
     * 采用默认config作为配置文件创建打印引擎实例
     */
    public static MXPrintEngine createInstance() {
        // Passing null makes the constructor load the classpath resource named config.
        return new MXPrintEngine(null);
    }

    /**
     * 新建一个打印引擎
     *
     * @param customConfig 若需要使用默认配置，则传为null，默认配置从资源config中读取,table内的标志固定，若要使用自定义标志，可以新建一个配置properties文件
     */
    private MXPrintEngine(Properties customConfig) {
        if (customConfig == null) {
            // A missing resource leaves the properties empty, and an IOException while loading is
            // only printed, so every name then takes its default.
            InputStream ins = getClass().getClassLoader().getResourceAsStream("config");
            customConfig = new Properties();
            try {
                if (ins != null) customConfig.load(ins);
            } catch (InvalidPropertiesFormatException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Each default equals its key, so with no entry for row the row tag is simply named row; a
        // config line such as row=line makes the engine look for line tags instead.
        rowName = customConfig.getProperty("row", "row");
        columnName = customConfig.getProperty("column", "column");
        rollName = customConfig.getProperty("roll", "roll");

        idName = customConfig.getProperty("id", "id");
        keyName = customConfig.getProperty("key", "key");
        typeName = customConfig.getProperty("type", "type");

        formatName = customConfig.getProperty("format", "format");
        lengthName = customConfig.getProperty("length", "length");
        alignName = customConfig.getProperty("align", "align");

        amountName = customConfig.getProperty("amount", "amount");
        spaceName = customConfig.getProperty("space", "space");
        fontName = customConfig.getProperty("font", "font");
    }

    /**
     * Returns null if the factory cannot create a builder; callers use the result directly.
     */
    private DocumentBuilder getDocumentBuilder() {
        DocumentBuilder documentBuilder = null;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return documentBuilder;
    }

    /**
     * Serializes as indented UTF-8 XML; a configuration error is only printed and the returned
     * transformer may then be null.
     */
    private Transformer getTransformer() {
        Transformer transformer = null;
        try {
            transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        return transformer;
    }

    /**
     * 将模板xml数据序列化到文件
     *
     * @param templateInputStream 流以模板中是否含有实际的文本
     * @param data                标志数据
     * @param outputFile          导出的xml文件
     * @throws SAXException
     * @throws IOException
     */
    public void translate2File(InputStream templateInputStream, MXTranslateData data, File outputFile) throws SAXException, IOException {
        // Errors while filling the template propagate, while errors while writing are only
        // printed; unlike translate2Stream, this method leaves the template stream open.
        DOMSource domSource = translate(templateInputStream, data);
        StreamResult streamResult = new StreamResult(outputFile);
        try {
            getTransformer().transform(domSource, streamResult);
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将模板xml数据序列化到数据流
     *
     * @param templateInputStream
     * @param data
     * @param outputStream
     * @throws SAXException
     * @throws IOException
     */
    public void translate2Stream(InputStream templateInputStream, MXTranslateData data, ByteArrayOutputStream outputStream) throws SAXException, IOException {
        DOMSource domSource = translate(templateInputStream, data);
        StreamResult streamResult = new StreamResult(outputStream);
        try {
            getTransformer().transform(domSource, streamResult);
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        // Reached even when the transform failed, but not when translate throws before it.
        templateInputStream.close();
    }

    /**
     * 读取文件中的xml进行解析打印
     *
     * @param filePath 文件路径
     * @param result   打印机回调
     * @return
     * @throws SAXException
     * @throws IOException
     */
    public <T extends MXBaseTranslator> T printXmlFile(String filePath, T result) throws SAXException, IOException {
        // The file is parsed completely before it is closed, since the DOM needs no further
        // reading.
        FileInputStream inputStream = new FileInputStream(filePath);
        Document document = getDocumentBuilder().parse(inputStream);
        inputStream.close();

        // The result must also implement MXLabelTranslator when isLabel() is true and
        // MXPrintTranslator otherwise, because the two parse methods cast to those types.
        if (result.isLabel()) {
            XMLParseLabel(document, result);
        } else {
            XMLParse(document, result);
        }
        return result;
    }

    /**
     * 读取字符串中的xml进行解析打印，字符串为空时只打开钱箱
     *
     * @return
     * @throws SAXException
     * @throws IOException
     */
    public <T extends MXBaseTranslator> T printXmlData(String xmlData, T result) throws SAXException, IOException {
        // An empty template skips parsing and printing entirely and only opens the cash box.
        if (xmlData.isEmpty()) {
            result.openCashbox();
        } else {
            StringReader reader = new StringReader(xmlData);
            InputSource inputSource = new InputSource(reader);
            Document document = getDocumentBuilder().parse(inputSource);
            reader.close();
            if (result.isLabel()) {
                XMLParseLabel(document, result);
            } else {
                XMLParse(document, result);
            }
        }
        return result;
    }

    /**
     * 从xml文件数据进行解析打印
     *
     * @param inputStream
     * @throws SAXException
     * @throws IOException
     */
    public <T extends MXBaseTranslator> T printXmlStream(InputStream inputStream, T result) throws SAXException, IOException {
        // The stream is parsed but left open; closing it is up to the caller.
        Document document = getDocumentBuilder().parse(inputStream);

        if (result.isLabel()) {
            XMLParseLabel(document, result);
        } else {
            XMLParse(document, result);
        }
        return result;
    }

    /**
     * 模板的Input转换为Document对象，Document对象转为DOMSource对象，该对象可生成serialize文件等
     *
     * @param inputStream 需要序列化的流
     * @param figs        数据标记组
     * @return 序列化的文件等数据对象
     */
    private DOMSource translate(InputStream inputStream, MXTranslateData figs) throws SAXException, IOException {
        Document document = getDocumentBuilder().parse(inputStream);
        Element root = document.getDocumentElement();
        // The amount is looked up in the data's value map under the configured amount attribute
        // name, so data and template must use the same name.
        root.setAttribute(amountName, figs.getValueHash().get(amountName));
        translateElement(root, figs);
        return new DOMSource(document);
    }

    /**
     * 对每个根节点下的使用id的标志进行处理
     */
    private void translateElement(Element rootElement, MXTranslateData elementFigs) {
        //标志数据
        HashMap<String, String> figHash = elementFigs.getValueHash();
        // Per-key lists of nested data sets; may be null, which the loop checks before use. The
        // loop below searches for tags named by the root's own id attribute: with default names a
        // root with id="item" has all its descendant item elements processed, at any depth.
        HashMap<String, ArrayList<MXTranslateData>> figGroup = elementFigs.getValueListHash();
        //替换缓存，key--被替换的节点,value--替换用的克隆节点组
        HashMap<Element, ArrayList<Element>> replaceCache = new HashMap<>();
        //获取标签名为根节点id属性值的所有节点
        NodeList childNodes = rootElement.getElementsByTagName(rootElement.getAttribute(idName));
        //对所有获取的列表进行标签解析
        for (int i = 0; i < childNodes.getLength(); i++) {
            //获取一个节点数据
            Element e = (Element) childNodes.item(i);
            //若其使用id标记，则需要替换，否则不替换
            final String id = e.getAttribute(idName);
            // getAttribute yields an empty string for a missing attribute, so elements without id
            // are filled in place from the flat value map.
            if (id == null || id.isEmpty()) {
                translateRows(e, figHash);
            } else {
                //自定义的标签数据
                final String key = e.getAttribute(keyName);
                //将节点转换为对应数值
                if (figGroup != null && figGroup.containsKey(key)) {
                    //获取单个标志数据组
                    ArrayList<MXTranslateData> rowFigsGroup = figGroup.get(key);
                    // Replacements are gathered first and applied after the loop because the
                    // NodeList is live; inserting or removing elements under the root while
                    // iterating would shift its indexes.
                    ArrayList<Element> elements = new ArrayList<>();
                    for (MXTranslateData rowFigs : rowFigsGroup) {
                        // Each clone is a deep copy of the unfilled template element and is filled
                        // recursively with its own data set, so the clone's id attribute names the
                        // tag searched inside it. Example: a list of three data sets yields three
                        // filled copies in list order.
                        Element clone = (Element) e.cloneNode(true);
                        translateElement(clone, rowFigs);
                        elements.add(clone);
                    }
                    replaceCache.put(e, elements);
                }
            }
        }

        //对所有替换进行数值替换
        for (Map.Entry<Element, ArrayList<Element>> pair : replaceCache.entrySet()) {
            // Map order does not matter because each target is replaced on its own.
            Element target = pair.getKey();
            ArrayList<Element> clones = pair.getValue();
            for (Element clone : clones) {
                // insertBefore and removeChild require the target to be a direct child of
                // rootElement; clones keep list order because each goes in just before the target.
                // An empty list leaves only the removal, so the element disappears.
                rootElement.insertBefore(clone, target);
            }
            rootElement.removeChild(target);
        }
    }

    /**
     * 获取所有的Rows进行标志数据处理
     */
    private void translateRows(Element imgTemplate, HashMap<String, String> figGroup) {
        // rows is live, so rows cloned in by dealCutString show up in it; len is cached and must
        // be advanced by the count of inserted rows.
        NodeList rows = imgTemplate.getElementsByTagName(rowName);
        int len = rows.getLength();
        for (int i = 0; i < len; i++) {
            Element row = (Element) rows.item(i);
            Element parentNode = null;
            // The next row is captured before cutting so that spill-over rows go in front of it,
            // directly after the current row; for the last row it is null and insertBefore appends
            // at the end.
            final int parentIndex = i + 1;
            if (parentIndex < len) {
                parentNode = (Element) rows.item(parentIndex);
            }
            int n = dealCutString(translateColums(row, figGroup), row, imgTemplate, parentNode);
            len += n;
            // Skipping the n inserted rows is needed because dealCutString has already filled
            // them; filling them again from the full map would overwrite their continuation text
            // with the full values and spill again. Example: a row spilling into two extra rows
            // gives n=2, so the loop resumes at the original next row.
            i += n;
        }
    }

    /**
     * 将超字节转到下一行
     *
     * @param moreFigs  超过自定义字节数的值的数据
     * @param rowNode   每行数据节点
     * @param imgTpNode 要生成图片的所有文字节点的父节点
     * @param parentRp  rowNode的下一个节点，用于处理完成后 使多余的行插入到其前面
     * @return 插入的且未处理的的行数，因第一行值已作了处理，故不用再处理
     */
    private int dealCutString(HashMap<String, String> moreFigs, Element rowNode, Element imgTpNode, Element parentRp) {
        // moreFigs holds only the cut-off remainder per column key; null means nothing overflowed
        // and no row is added.
        if (moreFigs != null) {
            // The clone is taken from the row already holding the first slice, so attributes and
            // column layout carry over to each continuation line.
            Element clone = (Element) rowNode.cloneNode(true);
            if (rowNode.getAttribute(rollName).isEmpty()) {
                NodeList columns = clone.getElementsByTagName(columnName);
                //清空拷贝数据中的值，等待处理
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < columns.getLength(); i++) {
                    Element column = (Element) columns.item(i);
                    String key = column.getAttribute(keyName);
                    // Columns without a key or without leftover text are blanked, so fixed labels
                    // and short values print only on the first line; keyed columns with a
                    // remainder are overwritten by translateColums below.
                    if (key.isEmpty() || !moreFigs.containsKey(key)) {
                        //清空多余的值，换行
                        b.delete(0, b.length());
                        column.setTextContent(b.toString());
                    }
                }
            }
            // Every continuation goes before parentRp, so they stay in order after rowNode;
            // parentRp must be a direct child of imgTpNode or null.
            imgTpNode.insertBefore(clone, parentRp);
            // Recurses while the remainder still overflows, counting each inserted row. Example: a
            // 30-byte value in a column of length 10 leaves 10 bytes on the row, 10 on a first
            // clone and the last 10 on a second clone, returning 2. Each step shortens the
            // remainder because subStr takes at least one character.
            return 1 + dealCutString(translateColums(clone, moreFigs), rowNode, imgTpNode, parentRp);
        }
        return 0;
    }

    /**
     * 获取准确的字符串索引位置,gbk编码 一个中文对应两个byte,utf编码 一个汉字对应三个byte
     *
     * @param str
     * @param maxIndex 小于或等于这个最大值
     * @return 准确的索引位置
     */
    private int subStr(String str, int maxIndex) throws UnsupportedEncodingException {
        // maxIndex is a GBK byte limit used as the starting character index, which is never too
        // small because every character takes at least one byte.
        if (str == null) return 0;
        final int len = str.length();
        int index = maxIndex;
        int bl = str.substring(0, index < len ? index : len).getBytes("GBK").length;
        //防止中文字节在里面，所以要校验字节是否超出
        while (bl > maxIndex) {
            // Steps back one character at a time until the prefix fits; the ternary keeps the
            // substring end within the string while index still exceeds its length. Example:
            // "中文ab" with maxIndex 3: three characters take 5 bytes, two take 4, one takes 2, so
            // the index is 1.
            bl = str.substring(0, --index > len ? len : index).getBytes("GBK").length;
        }
        // At least one character is taken, so the remaining text always gets shorter.
        return index > 0 ? index : 1;
    }

    /**
     * 处理行下面的每列数据
     */
    private HashMap<String, String> translateColums(Element row, HashMap<String, String> figGroup) {
        // Returns null when nothing overflowed, otherwise a map from column key to the text cut
        // off that column.
        if (row == null) return null;
        HashMap<String, String> filter = null;
        // Scroll rows, those with a roll attribute, hold no columns to fill and are skipped.
        if (row.getAttribute(rollName).isEmpty()) {
            NodeList columns = row.getElementsByTagName(columnName);
            String col_txt = "";
            String type = "";
            for (int j = 0; j < columns.getLength(); j++) {
                Element col = (Element) columns.item(j);
                String key = col.getAttribute(keyName);
                //获取文本数据
                if (!key.isEmpty()) {
                    type = col.getAttribute(typeName);
                    final String format = col.getAttribute(formatName);
                    // A keyed column whose key has no value is emptied, so template placeholders
                    // never print.
                    if (figGroup.containsKey(key)) {
                        //查看传过来的画标标志是否存在于指定的位置
                        col_txt = filter(figGroup.get(key));
                        if (!type.isEmpty()) {
                            switch (type) {
                                case DATA_TYPE_QR:
                                    // The prefix marks the column for XMLParse; such text is also
                                    // exempt from the length cut below.
                                    col_txt = DATA_TYPE_QR + "::" + col_txt;
                                    break;
                                case DATA_TYPE_BARCODE:
                                    col_txt = DATA_TYPE_BARCODE + "::" + col_txt;
                                    break;
                                case DATA_TYPE_IMG:
                                    col_txt = DATA_TYPE_IMG + "::" + col_txt;
                                    break;
                                default:
                                    // Formatting applies only to number, string and time types
                                    // with a format attribute; other types keep the filtered text.
                                    if (!format.isEmpty()) {
                                        switch (type) {
                                            case DATA_TYPE_NUMBER:
                                                try {
                                                    // The text is tried first as a String argument,
                                                    // which suits %s. Example: format %.2f with text 3
                                                    // fails here, fails again as a Long, and gives 3.00
                                                    // as a Double; text that is not a number makes
                                                    // Double.valueOf throw out of the method.
                                                    col_txt = String.format(format, col_txt);
                                                } catch (IllegalFormatConversionException e) {
                                                    // A numeric conversion such as %d or %.2f gets
                                                    // the text as a number.
                                                    try {
                                                        col_txt = String.format(format, Long.valueOf(col_txt));
                                                    } catch (Exception e2) {
                                                        col_txt = String.format(format, Double.valueOf(col_txt));
                                                    }
                                                }
                                                break;
                                            case DATA_TYPE_STRING:
                                                col_txt = String.format(format, col_txt);
                                                break;
                                            case DATA_TYPE_TIME:
                                                try {
                                                    // The text must be epoch milliseconds; a non-numeric
                                                    // value or a bad pattern yields an empty column
                                                    // rather than an error.
                                                    col_txt = new SimpleDateFormat(format, Locale.CHINA).format(Long.valueOf(col_txt));
                                                } catch (Exception e) {
                                                    col_txt = "";
                                                }
                                                break;
                                        }
                                    }
                            }
                        }

                    } else {
                        col_txt = "";
                    }
                } else {
                    col_txt = col.getTextContent();
                }

                // Also covers a null value stored under the key, which filter passes through as
                // null.
                if (col_txt == null) col_txt = "";

                //根据自定长度替换文本，其他整个添加
                final String length = col.getAttribute(lengthName);
                // length counts GBK bytes, so a Chinese character uses two of it; a non-numeric
                // length throws NumberFormatException.
                if (!length.isEmpty() && !type.equals(DATA_TYPE_QR) && !type.equals(DATA_TYPE_BARCODE) && !type.equals(DATA_TYPE_IMG)) {
                    try {
                        int L = col_txt.getBytes("gbk").length;
                        int maxL = Integer.valueOf(length);

                        // Example: "苹果汁饮料" with length 6 is 10 bytes; the first 3 characters fit
                        // in 6 bytes, so "苹果汁" stays and "饮料" is kept as the remainder.
                        if (L > maxL) {
                            //计算出准确的分割点,即不多不少分割下来就是maxL
                            int index = subStr(col_txt, Integer.valueOf(length));
                            //提取不能存入的文字
                            String more = col_txt.substring(index, col_txt.length());
                            //提取指定maxL字符串内容
                            col_txt = col_txt.substring(0, index);
                            if (filter == null) filter = new HashMap<>();
                            // Overflow from an unkeyed column is dropped, since continuation rows
                            // are filled by key.
                            if (!key.isEmpty()) filter.put(key, more);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                col.setTextContent(col_txt);
            }
        }
        return filter;
    }

    /**
     * 替换掉ASCII码中的不可见字符
     *
     * @param strIn
     * @return
     */
    private static String filter(String strIn) {
        // Null passes through, and an empty string comes back empty.
        if (strIn == null) return null;
        if (strIn == null || strIn.length() <= 0) return "";
        char[] input = strIn.toCharArray();
        int i = 0;
        for (; i < input.length; i++) {
            // Only characters below 0x20 and DEL are replaced; characters above ASCII pass
            // through.
            if (input[i] < 0x20 || input[i] == 0x7f) {
                input[i] = ' ';
            }
        }
        return new String(input);
    }

    /**
     * 根据xml路径中的内容进行打印输出
     *
     * @param document XML解析对象
     * @param result   打印机参数接口
     * @return
     */
    private <T extends MXBaseTranslator> T XMLParse(Document document, T result) {
        // result must be an MXPrintTranslator.
        MXPrintTranslator printer = (MXPrintTranslator) result;
        //数量
        String amount = document.getDocumentElement().getAttribute(amountName);
        int timesValue = 1;
        // The root's amount sets the print count, default 1; a non-numeric amount throws
        // NumberFormatException before anything is sent.
        if (!amount.isEmpty()) timesValue = Integer.valueOf(amount);
        NodeList rows = document.getElementsByTagName(rowName);
        // These hold the alignment, line spacing and font last sent to the printer, so a setting
        // is sent only when a row or column changes it and otherwise carries over to later rows.
        String parentAlign = "";
        String lineSpace = "";
        String font = "";
        for (int i = 0; i < rows.getLength(); i++) {
            Element row = (Element) rows.item(i);
            String scrollTimes = row.getAttribute(rollName);
            boolean isTxt = scrollTimes.isEmpty();
            if (isTxt) {
                String space = row.getAttribute(spaceName);
                NodeList columns = row.getElementsByTagName(columnName);
                String prev = row.getAttribute(alignName);
                // An align value other than l, r or c sends nothing but still becomes the
                // inherited alignment.
                if (!prev.isEmpty() && !prev.equals(parentAlign)) {
                    switch (prev) {
                        case DATA_ALIGN_RIGHT:
                            printer.setRight();
                            break;
                        case DATA_ALIGN_CENTER:
                            printer.setCenter();
                            break;
                        case DATA_ALIGN_LEFT:
                            printer.setLeft();
                            break;
                    }
                } else {
                    prev = parentAlign;
                }
                if (!space.isEmpty() && !space.equals(lineSpace)) {
                    printer.setLineSpace(Integer.valueOf(space));
                } else {
                    space = lineSpace;
                }

                for (int j = 0; j < columns.getLength(); j++) {
                    Element col = (Element) columns.item(j);
                    String align = col.getAttribute(alignName);
                    // A column without align uses the row's alignment, which may itself be
                    // inherited from earlier rows.
                    if (align.isEmpty())
                        align = prev;
                    String lenStr = col.getAttribute(lengthName);
                    // -1 stands for no length given and is passed on as is.
                    int col_length = -1;
                    if (!lenStr.isEmpty())
                        col_length = Integer.valueOf(lenStr);

                    final String fontTemp = col.getAttribute(fontName);
                    if (!fontTemp.isEmpty() && !fontTemp.equals(font)) {
                        font = fontTemp;
                        // Parsed outside the try below, so a non-numeric font stops the whole
                        // parse.
                        printer.setFont(Integer.valueOf(font));
                    }

                    try {
                        String col_txt = col.getTextContent();
                        if (col_txt.startsWith(DATA_TYPE_QR + "::")) {
                            // split keeps only the text between the first and the next "::".
                            final String qr_text = col_txt.split("::")[1];
                            // Line spacing is set to 0 before each code or image.
                            printer.setLineSpace(0);
                            printer.addQrImage(qr_text);

                        } else if (col_txt.startsWith(DATA_TYPE_BARCODE + "::")) {
                            final String barcode = col_txt.split("::")[1];
                            printer.setLineSpace(0);
                            printer.addBarCodeImage(barcode);

                        } else if (col_txt.startsWith(DATA_TYPE_IMG + "::")) {
                            final String img_data = col_txt.split("::")[1];
                            String img_path = img_data;
                            int threshold = 128;
                            // Image text may carry a threshold after a comma: "logo.bmp,100" gives
                            // path logo.bmp and threshold 100, while plain "logo.bmp" uses 128.
                            if (img_data.contains(",")) {
                                threshold = Integer.valueOf(img_data.split(",")[1]);
                                img_path = img_data.split(",")[0];
                            }
                            printer.setLineSpace(0);
                            printer.addImage(img_path, threshold);

                        } else if (j == columns.getLength() - 1) {
                            printer.addStringLn(align, col_length, col_txt);
                        } else {
                            printer.addString(align, col_length, col_txt);
                        }
                    } catch (Exception e) {
                        // A failure in one column is printed and skipped, so the remaining columns
                        // still print.
                        e.printStackTrace();
                    }
                }
                parentAlign = prev;
                lineSpace = space;
            } else {
                // Rows with a roll attribute scroll the paper that many times and print no text.
                printer.scroll(Integer.valueOf(scrollTimes));
            }
        }
        // Issued once after every row has been sent.
        printer.printTimes(timesValue);

        return result;
    }

    /**
     * Lays out each row as one text line at a growing vertical offset on an MXLabelTranslator:
     * columns are padded to their GBK byte length by alignment, joined, drawn at x 0, and the
     * whole label is printed amount times.
     */
    private <T extends MXBaseTranslator> T XMLParseLabel(Document document, T result) {
        MXLabelTranslator printer = (MXLabelTranslator) result;
        //数量
        String amount = document.getDocumentElement().getAttribute(amountName);
        int timesValue = 1;
        if (!amount.isEmpty()) timesValue = Integer.valueOf(amount);
        NodeList rows = document.getElementsByTagName(rowName);
        // Running vertical position: each row first adds its space attribute, then after drawing
        // advances by the font's second number times 30.
        int offsetY = 0;
        for (int i = 0; i < rows.getLength(); i++) {
            Element row = (Element) rows.item(i);

            String space = row.getAttribute(spaceName);
            NodeList columns = row.getElementsByTagName(columnName);
            //font
            String fontTemp = row.getAttribute(fontName);
            // Default font "1,1" when the row gives none.
            if (fontTemp.isEmpty()) fontTemp = "1,1";
            int spacePrev = 0; //默认间隔
            if (!space.isEmpty()) spacePrev = Integer.parseInt(space, 10); //自定义间隔

            offsetY += spacePrev;
            StringBuilder lineText = new StringBuilder();
            for (int j = 0; j < columns.getLength(); j++) {
                Element col = (Element) columns.item(j);

                String col_txt = col.getTextContent();
                String align = col.getAttribute(alignName);
                int lenStr;
                if (col.getAttribute(lengthName).isEmpty()) {
                    // Without a length a column is padded to 24 GBK bytes; longer text is neither
                    // cut nor padded.
                    lenStr = 24;
                } else {
                    lenStr = Integer.valueOf(col.getAttribute(lengthName));
                }

                int len = 0;
                try {
                    len = col_txt.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Padding is measured in GBK bytes: l pads on the right, r on the left, c on both
                // sides by half the gap; any other or empty align adds none.
                switch (align) {
                    case "l":
                        int pl = (lenStr - len);
                        if (pl > 0) {
                            for (int f = 0; f < pl; f++) {
                                col_txt += " ";
                            }
                        }
                        break;
                    case "c":
                        int pc = (lenStr - len) / 2;
                        if (pc > 0) {
                            for (int f = 0; f < pc; f++) {
                                col_txt = " " + col_txt;
                            }
                            for (int f = 0; f < pc; f++) {
                                col_txt += " ";
                            }

                            // This check compares characters, not bytes: "ab" in length 5 gets one
                            // space each side, " ab " is 4 characters, so a fifth space is added.
                            if (col_txt.length() != lenStr) {
                                col_txt += " ";
                            }
                        }
                        break;
                    case "r":
                        int pr = (lenStr - len);
                        if (pr > 0) {
                            for (int f = 0; f < pr; f++) {
                                col_txt = " " + col_txt;
                            }
                        }
                        break;
                }
                lineText.append(col_txt);
            }
            // All columns of a row are joined into one string and drawn at x 0 with the fixed font
            // name and the row's font value.
            printer.text(0, offsetY, "TSS24.BF2", 0, fontTemp, lineText.toString());

            //offsetY
            int f = Integer.valueOf(fontTemp.split(",")[1]) * 3 * 10;
            // The font value must have a second comma-separated number; example: "1,2" advances
            // offsetY by 2 * 3 * 10 = 60.
            offsetY += f;
        }
        // Printed once after all rows, with the root's amount as count.
        printer.print(timesValue);
        return result;
    }

}
