// Stand-in for the Facebook Audience Network internal type
// com.facebook.ads.internal.adapters.AdAdapter: a loaded ad, as handed to onAdLoaded.
package com.facebook.ads.internal.adapters;

public interface AdAdapter {
}
