// Stand-in for the Facebook Audience Network internal type
// com.facebook.ads.internal.analytics.AnalyticsLogger: there is no analytics server, so it keeps,
// in order, the events it is handed (clicks and plain events are sent at once).
package com.facebook.ads.internal.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsLogger {

	private static AnalyticsLogger instance;

	private final List<Event> events = new ArrayList<Event>();

	public static synchronized AnalyticsLogger getInstance(Context context) {
		if (instance == null) {
			instance = new AnalyticsLogger();
		}
		return instance;
	}

	public void logClickEvent(String placementId, Map<String, String> data) {
		enqueueEvent(placementId, data, "click", EventPriority.IMMEDIATE);
	}

	public void logEvent(String placementId, Map<String, String> data) {
		enqueueEvent(placementId, data, "event", EventPriority.IMMEDIATE);
	}

	public void enqueueEvent(String placementId, Map<String, String> data, String type, EventPriority priority) {
		events.add(new Event(placementId, data, type, priority));
	}

	public List<Event> getEvents() {
		return events;
	}

	public static class Event {
		public final String placementId;
		public final Map<String, String> data;
		public final String type;
		public final EventPriority priority;

		Event(String placementId, Map<String, String> data, String type, EventPriority priority) {
			this.placementId = placementId;
			this.data = data;
			this.type = type;
			this.priority = priority;
		}
	}
}
