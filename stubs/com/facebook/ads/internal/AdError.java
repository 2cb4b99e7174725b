// Stand-in for the Facebook Audience Network internal type com.facebook.ads.internal.AdError: the
// error an ad controller reports, with its message.
package com.facebook.ads.internal;

public class AdError {

	private final String errorMessage;

	public AdError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
