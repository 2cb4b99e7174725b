package com.BrileDor.CatFace.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: scales it down, box-blurs it three times with the given radius and returns the
 * small blurred copy (a view stretches it back).
 */
public class BlurHelper {

	public static Bitmap blur(Bitmap source, float scale, int radius) {
		// Math.max keeps each side at least 1. A 1000x600 bitmap at scale 0.1 gives 100x60, and at
		// 0.0001 gives 1x1.
		int width = Math.max(1, Math.round(source.getWidth() * scale));
		int height = Math.max(1, Math.round(source.getHeight() * scale));
		// Pixels are written back with setPixels, which needs a mutable ARGB_8888 bitmap, so the
		// scaled bitmap is copied.
		Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] temp = new int[pixels.length];
		// Three box passes come close to a Gaussian blur. Each pass goes across into temp, then
		// down back into pixels, so pixels holds the result after the loop.
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, temp, width, height, radius, true);
			boxBlur(temp, pixels, width, height, radius, false);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/** Averages each pixel with its neighbours up to radius away along one axis. */
	private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, and n counts only the pixels inside it. With
				// radius 2, i = 0 takes k = 0..2, so n = 3. A radius of 0 copies each pixel
				// unchanged.
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int p = horizontal ? in[line * width + k] : in[k * width + line];
					// >>> keeps alpha from sign extending when its top bit is set.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int index = horizontal ? line * width + i : i * width + line;
				// Integer division rounds down, so each pass can darken by less than one step per
				// channel.
				out[index] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
