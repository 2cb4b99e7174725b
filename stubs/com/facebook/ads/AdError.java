// Stand-in for the Facebook Audience Network type com.facebook.ads.AdError: the error an ad
// listener is handed; this stand-in only ever has "no fill".
package com.facebook.ads;

public class AdError {

	public static final AdError NO_FILL = new AdError();

	private AdError() {
	}
}
