/*
 * Tests the editor's tools that open dialogs or take pictures from the device: text and caption
 * dialogs, painting, the colour picker, adding a photo with a border, collages and server stock
 * photos. setUp installs TestDevice, starts a ContentServer on a free port, points
 * PhotoUtils.API_URL at it and registers Pictures as the media provider. Gallery queries and
 * camera file scans then see only the paths a test adds. Test pictures are PNGs with two coloured
 * halves, so flips and rotations show in single pixels. tearDown stops the server, restores the
 * old URL and deletes the temp pictures and the camera file.
 */
package com.BrileDor.CatFace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BrileDor.CatFace.dialog.BorderDialog;
import com.BrileDor.CatFace.dialog.DrawingDialog;
import com.BrileDor.CatFace.dialog.StickerDialog;
import com.BrileDor.CatFace.dialog.TextEditDialog;
import com.BrileDor.CatFace.model.Sticker;
import com.BrileDor.CatFace.server.ContentServer;
import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.BrileDor.CatFace.utils.PhotoUtils.Category;
import com.BrileDor.CatFace.utils.PhotoUtils.StickerType;
import com.BrileDor.CatFace.utils.PrefReader;
import com.BrileDor.CatFace.widget.CatFaceDrawingView;
import com.BrileDor.CatFace.widget.ColorPickerDialog;
import com.Lorbenix.library.multi_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

