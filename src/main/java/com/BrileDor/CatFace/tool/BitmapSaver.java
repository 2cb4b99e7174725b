package com.BrileDor.CatFace.tool;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Bitmap turns for the editor: rotate, flip, and upright a photo by its file's EXIF orientation.
 */
public class BitmapSaver {

	public static Bitmap rotate(float degrees, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Turning changes the size. A 400x300 bitmap turned 90 degrees becomes 300x400.
		matrix.postRotate(degrees);
		// A new bitmap is returned, and the source is left as it was. Filtering smooths the turned
		// edges.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Mode 2 flips top to bottom, mode 3 left to right; other modes return the bitmap as it is. */
	public static Bitmap flip(Bitmap bitmap, int mode) {
		Matrix matrix = new Matrix();
		if (mode == 2) {
			// A y scale of -1 mirrors across the horizontal axis, so the top comes to the bottom.
			matrix.preScale(1, -1);
		} else if (mode == 3) {
			matrix.preScale(-1, 1);
		} else {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap adjustBitmap(Bitmap bitmap, String path) {
		int orientation;
		try {
			// A file with no orientation tag reads as normal and comes back unchanged.
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			// A file that can't be read leaves the bitmap as it is rather than failing the load.
			return bitmap;
		}
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return rotate(90, bitmap);
		case ExifInterface.ORIENTATION_ROTATE_180:
			return rotate(180, bitmap);
		case ExifInterface.ORIENTATION_ROTATE_270:
			return rotate(270, bitmap);
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			// A horizontal flip in EXIF mirrors left to right, which is mode 3.
			return flip(bitmap, 3);
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			return flip(bitmap, 2);
		// Transposed, transversed and normal orientations all come back unchanged.
		default:
			return bitmap;
		}
	}
}
