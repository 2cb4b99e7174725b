// Stand-in for the Facebook Audience Network internal type com.facebook.ads.internal.AdSize: the
// size an ad controller loads for, one per AdConfig.
package com.facebook.ads.internal;

public enum AdSize {
	INTERSTITIAL
}
