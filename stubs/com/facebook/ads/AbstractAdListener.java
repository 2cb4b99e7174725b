// Stand-in for the Facebook Audience Network type com.facebook.ads.AbstractAdListener: the
// callbacks an AdView reports to; each does nothing unless overridden.
package com.facebook.ads;

public abstract class AbstractAdListener {

	public void onAdLoaded(Ad ad) {
	}

	public void onError(Ad ad, AdError error) {
	}

	public void onAdClicked(Ad ad) {
	}
}
