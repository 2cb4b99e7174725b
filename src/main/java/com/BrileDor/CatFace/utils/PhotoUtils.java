/*
 * Static helpers shared across the app: folders under storageRoot and photoFolder, time-stamped
 * output paths, starting the Aviary editor and the share chooser, network and wifi checks, date
 * and size formatting, and the string keys, server query values and enums that other screens pass
 * around. Each directory getter creates its folder on demand. getNewPhotoPath builds on
 * getGalleryDir and createTimestamp, and launchEditor uses it to pick the editor's output file.
 * Everything is static, and the mutable statics such as photoFolder and API_URL are read at each
 * call, so changing one affects every later caller.
 */
package com.BrileDor.CatFace.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.BrileDor.CatFace.R;
import com.aviary.android.feather.headless.utils.MegaPixels;
import com.aviary.android.feather.sdk.FeatherActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoUtils {

	public static final String constA = String.valueOf(new char[]{});
	public static final String constB = String.valueOf(new char[]{});
	public static final String constC = String.valueOf(new char[]{});
	public static final String constD = String.valueOf(new char[]{});
	
	// Aviary API key secret passed to the editor
	public static final String apiKey = String.valueOf(new char[]{});
	
	public static final String constF = String.valueOf(new char[]{});
	public static final String constG = String.valueOf(new char[]{});
	public static final String constH = String.valueOf(new char[]{});
	public static final String constI = String.valueOf(new char[]{});
	public static final String constJ = String.valueOf(new char[]{});
	public static final String constK = String.valueOf(new char[]{});
	public static final String constL = String.valueOf(new char[]{});
	public static final String constM = String.valueOf(new char[]{});
	public static final String constN = String.valueOf(new char[]{});
	public static final String constO = String.valueOf(new char[]{});
	public static final String constP = String.valueOf(new char[]{});
	public static final String constQ = String.valueOf(new char[]{});
	public static final String constR = String.valueOf(new char[]{});
	public static final String constS = String.valueOf(new char[]{});
	public static final String constT = String.valueOf(new char[]{});
	public static final String constU = String.valueOf(new char[]{});
	public static final String constV = String.valueOf(new char[]{});
	public static final String constW = String.valueOf(new char[]{});
	/**
	 * Returned by getAppVersion when the package manager cannot find this app's own package.
	 */
	private static final String unknownVersion = String.valueOf(new char[]{});
	
	private static final char[] emptyChars1 = {};
	private static final char[] emptyChars2 = {};

	/**
	 * Parent of every folder the directory getters return; each getter resolves its path against
	 * it with new File(parent, child).
	 */
	public static final String storageRoot = String.valueOf(new char[]{});
	/**
	 * Not final: the directory getters append their subfolder name to it on every call, so it must
	 * keep its trailing slash, e.g. "Pictures/CatFacePhoto/" + "Gallary" gives
	 * "Pictures/CatFacePhoto/Gallary".
	 */
	public static String photoFolder = "Pictures/CatFacePhoto/";
	
	public static String idKey = "id";
	public static String textY = String.valueOf(new char[]{});
	public static String textZ = String.valueOf(new char[]{});
	public static String textA = String.valueOf(new char[]{});
	public static String textB = String.valueOf(new char[]{});
	public static String textC = String.valueOf(new char[]{});
	public static String textD = String.valueOf(new char[]{});
	public static String textE = String.valueOf(new char[]{});
	public static String textF = String.valueOf(new char[]{});
	public static String textG = String.valueOf(new char[]{});
	
	/**
	 * Mutable, unlike MAX_SLOTS below, which holds the same value 9; changing one does not change
	 * the other.
	 */
	public static int countLimit = 9;
	
	public static String textI = String.valueOf(new char[]{});
	/**
	 * Prepended to the absolute output path in launchEditor before Uri.parse, so whatever it holds
	 * forms the start of the Uri handed to the editor.
	 */
	public static String outputPrefix = String.valueOf(new char[]{});
	public static String textK = String.valueOf(new char[]{});
	public static String textL = String.valueOf(new char[]{});
	public static String textM = String.valueOf(new char[]{});
	public static String textN = String.valueOf(new char[]{});
	public static String textO = String.valueOf(new char[]{});
	public static String textP = String.valueOf(new char[]{});
	public static String textQ = String.valueOf(new char[]{});
	public static String textR = String.valueOf(new char[]{});
	public static String textS = String.valueOf(new char[]{});
	public static String textT = String.valueOf(new char[]{});
	public static String textU = String.valueOf(new char[]{});
	public static String textV = String.valueOf(new char[]{});
	public static String textW = String.valueOf(new char[]{});
	public static String textX = String.valueOf(new char[]{});
	public static String textUpperY = String.valueOf(new char[]{});
	public static String textUpperZ = String.valueOf(new char[]{});
	public static String textXa = String.valueOf(new char[]{});
	public static String textXb = String.valueOf(new char[]{});
	public static String textXc = String.valueOf(new char[]{});
	public static String textXd = String.valueOf(new char[]{});
	public static String textXe = String.valueOf(new char[]{});
	public static String textXf = String.valueOf(new char[]{});
	public static String textXg = String.valueOf(new char[]{});
	public static String textXh = String.valueOf(new char[]{});
	public static String textXi = String.valueOf(new char[]{});
	public static String textXj = String.valueOf(new char[]{});
	public static String textXk = String.valueOf(new char[]{});
	public static String textXl = String.valueOf(new char[]{});
	public static String textXm = String.valueOf(new char[]{});
	public static String textXn = String.valueOf(new char[]{});
	public static String textXo = String.valueOf(new char[]{});
	public static String textXp = String.valueOf(new char[]{});
	public static String textXq = String.valueOf(new char[]{});
	public static String textXr = String.valueOf(new char[]{});
	public static String textXs = String.valueOf(new char[]{});
	public static String textXt = String.valueOf(new char[]{});
	public static String textXu = String.valueOf(new char[]{});
	public static String textXv = String.valueOf(new char[]{});
	public static String textXw = String.valueOf(new char[]{});
	public static String textXx = String.valueOf(new char[]{});
	public static String textXy = String.valueOf(new char[]{});
	public static String textXz = String.valueOf(new char[]{});
	public static String textXA = String.valueOf(new char[]{});
	public static String textXB = String.valueOf(new char[]{});
	public static String textXC = String.valueOf(new char[]{});
	public static String textXD = String.valueOf(new char[]{});
	public static String textXE = String.valueOf(new char[]{});
	public static String textXF = String.valueOf(new char[]{});
	public static String textXG = String.valueOf(new char[]{});
	public static String textXH = String.valueOf(new char[]{});
	public static String textXI = String.valueOf(new char[]{});
	public static String textXJ = String.valueOf(new char[]{});
	public static String textXK = String.valueOf(new char[]{});
	public static String textXL = String.valueOf(new char[]{});
	public static String textXM = String.valueOf(new char[]{});
	public static String textXN = String.valueOf(new char[]{});
	public static String textXO = String.valueOf(new char[]{});
	public static String textXP = String.valueOf(new char[]{});
	public static String textXQ = String.valueOf(new char[]{});
	public static String textXR = String.valueOf(new char[]{});
	public static String textXS = String.valueOf(new char[]{});
	public static String textXT = String.valueOf(new char[]{});
	public static String textXU = String.valueOf(new char[]{});
	public static String textXV = String.valueOf(new char[]{});
	public static String textXW = String.valueOf(new char[]{});
	public static String textXX = String.valueOf(new char[]{});
	
	
	
	// Intent extras and preference keys
	public static final String EXTRA_ACTIVITY_TYPE = "extra_activity_type";
	public static final String SERIALIZABLE_SELECTED_PATH = "extra_selected_paths";
	public static final String EXTRA_FLAG = "extra_flag";
	/**
	 * A separate key from EXTRA_FLAG despite the similar field name: "extra_done_flag" and
	 * "extra_flag" never collide in an Intent's extras.
	 */
	public static final String extraFlag = "extra_done_flag";
	public static final String PROMODE = "pref_pro_mode";
	public static final String PREF_FULLSCREEN = "pref_fullscreen";
	public static final String PREF_SETTING_RESTART = "pref_setting_restart";
	public static final String KEY_CAPTION_FONT = "key_caption_font";
	public static final String KEY_CAPTION_FONT_SIZE = "key_caption_font_size";
	public static final String KEY_CAPTION_TEXT = "key_caption_text";
	public static final String KEY_CAPTION_TEXT_COLOR = "key_caption_text_color";
	public static final String KEY_TEXT_FONT = "key_text_font";
	public static final String KEY_TEXT_FONT_SIZE = "key_text_font_size";
	public static final String KEY_TEXT_CONTENT = "key_text_content";
	public static final String KEY_TEXT_COLOR = "key_text_color";
	public static final String CAMERA_TEMP_FILE = "camera_temp.jpg";

	// Resources looked up by name: collage layouts and their slots, border drawables
	public static final String RES_TYPE_LAYOUT = "layout";
	/**
	 * Resource type for looking up view ids by name; it has the same text as idKey's starting
	 * value, but the two fields are independent.
	 */
	public static final String RES_IDENTIFIER_SPECIFIC = "id";
	public static final String COLLAGE_PREFIX = "cat_face_collage_";
	public static final String COLLAGE_LAYOUT_PREFIX = "cat_face_layout_collage_";
	public static final String SLOT_BUTTON = "slot_button";
	public static final String SLOT_VIEW = "slot_view";
	public static final String HILIGHT_VIEW = "slot_hilight";
	public static final String TEXTLABEL = "slot_label";
	/**
	 * StickerType declares COLLAGE1 through COLLAGE9, one constant for each count up to this
	 * limit.
	 */
	public static final int MAX_SLOTS = 9;
	public static final String IMAGE_RES_BORDER_PREFIX = "cat_face_bthumb_";
	public static final String IMAGE_RES_BORDER_PREFIX_LABEL = "cat_face_border_";

	// The content server: API_URL is set with -Dcatface.api.url, or points at this machine
	public static String API_URL = System.getProperty("catface.api.url", "http://localhost:8089/api");
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_CATEGORY = "category";
	public static final String PHOTO_HORIZONTAL = "photo_horizontal";
	public static final String PHOTO_VERTICAL = "photo_vertical";
	public static final String PHOTO_SQUARE = "photo_square";
	public static final String CATEGORY_ANIMAL = "animal";
	public static final String CATEGORY_AUTUMN = "autumn";
	public static final String CATEGORY_BABY_DISPLAY = "baby_display";
	public static final String CATEGORY_BABY_OTHER = "baby_other";
	public static final String CATEGORY_BABY_SCHOOLS = "baby_schools";
	public static final String CATEGORY_BACKGROUND = "background";
	public static final String CATEGORY_BEACH = "beach";
	public static final String CATEGORY_BEARD = "beard";
	public static final String CATEGORY_BILLBOARD = "billboard";
	public static final String CATEGORY_BIRTHDAY = "birthday";
	public static final String CATEGORY_CHIBI = "chibi";
	public static final String CATEGORY_COUPLE = "couple";
	public static final String CATEGORY_EFFECTS = "effects";
	public static final String CATEGORY_FACECHANGE_BABY = "facechange_baby";
	public static final String CATEGORY_FACECHANGE_MEN = "facechange_men";
	public static final String CATEGORY_FACECHANGE_OTHER = "facechange_other";
	public static final String CATEGORY_FACECHANGE_WOMEN = "facechange_women";
	public static final String CATEGORY_FLOWER = "flower";
	public static final String CATEGORY_FLOWER_BLUE = "flower_blue";
	public static final String CATEGORY_FLOWER_GREEN = "flower_green";
	public static final String CATEGORY_FLOWER_ORANGES = "flower_oranges";
	public static final String CATEGORY_FLOWER_OTHER = "flower_other";
	public static final String CATEGORY_FLOWER_PINK = "flower_pink";
	public static final String CATEGORY_FLOWER_PURPLE = "flower_purple";
	public static final String CATEGORY_FLOWER_RED = "flower_red";
	public static final String CATEGORY_FLOWER_WHITE = "flower_white";
	public static final String CATEGORY_FUNNY_CAT = "funny_cat";
	public static final String CATEGORY_FUNNY_EAR = "funny_ear";
	public static final String CATEGORY_FUNNY_HAND = "funny_hand";
	public static final String CATEGORY_FUNNY_LIP = "funny_lip";
	public static final String CATEGORY_FUNNY_OTHER = "funny_other";
	public static final String CATEGORY_GLASSES = "glasses";
	public static final String CATEGORY_HAIR = "hair";
	public static final String CATEGORY_HALLOWEEN = "halloween";
	public static final String CATEGORY_HALLOWEEN_FRAME = "halloween_frame";
	public static final String CATEGORY_HAT = "hat";
	public static final String CATEGORY_LOVE = "love";
	public static final String CATEGORY_LOVE_FRAME = "love_frame";
	public static final String CATEGORY_LOVE_TEXT = "love_text";
	public static final String CATEGORY_MONSTER = "monster";
	public static final String CATEGORY_NATURE = "nature";
	public static final String CATEGORY_NOEN = "noen";
	public static final String CATEGORY_PANDA = "panda";
	public static final String CATEGORY_SMILEYS_B = "smileys_b";
	public static final String CATEGORY_SMILEYS_C_O = "smileys_c_o";
	public static final String CATEGORY_SMILEYS_C_W = "smileys_c_w";
	public static final String CATEGORY_SMILEYS_O = "smileys_o";
	public static final String CATEGORY_SNOWMAN = "snowman";
	public static final String CATEGORY_TEXT = "text";
	public static final String CATEGORY_TRACE = "trace";
	public static final String CATEGORY_TREE = "tree";
	public static final String CATEGORY_TROLL_FACE = "troll_face";
	public static final String CATEGORY_VALENTINE = "valentine";
	public static final String CATEGORY_VALENTINE_FRAME = "valentine_frame";
	public static final String CATEGORY_VEHICLE = "vehicle";
	public static final String CATEGORY_WEDDING = "wedding";
	public static final String CATEGORY_WINTER = "winter";
	public static final String CATEGORY_XMAS_BALL = "xmas_ball";
	public static final String CATEGORY_XMAS_MAN = "xmas_man";
	public static final String CATEGORY_XMAS_TREE = "xmas_tree";
	public static final String CATEGORY_WALLPAPER = "wallpaper";

	/**
	 * Only the exact MEDIA_MOUNTED state counts: a read-only mount and every other state return
	 * false, and launchEditor then shows its dialog instead of starting the editor.
	 */
	private static boolean isExternalStorageMounted() {
		String status = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(status);
	}

	/**
	 * Creates the folder under storageRoot on first use. The result of mkdirs is not checked, so
	 * the returned File may not exist if creation failed or storage is absent. getNewPhotoPath
	 * calls this each time it builds a path.
	 */
	public static File getGalleryDir() {
		File dir = new File(storageRoot, photoFolder + "Gallary");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Same create-on-demand pattern as getGalleryDir. The subfolder name is part of the on-disk
	 * path, so renaming it here would stop this method from finding files already saved under the
	 * old name.
	 */
	public static File getDownloadDir(){
		File dir = new File(storageRoot, photoFolder + "Dowloaded");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	/**
	 * Same create-on-demand pattern, with the subfolder "Wallpaper" under photoFolder.
	 */
	public static File getWallpaperDir() {
		File dir = new File(storageRoot, photoFolder + "Wallpaper");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Each version check compares the running API level with a platform constant and is true on
	 * the named release and on every later one.
	 */
	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isIceCreamSandwichOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * A new SimpleDateFormat is built on every call, so no instance is shared across threads,
	 * which that class does not support. The output uses the device's default locale and time
	 * zone.
	 */
	public static String createTimestamp() {
		return new SimpleDateFormat(
				String.valueOf(new char[]{}))
				.format(new Date());
	}

	/**
	 * Builds gallery file names as "photo_" + timestamp + extension, ".jpg" when asJpeg is true
	 * and ".png" otherwise. Only the path is returned; no file is created. Two calls that produce
	 * the same timestamp string return the same path.
	 */
	public static String getNewPhotoPath(boolean asJpeg) {
		File file = asJpeg ? new File(getGalleryDir(), "photo_"
				+ createTimestamp() + ".jpg") : new File(getGalleryDir(),
				"photo_" + createTimestamp() + ".png");
		return file.getAbsolutePath();
	}

	
	/**
	 * Opens FeatherActivity on uri and sends its output to a fresh gallery path. The calling
	 * Activity must handle dialog id 2 in onCreateDialog for the no-storage case and request code
	 * 100 in onActivityResult for the edited result.
	 */
	public static void launchEditor(Activity activity, Uri uri) {
		if (!PhotoUtils.isExternalStorageMounted()) {
			// Nothing else is started on this branch; the dialog's content comes entirely from the
			// Activity's own handler for id 2.
			activity.showDialog(2);
		} else {
			// The editor writes JPEG, so the output file is named .jpg.
			File file = new File(PhotoUtils.getNewPhotoPath(true));
			if (file == null) {
				new AlertDialog.Builder(activity)
						.setTitle(android.R.string.dialog_alert_title)
						.setMessage(String.valueOf(new char[]{})).show();
			} else {
				// The extras configure the editor: JPEG output at quality 90, written to the Uri
				// built from outputPrefix and the path; white-label set to true; a high-resolution
				// size chosen through MegaPixels; and saving even when the user made no edits, so
				// a result file is produced in that case too.
				Intent newIntent = new Intent(activity, FeatherActivity.class);
				newIntent.setData(uri);
				newIntent.putExtra("extra-api-key-secret", apiKey);
				newIntent.putExtra("output", Uri.parse(outputPrefix + file.getAbsolutePath()));
				newIntent.putExtra("output-format", Bitmap.CompressFormat.JPEG.name());
				newIntent.putExtra("output-quality", 90);
				newIntent.putExtra("white-label", true);
				// The editor receives the enum's ordinal, not its name, so the number sent depends
				// on Mp5's position in the library's MegaPixels declaration.
				newIntent.putExtra(
						"output-hires-megapixels",
						MegaPixels.Mp5.ordinal());
				newIntent.putExtra("save-on-no-changes", true);
				// Request code 100 is the only marker that lets the caller's onActivityResult tell
				// this result apart from other launches.
				activity.startActivityForResult(newIntent, 100);
			}
		}
	}

	/**
	 * Sends photoPath as EXTRA_STREAM through a chooser titled with cat_face_choice. The subject
	 * quotes the app name, as in Share from "<app name>", and the body text is empty.
	 */
	public static void shareImage(Activity activity, String photoPath) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent
				.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						"Share from \""
								+ activity
										.getString(R.string.cat_face_app_name)
								+ "\"");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		shareIntent.setType("image/jpeg");

		// Uri.parse keeps the string exactly as given, so any scheme must already be part of
		// photoPath; nothing is prefixed here.
		Uri uri = Uri.parse(photoPath);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		activity.startActivity(Intent.createChooser(shareIntent,
				activity.getString(R.string.cat_face_choice)));
	}

	/**
	 * Both the format pattern and the intent action come from the char-array strings.
	 * String.format substitutes url into the pattern, and the result becomes the intent's data. If
	 * no app handles the intent, startActivity throws ActivityNotFoundException, which is not
	 * caught here.
	 */
	public static void openUrl(Context context, String url) {
		String location = String.format(String.valueOf(new char[]{}), url);
		Intent intent = new Intent(String.valueOf(new char[]{}));
		intent.setData(Uri.parse(location));
		context.startActivity(intent);
	}

	/**
	 * Shows a cancelable dialog with one positive button that opens the system wifi picker. There
	 * is no negative button, so the user dismisses it by cancelling, e.g. with the back key.
	 */
	public static void showWifiSettingsDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(
				R.string.cat_face_check_wifi_title));
		builder.setMessage(context.getResources().getString(
				R.string.cat_face_check_wifi_content));
		builder.setCancelable(true);
		builder.setPositiveButton(context.getResources().getString(
				R.string.cat_face_check_wifi_button_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The listener captures context, so the dialog holds a reference to it
						// until it is dismissed, and that context starts the picker when the
						// button is tapped.
						context.startActivity(new Intent(
								"android.net.wifi.PICK_WIFI_NETWORK"));

					}
				});
		builder.create().show();
	}

	/**
	 * Returns true only when an active network exists and is both connected and available. On
	 * false it also shows a long toast with the same wifi-check text the dialog uses, so callers
	 * already get user feedback.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (networkInfo != null && networkInfo.isConnected()
				&& networkInfo.isAvailable()) {
			return true;

		} else {
			Toast.makeText(
					context,
					context.getText(R.string.cat_face_check_wifi_content),
					Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Joins the device's locale date format and time format with one space, so the order and style
	 * follow the user's settings; both use the default time zone.
	 */
	public static String formatDateTime(Context context, long timeInMillis) {
		java.text.DateFormat dateFormat = android.text.format.DateFormat
				.getDateFormat(context);
		java.text.DateFormat timeFormat = android.text.format.DateFormat
				.getTimeFormat(context);
		Date date = new Date(timeInMillis);
		return dateFormat.format(date) + " " + timeFormat.format(date);
	}

	/**
	 * Chooses a binary unit by threshold: 1073741824 is 2^30, 1048576 is 2^20 and 1024 is 2^10.
	 * For example, b = 5242880 fails the first test, passes the second, and reaches formatInUnit
	 * with unit 1048576, giving 5.0. Zero and negative sizes fall through to the last branch.
	 */
	public static String formatFileSize(long b) {
		String retStr = new String();

		if (b >= 1073741824) {
			// b is widened to float, which keeps about seven significant digits; that is enough
			// for display but not for exact byte counts.
			float size = b;
			retStr = String.format(String.valueOf(new char[]{}), size / 1073741824);

		} else if (b >= 1048576) {
			// MB
			float size = b; 
			retStr = formatInUnit(retStr, 1048576, size);

		} else if (b >= 1024) {
			float size = b;
			retStr = formatInUnit(retStr, 1024, size);
		} else {
			// Below 1024, the long b itself is formatted, with no division and no float
			// conversion.
			retStr = String.format(String.valueOf(new char[]{}), b);
		}
		return retStr;
	}

	/**
	 * The retStr passed in is always replaced, so the result depends only on size and unit. The
	 * amount selects the pattern: above 100 takes the first, otherwise the second. E.g. 153600
	 * bytes at unit 1024 gives 150.0 and the first pattern, while 5.0, and exactly 100.0, take the
	 * second.
	 */
	private static String formatInUnit(String retStr, int unit, float size) {
		float amount = size / unit;
		if (amount > 100)
			retStr = String.format(String.valueOf(new char[]{}), amount);
		else
			retStr = String.format(String.valueOf(new char[]{}), amount);
		return retStr;
	}

	/**
	 * Reads versionName from this app's own PackageInfo with flags 0. If the lookup throws
	 * NameNotFoundException, unknownVersion is returned and the exception is not passed on.
	 */
	public static String getAppVersion(Context context) {
		String appVersion;
		PackageManager packMng = context.getPackageManager();
		String packageName = context.getPackageName();
		try {
			appVersion = packMng.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = unknownVersion;
		}
		return appVersion;
	}

	/**
	 * Declares constant names only, with no fields, constructors or methods attached to any of
	 * them.
	 */
	public enum Category{
		BACKGROUND, COLLAGE, FRAMES, FUNNY, TOOLS, STYLES, STICKER, OTHER
	}
	/**
	 * Java numbers enum constants by declaration order, so inserting one here shifts the ordinal()
	 * of every constant after it wherever those numbers are stored or passed.
	 */
	public enum IntentType{
		INTENT_NORMAL,
		INTENT_COLLAGE,
		INTENT_FRAME_AUTUMN,
		INTENT_FRAME_BABY,
		INTENT_FRAME_FACECHANGE,
		INTENT_FRAME_FLOWER,
		INTENT_FRAME_FUNNY,
		INTENT_FRAME_HALLOWEEN,
		INTENT_FRAME_LOVE,
		INTENT_FRAME_NOEN,INTENT_FRAME_WEDDING,
		INTENT_FRAME_BEACH,
		INTENT_FRAME_BILLBOARD,
		INTENT_FRAME_MEME,
		INTENT_FRAME_MENSUIT,
		INTENT_NATURE_AB,
		INTENT_COUPLE_AB,
		INTENT_VALENTINE_AB,
		INTENT_BIRTHDAY_AB,
		INTENT_WINTER_AB, INTENT_CAT_FACE
	}

	/**
	 * A single flat enum that holds COLLAGE1 to COLLAGE9 alongside the other entries. As with
	 * IntentType, ordinal() follows declaration order, so add new constants at the end when
	 * ordinals matter.
	 */
	public enum StickerType {
		BLUR, BORDER, CAPTION, MARGIN, EFFECTS, TEXT, PAINT_TOOL, HAT, HAIR, GLASSESS, BEARD, 
		VALENTINE, LOVE, LOVE_TEXT, 
		FLOWER, TROLL_FACE,
		SMILEYS_O, SMILEYS_B, SMILEYS_C_O, SMILEYS_C_W,
		SNOWMAN, SMAXS_BALL, XMAS_TREE, XMAS_MAN, 
		ANIMAL, PANDA, VEHICLE, MONSTER, TREE, CHIBI, HALLOWEN, TRACE, 
		ADD_PHOTO, RATING, 
		MORE_FRAMES, 
		COLLAGE1, COLLAGE2, COLLAGE3, COLLAGE4, COLLAGE5, COLLAGE6, COLLAGE7, COLLAGE8, COLLAGE9,
		FUNNY_FACE_CAT, FUNNY_FACE_EAR, FUNNY_FACE_HAND, FUNNY_FACE_LIP, FUNNY_FACE_OTHER, 
		BACKGROUND, 
		AUTUMN_AB, BABY_DISPLAY, BABY_SCHOOLS, BABY_OTHER, FACECHANGE_BABY, FACECHANGE_MEN, FACECHANGE_WOMEN, FACECHANGE_OTHER,
		FLOWER_FRAME_BLUE, FLOWER_FRAME_GREEN, FLOWER_FRAME_ORANGES, FLOWER_FRAME_PINK, FLOWER_FRAME_PURPLE, FLOWER_FRAME_RED, FLOWER_FRAME_WHITE, FLOWER_FRAME_OTHER,
		FUNNY_ALL, FUNNY_ANIMAL, FUNNY_CARTOON, FUNNY_FAMOUS, FUNNY_GIRL, FUNNY_PHONE, FUNNY_OTHER,
		HALLOWEEN_AB, LOVE_AB, NOEN_AB, WEDDING_AB, BILLBOARD_AB, BEACH_AB,
		MEN_AB, NATURE_AB, COUPLE_AB, VALENTINE_AB, BIRTHDAY_AB, WINTER_AB
	}
	
}
