// Stand-in for the Facebook Audience Network type com.facebook.ads.AdErrorType: the errors an ad
// reports by type.
package com.facebook.ads;

public enum AdErrorType {
	SHOW_CALLED_BEFORE_LOAD_ERROR
}
