// Stand-in for the Facebook Audience Network type com.facebook.ads.AdConfig: the kind of ad a
// load asks for.
package com.facebook.ads;

public enum AdConfig {
	INTERSTITIAL
}
