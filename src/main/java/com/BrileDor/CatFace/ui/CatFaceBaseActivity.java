/*
 * loadAd creates the AdLoader on first use and starts a load. showAd later posts a check to the
 * main-thread handler and shows the ad only if it has loaded. Load results go to the last listener
 * passed to loadAd, and closing goes to the listener set by runAfterAd. The editor and save hooks
 * only reload or show through these same calls.
 */
package com.BrileDor.CatFace.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.Lorbenix.library.ads.loader.AdCompleteListener;
import com.Lorbenix.library.ads.loader.AdLoadListener;
import com.Lorbenix.library.ads.prefs.AdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * What every screen shares: itself as context, a main-thread handler, a Random and the ad shown
 * between screens. When no ad is ready the hooks do nothing and the screen goes on.
 */
public class CatFaceBaseActivity extends AppCompatActivity {
	/**
	 * Both are set to this in onCreate, so they are null until super.onCreate has run in a
	 * subclass.
	 */
	protected Activity context;
	protected Activity currentActivity;
	protected Random random = new Random();
	protected AdLoader adLoader;
	private Handler handler = new Handler(Looper.getMainLooper());
	private AdLoadListener adLoadListener;
	private AdCompleteListener adCompleteListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		currentActivity = this;
	}

	public Handler getHandler() {
		return handler;
	}

	public void initAds(AdLoadListener listener) {
		loadAd(listener);
	}

	/**
	 * Each call replaces the load listener. Load skips the request while one is in flight or an ad
	 * is already loaded, so repeated calls start at most one request.
	 */
	public void loadAd(AdLoadListener listener) {
		if (adLoader == null) {
			adLoader = new AdLoader();
		}
		adLoadListener = listener;
		adLoader.load();
	}

	/** The listener runs once the ad shown by showAd has been closed. */
	public void runAfterAd(AdCompleteListener listener) {
		adCompleteListener = listener;
	}

	/**
	 * Readiness is checked after the delay, not at call time, so an ad that loads within delayMs
	 * still shows. If none is ready nothing shows, and the runAfterAd listener does not fire.
	 */
	public void showAd(int delayMs) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adLoader != null && adLoader.isReady()) {
					adLoader.show();
				}
			}
		}, delayMs);
	}

	/**
	 * Reloads only if an ad was already requested on this screen, reusing the previous listener.
	 */
	public void onAdModeChanged() {
		if (adLoader != null) {
			loadAd(adLoadListener);
		}
	}

	public void onEditorReady() {
		// Unlike onAdModeChanged, this creates the loader if needed; if no listener was ever set,
		// the load result is ignored.
		loadAd(adLoadListener);
	}

	public void onSaveRequested() {
		showAd(0);
	}

	public void onSaveDialogShown() {
		loadAd(adLoadListener);
	}

	/** The ad shown between screens: an interstitial, ready once it has loaded. */
	public class AdLoader extends AdListener {
		private InterstitialAd interstitialAd;

		AdLoader() {
			interstitialAd = new InterstitialAd(CatFaceBaseActivity.this);
			interstitialAd.setAdUnitId(AdUtils.stringConstantK);
			interstitialAd.setAdListener(this);
		}

		void load() {
			// Skips a second request while one is loading, and keeps an ad that has already
			// loaded.
			if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
				interstitialAd.loadAd(AdUtils.buildAdRequest(CatFaceBaseActivity.this));
			}
		}

		public boolean isReady() {
			return interstitialAd.isLoaded();
		}

		void show() {
			interstitialAd.show();
		}

		@Override
		public void onAdLoaded() {
			if (adLoadListener != null) {
				adLoadListener.onAdLoaded();
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			if (adLoadListener != null) {
				adLoadListener.onAdFailed();
			}
		}

		@Override
		public void onAdClosed() {
			if (adCompleteListener != null) {
				adCompleteListener.onComplete();
			}
		}
	}
}
