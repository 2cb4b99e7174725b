// Stand-in for the Facebook Audience Network internal type com.facebook.ads.internal.DisplayAdListener:
// the callbacks a DisplayAdController reports to.
package com.facebook.ads.internal;

import android.view.View;

import com.facebook.ads.internal.adapters.AdAdapter;

public interface DisplayAdListener {

	void onAdClicked();

	void onAdClosed();

	void onAdError(AdError adError);

	void onAdLoaded(AdAdapter adAdapter);

	void onAdLoggingImpression();

	void onAdShown();

	void onAdViewReady(View view);
}
