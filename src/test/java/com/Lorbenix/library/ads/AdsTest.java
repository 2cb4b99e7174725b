/*
 * Robolectric tests drive the ad screens: the exit dialog that a back press opens on the splash
 * activity, the grid screen of all ad items, the pre-show screen the splash launches for a result,
 * and the save-quality dialog in the editor. AdsState.adItems is a static list that tests fill
 * through addAdItems and tearDown empties. Timed behaviour is reached by advancing the main
 * looper's clock with idle. The started helper drains the activity's queue of started intents, so
 * a test calls it before an action and then reads only the intents that action started.
 */
package com.Lorbenix.library.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrileDor.CatFace.TestDevice;
import com.BrileDor.CatFace.dialog.SaveQualityDialog;
import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;
import com.BrileDor.CatFace.ui.CatFaceSplashActivity;
import com.Lorbenix.library.ads.loader.AdsState;
import com.Lorbenix.library.ads.model.AdsItem;
import com.Lorbenix.library.ads.prefs.AdPreferences;
import com.Lorbenix.library.ads.prefs.AdUtils;
import com.Lorbenix.library.ads.ui.AdsShowScreen;
import com.Lorbenix.library.ads.ui.ExitAdDialog;
import com.Lorbenix.library.ads.ui.PreShowAdScreen;
import com.appsflyer.AppsFlyerLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() {
		TestDevice.install();
	}

	@After
	public void tearDown() {
		// adItems is static and outlives a test, so without this the two items would leak into
		// tests that expect an empty list, such as the one expecting the exit dialog's list to be
		// GONE.
		AdsState.adItems.clear();
	}

	private static void idle(long ms) {
		// Robolectric's main looper runs posted and delayed tasks only as its clock moves, so
		// idleFor advances the clock by ms and runs every task due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void addAdItems() {
		AdsState.adItems.add(item("Cat Puzzle", "http://localhost/cat-puzzle"));
		AdsState.adItems.add(item("Dog Run", "http://localhost/dog-run"));
	}

	private static AdsItem item(String name, String link) {
		AdsItem item = new AdsItem();
		item.setAdsText(name);
		item.setAdsImage("");
		item.setAdsLink(link);
		return item;
	}

	/** The intents the activity started, oldest first. */
	private static List<Intent> started(Activity activity) {
		List<Intent> intents = new ArrayList<Intent>();
		// getNextStartedActivity removes each intent it returns, so the loop ends with the queue
		// empty and the list holding everything started so far.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			intents.add(intent);
		}
		return intents;
	}

	private static CatFaceSplashActivity startHome() {
		CatFaceSplashActivity home = Robolectric.buildActivity(CatFaceSplashActivity.class).setup().get();
		// Discards whatever the splash started during setup, so later checks see only what the
		// test's own steps start.
		started(home);
		return home;
	}

	private static ExitAdDialog openExitDialog(CatFaceSplashActivity home) {
		// The back press is what opens the dialog, and getLatestDialog returns the newest dialog
		// Robolectric has recorded.
		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExitAdDialog);
		assertTrue(dialog.isShowing());
		// Advances 50 ms so that anything posted while the dialog opens has run before the caller
		// reads its views.
		idle(50);
		return (ExitAdDialog) dialog;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void assertOpensLink(Activity activity, View item, String link) {
		// Drains earlier intents, so the next one read is the click's; if the click starts
		// nothing, intent is null and the next line throws.
		started(activity);
		item.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(link, intent.getDataString());
	}

	@Test
	public void exitDialogListsTheAdItems() {
		// Items go in before the home activity is built so the dialog can list them.
		addAdItems();
		CatFaceSplashActivity home = startHome();
		ExitAdDialog dialog = openExitDialog(home);
		RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_list_ads);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getItemCount());
		// Rows are bound children after Robolectric lays the list out, in insertion order, so
		// index 0 is "Cat Puzzle".
		View first = list.getChildAt(0);
		assertEquals("Cat Puzzle", text(first, R.id.ads_item_name));
		ImageView picture = (ImageView) first.findViewById(R.id.ads_item_image);
		// The drawable is identified by the resource id it was created from.
		assertEquals(R.drawable.photoshop_icon_fail, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals("Dog Run", text(list.getChildAt(1), R.id.ads_item_name));
		assertOpensLink(home, first, "http://localhost/cat-puzzle");
	}

	@Test
	public void exitDialogWithoutItemsHidesTheListAndCancelOrExit() {
		CatFaceSplashActivity home = startHome();
		ExitAdDialog dialog = openExitDialog(home);
		// No items were added, so the list is GONE while the title still shows.
		assertEquals(View.GONE, dialog.findViewById(R.id.rv_list_ads).getVisibility());
		assertEquals(home.getString(R.string.photoshop_exit_dialog_title), text(dialog.getWindow().getDecorView(), R.id.title_dialog_exit));

		// Cancel must close the dialog without finishing home; exit, on a freshly opened dialog,
		// must close it and finish home.
		dialog.findViewById(R.id.btn_dcancel_app).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		openExitDialog(home).findViewById(R.id.btn_dexit_app).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void exitDialogMoreOpensTheAdsScreenOnlineAndTellsOffline() {
		CatFaceSplashActivity home = startHome();
		// The last entry of AppsFlyerLib's ordered event list is the event logged most recently,
		// here the "more" click.
		openExitDialog(home).findViewById(R.id.btn_dmore_app).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AdsShowScreen.class.getName(), intent.getComponent().getClassName());
		List<String> events = AppsFlyerLib.getInstance().getTrackedEvents();
		assertEquals(AdUtils.eventMoreAppClick, events.get(events.size() - 1));

		ExitAdDialog dialog = openExitDialog(home);
		// Going offline after the dialog is already open makes the same click start nothing and
		// show the connection-error toast instead.
		TestDevice.setOnline(false);
		dialog.findViewById(R.id.btn_dmore_app).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals(home.getString(R.string.photoshop_error_connect), text(toast, R.id.tv_message_ct));
	}

	@Test
	public void adsScreenShowsTheItemsInAGridWithBackAndMore() {
		addAdItems();
		AdsShowScreen screen = Robolectric.buildActivity(AdsShowScreen.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.grid_all_ads);
		assertEquals(2, grid.getAdapter().getCount());
		// A null convertView makes the adapter build a fresh row for position 1, independent of
		// the grid's layout.
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("Dog Run", text(second, R.id.ads_item_name));
		assertOpensLink(screen, second, "http://localhost/dog-run");

		screen.findViewById(R.id.ads_btn_more).performClick();
		// assertOpensLink has already taken the link intent, so the count of 1 is the more
		// button's intent alone.
		assertEquals(1, started(screen).size());
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.ads_btn_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void preShowScreenWaitsThenHomeGoesOn() {
		CatFaceSplashActivity home = startHome();
		// 1700 ms after setup the splash has launched PreShowAdScreen for a result with request
		// code 303.
		idle(1700);
		ShadowActivity.IntentForResult launch = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(PreShowAdScreen.class.getName(), launch.intent.getComponent().getClassName());
		assertEquals(303, launch.requestCode);

		// Built from the launched intent so the screen gets the same extras the splash sent.
		PreShowAdScreen pre = Robolectric.buildActivity(PreShowAdScreen.class, launch.intent).setup().get();
		assertEquals(pre.getString(R.string.photoshop_init), text(pre.getWindow().getDecorView(), R.id.textShowLoad));
		// The screen finishes between 1800 and 1900 ms after setup, with RESULT_OK.
		idle(1800);
		assertFalse(pre.isFinishing());
		idle(100);
		assertTrue(pre.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pre).getResultCode());

		// After home receives the OK result, it must neither finish nor start anything in the next
		// 3000 ms.
		started(home);
		shadowOf(home).receiveResult(launch.intent, Activity.RESULT_OK, null);
		idle(3000);
		assertFalse(home.isFinishing());
		assertTrue(started(home).isEmpty());
	}

	@Test
	public void saveDialogAndInterstitialRunWithoutAnAdInEachMode() {
		// Each mode string is saved through saveMmo before a fresh editor is built, so each pass
		// runs under one mode.
		for (String mode : new String[] { "0", "1", "2", "3" }) {
			AdPreferences.getInstance().saveMmo(mode);
			ActivityController<CatFaceCreativeActivity> controller = Robolectric.buildActivity(CatFaceCreativeActivity.class).setup();
			CatFaceCreativeActivity editor = controller.get();
			editor.findViewById(com.BrileDor.CatFace.R.id.btn_save_img).performClick();
			SaveQualityDialog dialog = (SaveQualityDialog) ShadowDialog.getLatestDialog();
			// After 5000 ms, in every mode, the dialog is still up and reports no ad loaded.
			idle(5000);
			assertTrue(mode, dialog.isShowing());
			assertFalse(mode, dialog.isAdLoaded());

			// showAdIfReady, followed by cancelling the dialog, must start no activity while no ad
			// is loaded.
			editor.showAdIfReady();
			dialog.findViewById(R.id.btn_cancel_save).performClick();
			idle(3000);
			assertTrue(mode, started(editor).isEmpty());
			// Tearing the editor down lets the next pass's getLatestDialog return the new editor's
			// dialog.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void exitDialogRunsWithoutAnAdInEachMode() {
		for (String mode : new String[] { "0", "1", "2", "3" }) {
			AdPreferences.getInstance().saveMmo(mode);
			CatFaceSplashActivity home = startHome();
			ExitAdDialog dialog = openExitDialog(home);
			idle(5000);
			assertTrue(mode, dialog.isShowing());
			assertFalse(mode, dialog.isAdLoaded());
			dialog.findViewById(R.id.btn_dcancel_app).performClick();
			assertFalse(mode, home.isFinishing());
		}
	}

	@Test
	public void saveDialogButtonsEachReportOneCallback() {
		CatFaceCreativeActivity editor = Robolectric.buildActivity(CatFaceCreativeActivity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		SaveQualityDialog dialog = new SaveQualityDialog(editor, new SaveQualityDialog.Listener() {
			public void onSaveHigh() {
				calls.add("high");
			}

			public void onSaveNormal() {
				calls.add("normal");
			}

			public void onClose() {
				calls.add("close");
			}
		});
		// The order png, jpg, cancel must give normal, high, close; the dialog is reshown before
		// each click because each click closes it.
		int[] buttons = { R.id.btn_save_png, R.id.btn_save_jpg, R.id.btn_cancel_save };
		for (int button : buttons) {
			dialog.show();
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
		}
		dialog.show();
		// A back press also reports onClose, which gives the fourth entry.
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		assertEquals(java.util.Arrays.asList("normal", "high", "close", "close"), calls);
	}
}
