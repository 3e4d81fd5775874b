/*
 * Describes one receipt image by path, width, height and type. createData builds a filled instance
 * in one call, and the getters and setters let JSON mapping write the image into the template and
 * read it back.
 */
package io.ixdenor.pos.cashier.data;

/**
 * An image on a receipt: its path and size. It is written into the print template as JSON and read
 * back by each model's print translator; translators leave out images of type 2 (the union logo).
 */
public class PrintImgData {

    private String path;
    private int width;
    private int height;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes the four fields directly rather than through the setters. Width and height are passed
     * through unchecked, so zero or negative values are kept as given.
     */
    public static PrintImgData createData(String path, int width, int height, int type) {
        PrintImgData data = new PrintImgData();
        data.path = path;
        data.width = width;
        data.height = height;
        data.type = type;
        return data;
    }
}
