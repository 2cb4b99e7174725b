/*
 * Robolectric tests that drive the frames grid, the gallery, the picture viewer and the done
 * screen through their views, and check the intents they start, the dialogs they show and the
 * files they change. Each picture is a copy of one 96-pixel-wide PNG resource, placed either in
 * the shared gallery folder or in a per-test temporary folder. Each copy is recorded in created,
 * so tearDown removes it even from folders that outlive the test. Image loaders fill views
 * asynchronously, so shows polls through TestDevice.idleUntil before reading a bitmap. An intent
 * one activity starts is either fed back through receiveResult or used to build the next activity,
 * which chains the screens together.
 */
package com.BrileDor.CatFace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.BrileDor.CatFace.server.ContentServer;
import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;
import com.BrileDor.CatFace.ui.CatFaceDoneEditor;
import com.BrileDor.CatFace.ui.CatFaceFramesMore;
import com.BrileDor.CatFace.ui.CatFaceGalleryActivity;
import com.BrileDor.CatFace.ui.CatFaceViewImageActivity;
import com.BrileDor.CatFace.utils.PhotoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The frames screen, the gallery, the picture viewer and the done screen. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so pictures that
	 * need not sit in the app's own folders go here.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// A 96x96 PNG of the app's own
	private static final String PICTURE = "src/main/res/drawable/cat_face_fall_frame.png";
	/**
	 * Files to delete after the test, in the order they were added;
	 * doneScreenShowsThePictureTheEditorSaved relies on that order when it reads index 1.
	 */
	private final List<File> created = new ArrayList<File>();

	@Before
	public void setUp() {
		TestDevice.install();
	}

	@After
	public void tearDown() {
		// delete returns false for a file that no longer exists or was never written, such as a
		// picture the viewer removed; the result is ignored so teardown never fails on it.
		for (File file : created) {
			file.delete();
		}
	}

	/**
	 * Files.copy throws if the name already exists, so a leftover from an earlier run fails here.
	 * The fixed timestamps, 1000000000000 for older and 1100000000000 for newer, make newest-first
	 * order checkable.
	 */
	private File newPicture(File dir, String name, long modified) throws Exception {
		File file = new File(dir, name);
		Files.copy(Paths.get(PICTURE), file.toPath());
		file.setLastModified(modified);
		created.add(file);
		return file;
	}

	/**
	 * The viewer takes the picture location from the "url" extra and a boolean from
	 * PhotoUtils.EXTRA_FLAG; these tests pass true only together with an http address.
	 */
	private Intent viewerIntent(String url, boolean remote) {
		return new Intent(RuntimeEnvironment.getApplication(), CatFaceViewImageActivity.class)
				.putExtra("url", url).putExtra(PhotoUtils.EXTRA_FLAG, remote);
	}

	/** Waits until the loader has put a picture into the view. */
	private Bitmap shows(ImageView view) {
		// The condition is polled for up to 10000 ms; null, or a drawable of any other type, keeps
		// the wait going.
		assertTrue(TestDevice.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable, 10000));
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private void assertShowsPicture(ImageView view) {
		// A width of 96 shows that the copied picture itself was decoded at full size.
		assertEquals(96, shows(view).getWidth());
	}

	/**
	 * Adapter items in display order; for the gallery these are absolute path strings, which the
	 * tests locate with indexOf.
	 */
	private List<Object> items(GridView grid) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			items.add(grid.getAdapter().getItem(i));
		}
		return items;
	}

	/** Taps a frame, checks the offered choices and picks the one at the given row. */
	private void pick(CatFaceFramesMore frames, GridView grid, int position, int row) {
		// getChildAt needs the position to belong to a laid-out child; the position doubles as the
		// item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The rows of the menu are the children of the popup content's first child.
		ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
		String[] titles = { "Camera", "File", "Later" };
		assertEquals(titles.length, rows.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.photoqueen_popup_menu_title);
			assertEquals(titles[i], title.getText().toString());
		}
		// Row 0 is Camera, 1 is File and 2 is Later, matching the titles checked above.
		rows.getChildAt(row).performClick();
	}

	/**
	 * photo is null when the frame was chosen with Later, and mode is the frame name the editor
	 * receives.
	 */
	private void assertOpensEditor(Intent intent, Uri photo, String mode) {
		assertEquals(CatFaceCreativeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(photo, intent.getData());
		assertEquals(mode, intent.getStringExtra(PhotoUtils.EXTRA_ACTIVITY_TYPE));
	}

	@Test
	public void framesOpenTheEditorInTheTappedFramesMode() {
		CatFaceFramesMore frames = Robolectric.setupActivity(CatFaceFramesMore.class);
		GridView grid = (GridView) frames.findViewById(R.id.grid_all_frames);
		assertEquals(14, grid.getAdapter().getCount());

		// Frame 1 with File opens a chooser; the content Uri returned as result data must reach
		// the editor unchanged, in INTENT_FRAME_BABY mode.
		pick(frames, grid, 1, 1);
		Intent chooser = shadowOf(frames).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(frames).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		assertOpensEditor(shadowOf(frames).getNextStartedActivity(), photo, "INTENT_FRAME_BABY");

		// Frame 2 with Camera starts a capture whose result carries no data, so the editor must
		// receive the EXTRA_OUTPUT Uri the capture intent was given.
		pick(frames, grid, 2, 0);
		Intent camera = shadowOf(frames).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(frames).receiveResult(camera, Activity.RESULT_OK, null);
		assertOpensEditor(shadowOf(frames).getNextStartedActivity(), output, "INTENT_FRAME_FACECHANGE");

		// Frame 0 with Later starts the editor at once, with no photo, in INTENT_FRAME_AUTUMN
		// mode.
		pick(frames, grid, 0, 2);
		assertOpensEditor(shadowOf(frames).getNextStartedActivity(), null, "INTENT_FRAME_AUTUMN");

		frames.findViewById(R.id.back_btn).performClick();
		assertTrue(frames.isFinishing());
	}

	@Test
	public void framesCameraResultReachesAScreenRecreatedMeanwhile() {
		ActivityController<CatFaceFramesMore> controller = Robolectric.buildActivity(CatFaceFramesMore.class).setup();
		pick(controller.get(), (GridView) controller.get().findViewById(R.id.grid_all_frames), 3, 0);
		Intent camera = shadowOf(controller.get()).getNextStartedActivity();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// recreate swaps in a new activity instance, so the result reaches an instance that never
		// started the camera; the test requires it to still know the output Uri.
		CatFaceFramesMore frames = controller.recreate().get();
		shadowOf(frames).receiveResult(camera, Activity.RESULT_OK, null);
		assertOpensEditor(shadowOf(frames).getNextStartedActivity(), output, "INTENT_FRAME_FLOWER");
	}

	@Test
	public void framesCancelledPickOpensNothing() {
		CatFaceFramesMore frames = Robolectric.setupActivity(CatFaceFramesMore.class);
		GridView grid = (GridView) frames.findViewById(R.id.grid_all_frames);
		pick(frames, grid, 0, 1);
		// A cancelled pick must not start the editor.
		shadowOf(frames).receiveResult(shadowOf(frames).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(frames).getNextStartedActivity());
	}

	@Test
	public void galleryListsNewestFirstWithItsFolderAndOpensTheViewer() throws Exception {
		// Both pictures go into the real gallery folder, which may hold others, so the test checks
		// only their relative order, not absolute positions.
		File older = newPicture(PhotoUtils.getGalleryDir(), "gallery_test_old.png", 1000000000000L);
		File newer = newPicture(PhotoUtils.getGalleryDir(), "gallery_test_new.png", 1100000000000L);
		CatFaceGalleryActivity gallery = Robolectric.setupActivity(CatFaceGalleryActivity.class);
		assertEquals("/Pictures/CatFacePhoto/Gallary",
				((TextView) gallery.findViewById(R.id.tv_show_path_photo)).getText().toString());
		assertEquals(View.GONE, gallery.findViewById(R.id.tv_show_no_video).getVisibility());
		GridView grid = (GridView) gallery.findViewById(R.id.grid_album);
		List<Object> shown = items(grid);
		int olderAt = shown.indexOf(older.getAbsolutePath());
		assertTrue(shown.indexOf(newer.getAbsolutePath()) >= 0);
		assertTrue(shown.indexOf(newer.getAbsolutePath()) < olderAt);
		// The older picture's cell must load the actual picture, not just exist.
		assertShowsPicture((ImageView) grid.getChildAt(olderAt).findViewById(R.id.img_item_album));

		grid.performItemClick(grid.getChildAt(olderAt), olderAt, olderAt);
		Intent viewer = shadowOf(gallery).getNextStartedActivity();
		assertEquals(CatFaceViewImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(older.getAbsolutePath(), viewer.getStringExtra("url"));
		// The default is true, so false proves the gallery set the flag to false for a local file.
		assertFalse(viewer.getBooleanExtra(PhotoUtils.EXTRA_FLAG, true));
	}

	@Test
	public void galleryWithNoPicturesShowsTheEmptyText() {
		// Relies on tearDown having emptied the gallery folder of earlier tests' pictures.
		CatFaceGalleryActivity gallery = Robolectric.setupActivity(CatFaceGalleryActivity.class);
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.tv_show_no_video).getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id.grid_album).getVisibility());
	}

	@Test
	public void viewerDeleteYesRemovesTheFileAndTheGalleryReloadsWithoutIt() throws Exception {
		File kept = newPicture(PhotoUtils.getGalleryDir(), "gallery_test_kept.png", 1000000000000L);
		File gone = newPicture(PhotoUtils.getGalleryDir(), "gallery_test_gone.png", 1100000000000L);
		CatFaceGalleryActivity gallery = Robolectric.setupActivity(CatFaceGalleryActivity.class);
		GridView grid = (GridView) gallery.findViewById(R.id.grid_album);
		List<Object> shown = items(grid);
		int goneAt = shown.indexOf(gone.getAbsolutePath());
		grid.performItemClick(grid.getChildAt(goneAt), goneAt, goneAt);
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(gone.getAbsolutePath(), intent.getStringExtra("url"));

		// The viewer is built from the exact intent the gallery started, so it receives the same
		// url extra and flag.
		CatFaceViewImageActivity viewer = Robolectric.buildActivity(CatFaceViewImageActivity.class, intent).setup().get();
		assertShowsPicture((ImageView) viewer.findViewById(R.id.img_view_image));
		// Save is hidden for a local picture.
		assertEquals(View.GONE, viewer.findViewById(R.id.btn_view_save).getVisibility());
		viewer.findViewById(R.id.btn_view_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Do you want to delete this picture?",
				((TextView) confirm.findViewById(R.id.dialog_confirm_content)).getText().toString());
		// Yes must delete the file and finish the viewer with RESULT_OK.
		confirm.findViewById(R.id.btn_ok).performClick();
		assertFalse(gone.exists());
		assertTrue(viewer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());

		// Passing the viewer's result back makes the gallery reload. The expected list is the
		// earlier one minus the deleted path, with the other entries in the same order.
		shadowOf(gallery).receiveResult(intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		shown.remove(goneAt);
		assertEquals(shown, items(grid));
		assertTrue(shown.contains(kept.getAbsolutePath()));
	}

	@Test
	public void viewerDeleteNoOrCancelKeepsTheFile() throws Exception {
		File picture = newPicture(folder.getRoot(), "kept.png", 1000000000000L);
		CatFaceViewImageActivity viewer = Robolectric.buildActivity(CatFaceViewImageActivity.class,
				viewerIntent(picture.getAbsolutePath(), false)).setup().get();
		// The delete dialog is reopened for each button; both No and Cancel must close it without
		// deleting the file or finishing the viewer.
		for (int button : new int[] { R.id.btn_no, R.id.btn_cancel }) {
			viewer.findViewById(R.id.btn_view_delete).performClick();
			Dialog confirm = ShadowDialog.getLatestDialog();
			confirm.findViewById(button).performClick();
			assertFalse(confirm.isShowing());
			assertTrue(picture.exists());
			assertFalse(viewer.isFinishing());
		}
	}

	@Test
	public void viewerDetailsShowTheFilesFacts() throws Exception {
		File picture = newPicture(folder.getRoot(), "facts.png", 1000000000000L);
		CatFaceViewImageActivity viewer = Robolectric.buildActivity(CatFaceViewImageActivity.class,
				viewerIntent(picture.getAbsolutePath(), false)).setup().get();
		viewer.findViewById(R.id.btn_view_details).performClick();
		Dialog details = ShadowDialog.getLatestDialog();
		// Expected text per field: the name, the length followed by "bytes", the path, the
		// timestamp formatted by PhotoUtils for this context, Yes for readable and writable, and
		// No for hidden.
		String[] expected = { "facts.png", picture.length() + " bytes", picture.getPath(),
				PhotoUtils.formatDateTime(viewer, 1000000000000L), "Yes", "Yes", "No" };
		int[] ids = { R.id.file_name, R.id.information_size, R.id.information_location, R.id.information_modified,
				R.id.information_canread, R.id.information_canwrite, R.id.information_ishidden };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], ((TextView) details.findViewById(ids[i])).getText().toString());
		}
		details.findViewById(R.id.btn_ok_properties).performClick();
		assertFalse(details.isShowing());
	}

	@Test
	public void viewerShareOffersThePictureToOtherApps() throws Exception {
		File picture = newPicture(folder.getRoot(), "shared.png", 1000000000000L);
		CatFaceViewImageActivity viewer = Robolectric.buildActivity(CatFaceViewImageActivity.class,
				viewerIntent(picture.getAbsolutePath(), false)).setup().get();
		viewer.findViewById(R.id.btn_view_share).performClick();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The stream extra is Uri.parse of the bare path, not a file: Uri.
		assertEquals(Uri.parse(picture.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void viewerSavesARemoteWallpaperIntoTheWallpaperFolder() throws Exception {
		// The server's root is the temporary folder, which holds the category subfolder; port 0
		// lets the system choose a free port, read back through getPort.
		newPicture(folder.newFolder(PhotoUtils.CATEGORY_WALLPAPER), "gallery_test_sunset.jpg", 1000000000000L);
		ContentServer server = ContentServer.start(0, folder.getRoot());
		File saved = new File(PhotoUtils.getWallpaperDir(), "gallery_test_sunset.jpg");
		// Registered before the try, so the downloaded copy is deleted even when an assertion
		// fails.
		created.add(saved);
		try {
			CatFaceViewImageActivity viewer = Robolectric.buildActivity(CatFaceViewImageActivity.class,
					viewerIntent("http://localhost:" + server.getPort() + "/content/wallpaper/gallery_test_sunset.jpg",
							true)).setup().get();
			// A remote picture hides Delete and Details but offers Save.
			assertEquals(View.GONE, viewer.findViewById(R.id.btn_view_delete).getVisibility());
			assertEquals(View.GONE, viewer.findViewById(R.id.btn_view_details).getVisibility());
			assertShowsPicture((ImageView) viewer.findViewById(R.id.img_view_image));
			viewer.findViewById(R.id.btn_view_save).performClick();
			assertTrue(saved.length() > 0);
			assertEquals("Saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
		} finally {
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void doneScreenShowsThePictureTheEditorSaved() throws Exception {
		File photo = newPicture(folder.getRoot(), "photo.png", 1000000000000L);
		// The editor's output, photo_.png in the gallery folder, becomes created index 1, after
		// photo at index 0, and is deleted after the test.
		created.add(new File(PhotoUtils.getGalleryDir(), "photo_.png"));
		CatFaceCreativeActivity editor = Robolectric.buildActivity(CatFaceCreativeActivity.class,
				new Intent().setData(Uri.fromFile(photo))).setup().get();
		// Advances the main looper by 700 ms of scheduled work before the save is requested.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		editor.saveImage();
		// Chooses PNG in the format dialog that saveImage opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_png).performClick();
		Intent[] done = new Intent[1];
		// Each poll takes the next started activity and skips any that is not the done screen. The
		// one-element array carries the match out of the lambda, which can only capture
		// effectively final variables.
		assertTrue(TestDevice.idleUntil(() -> {
			Intent next = shadowOf(editor).getNextStartedActivity();
			if (next != null && CatFaceDoneEditor.class.getName().equals(next.getComponent().getClassName())) {
				done[0] = next;
			}
			return done[0] != null;
		}, 10000));
		assertEquals(created.get(1).getPath(), done[0].getStringExtra("url"));
		CatFaceDoneEditor screen = Robolectric.buildActivity(CatFaceDoneEditor.class, done[0]).setup().get();
		// Only a width above zero is required, since the editor's output need not be 96 pixels
		// wide.
		assertTrue(shows((ImageView) screen.findViewById(R.id.img_view_image)).getWidth() > 0);
		assertEquals(View.GONE, screen.findViewById(R.id.btn_view_save).getVisibility());
	}
}
