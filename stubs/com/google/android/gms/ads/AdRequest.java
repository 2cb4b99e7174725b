// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (pre-20 API): a request made
// with AdRequest.Builder, and the error codes the ad listeners are handed.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {

		// Test devices only matter to a server that serves ads; this stand-in has none.
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