/** The editor's text, caption, paint, colour picker, add-photo, collage and stock-photo tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
	/**
	 * These are opaque ARGB colours with alpha 0xFF, so they compare equal to pixels read back
	 * from bitmaps.
	 */
	private static final int		RED		= 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;
	/**
	 * Read when JUnit builds the test instance, before setUp overwrites the static URL, so
	 * tearDown can put it back.
	 */
	private final String			apiUrl	= PhotoUtils.API_URL;
	/**
	 * Holds the temp pictures made by png, which tearDown deletes.
	 */
	private final List<File>		files	= new ArrayList<File>();
	private ContentServer			server;
	/**
	 * Set by editor(), and the helpers below read their views from it, so editor() must run before
	 * them.
	 */
	private CatFaceCreativeActivity	editor;

	/** The device's pictures as MediaStore lists them: _id is the position in the list. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself. setUp clears it, so
		 * each test starts with no pictures.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the DATA column is filled, with the file path, and every other requested column
			// is null. A URI ending in media lists all rows, and one ending in a number lists only
			// the row at that index; any other ending gives an empty cursor. For example, a URI
			// ending in 2 gives the third path.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < paths.size(); i++) {
				if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals("" + i)) {
					Object[] row = new Object[projection.length];
					for (int c = 0; c < row.length; c++) {
						row[c] = projection[c].equals(MediaStore.Images.Media.DATA) ? paths.get(i) : null;
					}
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		/** scan_file: the framework lists a camera's output file before the camera writes it. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The scanned path becomes the next row, and the returned URI carries that row's
			// index, so a later query on it finds the file.
			paths.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + (paths.size() - 1)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestDevice.install();
		server = ContentServer.start(0, new File("stubs/content"));
		PhotoUtils.API_URL = "http://localhost:" + server.getPort() + "/api";
		Pictures.paths.clear();
		Robolectric.buildContentProvider(Pictures.class).create("media");
	}

	@After
	public void tearDown() {
		server.stop();
		PhotoUtils.API_URL = apiUrl;
		for (File f : files) {
			f.delete();
		}
		// the camera's file, and the app's folders when nothing else is in them
		for (File f = new File(PhotoUtils.getDownloadDir(), PhotoUtils.CAMERA_TEMP_FILE); f != null; f = f.getParentFile()) {
			f.delete();
		}
	}

	/** A picture whose left half is one colour and right half another. */
	private File png(int width, int height, int left, int right) throws Exception {
		// eraseColor fills the whole picture with left, then every column from width/2 on is set
		// to right. For example, 40x20 gives columns 0 to 19 in left and 20 to 39 in right.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(left);
		for (int x = width / 2; x < width; x++) {
			for (int y = 0; y < height; y++) {
				bitmap.setPixel(x, y, right);
			}
		}
		// Each call makes a new temp file and records it for tearDown.
		File file = File.createTempFile("tools", ".png");
		files.add(file);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * With a path list the editor opens in collage mode on those pictures; with null it opens with
	 * no data Uri. Idling one second lets start-up work finish.
	 */
	private CatFaceCreativeActivity editor(ArrayList<String> collage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatFaceCreativeActivity.class);
		if (collage != null) {
			intent.putExtra(PhotoUtils.EXTRA_ACTIVITY_TYPE, "INTENT_COLLAGE");
			intent.putStringArrayListExtra(PhotoUtils.SERIALIZABLE_SELECTED_PATH, collage);
		}
		editor = Robolectric.buildActivity(CatFaceCreativeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return editor;
	}

	private ViewGroup include() {
		return (ViewGroup) editor.findViewById(R.id.include);
	}

	private HListView level2() {
		return (HListView) editor.findViewById(R.id.hlist_level2);
	}

	private static Dialog latest() {
		// Idles first, so a dialog posted by the last action is shown before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static Dialog click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** Clicks the row of the shown popup menu that carries this title. */
	private void popupItem(int title) {
		// Rows are matched by their title text against the resource string, so the test does not
		// depend on menu order. The test fails if no row carries that title.
		ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView()).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView text = (TextView) rows.getChildAt(i).findViewById(com.Lorbenix.library.R.id.photoqueen_popup_menu_title);
			if (text.getText().toString().equals(editor.getString(title))) {
				rows.getChildAt(i).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no popup item " + editor.getString(title));
	}

	private static void touch(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** In the shown colour picker: hue 240 on the strip, full saturation and brightness on the square. */
	private static Dialog pickBlue() {
		// With the starting hue, touching only the square's top-right gives red, as the background
		// colour test checks. The hue touch first moves the hue to blue.
		Dialog picker = latest();
		View hue = picker.findViewById(R.id.color_box_viewHue);
		View square = picker.findViewById(R.id.color_box_viewSatBri);
		touch(hue, 1, hue.getHeight() / 3f);
		touch(square, square.getWidth(), 0);
		return picker;
	}

	private static int newColor(Dialog picker) {
		// The picker shows the colour it would hand over as the background of its new-colour view.
		return ((ColorDrawable) picker.findViewById(R.id.color_box_newColor).getBackground()).getColor();
	}

	private static Bitmap bitmap(View view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	private List<View> layers() {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < include().getChildCount(); i++) {
			views.add(include().getChildAt(i));
		}
		return views;
	}

	/** The picture of the one layer view that is not among those. */
	private Bitmap added(List<View> before) {
		// Views present before are removed from the current children. Exactly one view must
		// remain, and its bitmap is returned.
		List<View> now = layers();
		now.removeAll(before);
		assertEquals(1, now.size());
		return bitmap(now.get(0));
	}

	private ImageView slot(int n) {
		// The slot id is looked up by name (slot_view1, slot_view2 and so on), so any number of
		// slots can be reached.
		return (ImageView) editor.findViewById(editor.getResources().getIdentifier("slot_view" + n, "id", editor.getPackageName()));
	}

	/**
	 * Returns true only when each of the first widths.length slots holds a bitmap of the matching
	 * width. An empty slot makes it false, so it can be polled while pictures load.
	 */
	private boolean slotsShow(int... widths) {
		for (int i = 0; i < widths.length; i++) {
			if (slot(i + 1).getDrawable() == null || bitmap(slot(i + 1)).getWidth() != widths[i]) {
				return false;
			}
		}
		return true;
	}

	/** Cells in the row of the first slot: 1 in layout 2a (rows), 2 in layout 2b (columns). */
	private int cellsInFirstRow() {
		return ((ViewGroup) editor.findViewById(R.id.view_frame_slot1).getParent()).getChildCount();
	}

	private static Intent selectorIntent(int max) {
		// Opens the picker with the camera cell and multi-select, allowing at most max pictures.
		return new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
				.putExtra("show_camera", true).putExtra("max_select_count", max).putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
	}

	/**
	 * Clicks the first count grid cells, then Done. The picker must finish with RESULT_OK, and the
	 * chosen paths come back under select_result.
	 */
	private ArrayList<String> pick(MultiImageSelectorActivity picker, int count) {
		GridView grid = (GridView) picker.findViewById(com.Lorbenix.library.R.id.photoqueen_selector_grid);
		for (int i = 0; i < count; i++) {
			grid.performItemClick(null, i, i);
		}
		picker.findViewById(com.Lorbenix.library.R.id.photoqueen_selector_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result");
	}

	/** The camera the editor started takes this picture. */
	private void shoot(File picture) throws Exception {
		// The editor must have started an image-capture intent. The picture is copied to the
		// camera file in the download folder, where the editor reads it, and the result carries no
		// data intent.
		Intent camera = shadowOf(editor).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Files.copy(picture.toPath(), new File(PhotoUtils.getDownloadDir(), PhotoUtils.CAMERA_TEMP_FILE).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private CatFaceCreativeActivity collageOfTwo() throws Exception {
		// Two pictures, 40x20 red and green and 60x20 green and blue, are picked in that order
		// into slots 1 and 2.
		Pictures.paths.add(png(40, 20, RED, GREEN).getPath());
		Pictures.paths.add(png(60, 20, GREEN, BLUE).getPath());
		editor(pick(Robolectric.buildActivity(MultiImageSelectorActivity.class, selectorIntent(9)).setup().get(), 2));
		assertTrue(TestDevice.idleUntil(() -> slotsShow(40, 60), 5000));
		// the collage tool's "2 photos" item lists the layouts of two
		editor.loadStyleGroup(StickerType.COLLAGE2);
		assertTrue(TestDevice.idleUntil(() -> slotsShow(40, 60), 5000));
		return editor;
	}

	private void chooseTheOtherLayout() {
		// There are two layouts of two. One cell in the first slot's row means stacked rows, and
		// two means columns. The other layout is item 1 or item 0, and afterwards the count must
		// flip from 1 to 2 or from 2 to 1, which is what 3 - cells gives.
		int cells = cellsInFirstRow();
		level2().performItemClick(null, cells == 1 ? 1 : 0, 0);
		assertEquals(3 - cells, cellsInFirstRow());
	}

	@Test
	public void textToolEditsTheTextAndAddsItAsALayerAndReopensWithTheSavedValues() {
		editor(null);
		editor.loadStyleGroup(StickerType.TEXT);
		// The text group lists two items: a resource item and the server's text-bound picture.
		assertTrue(TestDevice.idleUntil(() -> level2().getAdapter().getCount() == 2, 5000));
		assertTrue(((Sticker) level2().getItemAtPosition(0)).isResource());
		assertTrue(((Sticker) level2().getItemAtPosition(1)).getUrl().endsWith("/text/textTextBoundOriginal.png"));
		List<View> layers = layers();
		level2().performItemClick(null, 0, 0);
		Dialog dialog = latest();
		assertTrue(dialog instanceof TextEditDialog);
		EditText text = (EditText) dialog.findViewById(R.id.ed_content);
		text.setText("Hello");
		// btn_add raises the font size to 26. The font menu row titled with the app name then
		// stores fonts/victoria.ttf in preferences, and bold, centring and the picked blue go onto
		// the EditText.
		click(dialog, R.id.btn_add);
		assertEquals("Font size: 26", ((TextView) dialog.findViewById(R.id.tv_font_size)).getText().toString());
		click(dialog, R.id.btn_font_selector);
		popupItem(R.string.cat_face_app_name);
		assertEquals("fonts/victoria.ttf", PrefReader.getString(PhotoUtils.KEY_TEXT_FONT, null));
		click(dialog, R.id.btn_type_bold);
		assertTrue(text.getTypeface().isBold());
		click(dialog, R.id.btn_gravity_center);
		assertEquals(Gravity.CENTER, text.getGravity());
		click(dialog, R.id.btn_color_selector);
		click(pickBlue(), R.id.btnOk);
		assertEquals(BLUE, text.getCurrentTextColor());

		// Apply closes the dialog and adds one layer with a non-empty picture. Tapping item 1
		// afterwards reopens the dialog with the text, size and colour saved from before.
		click(dialog, R.id.btn_apply);
		assertFalse(dialog.isShowing());
		assertTrue(added(layers).getWidth() > 0);

		level2().performItemClick(null, 1, 1);
		Dialog again = latest();
		assertEquals("Hello", ((EditText) again.findViewById(R.id.ed_content)).getText().toString());
		assertEquals("Font size: 26", ((TextView) again.findViewById(R.id.tv_font_size)).getText().toString());
		assertEquals(BLUE, ((EditText) again.findViewById(R.id.ed_content)).getCurrentTextColor());
	}

	@Test
	public void nextStepsToTheLastItem() {
		editor(null);
		editor.loadStyleGroup(StickerType.TEXT);
		assertTrue(TestDevice.idleUntil(() -> level2().getAdapter().getCount() == 2, 5000));
		level2().performItemClick(null, 0, 0);
		// Next from item 0 steps to the last of the two items, which gives the text field the
		// transparent-pattern background.
		Dialog dialog = click(latest(), R.id.btn_next);
		View text = dialog.findViewById(R.id.ed_content);
		assertEquals(R.drawable.cat_face_transparent_pattern, shadowOf(text.getBackground()).getCreatedFromResId());
	}

	@Test
	public void backAndNextWithoutACurrentItemKeepTheBackground() {
		editor(null);
		List<Sticker> items = new ArrayList<Sticker>();
		// The dialog opens with no current item and an empty list, so Next has nothing to step to.
		// After an item is added, Back still must not replace the transparent-pattern background.
		new TextEditDialog(editor, StickerType.TEXT, null, items).show();
		Dialog dialog = click(latest(), R.id.btn_next);
		items.add(new Sticker(R.drawable.cat_face_icon_plain_box, true));
		click(dialog, R.id.btn_back);
		View text = dialog.findViewById(R.id.ed_content);
		assertEquals(R.drawable.cat_face_transparent_pattern, shadowOf(text.getBackground()).getCreatedFromResId());
	}

	@Test
	public void captionIsEditedAndItsPopupEditsOrDeletesIt() {
		editor(null);
		editor.loadStyleGroup(StickerType.CAPTION);
		// The caption group opens its dialog straight away and has no Next button. btn_sub lowers
		// the size to 24, and italic is set before Apply shows the caption view.
		Dialog dialog = latest();
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_next).getVisibility());
		((EditText) dialog.findViewById(R.id.ed_content)).setText("My cat");
		click(dialog, R.id.btn_sub);
		click(dialog, R.id.btn_type_italic);
		click(dialog, R.id.btn_apply);
		TextView caption = (TextView) editor.findViewById(R.id.tv_caption_style);
		assertTrue(caption.isShown());
		assertEquals("My cat", caption.getText().toString());
		assertTrue(caption.getTypeface().isItalic());

		// Tapping the caption opens a popup. Edit reopens the dialog with the caption's text and
		// size, and Delete hides the caption with GONE.
		caption.performClick();
		popupItem(R.string.cat_face_edit);
		Dialog edit = latest();
		assertEquals("My cat", ((EditText) edit.findViewById(R.id.ed_content)).getText().toString());
		assertEquals("Font size: 24", ((TextView) edit.findViewById(R.id.tv_font_size)).getText().toString());
		click(edit, R.id.btn_cancel);
		caption.performClick();
		popupItem(R.string.cat_face_delete);
		assertEquals(View.GONE, caption.getVisibility());
	}

	private static int pixel(View view, int x, int y) {
		// Renders the view into a new bitmap to read one pixel, so the test sees what the view
		// actually draws.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot.getPixel(x, y);
	}

	private static void stroke(View view, float fromX, float toX, float y) {
		// Draws one stroke along y: down at fromX, a move to the midpoint, then up at toX.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void paintDrawsWithBrushPaletteEraserAndOpacityAndSaveAddsTheDrawing() {
		editor(null);
		editor.loadStyleGroup(StickerType.PAINT_TOOL);
		DrawingDialog paint = (DrawingDialog) latest();
		// a 10 dp margin, as the fraction of the screen height that the window takes
		DisplayMetrics metrics = editor.getResources().getDisplayMetrics();
		// As an example, at density 2.0 the margin is (int)(20 + 0.5) = 20 px, and on a 1280 px
		// tall screen that gives 20 / 1280 = 0.015625.
		assertEquals((int) (10 * metrics.density + 0.5f) / (float) metrics.heightPixels,
				paint.getWindow().getAttributes().verticalMargin, 1e-6f);
		CatFaceDrawingView canvas = paint.getDrawingView();
		assertTrue(canvas.getWidth() > 100);
		click(paint, R.id.draw_btn);
		// The large brush sets size 30. Palette entry 2 becomes the colour button and paints
		// 0xFFF44336 along y 40.
		click(latest(), R.id.large_brush);
		assertEquals(30f, canvas.getLastBrushSize(), 0f);
		ViewGroup palette = (ViewGroup) paint.findViewById(R.id.paint_colors);
		palette.getChildAt(2).performClick();
		assertSame(palette.getChildAt(2), paint.getColorButton());
		stroke(canvas, 20, 120, 40);
		assertEquals(0xFFF44336, pixel(canvas, 70, 40));

		// Erasing from 60 to 80 with the large brush clears x 70 but leaves x 30 from the first
		// stroke.
		click(paint, R.id.erase_btn);
		click(latest(), R.id.large_brush);
		stroke(canvas, 60, 80, 40);
		assertEquals(0, Color.alpha(pixel(canvas, 70, 40)));
		assertEquals(0xFFF44336, pixel(canvas, 30, 40));

		click(paint, R.id.draw_btn);
		click(latest(), R.id.medium_brush);
		click(paint, R.id.opacity_btn);
		Dialog opacity = latest();
		SeekBar seek = (SeekBar) opacity.findViewById(R.id.opacity_seek);
		assertEquals(100, seek.getProgress());
		// Opacity 50 of 100 gives paint alpha 50, drawn as about 128 of 255. Half of 255 is 127.5,
		// hence the tolerance of 1.
		seek.setProgress(50);
		click(opacity, R.id.opq_ok);
		assertEquals(50, canvas.getPaintAlpha());
		stroke(canvas, 20, 120, 90);
		assertEquals(128, Color.alpha(pixel(canvas, 70, 90)), 1);

		// New, once confirmed, clears the canvas, so the saved drawing holds only the stroke made
		// after it.
		click(paint, R.id.new_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Color.alpha(pixel(canvas, 30, 40)));

		palette.getChildAt(6).performClick();
		stroke(canvas, 20, 120, 40);
		List<View> layers = layers();
		// Save, once confirmed, closes the dialog and adds the drawing as one layer. Palette entry
		// 6 paints 0xFF2196F3 at y 40, and y 90 is clear because New wiped the half-opacity
		// stroke.
		click(paint, R.id.save_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(paint.isShowing());
		Bitmap drawing = added(layers);
		assertEquals(0xFF2196F3, drawing.getPixel(70, 40));
		assertEquals(0, Color.alpha(drawing.getPixel(70, 90)));
	}

	@Test
	public void colourPickerHandsTheTouchedColourToTheBackgroundOnOk() {
		editor(null);
		editor.loadCategoryGroups(Category.BACKGROUND);
		// Background item 1 opens the picker at white. Touching the square's top-right with hue 0
		// gives red, pickBlue gives blue, and OK hands blue to the background panel.
		level2().performItemClick(null, 1, 1);
		Dialog picker = latest();
		assertEquals(Color.WHITE, newColor(picker));
		View square = picker.findViewById(R.id.color_box_viewSatBri);
		touch(square, square.getWidth(), 0);
		assertEquals(RED, newColor(picker));
		pickBlue();
		assertEquals(BLUE, newColor(picker));
		click(picker, R.id.btnOk);
		assertFalse(picker.isShowing());
		assertEquals(BLUE, ((ColorDrawable) editor.findViewById(R.id.background_panel).getBackground()).getColor());
	}

	@Test
	public void cancelledColourPickerHandsNoColour() {
		editor(null);
		editor.loadCategoryGroups(Category.BACKGROUND);
		level2().performItemClick(null, 1, 1);
		int background = ((ColorDrawable) editor.findViewById(R.id.background_panel).getBackground()).getColor();
		// Cancel leaves the panel with the colour it had before the picker opened.
		click(pickBlue(), R.id.btnCancel);
		assertEquals(background, ((ColorDrawable) editor.findViewById(R.id.background_panel).getBackground()).getColor());
	}

	@Test
	public void backOnTheColourPickerReportsACancel() {
		editor(null);
		final int[] cancels = { 0 };
		new ColorPickerDialog(editor, RED, false, new ColorPickerDialog.ColorPickerListener() {
			@Override
			public void onOk(ColorPickerDialog dialog, int color) {
			}

			@Override
			public void onCancel(ColorPickerDialog dialog) {
				cancels[0]++;
			}
		}).show();
		// Back on the picker must call onCancel exactly once.
		latest().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, cancels[0]);
	}

	private BorderDialog borderDialogFor(File photo) {
		// The file button starts a chooser wrapping an ACTION_PICK intent. The result hands back
		// the file's Uri, and the editor then shows a BorderDialog.
		editor.findViewById(R.id.btn_pick_file).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return (BorderDialog) latest();
	}

	private static boolean previewIs(Dialog dialog, int width) {
		ImageView preview = (ImageView) dialog.findViewById(R.id.img_preview_border);
		return preview.getDrawable() instanceof BitmapDrawable && bitmap(preview).getWidth() == width;
	}

	@Test
	public void addPhotoPreviewsTheBorderAndAppliesItOrAddsThePhotoPlain() throws Exception {
		editor(null);
		File photo = png(40, 20, RED, RED);
		BorderDialog dialog = borderDialogFor(photo);
		// The default border is 15 on each side, so the 40-wide photo previews at 70. Add makes it
		// 16 (72 wide), and two subs make it 14 (68 wide).
		assertTrue(TestDevice.idleUntil(() -> previewIs(dialog, 40 + 2 * 15), 5000));
		click(dialog, R.id.btn_border_size_add);
		assertTrue(TestDevice.idleUntil(() -> previewIs(dialog, 40 + 2 * 16), 5000));
		click(dialog, R.id.btn_border_size_sub);
		click(dialog, R.id.btn_border_size_sub);
		assertEquals("Border size: 14", ((TextView) dialog.findViewById(R.id.tv_border_size)).getText().toString());
		click(dialog, R.id.btn_border_color);
		click(pickBlue(), R.id.btnOk);
		assertTrue(TestDevice.idleUntil(() -> previewIs(dialog, 40 + 2 * 14)
				&& bitmap(dialog.findViewById(R.id.img_preview_border)).getPixel(0, 0) == BLUE, 5000));
		List<View> layers = layers();
		// Apply adds the bordered picture: 68 wide and 20 + 28 = 48 tall. It is blue at the corner
		// and red at the centre (34, 24), which lies inside the photo.
		click(dialog, R.id.btn_apply_border);
		assertFalse(dialog.isShowing());
		Bitmap bordered = added(layers);
		assertEquals(68, bordered.getWidth());
		assertEquals(BLUE, bordered.getPixel(0, 0));
		assertEquals(RED, bordered.getPixel(34, 24));

		List<View> before = layers();
		// Cancel adds the photo with no border, at its own width of 40, once its picture has
		// loaded.
		click(borderDialogFor(photo), R.id.btn_cancel_border);
		assertTrue(TestDevice.idleUntil(() -> {
			List<View> now = layers();
			now.removeAll(before);
			return now.size() == 1 && ((ImageView) now.get(0)).getDrawable() instanceof BitmapDrawable;
		}, 5000));
		assertEquals(40, added(before).getWidth());

		// A 30x30 camera picture gets the same default border, so it previews 60 wide.
		editor.findViewById(R.id.btn_pick_camera).performClick();
		shoot(png(30, 30, GREEN, GREEN));
		Dialog fromCamera = latest();
		assertTrue(TestDevice.idleUntil(() -> previewIs(fromCamera, 30 + 2 * 15), 5000));
		fromCamera.dismiss();

		// A path with no file behind it gives the can-not-add toast.
		borderDialogFor(new File(photo.getPath() + ".gone"));
		assertEquals(editor.getString(R.string.cat_face_can_not_add_image),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(com.Lorbenix.library.R.id.tv_content_toast)).getText().toString());
	}

	@Test
	public void borderSizeStopsAtZero() throws Exception {
		editor(null);
		BorderDialog dialog = borderDialogFor(png(40, 20, RED, RED));
		// Seventeen subs from 15 would reach -2, but the size stops at 0, and the preview is then
		// the bare 40-pixel photo.
		for (int i = 0; i < 17; i++) {
			click(dialog, R.id.btn_border_size_sub);
		}
		assertEquals("Border size: 0", ((TextView) dialog.findViewById(R.id.tv_border_size)).getText().toString());
		assertTrue(TestDevice.idleUntil(() -> previewIs(dialog, 40), 5000));
	}

	@Test
	public void collageOfPickedPicturesOffersLayoutsOfThatCountAndSlotMenus() throws Exception {
		collageOfTwo();
		// Two pictures give two slots and two layouts, and changing layout keeps both pictures in
		// their slots.
		assertNull(editor.findViewById(R.id.view_frame_slot3));
		assertEquals(2, level2().getAdapter().getCount());
		chooseTheOtherLayout();
		assertTrue(TestDevice.idleUntil(() -> slotsShow(40, 60), 5000));

		editor.findViewById(R.id.slot_button1).performClick();
		// Flip horizontal moves slot 1's green right half to x 0, and rotating the 40x20 picture
		// makes it 20 wide. The opacity slider touched at x 0 then sets the slot's image alpha to
		// 0.
		popupItem(R.string.cat_face_flip_horizontal);
		assertEquals(GREEN, bitmap(slot(1)).getPixel(0, 0));
		editor.findViewById(R.id.slot_button1).performClick();
		popupItem(R.string.cat_face_rotate);
		assertEquals(20, bitmap(slot(1)).getWidth());
		editor.findViewById(R.id.slot_button1).performClick();
		popupItem(R.string.cat_face_menu_opacity);
		View opacity = editor.findViewById(R.id.slider_opacity);
		assertTrue(opacity.isShown());
		opacity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 5, 0));
		assertEquals(0, slot(1).getImageAlpha());

		editor.findViewById(R.id.slot_button2).performClick();
		// Camera from slot 2's menu puts the 30x30 shot into slot 2, while slot 1 keeps its
		// rotated 20-wide picture.
		popupItem(R.string.cat_face_camera);
		shoot(png(30, 30, BLUE, BLUE));
		assertTrue(TestDevice.idleUntil(() -> slotsShow(20, 30), 5000));
	}

	@Test
	public void aPhotoPickedFromFilesLandsInItsOwnSlot() throws Exception {
		collageOfTwo();
		// The third path gets index 2 in Pictures, which the returned media Uri ending in 2 points
		// at.
		Pictures.paths.add(png(30, 30, BLUE, BLUE).getPath());
		editor.findViewById(R.id.slot_button2).performClick();
		popupItem(R.string.cat_face_file);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")));
		assertTrue(TestDevice.idleUntil(() -> slotsShow(40, 30), 5000));
		// another layout of two shows the recorded photos again
		chooseTheOtherLayout();
		assertTrue(TestDevice.idleUntil(() -> slotsShow(40, 30), 5000));
	}

	@Test
	public void borderAndBackgroundColoursApplyToTheCollage() throws Exception {
		collageOfTwo();
		editor.loadStyleGroup(StickerType.BORDER);
		level2().performItemClick(null, 0, 0);
		click(pickBlue(), R.id.btnOk);
		// Border item 0 opens the picker, and the chosen blue goes on as a MULTIPLY colour filter
		// on both the main panel and slot 2's background. Item 1 gives slot 1 border drawable 1.
		PorterDuffColorFilter blue = new PorterDuffColorFilter(BLUE, PorterDuff.Mode.MULTIPLY);
		assertEquals(blue, editor.findViewById(R.id.main_cat_face_panel).getBackground().getColorFilter());
		assertEquals(blue, editor.findViewById(R.id.view_frame_slot2).getBackground().getColorFilter());
		level2().performItemClick(null, 1, 1);
		assertEquals(R.drawable.cat_face_border_1,
				shadowOf(editor.findViewById(R.id.view_frame_slot1).getBackground()).getCreatedFromResId());

		editor.loadCategoryGroups(Category.BACKGROUND);
		// In a collage, background item 0 turns the main panel white.
		level2().performItemClick(null, 0, 0);
		assertEquals(Color.WHITE, ((ColorDrawable) editor.findViewById(R.id.main_cat_face_panel).getBackground()).getColor());
	}

	@Test
	public void selectorReturnsAtMostTheMaximumAndTheCollageHasThatManySlots() throws Exception {
		for (int i = 0; i < 5; i++) {
			Pictures.paths.add(png(20 + i, 20, RED, GREEN).getPath());
		}
		MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, selectorIntent(4)).setup().get();
		GridView grid = (GridView) picker.findViewById(com.Lorbenix.library.R.id.photoqueen_selector_grid);
		assertEquals(5, grid.getAdapter().getCount());
		// Tapping picture 4 twice selects and then unselects it, so the count is back to 0 of 4.
		// Picking all five afterwards lets the first four through and toasts on the fifth.
		grid.performItemClick(null, 4, 4);
		grid.performItemClick(null, 4, 4);
		assertEquals("Done (0/4)", ((TextView) picker.findViewById(com.Lorbenix.library.R.id.photoqueen_selector_done)).getText().toString());
		ArrayList<String> paths = pick(picker, 5);
		assertEquals("You can pick at most 4 pictures", ShadowToast.getTextOfLatestToast());
		assertEquals(Pictures.paths.subList(0, 4), paths);

		editor(paths);
		// Four pictures of widths 20 to 23 give four slots and no fifth.
		assertTrue(TestDevice.idleUntil(() -> slotsShow(20, 21, 22, 23), 5000));
		assertNull(editor.findViewById(R.id.view_frame_slot5));
	}

	@Test
	public void stockPhotoHandlerLoadsTheChosenServerPhotoAndOfflineShowsTheOfflineMessage() throws Exception {
		collageOfTwo();
		// The stock button is used in the layout with one cell in the first row, so the other
		// layout is switched away from.
		if (cellsInFirstRow() != 1) {
			chooseTheOtherLayout();
		}
		// The first child of slot 1's frame opens a StickerDialog listing the server's photo.
		// Choosing that photo loads a picture into the button.
		ImageView stock = (ImageView) ((ViewGroup) editor.findViewById(R.id.view_frame_slot1)).getChildAt(0);
		stock.performClick();
		assertTrue(TestDevice.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StickerDialog, 5000));
		Dialog choices = latest();
		GridView grid = (GridView) choices.findViewById(R.id.grid_sticker);
		assertTrue(((Sticker) grid.getAdapter().getItem(0)).getUrl().endsWith("/photo_horizontal/photo_horizontal.png"));
		grid.performItemClick(null, 0, 0);
		assertTrue(TestDevice.idleUntil(() -> stock.getDrawable() != null, 5000));

		// Offline, the same button in slot 2 shows an alert titled with the check-wifi text
		// instead.
		TestDevice.setOnline(false);
		((ViewGroup) editor.findViewById(R.id.view_frame_slot2)).getChildAt(0).performClick();
		AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(offline);
		assertEquals(editor.getString(R.string.cat_face_check_wifi_title), shadowOf(offline).getTitle().toString());
	}
}
