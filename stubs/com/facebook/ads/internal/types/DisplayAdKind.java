// Stand-in for the Facebook Audience Network internal type
// com.facebook.ads.internal.types.DisplayAdKind: the kind of ad a controller displays.
package com.facebook.ads.internal.types;

public enum DisplayAdKind {
	INTERSTITIAL
}
