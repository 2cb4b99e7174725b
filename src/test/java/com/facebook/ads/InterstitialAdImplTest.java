/*
 * Robolectric tests cover InterstitialAdImpl's error reporting and two URI-driven actions:
 * OpenLinkAction, which logs and opens a link, and LogEventAction, which queues an analytics
 * event. errors collects every object the ad hands to onInterstitialError, and events is the live
 * list of the shared AnalyticsLogger. The clock is advanced by waitForAdServer so that delayed
 * answers to a load reach the listener before the test checks them.
 */
package com.facebook.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.BrileDor.CatFace.TestDevice;
import com.facebook.ads.internal.action.LogEventAction;
import com.facebook.ads.internal.action.OpenLinkAction;
import com.facebook.ads.internal.analytics.AnalyticsLogger;
import com.facebook.ads.internal.analytics.EventPriority;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdImplTest {

	/**
	 * JUnit builds a new test instance per method, so this list starts empty each time without
	 * being cleared in setUp.
	 */
	private final List<Object> errors = new ArrayList<Object>();
	private Application app;
	private List<AnalyticsLogger.Event> events;

	@Before
	public void setUp() {
		TestDevice.install();
		app = RuntimeEnvironment.getApplication();
		// getInstance keeps one logger for the process and getEvents returns its live list, so it
		// is cleared here and later reads see what the actions add.
		events = AnalyticsLogger.getInstance(app).getEvents();
		events.clear();
	}

	private InterstitialAdImpl newAd() {
		InterstitialAdImpl ad = new InterstitialAdImpl(app, "placement");
		ad.setAdListener(new InterstitialAdListener() {
			public void onInterstitialAdLoaded(Ad ad) {
			}

			public void onInterstitialError(Ad ad, Object error) {
				errors.add(error);
			}

			public void onInterstitialDisplayed(Ad ad) {
			}

			public void onInterstitialDismissed(Ad ad) {
			}

			public void onInterstitialAdClicked(Ad ad) {
			}

			public void onInterstitialLoggingImpression(Ad ad) {
			}
		});
		return ad;
	}

	private static void waitForAdServer() {
		// Three seconds covers the 1000 ms after which the ad controllers here post their no-fill
		// answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void loadReportsAnErrorAndShowBeforeLoadFails() {
		InterstitialAdImpl ad = newAd();
		// Showing before any load fails and reports the error as an AdErrorType, not a message.
		assertFalse(ad.show());
		assertEquals(1, errors.size());
		assertEquals(AdErrorType.SHOW_CALLED_BEFORE_LOAD_ERROR, errors.get(0));

		errors.clear();
		ad.loadAd();
		waitForAdServer();
		assertEquals(1, errors.size());
		// A failed load reports a String message, and the ad stays unloaded, so show still fails.
		assertTrue(errors.get(0) instanceof String);
		assertFalse(ad.isAdLoaded());
		assertFalse(ad.show());
	}

	@Test
	public void destroyAndReloadReleaseTheController() {
		InterstitialAdImpl ad = newAd();
		ad.loadAd();
		// Destroying right after a load keeps its pending answer from ever reaching the listener.
		ad.destroy();
		waitForAdServer();
		assertTrue(errors.isEmpty());

		ad.loadAd();
		// Two loads in a row yield one error, so the second replaces the first's pending answer
		// instead of adding another.
		ad.loadAd();
		waitForAdServer();
		assertEquals(1, errors.size());
	}

	@Test
	public void openLinkLogsTheClickThenOpensTheLink() {
		// The link query parameter carries the encoded target; executing logs one event for the
		// placement and opens the decoded link with ACTION_VIEW.
		new OpenLinkAction(app, "placement", Uri.parse("fbad://open?link=" + Uri.encode("http://localhost/app")),
				new HashMap<String, String>()).execute();
		assertEquals(1, events.size());
		assertEquals("placement", events.get(0).placementId);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://localhost/app"), opened.getData());

		// With no link parameter, the click is still logged but nothing is opened.
		new OpenLinkAction(app, "placement", Uri.parse("fbad://open"), new HashMap<String, String>()).execute();
		assertEquals(2, events.size());
		assertNull(shadowOf(app).getNextStartedActivity());

		// With an empty placement no event is logged, yet the link "x" is still opened.
		new OpenLinkAction(app, "", Uri.parse("fbad://open?link=x"), new HashMap<String, String>()).execute();
		assertEquals(2, events.size());
		assertEquals(Uri.parse("x"), shadowOf(app).getNextStartedActivity().getData());
	}

	private AnalyticsLogger.Event logEvent(String query) {
		events.clear();
		// Clearing first means the size check counts only this action's event.
		new LogEventAction(app, "placement", Uri.parse("fbad://log?" + query), new HashMap<String, String>()).execute();
		assertEquals(1, events.size());
		return events.get(0);
	}

	@Test
	public void logEventEnqueuesTheTypeWithTheNamedPriority() {
		AnalyticsLogger.Event event = logEvent("type=impression&priority=1");
		assertEquals("placement", event.placementId);
		assertEquals("impression", event.type);
		// priority=1 picks the constant at ordinal 1 of EventPriority.
		assertEquals(EventPriority.values()[1], event.priority);
	}

	@Test
	public void logEventPriorityFallsBackToImmediate() {
		// Missing, empty, out-of-range (2 and -1 with two constants) and non-numeric priorities
		// all fall back to IMMEDIATE.
		for (String query : new String[] { "type=t", "type=t&priority=", "type=t&priority=2", "type=t&priority=-1",
				"type=t&priority=high" }) {
			assertEquals(query, EventPriority.IMMEDIATE, logEvent(query).priority);
		}
	}
}
