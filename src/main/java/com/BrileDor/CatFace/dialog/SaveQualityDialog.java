/*
 * Lets the user save the edited image as PNG or JPG, or cancel, and hosts a banner ad from either
 * AdMob or Facebook Audience Network. The constructor inflates the layout at once, wires the
 * buttons and adds the Facebook view to its container. loadAdOrFallback picks a network from
 * AdPreferences getMmo(), and each network's failure handler can hand over to the other. Button
 * choices go to the Listener, and destroyAds releases both ad views.
 */
package com.BrileDor.CatFace.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;
import com.Lorbenix.library.ads.prefs.AdPreferences;
import com.Lorbenix.library.ads.prefs.AdUtils;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SaveQualityDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
	
	private Button pngButton, cancelButton, jpgButton;
	private TextView titleView;
	private Listener listener;
	private CatFaceCreativeActivity activity;
	
	public SaveQualityDialog(CatFaceCreativeActivity activity, Listener listener) {
		super(activity, R.style.ad_custom_dialog);
		// The content is set in the constructor rather than onCreate, so every findViewById below
		// works before the dialog is shown.
		setContentView(R.layout.cat_face_dialog_save_quality);
		this.activity = activity;
		this.listener = listener;
		pngButton = (Button) findViewById(R.id.btn_save_png);
		cancelButton = (Button) findViewById(R.id.btn_cancel_save);
		jpgButton = (Button) findViewById(R.id.btn_save_jpg);
		titleView = (TextView) findViewById(R.id.title_dialog_squality);
		adPpContainer = (RelativeLayout) findViewById(R.id.layout_main_adpp);
		fbAdContainer = (RelativeLayout) findViewById(R.id.fbAdViewContainer);
		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdOpened() {
			}
			
		});
		pngButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		jpgButton.setOnClickListener(this);
		this.setOnDismissListener(this);
		// This second lookup's listener replaces the one set above, so opening an AdMob ad
		// dismisses the dialog until loadAdOrFallback installs its own listener.
		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdOpened() {

				SaveQualityDialog.this.dismiss();
			}

		});
		fbAdView = new com.facebook.ads.AdView(activity,
				AdUtils.fbPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
		// A Facebook load marks the ad as loaded; a Facebook error switches to AdMob and hides the
		// Facebook container; clicks are reported to AppsFlyer.
		fbAdView.setAdListener(new com.facebook.ads.AbstractAdListener() {

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {
				super.onAdLoaded(ad);
				setAdLoaded(true);
			}

			@Override
			public void onError(com.facebook.ads.Ad ad,
					com.facebook.ads.AdError adError) {
				super.onError(ad, adError);
				loadAdMob();
				hideFbAd();
			}

			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {
				super.onAdClicked(ad);
				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put(AdUtils.eventFbAdClick, 1);
				AppsFlyerLib.getInstance().trackEvent(activity, AdUtils.eventFbAdClick,
						eventValue);
			}

		});
		if (fbAdContainer != null)
			fbAdContainer.addView(fbAdView);

	}
	
	public interface Listener {
		public void onSaveHigh();
		public void onSaveNormal();
		public void onClose();
	}

	/**
	 * Each button dismisses and reports one callback: Cancel onClose, PNG onSaveNormal, JPG
	 * onSaveHigh.
	 */
	@Override
	public void onClick(View v) {
		// Cancel reports onClose before dismissing, while the two save buttons dismiss first and
		// then report.
		if (v.getId() == R.id.btn_cancel_save) {
			listener.onClose();
			this.dismiss();
		} else if (v.getId() == R.id.btn_save_png) {
			this.dismiss();
			listener.onSaveNormal();

		}
		if (v.getId() == R.id.btn_save_jpg) {
			this.dismiss();
			listener.onSaveHigh();

		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {

	}
	public void destroyAds() {
		if (fbAdView != null)
			fbAdView.destroy();
		if (adView != null)
			adView.destroy();
	}
	@Override
	public void onBackPressed() {
		// Back reports onClose just as Cancel does, then the default handling closes the dialog.
		listener.onClose();
		super.onBackPressed();
	}
	private RelativeLayout adPpContainer;
	private RelativeLayout fbAdContainer;
	private AdView adView;
	private com.facebook.ads.AdView fbAdView;
	/**
	 * Set to true when either network finishes loading, and reset to false at the start of each
	 * loadAdOrFallback.
	 */
	private boolean adLoaded = false;
	public void setAdLoaded(boolean adLoaded) {
		this.adLoaded = adLoaded;
	}

	public boolean isAdLoaded() {
		return adLoaded;
	}
	public void hideFbAd() {
		if (fbAdContainer != null
				&& fbAdContainer.getVisibility() != View.GONE) {
			fbAdContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The container is made visible even when offline, but a Facebook load is requested only while
	 * the network is available.
	 */
	public void showFbAd() {
		if (fbAdContainer != null) {
			if (fbAdContainer.getVisibility() != View.VISIBLE) {
				fbAdContainer.setVisibility(View.VISIBLE);
			}
			if (fbAdView != null) {
				if (AdUtils.isNetworkAvailable(activity)) {
					fbAdView.loadAd();
				}
			}
		}

		
	}
	public void hideAdMob() {
		if (adView != null && adView.getVisibility() != View.GONE) {
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests an ad only when none is already loading and the network is up, yet always makes the
	 * view visible.
	 */
	public void loadAdMob() {
		if (adView != null) {
			if (!adView.isLoading()) {
				if (AdUtils.isNetworkAvailable(activity)) {
					adView.loadAd(AdUtils.buildAdRequest(activity));
				}
			}
			if (adView.getVisibility() != View.VISIBLE) {
				adView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * The title changes once the activity reports the image as already saved.
	 */
	public void updateTitle() {
		if (!activity.isSaved())
			titleView.setText(activity.getText(R.string.cat_face_save_quality));
		else {
			titleView.setText(activity
					.getText(R.string.cat_face_save_quality_exist));
		}
	}
	/**
	 * With mode digit2 or digit1 and an AdMob view present, nextInt(2) == 1 (about half the calls)
	 * picks AdMob with a listener that can fall back to Facebook; otherwise Facebook is shown.
	 * Modes digit0 and digit3 show Facebook only. Any other mode leaves both views unchanged after
	 * clearing adLoaded.
	 */
	public void loadAdOrFallback() {
		setAdLoaded(false);
		if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit2)
				|| AdPreferences.getInstance().getMmo()
						.equals(AdUtils.digit1)) {
			if (adView != null) {

				if (new Random().nextInt(2) == 1) {
					loadAdMob();
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
							// Any error code other than 2 swaps to the Facebook banner; code 2
							// leaves the AdMob view in place with no fallback.
							if (errorCode != 2) {
								hideAdMob();
								showFbAd();

							}
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							// A successful AdMob load hides the Facebook container so only one
							// banner shows.
							hideFbAd();
							setAdLoaded(true);

						}

						@Override
						public void onAdOpened() {
							super.onAdOpened();
							Map<String, Object> eventValue = new HashMap<String, Object>();
							eventValue.put(AdUtils.eventAdmobAdOpen, 1);
							AppsFlyerLib.getInstance().trackEvent(activity,
									AdUtils.eventAdmobAdOpen, eventValue);

						}
					});
				} else {
					showFbAd();
					hideAdMob();
				}
			} else {
				showFbAd();
				hideAdMob();
			}

		} else if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit0)
				|| AdPreferences.getInstance().getMmo().equals(AdUtils.digit3)) {
			showFbAd();
			hideAdMob();

		}
	
	}
}
