// Stand-in for the Facebook Audience Network type com.facebook.ads.Ad: what an ad listener is told
// about (an AdView or an interstitial).
package com.facebook.ads;

public interface Ad {
}
