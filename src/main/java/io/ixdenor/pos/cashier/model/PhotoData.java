/*
 * Pairs a photo id with its image path string, stored and returned as given; the path is not
 * resolved or checked here.
 */
package io.ixdenor.pos.cashier.model;

/**
 * A photo on a deposit.
 */
public class PhotoData {

    private long id;
    private String imagePath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
