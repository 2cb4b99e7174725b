// Stand-in for the Facebook Audience Network internal type com.facebook.ads.internal.AdPlacementType:
// where an ad is placed.
package com.facebook.ads.internal;

public enum AdPlacementType {
	ADS
}
