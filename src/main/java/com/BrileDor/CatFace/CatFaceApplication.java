package com.BrileDor.CatFace;

import android.app.Application;
import android.content.Context;

import com.BrileDor.CatFace.utils.PrefReader;
import com.Lorbenix.library.ads.prefs.AdPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets up what the screens read before any of them starts: the image loader, the ad preferences
 * and the preferences PrefReader reads.
 */
public class CatFaceApplication extends Application {

	// Saves all go to the same file name, so nothing is cached: a new save must show, not the last one
	private static final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.build();

	@Override
	public void onCreate() {
		super.onCreate();
		// Both preference stores are set up before any screen starts, because screens read them
		// from their own onCreate.
		AdPreferences.getInstance().init(this);
		PrefReader.init(this);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new PathImageDownloader(this))
				.build();
		// This must run before any displayImage call; every adapter and viewer gets the loader
		// through getImageLoader.
		ImageLoader.getInstance().init(config);
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * The same options object is shared by every caller, so changing it changes every picture in
	 * the app.
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		return displayImageOptions;
	}

	/**
	 * Local pictures are handed over as plain paths (outputPrefix is empty), which have no scheme:
	 * read them as files.
	 */
	private static class PathImageDownloader extends BaseImageDownloader {

		PathImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
			return getStreamFromFile(Scheme.FILE.wrap(imageUri), extra);
		}
	}
}
