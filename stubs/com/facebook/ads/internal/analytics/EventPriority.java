// Stand-in for the Facebook Audience Network internal type
// com.facebook.ads.internal.analytics.EventPriority: how soon a logged event is sent.
package com.facebook.ads.internal.analytics;

public enum EventPriority {
	IMMEDIATE, DEFERRED
}
