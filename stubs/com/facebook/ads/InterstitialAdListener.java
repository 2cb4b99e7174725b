// Stand-in for the Facebook Audience Network type com.facebook.ads.InterstitialAdListener: the
// callbacks an interstitial reports to. An error comes as a message or as an AdErrorType.
package com.facebook.ads;

public interface InterstitialAdListener {

	void onInterstitialAdLoaded(Ad ad);

	void onInterstitialError(Ad ad, Object error);

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);

	void onInterstitialAdClicked(Ad ad);

	void onInterstitialLoggingImpression(Ad ad);
}
