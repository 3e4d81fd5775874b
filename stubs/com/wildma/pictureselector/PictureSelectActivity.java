/*
 * Stand-in for the PictureSelector library's picking screen, which no registry serves. It must be
 * declared in the app's manifest.
 */
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the system for an image, saves it as a JPEG in FileUtils.getImageCacheDir (cropped when
 * asked) and returns it as a PictureBean. Cancelling or an unreadable image returns
 * RESULT_CANCELED.
 */
public class PictureSelectActivity extends Activity {

    static final String ENABLE_CROP = "enable_crop";
    static final String CROP_WIDTH = "crop_width";
    static final String CROP_HEIGHT = "crop_height";
    static final String ASPECT_X = "aspect_x";
    static final String ASPECT_Y = "aspect_y";

    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // This stub only offers picking an existing image through the system chooser; the
            // PictureSelector library's own screen also lets the user take a new photo with the
            // camera.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, "选择图片"), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        boolean crop = getIntent().getBooleanExtra(ENABLE_CROP, false);
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = save(data, crop);
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.PICTURE_RESULT, new PictureBean(path, crop)));
        }
        finish();
    }

    /** Decodes the chosen image, crops it if asked and writes it; null when that fails. */
    private String save(Intent data, boolean crop) {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        if (crop) {
            bitmap = crop(bitmap);
        }
        File file = new File(FileUtils.getImageCacheDir(this), "picture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Cuts the largest centred aspectX:aspectY area and scales it to the crop size. */
    private Bitmap crop(Bitmap source) {
        Intent intent = getIntent();
        int ax = Math.max(1, intent.getIntExtra(ASPECT_X, 1));
        int ay = Math.max(1, intent.getIntExtra(ASPECT_Y, 1));
        int w = source.getWidth();
        int h = source.getHeight();
        if ((long) w * ay > (long) h * ax) {
            w = h * ax / ay;
        } else {
            h = w * ay / ax;
        }
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2,
                Math.max(1, w), Math.max(1, h));
        int outW = intent.getIntExtra(CROP_WIDTH, w);
        int outH = intent.getIntExtra(CROP_HEIGHT, h);
        return Bitmap.createScaledBitmap(cut, Math.max(1, outW), Math.max(1, outH), true);
    }
}
