/*
 * Adapts the print manager's translator calls to SXFPrint. Each piece of content goes to the
 * device as it arrives instead of being built into a result, so getResult returns null. Text is
 * padded with spaces to a line width counted in GBK bytes, 32 per line or 16 at font 2, and placed
 * left, right or centre. Layout commands such as cut, scroll and the alignment setters do nothing.
 * Callers wrap the output in start and end, which reset the printer and then run the job.
 */
package io.ixdenor.pos.cashier.app.printer;

import com.drasatro.print.core.MXPrintTranslator;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;

import java.io.UnsupportedEncodingException;

public class SXFTranslator implements MXPrintTranslator {
    private int font;
    /**
     * Reused by appendSpace and cleared at the start of each call, so each returned String is a
     * separate copy.
     */
    private StringBuilder sb = new StringBuilder();

    @Override
    public void setFont(int font) {
        // The font is kept for appendSpace's line width and also set on the device, so the padding
        // matches the printed size.
        this.font = font;
        SXFPrint.getInstance().setFontSize(font);
    }

    @Override
    public void setLeft() {

    }

    @Override
    public void setCenter() {

    }

    @Override
    public void setRight() {

    }

    @Override
    public void sing() {

    }

    @Override
    public void setLineSpace(int lineSpace) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void addQrImage(String content) {
        // "empty_print_content" marks a field with nothing to print; it is skipped here and in the
        // text methods.
        if(content.equals("empty_print_content")){
            return;
        }
        SXFPrint.getInstance().printQrCode(content);
    }

    @Override
    public void addBarCodeImage(String content) {
        if(content.equals("empty_print_content")){
            return;
        }
        SXFPrint.getInstance().printBarCode(content);
    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public void scroll(int lines) {

    }

    @Override
    public void cut() {

    }

    @Override
    public void openCashbox() {

    }

    @Override
    public void addImage(String content, int width) {
        // The '|' to ',' swap is what lets printImage parse the string as PrintImgData JSON.
        content = content.replace("|",",");
        SXFPrint.getInstance().printImage(content);
    }

    @Override
    public void addString(String align, int width, String content) {
        if(content.equals("empty_print_content")){
            return;
        }
        // A width of -1 prints the text unpadded; addStringLn pads even then, against the full
        // line width.
        if(width != -1){
            content = appendSpace(align,width,content,false);
        }
        SXFPrint.getInstance().printText(content);
    }

    @Override
    public void addStringLn(String align, int width, String content) {
        if(content.equals("empty_print_content")){
            return;
        }
        content = appendSpace(align,width,content,true);
        SXFPrint.getInstance().printText(content);
    }
    private String appendSpace(String align,int width,String content,boolean isLn){
        int len = 0;
        int differentLen = 0;
        int littleLen = 0;
        sb.setLength(0);
        try {
            // GBK counts most Chinese characters as 2 bytes and ASCII as 1, so a two-character
            // Chinese word takes 4 of the line's bytes. If the charset is missing, len stays 0 and
            // the whole width is padded.
            len = content.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            ExceptionUtil.doException("", e);
        }
        // 32 等于一行的字节数（正常字符）
        int lineWidth = font == 2 ? 16 : 32;

        // A zero or negative width pads against the full line; a negative difference, from text
        // wider than the target, makes the padding loops add nothing.
        if(width > 0){
            differentLen = width - len;//要补的空格数
        }else {
            differentLen = lineWidth - len;
        }

        switch (align){
            case "l":
                sb.append(content);
                if(isLn){
                    //所占行数有余数
                    if(sb.length() % lineWidth != 0){
                        sb.append("\n");
                    }
                }else{
                    for(int i = 0; i < differentLen; i++){
                        sb.append(" ");
                    }
                }

                break;
            // Right alignment never adds a trailing newline, even for addStringLn.
            case "r":
                for(int i = 0; i < differentLen; i++){
                    sb.append(" ");
                }
                sb.append(content);
                break;
            case "c":
                // Odd padding puts the extra space on the right: e.g. "abc" at line width 32
                // leaves 29, split into 14 before and 15 after.
                littleLen = differentLen / 2;//居中空格在differentLen / 2的基础上取整
                int biggerLen = differentLen - littleLen;//居中空格在differentLen / 2的基础上向上取整

                for(int i = 0; i < littleLen; i++){
                    sb.append(" ");
                }

                sb.append(content);

                // With isLn the trailing spaces become a newline instead. 14 spaces plus "abc" is
                // 17 chars, not a multiple of 32, so "\n" follows; three newlines of padding get
                // the same 14 spaces and an added fourth newline.
                if(isLn){
                    //所占行数有余数
                    if(sb.length() % lineWidth != 0){
                        sb.append("\n");
                    }
                }else{
                    for(int i = 0; i < biggerLen; i++){
                        sb.append(" ");
                    }
                }
                break;
        }
        // An align other than "l", "r" or "c" matches no case and returns an empty string.
        return sb.toString();
    }

    @Override
    public void printTimes(int times) {

    }

    @Override
    public boolean isLabel() {
        return false;
    }

    /**
     * Must run before any content is added, since it re-initialises the printer and sets its
     * spacing.
     */
    public void start() {
        SXFPrint.getInstance().init4Ready();
    }
    /**
     * Runs the printer's start once all content has been sent.
     */
    public void end(){
        SXFPrint.getInstance().startPrint();
    }
}
