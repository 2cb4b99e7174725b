/*
 * Drives CatFaceCreativeActivity under Robolectric as a user would, checking layers, strips,
 * dialogs and saved files. setUp installs TestDevice, starts a ContentServer on a free port,
 * points the static PhotoUtils.API_URL at it and copies a stub photo into the cache folder. open
 * then starts the editor on that file in a given mode. Taps go through the real child views of the
 * HListView strips and popup menus, and the tap and menu helpers idle the main looper so posted
 * work has run before assertions. tearDown stops the server and removes what the save tests wrote.
 */
package com.BrileDor.CatFace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.BrileDor.CatFace.adapter.LayerAdapter;
import com.BrileDor.CatFace.dialog.ConfirmDialog;
import com.BrileDor.CatFace.dialog.RateDialog;
import com.BrileDor.CatFace.dialog.SaveQualityDialog;
import com.BrileDor.CatFace.model.Layer;
import com.BrileDor.CatFace.model.Sticker;
import com.BrileDor.CatFace.server.ContentServer;
import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;
import com.BrileDor.CatFace.ui.CatFaceDoneEditor;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.BrileDor.CatFace.utils.PrefReader;
import com.BrileDor.CatFace.widget.CatFaceImageViewCustom;

import it.sephiroth.android.library.widget.HListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The editor against the content-server replacement on a free port: opening, the
 * group/tool/item strips, frames, backgrounds and borders, the layer list, saving, Back and the
 * first-launch tip. Group strip positions outside collage and cat-face mode: 0 background,
 * 1 frames, 2 funny, 3 tools, 4 styles, 5 stickers, 6 other.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * These are positions in the group strip, as listed in the class comment. The background
	 * group, at position 0, is tapped by its number.
	 */
	private static final int	FRAMES	= 1, TOOLS = 3, STYLES = 4, OTHER = 6;

	private ContentServer		server;
	private File				photo;
	/**
	 * This is the folder the save tests expect the editor to write into. The path is built from
	 * the same PhotoUtils fields, spelling as it stands, and tearDown deletes the two file names
	 * saved there.
	 */
	private final File			gallery	= new File(PhotoUtils.storageRoot, PhotoUtils.photoFolder + "Gallary");

	@Before
	public void setUp() throws Exception {
		TestDevice.install();
		// Port 0 lets the server take any free port, so tests never fight over a fixed one. The
		// real port is then written into the static API_URL, which keeps that value after the
		// test.
		server = ContentServer.start(0, new File("stubs/content"));
		PhotoUtils.API_URL = "http://localhost:" + server.getPort() + "/api";
		photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// REPLACE_EXISTING keeps the copy from failing when photo.png is already in the cache
		// folder.
		Files.copy(new File("stubs/content/photo_horizontal/photo_horizontal.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@After
	public void tearDown() {
		server.stop();
		// File.delete also removes an empty folder. That is how the folder that
		// aSaveThatCannotWriteSaysSoAndOpensNothing makes under the PNG name goes away.
		new File(gallery, "photo_.png").delete();
		new File(gallery, "photo_.jpg").delete();
	}

	/**
	 * A null mode puts no activity-type extra on the intent, which gives the editor's default mode
	 * with a frame. The 700 ms idle lets posted and delayed start-up work run before the test
	 * looks.
	 */
	private CatFaceCreativeActivity open(String mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatFaceCreativeActivity.class).setData(Uri.fromFile(photo));
		if (mode != null) {
			intent.putExtra(PhotoUtils.EXTRA_ACTIVITY_TYPE, mode);
		}
		CatFaceCreativeActivity activity = Robolectric.buildActivity(CatFaceCreativeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		return activity;
	}

	/** Taps item position of a horizontal strip, as a finger does. */
	private static void tap(CatFaceCreativeActivity activity, int stripId, int position) {
		// The strip's first child is a scroller, and that scroller's first child holds one view
		// per shown item. So position counts item views that exist, not adapter rows.
		ViewGroup scroller = (ViewGroup) ((ViewGroup) activity.findViewById(stripId)).getChildAt(0);
		((ViewGroup) scroller.getChildAt(0)).getChildAt(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListAdapter strip(CatFaceCreativeActivity activity, int stripId) {
		return ((HListView) activity.findViewById(stripId)).getAdapter();
	}

	/**
	 * Returns true once the second-level strip holds exactly count items. TestDevice.idleUntil
	 * reports false if that does not happen within the 5000 bound.
	 */
	private static boolean waitItems(CatFaceCreativeActivity activity, int count) {
		return TestDevice.idleUntil(() -> strip(activity, R.id.hlist_level2).getCount() == count, 5000);
	}

	private static LayerAdapter layers(CatFaceCreativeActivity activity) {
		return (LayerAdapter) ((ListView) activity.findViewById(R.id.list_layer_img)).getAdapter();
	}

	/**
	 * Returns the one layer of the given type, or null if there is none, and fails the test if two
	 * layers share the type. In these tests, type 1 is the photo, 2 the frame, 3 the effect
	 * overlay and 4 a sticker.
	 */
	private static Layer layerOfType(CatFaceCreativeActivity activity, int type) {
		Layer found = null;
		for (int i = 0; i < layers(activity).getCount(); i++) {
			if (layers(activity).getLayer(i).getType() == type) {
				assertNull("one layer of type " + type, found);
				found = layers(activity).getLayer(i);
			}
		}
		return found;
	}

	/**
	 * A layer counts as loaded once its ImageView holds a BitmapDrawable, since a picture from a
	 * file or the server arrives after the layer itself exists.
	 */
	private static boolean loaded(Layer layer) {
		return TestDevice.idleUntil(() -> layer.getView().getDrawable() instanceof BitmapDrawable, 5000);
	}

	private static Drawable background(CatFaceCreativeActivity activity, int id) {
		return activity.findViewById(id).getBackground();
	}

	/** Picks row position of the popup menu last shown. */
	private static void pickMenu(int position) {
		// The popup's content view wraps a group that holds one row per menu item.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void photoBecomesLayerUnderDefaultFrameOrCatSticker() {
		CatFaceCreativeActivity activity = open(null);
		// In the default mode the list holds the photo (type 1) at index 0 and the default frame
		// resource above it. Cat-face mode drops the frame and instead adds the cat icon as a
		// sticker layer, while the photo stays at index 0.
		assertEquals(2, layers(activity).getCount());
		assertEquals(1, layers(activity).getLayer(0).getType());
		assertTrue(loaded(layers(activity).getLayer(0)));
		assertEquals(R.drawable.cat_face_default_frame, layers(activity).getLayer(1).getSource().getResId());

		activity = open("INTENT_CAT_FACE");
		assertNull(layerOfType(activity, 2));
		assertEquals(R.drawable.cat_face_cat_icon, layerOfType(activity, 4).getSource().getResId());
		assertEquals(1, layers(activity).getLayer(0).getType());
	}

	@Test
	public void stickerCategoryLoadsFromServerAndTapAddsLayer() {
		CatFaceCreativeActivity activity = open(null);
		// Opening STYLES and its first category makes the stub server list one sticker, whose URL
		// points into the hat folder. Tapping it adds a third layer, whose bitmap is 48 pixels
		// wide once loaded.
		tap(activity, R.id.hlist_groups, STYLES);
		tap(activity, R.id.hlist_level1, 0);
		assertTrue(waitItems(activity, 1));
		assertTrue(((Sticker) strip(activity, R.id.hlist_level2).getItem(0)).getUrl().endsWith("/content/hat/hat.png"));
		tap(activity, R.id.hlist_level2, 0);
		Layer sticker = layerOfType(activity, 4);
		assertTrue(loaded(sticker));
		assertEquals(48, ((BitmapDrawable) sticker.getView().getDrawable()).getBitmap().getWidth());
		assertEquals(3, layers(activity).getCount());
	}

	@Test
	public void offlineNothingIsRequested() {
		CatFaceCreativeActivity activity = open(null);
		// Going offline after the editor is open means the category tap must not fill the strip
		// within 1500. The progress view also stays shown.
		TestDevice.setOnline(false);
		tap(activity, R.id.hlist_groups, STYLES);
		tap(activity, R.id.hlist_level1, 0);
		assertFalse(TestDevice.idleUntil(() -> strip(activity, R.id.hlist_level2).getCount() > 0, 1500));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar_flipper).getVisibility());
	}

	@Test
	public void frameOfEachFrameModeReplacesTheFrameLayer() {
		// Each row pairs a mode with the folder its frame pictures come from.
		String[][] modes = { { "INTENT_FRAME_AUTUMN", "autumn" }, { "INTENT_FRAME_HALLOWEEN", "halloween_frame" },
				{ "INTENT_FRAME_LOVE", "love_frame" }, { "INTENT_FRAME_NOEN", "noen" }, { "INTENT_FRAME_WEDDING", "wedding" },
				{ "INTENT_FRAME_BEACH", "beach" }, { "INTENT_NATURE_AB", "nature" }, { "INTENT_COUPLE_AB", "couple" },
				{ "INTENT_VALENTINE_AB", "valentine_frame" }, { "INTENT_BIRTHDAY_AB", "birthday" }, { "INTENT_WINTER_AB", "winter" },
				{ "INTENT_FRAME_FLOWER", "flower_blue" }, { "INTENT_FRAME_BABY", "baby_display" },
				{ "INTENT_FRAME_FACECHANGE", "facechange_men" } };
		for (String[] mode : modes) {
			CatFaceCreativeActivity activity = open(mode[0]);
			tap(activity, R.id.hlist_groups, FRAMES);
			// A folder with an underscore that does not end in frame, such as flower_blue, sits
			// one level deeper, so a category in the first strip is tapped first. Folders like
			// halloween_frame or autumn list their frame directly.
			if (mode[1].contains("_") && !mode[1].endsWith("frame")) {
				tap(activity, R.id.hlist_level1, 0);
			}
			assertTrue(mode[0], waitItems(activity, 1));
			FrameLayout canvas = (FrameLayout) activity.findViewById(R.id.include);
			int views = canvas.getChildCount();
			// Tapping the same frame twice must still leave one frame layer and two layers in all.
			// The canvas must also keep its child count, so a new frame replaces the old frame
			// view instead of being added beside it.
			tap(activity, R.id.hlist_level2, 0);
			tap(activity, R.id.hlist_level2, 0);
			Layer frame = layerOfType(activity, 2);
			assertTrue(mode[0], frame.getSource().getUrl().endsWith("/" + mode[1] + "/" + mode[1] + "FrameOriginal.png"));
			assertEquals(2, layers(activity).getCount());
			assertEquals(views, canvas.getChildCount());
			assertTrue(loaded(frame));
		}
	}

	@Test
	public void effectIsTheSingleEffectLayer() {
		CatFaceCreativeActivity activity = open(null);
		// The fifth tool (index 4) under TOOLS lists one effect. Two taps on it still give a
		// single type-3 layer, three layers in all.
		tap(activity, R.id.hlist_groups, TOOLS);
		tap(activity, R.id.hlist_level1, 4);
		assertTrue(waitItems(activity, 1));
		tap(activity, R.id.hlist_level2, 0);
		tap(activity, R.id.hlist_level2, 0);
		assertTrue(layerOfType(activity, 3).getSource().getUrl().endsWith("effectsOverlayOriginal.png"));
		assertEquals(3, layers(activity).getCount());
	}

	@Test
	public void backgroundClearColourPictureAndBlur() {
		CatFaceCreativeActivity activity = open(null);
		assertTrue(loaded(layers(activity).getLayer(0)));
		// In the background group, item 0 clears, item 1 picks a colour and item 2 sets a picture.
		// OK on the colour picker with no touch hands over its starting white, and the picture
		// ends as a 160-pixel-wide bitmap.
		tap(activity, R.id.hlist_groups, 0);
		assertTrue(waitItems(activity, 3));
		tap(activity, R.id.hlist_level2, 0);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) background(activity, R.id.background_panel)).getColor());
		tap(activity, R.id.hlist_level2, 1);
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.btnOk).performClick();
		assertEquals(Color.WHITE, ((ColorDrawable) background(activity, R.id.background_panel)).getColor());
		tap(activity, R.id.hlist_level2, 2);
		assertTrue(TestDevice.idleUntil(() -> background(activity, R.id.background_panel) instanceof BitmapDrawable, 5000));
		assertEquals(160, ((BitmapDrawable) background(activity, R.id.background_panel)).getBitmap().getWidth());

		activity.onBackPressed();
		// After Back, the first tool under TOOLS replaces the background with a 48-pixel-wide
		// picture.
		tap(activity, R.id.hlist_groups, TOOLS);
		tap(activity, R.id.hlist_level1, 0);
		assertEquals(48, ((BitmapDrawable) background(activity, R.id.background_panel)).getBitmap().getWidth());
	}

	@Test
	public void borderListSetsEachBorderAndFirstItemClears() {
		CatFaceCreativeActivity activity = open(null);
		tap(activity, R.id.hlist_groups, TOOLS);
		tap(activity, R.id.hlist_level1, 1);
		// The border tool lists four items. Item 0 sets the border panel to the no-pixel drawable,
		// and items 1 to 3 set border drawables 1 to 3, checked by the resource each background
		// was made from.
		assertEquals(4, strip(activity, R.id.hlist_level2).getCount());
		int[] borders = { R.drawable.cat_face_border_1, R.drawable.cat_face_border_2, R.drawable.cat_face_border_3 };
		for (int i = 0; i < borders.length; i++) {
			tap(activity, R.id.hlist_level2, i + 1);
			assertEquals(borders[i], shadowOf(background(activity, R.id.border_panel)).getCreatedFromResId());
		}
		tap(activity, R.id.hlist_level2, 0);
		assertEquals(R.drawable.cat_face_no_pixel, shadowOf(background(activity, R.id.border_panel)).getCreatedFromResId());
	}

	@Test
	public void layerListSelectsDragsHidesAndEdits() {
		CatFaceCreativeActivity activity = open(null);
		Layer photoLayer = layers(activity).getLayer(0), frame = layers(activity).getLayer(1);
		assertTrue(loaded(photoLayer));
		ListView list = (ListView) activity.findViewById(R.id.list_layer_img);
		// Selecting row 0 makes the photo view take touches. Selecting the frame row leaves the
		// frame view unclickable and the photo still clickable.
		list.performItemClick(null, 0, 0);
		assertTrue(photoLayer.getView().isClickable());
		list.performItemClick(null, 1, 1);
		assertFalse(frame.getView().isClickable());
		assertTrue(photoLayer.getView().isClickable());

		tap(activity, R.id.hlist_groups, STYLES);
		tap(activity, R.id.hlist_level1, 0);
		assertTrue(waitItems(activity, 1));
		tap(activity, R.id.hlist_level2, 0);
		Layer hat = layerOfType(activity, 4);
		assertSame(hat, layers(activity).getLayer(2));
		// The list has no size until it is measured and laid out, and without this getChildAt(2)
		// would have no row to long-press.
		list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 200, 600);
		// A long press on the hat's row starts a drag, and the ACTION_UP at y 1 drops it at the
		// top. The list becomes hat, photo, frame, and the canvas puts the hat view below the
		// photo, so list order is drawing order from the bottom.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(hat, layers(activity).getLayer(0));
		FrameLayout canvas = (FrameLayout) activity.findViewById(R.id.include);
		assertTrue(canvas.indexOfChild(hat.getView()) < canvas.indexOfChild(photoLayer.getView()));

		// After the drag, row 1 is the photo. Its eye button therefore hides and shows the photo
		// view, and its edit menu acts on the photo.
		View row = layers(activity).getView(1, null, list);
		row.findViewById(R.id.show_my_layer).performClick();
		assertEquals(View.GONE, photoLayer.getView().getVisibility());
		row.findViewById(R.id.show_my_layer).performClick();
		assertEquals(View.VISIBLE, photoLayer.getView().getVisibility());

		row.findViewById(R.id.tools_edit_img).performClick();
		// Menu row 0 rotates, and rows 1 and 2 each put a new drawable on the view. Row 3 shows
		// the opacity slider and selects that row's layer.
		pickMenu(0);
		assertEquals(80, ((BitmapDrawable) photoLayer.getView().getDrawable()).getBitmap().getWidth());
		for (int flip = 1; flip <= 2; flip++) {
			Drawable before = photoLayer.getView().getDrawable();
			row.findViewById(R.id.tools_edit_img).performClick();
			pickMenu(flip);
			assertNotSame(before, photoLayer.getView().getDrawable());
		}
		row.findViewById(R.id.tools_edit_img).performClick();
		pickMenu(3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.slider_opacity).getVisibility());
		assertEquals(1, activity.getSelectedLayerIndex());

		// a layer whose picture has not arrived yet has nothing to rotate
		photoLayer.getView().setImageDrawable(null);
		row.findViewById(R.id.tools_edit_img).performClick();
		pickMenu(0);
		assertNull(photoLayer.getView().getDrawable());
	}

	/** A fitting view of 200x200 px showing a picture of that size. */
	private static CatFaceImageViewCustom fitted(CatFaceImageViewCustom view, int width, int height) {
		// Measuring and laying out at 200x200 gives the view a size, so it fits the new bitmap
		// into that box.
		int size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
		view.setImageBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		view.measure(size, size);
		view.layout(0, 0, 200, 200);
		return view;
	}

	@Test
	public void aNewPictureIsFittedAfreshAfterADrag() {
		CatFaceCreativeActivity activity = open(null);
		FrameLayout canvas = (FrameLayout) activity.findViewById(R.id.include);
		CatFaceImageViewCustom view = fitted(new CatFaceImageViewCustom(activity, canvas, true), 100, 50);
		// A drag of 30, 40 moves the image matrix. setFirst(true) then marks the next picture to
		// be fitted again, so after the 50x25 picture the matrix must equal that of a view that
		// was never dragged.
		view.handleTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.handleTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
		view.setFirst(true);
		fitted(view, 50, 25);
		Matrix fresh = fitted(new CatFaceImageViewCustom(activity, canvas, true), 50, 25).getImageMatrix();
		assertEquals(fresh, view.getImageMatrix());
	}

	@Test
	public void deletingTheSelectedLastLayerKeepsTheIndexInTheList() {
		CatFaceCreativeActivity activity = open(null);
		ListView list = (ListView) activity.findViewById(R.id.list_layer_img);
		Layer frame = layers(activity).getLayer(1);
		View row = layers(activity).getView(1, null, list);
		row.findViewById(R.id.tools_edit_img).performClick();
		// Menu row 3 selects the frame at index 1, then row 4 deletes it. One layer is left, the
		// frame view leaves the canvas, and the selected index has to fall below the new count of
		// 1.
		pickMenu(3);
		assertEquals(1, activity.getSelectedLayerIndex());
		row.findViewById(R.id.tools_edit_img).performClick();
		pickMenu(4);
		assertEquals(1, layers(activity).getCount());
		assertEquals(-1, ((FrameLayout) activity.findViewById(R.id.include)).indexOfChild(frame.getView()));
		assertTrue(activity.getSelectedLayerIndex() < layers(activity).getCount());
	}

	@Test
	public void marginSlidersChangeTheCanvasMargins() {
		CatFaceCreativeActivity activity = open(null);
		tap(activity, R.id.hlist_groups, TOOLS);
		// The fourth tool under TOOLS shows the margin sliders. A touch at half the slider's width
		// must set equal left and right margins on root_layer, between 30 and 70.
		tap(activity, R.id.hlist_level1, 3);
		View slider = activity.findViewById(R.id.margin_size_width);
		assertTrue(slider.isShown());
		long now = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 5, 0));
		int margin = ((FrameLayout.LayoutParams) activity.findViewById(R.id.root_layer).getLayoutParams()).leftMargin;
		assertTrue(margin > 30 && margin < 70);
		assertEquals(margin, ((FrameLayout.LayoutParams) activity.findViewById(R.id.root_layer).getLayoutParams()).rightMargin);
	}

	/**
	 * Saves through the quality dialog using the given button, then checks that the Done screen
	 * starts with the saved file's path as url. The file must start with firstByte: 0x89 opens the
	 * PNG signature and 0xFF the JPEG start marker. Back afterwards finishes at once, since the
	 * picture counts as saved.
	 */
	private void save(int button, String name, int firstByte) throws Exception {
		CatFaceCreativeActivity activity = open(null);
		assertTrue(loaded(layers(activity).getLayer(0)));
		activity.findViewById(R.id.btn_save_img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SaveQualityDialog);
		dialog.findViewById(button).performClick();
		File saved = new File(gallery, name);
		Intent[] done = new Intent[1];
		// The started intent is stored from inside the lambda, so it can be checked once the wait
		// ends.
		assertTrue(TestDevice.idleUntil(() -> (done[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000));
		assertEquals(CatFaceDoneEditor.class.getName(), done[0].getComponent().getClassName());
		assertEquals(saved.getPath(), done[0].getStringExtra("url"));
		try (FileInputStream in = new FileInputStream(saved)) {
			assertEquals(firstByte, in.read());
		}
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savePngWritesPngAndOpensDoneScreen() throws Exception {
		save(R.id.btn_save_png, "photo_.png", 0x89);
	}

	@Test
	public void saveJpgWritesJpeg() throws Exception {
		save(R.id.btn_save_jpg, "photo_.jpg", 0xFF);
	}

	@Test
	public void aSaveThatCannotWriteSaysSoAndOpensNothing() {
		CatFaceCreativeActivity activity = open(null);
		assertTrue(loaded(layers(activity).getLayer(0)));
		// a folder where the picture should be written
		assertTrue(new File(gallery, "photo_.png").mkdirs());
		// With a folder sitting at the PNG's path the write fails. A toast in the library's toast
		// layout gives the can-not-save text, no screen starts, and isSaved stays false.
		activity.findViewById(R.id.btn_save_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_png).performClick();
		assertTrue(TestDevice.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000));
		TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(com.Lorbenix.library.R.id.tv_content_toast);
		assertEquals(activity.getString(R.string.cat_face_can_not_save_image), message.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isSaved());
	}

	@Test
	public void backWithUnsavedChangesAsks() {
		CatFaceCreativeActivity activity = open(null);
		// Back with unsaved changes shows a ConfirmDialog. Cancel closes it and the editor stays,
		// OK leads to the save-quality dialog, and No finishes the editor.
		activity.onBackPressed();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof ConfirmDialog);
		confirm.findViewById(R.id.btn_cancel).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SaveQualityDialog);
		ShadowDialog.getLatestDialog().dismiss();
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tipShowsOnceAndOtherTools() {
		CatFaceCreativeActivity activity = open(null);
		// The first open shows the tip and sets the FIRST_LAUCH_EDITOR preference to false.
		// Opening again therefore adds no dialog to the shown list.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertFalse(PrefReader.getBoolean("FIRST_LAUCH_EDITOR", true));
		int shown = ShadowDialog.getShownDialogs().size();
		activity = open(null);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// In the OTHER group, tool 1 shows the rate dialog. Tool 2 starts an activity while
		// online; offline it starts nothing and toasts the connection-problem text instead.
		tap(activity, R.id.hlist_groups, OTHER);
		tap(activity, R.id.hlist_level1, 1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
		tap(activity, R.id.hlist_level1, 2);
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		TestDevice.setOnline(false);
		tap(activity, R.id.hlist_level1, 2);
		assertNull(shadowOf(activity).getNextStartedActivity());
		TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message_ct);
		assertEquals(activity.getString(R.string.feather_store_connection_problem), message.getText().toString());
	}
}
