/*
 * Converts images between app resources, files, scaled bitmaps and Base64 text. Failures are
 * logged through ExceptionUtil and end in a silent return or a null result rather than a thrown
 * exception.
 */
package io.ixdenor.pos.cashier.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Base64;

import io.ixdenor.pos.cashier.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的处理工具类
 */
public class ImageUtil {
	public static void saveImageToDisk(Context context, int resId, String sName) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		// The folder_img string is joined directly to the external storage root with no separator
		// added, then "/", sName and ".jpg" follow.
		File file = new File(Environment.getExternalStorageDirectory() + context.getString(R.string.folder_img) + "/" + sName + ".jpg");
		if (!file.getParentFile().exists()) {
			// If the folder cannot be created, the image is not saved and nothing is logged.
			if(!file.getParentFile().mkdirs()) {
				return;
			}
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			ExceptionUtil.doException("", e);
		}

	}

	public static Bitmap adjustBitmap(File file, float requestWidth, float requestHeight) {
		// A zero width or height falls back to 360.
		if (requestWidth == 0) {
			requestWidth = 360;
		}
		if (requestHeight == 0) {
			requestHeight = 360;
		}
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(is);

			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();

			float scaleWidth2Res = 0, scaleHeight2Res = 0;
			// One factor is applied to both axes, taken from the longer side, so the aspect ratio
			// is kept. For example, a 720x480 file with requestWidth 360 scales by 0.5 to 360x240.
			// A square image uses requestHeight.
			if(imageWidth > imageHeight) {
				scaleWidth2Res = scaleHeight2Res = requestWidth/imageWidth;
			} else {
				scaleWidth2Res = scaleHeight2Res = requestHeight/imageHeight;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth2Res, scaleHeight2Res);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, false);
			return bitmap;

		} catch (FileNotFoundException e) {
			ExceptionUtil.doException("", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					ExceptionUtil.doException("", e);
				}
			}
		}

		return null;

	}



	/**
	 * 把bitmap转换成base64字符串形式
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
				// Base64.DEFAULT wraps its output into lines, so the newlines are removed to give
				// a single-line string; a null bitmap returns null.
				result = result.replace("\n","");
			}
		} catch (IOException e) {
			ExceptionUtil.doException("",e);
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				ExceptionUtil.doException("",e);
			}
		}
		return result;
	}

	public static Bitmap base64ToBitmap(String base64Data) {
		// Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
		// returns null when the bytes are not an image.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

}
