// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (pre-20 API): there is
// no ad service, so a load reports "no fill" to the listener a moment later and nothing is ever
// loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private boolean loading;

	private final Runnable noFill = new Runnable() {
		@Override
		public void run() {
			loading = false;
			if (adListener != null) {
				adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		}
	};

	public InterstitialAd(Context context) {
	}

	// No ad service to ask for the unit's ads.
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * Needs no ad unit ID set first, unlike the real class, which throws without one.
	 */
	public void loadAd(AdRequest request) {
		loading = true;
		handler.removeCallbacks(noFill);
		handler.postDelayed(noFill, AdView.ANSWER_DELAY_MS);
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLoaded() {
		return false;
	}

	// Nothing is ever loaded, so there is nothing to show.
	public void show() {
	}
}
