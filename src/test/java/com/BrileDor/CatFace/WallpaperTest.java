/*
 * Robolectric tests for CatFaceWallpaperActivity, whose fragment shows two ListViews side by side
 * in a ListBuddiesLayout, with a gap view between them. Before each test, a TemporaryFolder
 * holding three one-byte files, a.png, b.png and c.png, is served by a ContentServer, and
 * PhotoUtils.API_URL is pointed at it, then reset in tearDown. Most tests open the screen through
 * the home tile with startFromHome and wait for the server's list. They then read list rows,
 * scroll offsets from scrolled, toasts and the settings panel's controls. One test opens the
 * screen without the home flag to show the gallery folder, and one runs offline.
 */
package com.BrileDor.CatFace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.BrileDor.CatFace.fragments.CatFaceListBuddiesFragment;
import com.BrileDor.CatFace.server.ContentServer;
import com.BrileDor.CatFace.ui.CatFaceSplashActivity;
import com.BrileDor.CatFace.ui.CatFaceViewImageActivity;
import com.BrileDor.CatFace.ui.CatFaceWallpaperActivity;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.jpardogo.listbuddies.lib.views.ListBuddiesLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wallpapers screen, its two scrolling lists and its settings panel. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * JUnit deletes this folder, with the served files, after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ContentServer server;
	/**
	 * PhotoUtils.API_URL is a static field, so its value from before the test is kept here for
	 * tearDown to put back.
	 */
	private String apiUrl = PhotoUtils.API_URL;
	private String served;
	private CatFaceWallpaperActivity screen;

	@Before
	public void setUp() throws Exception {
		TestDevice.install();
		// a phone starts in touch mode, where lists keep no selected row
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// The folder is named after PhotoUtils.CATEGORY_WALLPAPER, and its files come back as URLs
		// under /content/wallpaper/, which is the prefix built into served.
		File wallpapers = folder.newFolder(PhotoUtils.CATEGORY_WALLPAPER);
		for (String name : new String[] { "a.png", "b.png", "c.png" }) {
			// One byte is enough, since the tests compare the URLs in the lists and never decode
			// the images.
			Files.write(new File(wallpapers, name).toPath(), new byte[] { 1 });
		}
		// Port 0 lets the server take any free port, which getPort then reports for the URLs.
		server = ContentServer.start(0, folder.getRoot());
		PhotoUtils.API_URL = "http://localhost:" + server.getPort() + "/api";
		served = "http://localhost:" + server.getPort() + "/content/wallpaper/";
	}

	@After
	public void tearDown() {
		server.stop();
		PhotoUtils.API_URL = apiUrl;
	}

	/** The wallpaper screen as the home screen's tile starts it, once the server has answered. */
	private void startFromHome() {
		// A fresh home is built on each call, so calling this twice, as the saving test does,
		// opens a second wallpaper screen over the same saved preferences.
		CatFaceSplashActivity home = Robolectric.buildActivity(CatFaceSplashActivity.class).setup().get();
		home.findViewById(R.id.btn_select_wallpaper).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Built from the home tile's Intent, so it carries the extraFlag that makes the screen ask
		// the server.
		screen = Robolectric.buildActivity(CatFaceWallpaperActivity.class, intent).setup().get();
		assertTrue(buddies().isInTouchMode());
		// Waits up to ten seconds: the left list must report items and have laid out at least one
		// row view, because scrolled reads its first child.
		assertTrue(TestDevice.idleUntil(() -> list(0).getCount() > 0 && list(0).getChildCount() > 0, 10000));
	}

	private ListBuddiesLayout buddies() {
		return (ListBuddiesLayout) screen.findViewById(R.id.listbuddies);
	}

	private ListView list(int buddy) {
		// The layout's children are the left list, the gap and the right list, so buddy 0 is child
		// 0 and any other value is child 2.
		return (ListView) buddies().getChildAt(buddy == 0 ? 0 : 2);
	}

	private View gap() {
		return buddies().getChildAt(1);
	}

	/** The first rows of a list: its pictures, then the same again. */
	private static List<Object> rows(ListView list, int count) {
		List<Object> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// Reads through the adapter, so rows that are not laid out count too; indexes past a
			// list's picture count give its pictures again from the start.
			rows.add(list.getAdapter().getItem(i));
		}
		return rows;
	}

	/** A list's pictures, each once. */
	private static List<Object> pictures(ListView list) {
		List<Object> pictures = new ArrayList<>();
		// Stops at the first row after row 0 that equals row 0, so rows p, q, p, q, ... give p, q;
		// a list with no repeat is read to its end, and an empty list gives an empty result.
		for (int i = 0; i < list.getCount() && (i == 0 || !list.getAdapter().getItem(i).equals(pictures.get(0))); i++) {
			pictures.add(list.getAdapter().getItem(i));
		}
		return pictures;
	}

	/** How far a list has scrolled, in pixels (its rows are all of one height). */
	private static int scrolled(ListView list) {
		View first = list.getChildAt(0);
		// Rows before the first visible one times row height plus divider, minus the first child's
		// top, which is zero or negative. Example: position 2, rows 100 high, divider 5 and top
		// -30 give 2*105+30 = 240.
		return list.getFirstVisiblePosition() * (first.getHeight() + list.getDividerHeight()) - first.getTop();
	}

	private static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs the tasks due in that time, such
		// as auto-scroll steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String builtIn(int drawable) {
		return "drawable://" + drawable;
	}

	private void toggleSettings() {
		// The same button opens and closes the panel; closing it is what saves the settings.
		screen.findViewById(R.id.cat_face_wallpaper_settings).performClick();
		idle(100);
	}

	private CatFaceListBuddiesFragment listFragment() {
		// The fragment holding the lists, found by its container id in the support fragment
		// manager.
		return (CatFaceListBuddiesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.cat_face_wallpaper_list);
	}

	private void drag(int buddy, int dy) {
		// A point 10 pixels inside the chosen list's left edge, so the layout routes the touch to
		// that list.
		float x = list(buddy).getLeft() + 10;
		long t = System.currentTimeMillis();
		// Down at y 300, a move up by dy, and up there; a positive dy drags the content up and
		// scrolls forward. The gesture goes to the buddies layout so it can move both lists.
		buddies().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
		buddies().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 300 - dy, 0));
		buddies().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 300 - dy, 0));
	}

	@Test
	public void wallpaperTileFillsBothListsFromServerAlternatingThenBuiltInsAndTheyScroll() {
		startFromHome();
		// The three served files go to the lists in turn, a and c left and b right; built-in
		// wallpapers 1 and 3 follow on the left and 2 and 4 on the right, and each list then
		// starts again.
		assertEquals(Arrays.asList(served + "a.png", served + "c.png", builtIn(R.drawable.cat_face_wallpaper_default_1),
				builtIn(R.drawable.cat_face_wallpaper_default_3), served + "a.png"), rows(list(0), 5));
		assertEquals(Arrays.asList(served + "b.png", builtIn(R.drawable.cat_face_wallpaper_default_2),
				builtIn(R.drawable.cat_face_wallpaper_default_4), served + "b.png"), rows(list(1), 4));
		assertEquals(View.GONE, screen.findViewById(R.id.showNoPic).getVisibility());

		// With no setting touched, both lists scroll by themselves, so one second of looper time
		// must move each of them forward.
		int left = scrolled(list(0));
		int right = scrolled(list(1));
		idle(1000);
		assertTrue(scrolled(list(0)) > left);
		assertTrue(scrolled(list(1)) > right);
	}

	@Test
	public void tappingAPictureOpensTheViewerWithIt() {
		startFromHome();
		// row 5 of the left list is its second picture again
		list(0).performItemClick(list(0).getChildAt(0), 5, 5);
		// The viewer gets the tapped picture's URL in url and the extra flag set.
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(CatFaceViewImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(served + "c.png", viewer.getStringExtra("url"));
		assertTrue(viewer.getBooleanExtra(PhotoUtils.EXTRA_FLAG, false));
	}

	@Test
	public void notToldToOpenActivitiesATapShowsListAndPosition() {
		startFromHome();
		// With opening turned off, a tap starts nothing and toasts the list and position. Row 4 of
		// the right list, whose pictures are b, 2 and 4, is 4 mod 3 = 1, which is reported as list
		// 1, position 1.
		listFragment().setOpenActivities(false);
		list(1).performItemClick(list(1).getChildAt(0), 4, 4);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(screen.getString(R.string.cat_face_list) + ": 1 " + screen.getString(R.string.cat_face_position) + ": 1",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachSettingChangesTheListsAtOnce() {
		startFromHome();
		toggleSettings();
		((SeekBar) screen.findViewById(R.id.seekBarGap)).setProgress(12);
		// Gap 12 makes the gap view 12 pixels wide after layout and is shown as 12 beside the bar;
		// divider height 7 applies to both lists at once.
		idle(100);
		assertEquals(12, gap().getWidth());
		assertEquals("12", ((TextView) screen.findViewById(R.id.seekBarGapValue)).getText().toString());
		((SeekBar) screen.findViewById(R.id.seekBarDivHeight)).setProgress(7);
		assertEquals(7, list(0).getDividerHeight());
		assertEquals(7, list(1).getDividerHeight());

		((Spinner) screen.findViewById(R.id.fillGapSpinner)).setSelection(0);
		((Spinner) screen.findViewById(R.id.dividerSpinner)).setSelection(2);
		// Fill-gap item 0 paints the gap black, and choosing divider item 2 keeps the height of 7
		// set just before.
		idle(100);
		assertEquals(Color.BLACK, ((ColorDrawable) gap().getBackground()).getColor());
		// the white "empty" divider is drawn transparent
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) list(0).getDivider()).getColor());
		assertEquals(7, list(0).getDividerHeight());

		// the left list scrolls by itself twice as fast as the right one
		((SeekBar) screen.findViewById(R.id.seekBarSpeed)).setProgress(3);
		((Spinner) screen.findViewById(R.id.autoScrollSpinner)).setSelection(1);
		// Speed 3 with auto-scroll item 1 sets both lists scrolling; over 900 ms the left list
		// must move exactly twice the right list's distance.
		idle(100);
		int left = scrolled(list(0));
		int right = scrolled(list(1));
		idle(900);
		assertEquals(2 * (scrolled(list(1)) - right), scrolled(list(0)) - left);
		assertTrue(scrolled(list(1)) > right);

		// speed 0 stops them; moving one list by hand moves its buddy, twice as far when it is the faster one
		((SeekBar) screen.findViewById(R.id.seekBarSpeed)).setProgress(0);
		((Spinner) screen.findViewById(R.id.scrollSpinner)).setSelection(0);
		// With speed 0 and scroll item 0, the right list must stay put for 500 ms.
		idle(100);
		right = scrolled(list(1));
		idle(500);
		assertEquals(right, scrolled(list(1)));
		// Under scroll item 0, dragging the left list by 60 moves the right list by 120.
		drag(0, 60);
		idle(100);
		assertEquals(right + 120, scrolled(list(1)));
		((Spinner) screen.findViewById(R.id.scrollSpinner)).setSelection(1);
		// Under scroll item 1, the same drag adds only 30 more, 150 in all, so the buddy then
		// moves half as far.
		idle(100);
		drag(0, 60);
		idle(100);
		assertEquals(right + 150, scrolled(list(1)));
	}

	@Test
	public void settingsAreSavedWhenThePanelClosesAndRestoredNextTime() {
		startFromHome();
		toggleSettings();
		((SeekBar) screen.findViewById(R.id.seekBarGap)).setProgress(9);
		((SeekBar) screen.findViewById(R.id.seekBarSpeed)).setProgress(5);
		((Spinner) screen.findViewById(R.id.fillGapSpinner)).setSelection(2);
		((Spinner) screen.findViewById(R.id.scrollSpinner)).setSelection(1);
		// Closing the panel saves the changes and removes its views, so seekBarGap is no longer
		// found.
		idle(100);
		toggleSettings();
		assertNull(screen.findViewById(R.id.seekBarGap));
		screen.finish();

		// the next visit: the panel shows the saved values, and the restored spinners reach the lists
		startFromHome();
		// Before the panel opens, the gap has no background even though white fill was saved;
		// opening the panel restores the spinners, and they then paint the gap white.
		assertNull(gap().getBackground());
		toggleSettings();
		assertEquals(9, ((SeekBar) screen.findViewById(R.id.seekBarGap)).getProgress());
		assertEquals("5", ((TextView) screen.findViewById(R.id.seekBarSpeedValue)).getText().toString());
		assertEquals(2, ((Spinner) screen.findViewById(R.id.fillGapSpinner)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) screen.findViewById(R.id.scrollSpinner)).getSelectedItemPosition());
		// The auto-scroll spinner was never changed, so it shows its first item.
		assertEquals(0, ((Spinner) screen.findViewById(R.id.autoScrollSpinner)).getSelectedItemPosition());
		assertEquals(Color.WHITE, ((ColorDrawable) gap().getBackground()).getColor());
	}

	@Test
	public void withoutTheHomeScreensFlagTheListsShowTheGalleryFolder() throws Exception {
		// The nanoTime suffix makes a clash with a file already in the gallery unlikely.
		File picture = new File(PhotoUtils.getGalleryDir(), "wallpaper_test_" + System.nanoTime() + ".png");
		Files.write(picture.toPath(), new byte[] { 1 });
		try {
			// Built without an Intent, so extraFlag is absent and the lists are filled from the
			// gallery folder rather than the server.
			screen = Robolectric.buildActivity(CatFaceWallpaperActivity.class).setup().get();
			idle(500);
			List<Object> shown = pictures(list(0));
			shown.addAll(pictures(list(1)));
			assertTrue(shown.contains(picture.getAbsolutePath()));
			// No row may be a served URL or a built-in drawable.
			for (Object row : shown) {
				assertFalse(row.toString().startsWith(served) || row.toString().startsWith("drawable://"));
			}
		} finally {
			// the picture, and the app's folders when nothing else is in them
			for (File f = picture; f != null; f = f.getParentFile()) {
				f.delete();
			}
		}
	}

	@Test
	public void offlineNothingIsAskedAndTheListsStayEmpty() {
		// Offline, even with extraFlag set, nothing is asked of the server, both lists stay empty
		// and a toast asks the user to check the connection.
		TestDevice.setOnline(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatFaceWallpaperActivity.class);
		screen = Robolectric.buildActivity(CatFaceWallpaperActivity.class, intent.putExtra(PhotoUtils.extraFlag, true)).setup().get();
		idle(500);
		assertEquals(0, list(0).getCount());
		assertEquals(0, list(1).getCount());
		assertEquals(screen.getString(R.string.cat_face_check_wifi_content), ShadowToast.getTextOfLatestToast());
	}
}
