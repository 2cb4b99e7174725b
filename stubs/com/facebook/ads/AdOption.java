// Stand-in for the Facebook Audience Network type com.facebook.ads.AdOption: options an ad load
// may be given.
package com.facebook.ads;

public enum AdOption {
	NONE
}
