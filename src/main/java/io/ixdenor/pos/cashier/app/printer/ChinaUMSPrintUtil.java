/*
 * Collects receipt commands in one StringBuilder: each add method appends a single command line,
 * and addOther can lengthen the last text line instead. getString hands the whole script over and
 * reset clears it, so one instance can be reused receipt after receipt.
 */
package io.ixdenor.pos.cashier.app.printer;

/**
 * Builds the print script that ChinaUMSDevice hands to the UMS printer, one command per line:
 * "*text &lt;align&gt; &lt;text&gt;" for a text line, "*image &lt;align&gt; &lt;w*h&gt; &lt;data&gt;" for a picture,
 * and "!font &lt;chinese&gt; &lt;ascii&gt;" to choose the character sizes of the lines that follow.
 * Align is "l", "c" or "r"; an empty centred line is "*text c \n".
 */
public class ChinaUMSPrintUtil {

    /**
     * Every command written into it ends with '\n'; addOther and lastLineIsText depend on that.
     */
    private final StringBuilder script = new StringBuilder();

    /**
     * Sets the character size ("n" normal, "l" large) for the Chinese and the ASCII characters of
     * the lines that follow.
     */
    public void setNextFormat(String chineseSize, String asciiSize) {
        script.append("!font ").append(chineseSize).append(' ').append(asciiSize).append('\n');
    }

    /**
     * Starts a new text line with the given alignment.
     */
    public void addText(String align, String text) {
        script.append("*text ").append(align).append(' ').append(text).append('\n');
    }

    /**
     * Continues the last text line: the text goes in before that line's newline. With no line
     * started yet it starts a left-aligned one.
     */
    public void addOther(String text) {
        int length = script.length();
        // Example: after addText("l", "Total") the script ends "*text l Total\n", and addOther("
        // 9.50") turns that line into "*text l Total 9.50\n".
        if (length > 0 && script.charAt(length - 1) == '\n' && lastLineIsText()) {
            script.insert(length - 1, text);
        } else {
            addText("l", text);
        }
    }

    /**
     * Adds a picture; size is "width*height" in dots and data is "path:&lt;file&gt;" or
     * "data:base64;&lt;encoded image&gt;".
     */
    public void addImage(String align, String size, String data) {
        script.append("*image ").append(align).append(' ').append(size).append(' ').append(data).append('\n');
    }

    public String getString() {
        return script.toString();
    }

    /**
     * Empties the script for the next receipt.
     */
    public void reset() {
        script.setLength(0);
    }

    private boolean lastLineIsText() {
        // Searches backwards from the character before the final newline, so start lands on the
        // first character of the last line, or on 0 when the script holds only one line.
        int start = script.lastIndexOf("\n", script.length() - 2) + 1;
        return script.indexOf("*text ", start) == start;
    }
}
