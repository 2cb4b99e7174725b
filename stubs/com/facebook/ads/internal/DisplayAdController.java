// Stand-in for the Facebook Audience Network internal type com.facebook.ads.internal.DisplayAdController,
// which asks the ad server for an ad and shows it: there is no ad service, so a load reports a
// "no fill" error to the listener a moment later, and a released or destroyed controller reports
// nothing more.
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AdConfig;
import com.facebook.ads.AdOption;
import com.facebook.ads.internal.types.DisplayAdKind;

import java.util.EnumSet;

public class DisplayAdController {

	private static final long ANSWER_DELAY_MS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private DisplayAdListener listener;

	private final Runnable noFill = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onAdError(new AdError("No fill"));
			}
		}
	};

	public DisplayAdController(Context context, String placementId, AdSize adSize, DisplayAdKind kind,
			AdConfig config, AdPlacementType placementType, int adCount, boolean autoRefresh,
			EnumSet<AdOption> adOptions) {
	}

	public void setListener(DisplayAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String bidResponse) {
		handler.removeCallbacks(noFill);
		handler.postDelayed(noFill, ANSWER_DELAY_MS);
	}

	// Nothing is ever loaded, so there is nothing to show.
	public void showAd() {
	}

	public void release() {
		handler.removeCallbacks(noFill);
		listener = null;
	}

	public void destroy(boolean releaseNow) {
		release();
	}
}
