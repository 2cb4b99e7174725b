/*
 * Robolectric tests that drive the home activity, CatFaceSplashActivity, as a user would: they tap
 * its tiles and side-menu items, press back, and feed results back through the shadow to follow
 * each hand-off by the Intents it starts. Before each test, TestDevice.install prepares the
 * simulated device and AdsState.adItems is emptied; most tests then call start, which builds the
 * activity into the home field that next, menu and menuItem read. Started Intents are taken one at
 * a time from the shadow's queue, so each next call consumes one, and a later assertNull means
 * nothing more was started. The About and Settings activities are also built on their own to check
 * the version text, the fullscreen restart and the restart marker.
 */
package com.BrileDor.CatFace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrileDor.CatFace.dialog.RateDialog;
import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;
import com.BrileDor.CatFace.ui.CatFaceDoneEditor;
import com.BrileDor.CatFace.ui.CatFaceFramesMore;
import com.BrileDor.CatFace.ui.CatFaceGalleryActivity;
import com.BrileDor.CatFace.ui.CatFaceInfoActivity;
import com.BrileDor.CatFace.ui.CatFaceSettingActivity;
import com.BrileDor.CatFace.ui.CatFaceSplashActivity;
import com.BrileDor.CatFace.ui.CatFaceWallpaperActivity;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.BrileDor.CatFace.utils.PrefWriter;
import com.Lorbenix.library.ads.loader.AdsState;
import com.Lorbenix.library.ads.ui.ExitAdDialog;
import com.Lorbenix.library.ads.ui.PreShowAdScreen;
import com.Lorbenix.library.multi_selector.MultiImageSelectorActivity;
import com.aviary.android.feather.sdk.FeatherActivity;
import com.special.ResideMenu.ResideMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The home screen, its tiles and side menu, About, Settings and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The activity built by start; next, menu and menuItem all read it, so start must have run
	 * before any of them.
	 */
	private CatFaceSplashActivity home;
	/**
	 * A temporary copy of a drawable that the editor test offers as the picked photo; tearDown
	 * deletes it only when it was set.
	 */
	private File picked;
	/**
	 * The file the editor writes into the gallery folder; tearDown deletes it and then tries each
	 * parent directory in turn.
	 */
	private File saved;

	@Before
	public void setUp() {
		// Runs before every test, so each one starts with a signed package, mounted storage, both
		// storage permissions and an active Wi-Fi network; the offline tests switch the network
		// off after this.
		TestDevice.install();
		// AdsState.adItems is static and outlives a test, so it is emptied here to give every test
		// the same start; the first test expects the ads list view to be gone while it is empty.
		AdsState.adItems.clear();
	}

	@After
	public void tearDown() {
		// Only the editor test sets picked, so the other tests skip this.
		if (picked != null) {
			picked.delete();
		}
		// the saved photo, and the app's folders when nothing else is in them
		for (File f = saved; f != null; f = f.getParentFile()) {
			// File.delete does nothing to a directory that still holds files, so the walk removes
			// the saved photo and only those folders left empty, while still trying every level up
			// to the root; nothing runs when saved is null.
			f.delete();
		}
	}

	private CatFaceSplashActivity start() {
		// setup runs create, start, postCreate, resume and visible, so the views are laid out and
		// clickable when this returns.
		home = Robolectric.buildActivity(CatFaceSplashActivity.class).setup().get();
		return home;
	}

	private Intent next() {
		// Removes and returns the oldest Intent that home started, or null when none is queued, so
		// two calls in a row never return the same Intent.
		return shadowOf(home).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		// Screens are compared by fully qualified class name; the Intent must name a component,
		// because getComponent is null for an implicit one.
		return intent.getComponent().getClassName();
	}

	/**
	 * Depth-first search that returns the first TextView, in child order, whose whole text equals
	 * the string exactly; Buttons match too, since they are TextViews.
	 */
	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// Only containers are searched further; any other view that did not match ends that
		// branch.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private ResideMenu menu() {
		// The ResideMenu is sought among the direct children of the window's content frame, not
		// inside the activity's own layout.
		ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ResideMenu) {
				return (ResideMenu) content.getChildAt(i);
			}
		}
		return null;
	}

	/** Opens the side menu and clicks the item with that title. */
	private void menuItem(String title) {
		home.findViewById(R.id.btn_menu_chooser).performClick();
		// Once the menu is shown to be open, the parent of the title's TextView is clicked,
		// because the item view around the title is what runs the item.
		assertTrue(menu().isOpened());
		((View) find(menu(), title).getParent()).performClick();
	}

	private Dialog clickInLatestDialog(int id) {
		// Takes the dialog most recently shown, so it must come after the action that opened that
		// dialog; the dialog is returned so the caller can check whether the click dismissed it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		return dialog;
	}

	/**
	 * Each tile is a ViewGroup whose first child is a TextView holding its label; all six tiles
	 * must be visible and labelled.
	 */
	@Test
	public void homeShowsSixTilesMenuButtonNoEmptyAdListAndPreAdOnFirstRun() {
		start();
		int[] tiles = { R.id.btn_get_editor, R.id.btn_show_album, R.id.btn_select_wallpaper, R.id.btn_beautyframes,
				R.id.btn_pick_collage, R.id.btn_pip_frame };
		for (int id : tiles) {
			View tile = home.findViewById(id);
			assertTrue(tile.isShown());
			assertFalse(((TextView) ((ViewGroup) tile).getChildAt(0)).getText().toString().isEmpty());
		}
		assertTrue(home.findViewById(R.id.btn_menu_chooser).isShown());
		// With no ads loaded, the ads list must be GONE, not merely INVISIBLE.
		assertEquals(View.GONE, home.findViewById(R.id.rv_list_ads).getVisibility());

		// online on the first run, the pre-ad screen comes up after a moment, and home goes on after it
		assertNull(next());
		// Advancing the paused main looper by two seconds runs the delayed start of the pre-ad
		// screen; before that, nothing has been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent preAd = next();
		assertEquals(PreShowAdScreen.class.getName(), screen(preAd));
		// Returning RESULT_OK from the pre-ad screen must leave home running.
		shadowOf(home).receiveResult(preAd, Activity.RESULT_OK, null);
		assertFalse(home.isFinishing());
	}

	@Test
	public void offlineHomeShowsNoPreAd() {
		// Called after install and before start, so the activity sees no active network from its
		// first check.
		TestDevice.setOnline(false);
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Even after the same two-second wait, no activity is started.
		assertNull(next());
	}

	@Test
	public void editorTileEditsThePickedPhotoAndTheDoneScreenShowsIt() throws Exception {
		start();
		home.findViewById(R.id.btn_get_editor).performClick();
		// The tile starts a chooser that wraps the ACTION_PICK request in EXTRA_INTENT, so the
		// action is read from the inner Intent.
		Intent chooser = next();
		assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// A real PNG from the app's resources is copied so the editor gets a decodable image;
		// REPLACE_EXISTING is needed because createTempFile has already created the file.
		picked = File.createTempFile("picked", ".png");
		Files.copy(new File("src/main/res/drawable/photoqueen_robot_l1_1.png").toPath(), picked.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Returning the picked file's Uri as the chooser's result makes home start FeatherActivity
		// with it.
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent edit = next();
		assertEquals(FeatherActivity.class.getName(), screen(edit));

		// Built from home's Intent so it receives the picked Uri; by the end of setup it has
		// already set RESULT_OK and a result Intent.
		FeatherActivity editor = Robolectric.buildActivity(FeatherActivity.class, edit).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		Intent result = shadowOf(editor).getResultIntent();
		saved = new File(result.getData().getPath());
		// The output is expected as photo_.jpg in the gallery folder, with exactly the input's
		// bytes.
		assertEquals(new File(PhotoUtils.getGalleryDir(), "photo_.jpg"), saved);
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(saved.toPath()));

		// The editor's result is handed back to home, which must start the done screen with the
		// saved path in the url extra.
		shadowOf(home).receiveResult(edit, Activity.RESULT_OK, result);
		Intent done = next();
		assertEquals(CatFaceDoneEditor.class.getName(), screen(done));
		assertEquals(saved.getPath(), done.getStringExtra("url"));
		CatFaceDoneEditor doneScreen = Robolectric.buildActivity(CatFaceDoneEditor.class, done).setup().get();
		final ImageView shown = (ImageView) doneScreen.findViewById(R.id.img_view_image);
		// The image is not set during setup, so the looper is run repeatedly, for up to 20
		// seconds, until the ImageView holds a drawable.
		assertTrue(TestDevice.idleUntil(() -> shown.getDrawable() != null, 20000));

		// an editor left without saving, or done without naming its picture, leads nowhere
		shadowOf(home).receiveResult(edit, Activity.RESULT_CANCELED, null);
		assertNull(next());
		// The same edit request is reused here; only the result code and data differ from the
		// successful return above.
		shadowOf(home).receiveResult(edit, Activity.RESULT_OK, null);
		assertNull(next());
	}

	@Test
	public void tilesOpenTheirScreens() {
		start();
		// Each click queues one Intent, which next reads at once so the checks stay in step.
		home.findViewById(R.id.btn_show_album).performClick();
		assertEquals(CatFaceGalleryActivity.class.getName(), screen(next()));
		home.findViewById(R.id.btn_beautyframes).performClick();
		assertEquals(CatFaceFramesMore.class.getName(), screen(next()));
		home.findViewById(R.id.btn_select_wallpaper).performClick();
		Intent wallpaper = next();
		assertEquals(CatFaceWallpaperActivity.class.getName(), screen(wallpaper));
		// The home tile sets PhotoUtils.extraFlag to true on its wallpaper Intent; WallpaperTest
		// shows that this flag decides between server and gallery pictures.
		assertTrue(wallpaper.getBooleanExtra(PhotoUtils.extraFlag, false));

		home.findViewById(R.id.btn_pick_collage).performClick();
		Intent selector = next();
		assertEquals(MultiImageSelectorActivity.class.getName(), screen(selector));
		// The selector is capped at PhotoUtils.countLimit through its max_select_count extra.
		assertEquals(PhotoUtils.countLimit, selector.getIntExtra("max_select_count", 0));
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList("/a.png", "/b.png"));
		// The selector's result comes back as a string list under select_result; home passes the
		// same paths to the creative screen, with INTENT_COLLAGE as the activity type.
		shadowOf(home).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
		Intent collage = next();
		assertEquals(CatFaceCreativeActivity.class.getName(), screen(collage));
		assertEquals("INTENT_COLLAGE", collage.getStringExtra(PhotoUtils.EXTRA_ACTIVITY_TYPE));
		assertEquals(paths, collage.getStringArrayListExtra(PhotoUtils.SERIALIZABLE_SELECTED_PATH));

		home.findViewById(R.id.btn_pip_frame).performClick();
		// The frame tile opens the photo chooser; the chosen Uri becomes the creative screen's
		// data, with INTENT_CAT_FACE as the type.
		Intent chooser = next();
		// The file need not exist, since only the Intent that home builds is checked.
		Uri photo = Uri.parse("file:///photo.png");
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		Intent frame = next();
		assertEquals(CatFaceCreativeActivity.class.getName(), screen(frame));
		assertEquals(photo, frame.getData());
		assertEquals("INTENT_CAT_FACE", frame.getStringExtra(PhotoUtils.EXTRA_ACTIVITY_TYPE));
	}

	@Test
	public void sideMenuOpensClosesAndRunsItsItems() {
		start();
		home.findViewById(R.id.btn_menu_chooser).performClick();
		assertTrue(menu().isShown());
		// Back while the menu is open closes the menu and shows no exit dialog.
		home.onBackPressed();
		assertFalse(menu().isOpened());
		assertNull(ShadowDialog.getLatestDialog());

		// Three stars closes the rate dialog without starting anything; four stars closes it and
		// starts an activity.
		menuItem("Rate");
		assertFalse(menu().isOpened());
		assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
		assertFalse(clickInLatestDialog(R.id.rate_box_star3).isShowing());
		assertNull(next());
		menuItem("Rate");
		assertFalse(clickInLatestDialog(R.id.rate_box_star4).isShowing());
		assertNotNull(next());

		// The update dialog's button closes it and starts an activity.
		menuItem("Update");
		assertFalse(clickInLatestDialog(R.id.btn_update).isShowing());
		assertNotNull(next());

		menuItem("Feedback");
		// Feedback and Share start choosers, so the ACTION_SEND Intent is read from EXTRA_INTENT;
		// the mail goes to the cat_face_mail_developer address.
		Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(home.getString(R.string.cat_face_mail_developer), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		menuItem("Share");
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the store-link string with the package name appended directly, with
		// no separator.
		assertEquals(home.getString(R.string.cat_face_link_googleplay) + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

		menuItem("More apps");
		assertNotNull(next());
		menuItem("About");
		assertEquals(CatFaceInfoActivity.class.getName(), screen(next()));
		// Opening Settings must also finish home; Settings' back button starts home again, as the
		// fullscreen test shows.
		menuItem("Settings");
		assertEquals(CatFaceSettingActivity.class.getName(), screen(next()));
		assertTrue(home.isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() {
		// Built without an Intent; the About body must contain "Version " followed by
		// PhotoUtils.getAppVersion, and a failed check reports the whole text.
		CatFaceInfoActivity about = Robolectric.buildActivity(CatFaceInfoActivity.class).setup().get();
		String text = ((TextView) about.findViewById(R.id.about_body)).getText().toString();
		assertTrue(text, text.contains("Version " + PhotoUtils.getAppVersion(about)));
	}

	@Test
	public void fullscreenSwitchRestartsSettingsFullscreenAndBackReturnsHome() {
		ActivityController<CatFaceSettingActivity> first = Robolectric.buildActivity(CatFaceSettingActivity.class).setup();
		CatFaceSettingActivity settings = first.get();
		// FLAG_FULLSCREEN starts off clear, so masking the window flags with it gives 0.
		assertEquals(0, settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((TwoStatePreference) settings.findPreference(PhotoUtils.PREF_FULLSCREEN)).setChecked(true);
		// Checking the fullscreen switch makes settings start a fresh copy of itself and finish,
		// so the new window flag takes effect in the new instance.
		Intent restart = shadowOf(settings).getNextStartedActivity();
		assertEquals(CatFaceSettingActivity.class.getName(), screen(restart));
		assertTrue(settings.isFinishing());
		// Taking the old instance through pause, stop and destroy must not queue a second restart.
		first.pause().stop().destroy();
		assertNull(shadowOf(settings).getNextStartedActivity());

		// The new instance is built from the restart Intent and now has FLAG_FULLSCREEN set.
		ActivityController<CatFaceSettingActivity> again = Robolectric.buildActivity(CatFaceSettingActivity.class, restart).setup();
		assertTrue((again.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Back from settings starts home rather than only finishing.
		again.get().onBackPressed();
		assertEquals(CatFaceSplashActivity.class.getName(), screen(shadowOf(again.get()).getNextStartedActivity()));
		// leaving the screen does not start it again
		again.pause().stop().destroy();
		assertNull(shadowOf(again.get()).getNextStartedActivity());
	}

	@Test
	public void restartMarkerWrittenWhileSettingsShowRestartsThemOnce() {
		CatFaceSettingActivity settings = Robolectric.buildActivity(CatFaceSettingActivity.class).setup().get();
		// Writing the restart preference while settings is open is enough to trigger a restart;
		// the second read shows it is started only once.
		PrefWriter.putBoolean(settings, PhotoUtils.PREF_SETTING_RESTART, true);
		assertEquals(CatFaceSettingActivity.class.getName(), screen(shadowOf(settings).getNextStartedActivity()));
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void backOnlineAsksInTheExitDialog() {
		start();
		// Online, back shows ExitAdDialog; its cancel button dismisses it and home keeps running.
		home.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExitAdDialog);
		assertFalse(clickInLatestDialog(R.id.btn_dcancel_app).isShowing());
		assertFalse(home.isFinishing());
		// A second back shows the dialog again, and its exit button finishes home.
		home.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		clickInLatestDialog(R.id.btn_dexit_app);
		assertTrue(home.isFinishing());
	}

	@Test
	public void backOfflineExitsOnTheSecondPress() {
		TestDevice.setOnline(false);
		start();
		// Offline, the first back only shows a toast asking for a second press, and the second
		// press finishes home.
		home.onBackPressed();
		assertEquals("Please click BACK again to exit!", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
