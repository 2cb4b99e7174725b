// Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib (4.x API), an event tracking service that is
// not served: it sends nothing and keeps, in order, the names of the events it is handed.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private final List<String> trackedEvents = new ArrayList<String>();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		trackedEvents.add(eventName);
	}

	public List<String> getTrackedEvents() {
		return trackedEvents;
	}
}
