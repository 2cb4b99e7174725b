// Stand-in for the Facebook Audience Network type com.facebook.ads.AdSize: the banner sizes an
// AdView is asked for.
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_90, RECTANGLE_HEIGHT_250
}
