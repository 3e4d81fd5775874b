/*
 * Stand-in for the Sunmi scan library's decoder. The device SDK is not served by any registry;
 * this holds only what the cashier app uses. It decodes with ZXing.
 */
package com.sunmi.scan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds QR codes and barcodes in luminance ("Y800") frames.
 */
public class ImageScanner {

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Map<String, Integer> config = new HashMap<>();
    private final List<Symbol> results = new ArrayList<>();
    private boolean destroyed;

    /**
     * Records a decoder option: config is the option number for the given symbology (0 = all),
     * value its setting. The options are kept; decoding always tries every ZXing format.
     */
    public void setConfig(int symbology, int config, int value) {
        this.config.put(symbology + ":" + config, value);
    }

    /**
     * Decodes the cropped part of the image and returns how many codes were found (0 or 1); the
     * codes are then in getResults.
     */
    public int scanImage(Image image) {
        if (destroyed) {
            throw new IllegalStateException("ImageScanner destroyed");
        }
        results.clear();
        if (image.getData() == null || !"Y800".equals(image.getFormat())) {
            return 0;
        }
        int x = Math.max(0, image.getCropX());
        int y = Math.max(0, image.getCropY());
        int w = Math.min(image.getCropWidth(), image.getWidth() - x);
        int h = Math.min(image.getCropHeight(), image.getHeight() - y);
        if (w <= 0 || h <= 0) {
            return 0;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), image.getWidth(),
                image.getHeight(), x, y, w, h, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            results.add(new Symbol(result.getText()));
        } catch (NotFoundException e) {
            return 0;
        } finally {
            reader.reset();
        }
        return results.size();
    }

    /** Codes found by the last scanImage. */
    public List<Symbol> getResults() {
        return new ArrayList<>(results);
    }

    /** Releases the decoder; it cannot scan afterwards. */
    public void destroy() {
        destroyed = true;
        results.clear();
    }
}
