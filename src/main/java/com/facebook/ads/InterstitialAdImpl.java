/*
 * Runs the lifecycle of one interstitial ad: each load drops any earlier controller, builds a new
 * DisplayAdController with fixed interstitial settings and passes its callbacks on as
 * InterstitialAdListener events. Two flags hold the state: adLoaded is set by the controller's
 * load callback and cleared by a new load, show or destroy; adShowing is set by show and cleared
 * only when the controller reports the ad closed. Callers must load, wait for the loaded callback,
 * then show, and loading again while the ad is on screen throws. The listener may be set at any
 * time, since each callback reads the field when it fires.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.AdError;
import com.facebook.ads.internal.AdPlacementType;
import com.facebook.ads.internal.AdSize;
import com.facebook.ads.internal.DisplayAdController;
import com.facebook.ads.internal.DisplayAdListener;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.types.DisplayAdKind;
import com.facebook.ads.internal.util.AdUtils;

import java.util.EnumSet;

public class InterstitialAdImpl implements Ad {
    private final Context context;
    private final String placementId;
    private DisplayAdController displayController;
    private InterstitialAdListener listener;
    /**
     * True only between onAdLoaded and the next show, load or destroy; show() refuses to run
     * without it.
     */
    private boolean adLoaded;
    /**
     * Set by show() and cleared only in onAdClosed; while it is true, loadAdInternal throws.
     */
    private boolean adShowing;

    private static final AdPlacementType adType = AdPlacementType.ADS;

    public InterstitialAdImpl(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    private void loadAdInternal(EnumSet<AdOption> adOptions, String bidResponse) {
        // Cleared before anything else, so show() returns false until the new controller reports
        // onAdLoaded, even if this load is then rejected.
        adLoaded = false;
        if (adShowing) {
            throw new IllegalStateException("InterstitialAd cannot be loaded while being displayed. " +
                    "Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        }
        // Only one controller is held at a time; an ad loaded by the previous one is dropped with
        // it.
        if (null != displayController) {
            displayController.release();
            displayController = null;
        }

        final AdConfig adConfig = AdConfig.INTERSTITIAL;
        final AdSize adSize = AdUtils.getAdSize(AdConfig.INTERSTITIAL);

        // A fresh controller for every load, always with the interstitial size, kind and config;
        // the listener below is attached before loadAd so callbacks from this load reach it.
        displayController = new DisplayAdController(
                context, placementId, adSize,
                DisplayAdKind.INTERSTITIAL, adConfig,
                adType, 1, true, adOptions);
        displayController.setListener(new DisplayAdListener() {
            @Override
            public void onAdClicked() {
                if (null != listener) listener.onInterstitialAdClicked(InterstitialAdImpl.this);
            }

            @Override
            public void onAdClosed() {
                // Clearing adShowing is what allows the next load; the controller is released
                // because show() already cleared adLoaded, so its ad cannot be shown again.
                adShowing = false;
                if (null != displayController) {
                    displayController.release();
                    displayController = null;
                }
                if (null != listener) listener.onInterstitialDismissed(InterstitialAdImpl.this);
            }

            @Override
            public void onAdError(AdError adError) {
                if (null != listener) {
                    listener.onInterstitialError(InterstitialAdImpl.this, adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adAdapter) {
                // The only place adLoaded becomes true, which is what show() checks.
                adLoaded = true;
                if (null != listener) listener.onInterstitialAdLoaded(InterstitialAdImpl.this);
            }

            @Override
            public void onAdLoggingImpression() {
                if (null != listener) {
                    listener.onInterstitialLoggingImpression(InterstitialAdImpl.this);
                }
            }

            @Override
            public void onAdShown() {
                if (null != listener) listener.onInterstitialDisplayed(InterstitialAdImpl.this);
            }

            @Override
            public void onAdViewReady(View view) {
                // Nothing to do.
            };
        });
        // Both public load paths pass a null bidResponse.
        displayController.loadAd(bidResponse);
    }

    public void loadAd() {
        // The default options are the single value NONE.
        this.loadAdWithOptions(EnumSet.of(AdOption.NONE));
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.listener = adListener;
    }

    public void loadAdWithOptions(EnumSet<AdOption> adOptions) {
        loadAdInternal(adOptions, null);
    }

    /**
     * Unlike the release on reload or close, this passes true to destroy. A loaded ad goes with
     * the controller, so show() afterwards reports an error; adShowing keeps its value.
     */
    public void destroy() {
        if (null != this.displayController) {
            this.displayController.destroy(true);
            this.displayController = null;
        }
        this.adLoaded = false;
    }

    /**
     * You should use this method to verify that {@code onAdLoaded} was called and the
     * ad has loaded successfully before you call {@code show}
     */
    public boolean isAdLoaded() {
        return this.adLoaded;
    }

    public boolean show() {
        // Also covers a repeat call: show() clears adLoaded, so a second show without reloading
        // reports SHOW_CALLED_BEFORE_LOAD_ERROR and returns false.
        if (!adLoaded) {
            if (null != listener) listener.onInterstitialError(this, AdErrorType.SHOW_CALLED_BEFORE_LOAD_ERROR);
            return false;
        }
        displayController.showAd();
        adShowing = true;
        // Each loaded ad is shown at most once.
        adLoaded = false;
        return true;
    }
}
