// Stand-in for the Facebook Audience Network internal type com.facebook.ads.internal.util.ActionUtils:
// the types of click action.
package com.facebook.ads.internal.util;

public class ActionUtils {

	public enum ActionType {
		OPEN_LINK
	}
}
