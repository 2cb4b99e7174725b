// Stand-in for the Facebook Audience Network internal type com.facebook.ads.internal.util.AdUtils:
// the ad size for a config, debug messages (to the log) and opening a link through a LinkHandler.
package com.facebook.ads.internal.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.AdConfig;
import com.facebook.ads.internal.AdSize;

public class AdUtils {

	private static final String TAG = "FBAudienceNetwork";

	public static AdSize getAdSize(AdConfig config) {
		return AdSize.valueOf(config.name());
	}

	public static void displayDebugMessage(Context context, String message) {
		Log.d(TAG, message);
	}

	public static void openUrl(LinkHandler linkHandler, Context context, Uri uri, String placementId) {
		linkHandler.openLink(context, uri);
	}
}
