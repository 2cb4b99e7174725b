// Stand-in for the Facebook Audience Network internal type
// com.facebook.ads.internal.action.TrackedClickAction: marks a click action whose click is logged
// as a click event.
package com.facebook.ads.internal.action;

public interface TrackedClickAction {
}
