/*
 * The activity is the app's home screen. It wires its buttons and a right-side reside menu to
 * image pickers and feature screens, and drives several ad paths from the stored mode read through
 * AdPreferences.getMmo(). When the signature check passes, onCreate binds the views, builds the
 * side menu and posts an ad-list request. fetchAds hands the response to parseAdsJson, which fills
 * the shared AdsState.adItems list and may store a new mode, and refreshAdList shows or hides the
 * horizontal ad strip from that list. Picker results return through onActivityResult, which opens
 * the next screen and then calls showInterstitialIfNeeded; the exiting and adLoadEnabled flags
 * stop interstitial loading and showing once the user leaves.
 */
package com.BrileDor.CatFace.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.dialog.RateDialog;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.Lorbenix.library.ads.adapter.AdsListAdapter;
import com.Lorbenix.library.ads.loader.AdCompleteListener;
import com.Lorbenix.library.ads.loader.AdLoadListener;
import com.Lorbenix.library.ads.loader.AdsState;
import com.Lorbenix.library.ads.model.AdsItem;
import com.Lorbenix.library.ads.prefs.AdLogger;
import com.Lorbenix.library.ads.prefs.AdPreferences;
import com.Lorbenix.library.ads.prefs.AdUtils;
import com.Lorbenix.library.ads.ui.AdsShowScreen;
import com.Lorbenix.library.ads.ui.ExitAdDialog;
import com.Lorbenix.library.ads.ui.PreShowAdScreen;
import com.Lorbenix.library.multi_selector.MultiImageSelectorActivity;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on every home button and side-menu item, and implements AdLoadListener so the
 * cover image is hidden while an ad is loaded and shown when one fails.
 */
public class CatFaceSplashActivity extends CatFaceBaseActivity implements View.OnClickListener, AdLoadListener{
	/**
	 * Set by the first Back press while offline. Any click and every onResume clear it, so the
	 * exit needs two presses with nothing in between.
	 */
	public boolean backPressedOnce = false;
	private ImageView coverImage;
	private ImageView menuChooserButton;
	private LinearLayout pickCollageButton;
	private LinearLayout pipFrameButton;
	private LinearLayout editorButton;
	private LinearLayout beautyFramesButton;
	private LinearLayout wallpaperButton;
	private LinearLayout albumButton;
	private PlusOneButton plusOneButton;
	private ResideMenu sideMenu;
	private ResideMenuItem menuHome;
	private ResideMenuItem menuRate;
	private ResideMenuItem menuMore;
	private ResideMenuItem menuAbout;
	private ResideMenuItem menuSpare;
	private ResideMenuItem menuUpdate;
	private ResideMenuItem menuFeedback;
	private ResideMenuItem menuShare;
	private ResideMenuItem menuSettings;
	/**
	 * Kept across results: request 2 reads no Intent data and reuses whatever Uri an earlier
	 * request 1 or 4 stored here.
	 */
	private Uri imageUri = null;
	private RecyclerView adList;
	private AdsListAdapter adAdapter;
	/**
	 * The last collage selection. It is passed back to the multi-selector as its default list so
	 * the same images start out selected.
	 */
	private ArrayList<String> selectedPaths;
	/**
	 * onCreate sets both thumbnail sizes to the screen size divided by 1.5; for example, a 1080 px
	 * wide screen gives a width of 720.
	 */
	private int thumbHeight;
	private int thumbWidth;
	private InterstitialAd interstitialAd;
	/**
	 * The file at this path is deleted when request 100 is cancelled, and the field is cleared
	 * after either outcome.
	 */
	private String pendingPath;
	private ExitAdDialog exitAdScreen;
	private String className = getClass().getName();
	/**
	 * Read by loadInterstitialIfIdle; the exit dialog clears it so no new interstitial request
	 * starts while the screen finishes.
	 */
	private boolean adLoadEnabled = true;
	/**
	 * Once true, the interstitial branches of showInterstitialIfNeeded no longer show an ad.
	 */
	private boolean exiting = false;
	/**
	 * Records that onCreate already set up the interstitial, so a later ad response in mode digit2
	 * does not set it up a second time.
	 */
	private boolean autoAdShown = false;
	/**
	 * Copied from AdPreferences.isFirst() in onCreate; it chooses between the first-launch pre-ad
	 * and the random one.
	 */
	private boolean showPreAd = true;

	/**
	 * Builds one AdsItem per entry of the response array, filling each field from the key named on
	 * its line; getPackageName and getUseAdmob therefore return the jsonDescriptionKey and
	 * jsonExtraKey values. A JSONException stops parsing but keeps any items already added to the
	 * shared list.
	 */
	private void parseAdsJson(Activity activity, String jsonResponse) {
		try {
			JSONObject jsonObject = new JSONObject(jsonResponse);
			JSONArray adEntries = jsonObject.getJSONArray(String.valueOf(new char[]{}));
			// An empty array adds no items, which leaves the list that fetchAds just cleared
			// empty.
			if (adEntries.length() > 0) {
				for (int i = 0; i < adEntries.length(); i++) {
					JSONObject adEntry = adEntries.getJSONObject(i);
					AdsItem adItem = new AdsItem();
					adItem.setAdsId(adEntry.getString(AdUtils.jsonIdKey));
					adItem.setAdsText(adEntry.getString(AdUtils.jsonNameKey));
					adItem.setAdsImage(adEntry.getString(AdUtils.jsonTypeKey));
					adItem.setAdsCoverLink(adEntry.getString(AdUtils.jsonUrlKey));
					adItem.setAdsLink(adEntry.getString(AdUtils.jsonPackageKey));
					adItem.setAdsContent(adEntry.getString(AdUtils.jsonIconKey));
					adItem.setPackageName(adEntry.getString(AdUtils.jsonDescriptionKey));
					adItem.setUseAdmob(adEntry.getString(AdUtils.jsonExtraKey));

					String packageName = adItem.getPackageName();

					// Entries for apps already installed, or whose package equals
					// AdUtils.stringConstantM, are kept off the list. Only this app's own entry
					// can change the ad mode.
					if (AdUtils.isPackageInstalled(activity, packageName) || AdUtils.stringConstantM.equals(packageName)) {
						// The entry for this app carries the ad mode to use
						if (activity.getPackageName().equals(packageName) && !TextUtils.isEmpty(adItem.getUseAdmob())) {
							// The value is trimmed and saved only when it differs from the stored
							// one, so a repeated response does not call onAdModeChanged again.
							if (!AdPreferences.getInstance().getMmo().equals(adItem.getUseAdmob().trim())) {
								AdPreferences.getInstance().saveMmo(adItem.getUseAdmob().trim());
								onAdModeChanged();
							}
							// Set whenever this app's entry carries a non-empty mode, even when
							// the mode is unchanged.
							AdsState.adsEnabled = true;
						}
					} else {
						// Only apps that are not installed reach the shared list that the strip
						// and the exit dialog display.
						AdsState.adItems.add(adItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when there is no network, or when the shared list already has items and force
	 * is false. onCreate passes true so every launch refetches.
	 */
	private void fetchAds(final Activity activity, boolean force) {
		if ((AdsState.adItems.isEmpty() || force) && AdUtils.isNetworkAvailable(activity)) {
			String url = String.valueOf(new char[]{});
			RequestParams reqParams = new RequestParams();
			reqParams.put(String.valueOf(new char[]{}), String.valueOf(new char[]{}));
			reqParams.put(String.valueOf(new char[]{}), activity.getPackageName());

			sendAdRequest(url, reqParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						if (statusCode == 200) {
							String response = new String(responseBody,String.valueOf(new char[]{}));
							if (!TextUtils.isEmpty(response)) {
								// Clearing before parsing makes the response replace the list
								// instead of adding to it. An empty body leaves the old list as it
								// was.
								AdsState.adItems.clear();
								parseAdsJson(activity, response);
								if (activity != null && activity instanceof CatFaceSplashActivity) {
									// Checked after parsing because parseAdsJson may have just
									// saved a new mode. Mode digit3 always sets up the
									// interstitial; digit2 does so only if onCreate has not.
									if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit3)) {
										setupInterstitial();
									} else if (!autoAdShown && AdPreferences.getInstance().getMmo().equals(AdUtils.digit2)) {
										setupInterstitial();
									}
								}
								// The exit dialog's own ad list is refreshed from the same new
								// data.
								exitAdScreen.refreshAdList();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs even when parsing or setup throws, so the strip always matches
						// whatever the shared list now holds.
						refreshAdList();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// When the request fails in mode digit3, the code tries to show an ad straight
					// away instead.
					if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit3)) {
						showInterstitialIfNeeded();
					}
				}
			});
		}
	}

	/**
	 * Posts to AdUtils.baseUrl plus the given path with a 9000 ms timeout. If building the client
	 * throws, the error is printed and the handler is never called.
	 */
	private void sendAdRequest(String url, RequestParams reqParams, AsyncHttpResponseHandler responseHandler) {
		try {
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.setTimeout(9000);
			httpClient.post(AdUtils.baseUrl + url, reqParams, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the file existed and was deleted. A null path makes the File
	 * constructor throw NullPointerException, which is caught, and false is returned.
	 */
	private boolean removeFile(String path) {
		boolean isDelete = false;
		try {
			File f= new File(path);
			if (f.exists()) { 
				isDelete = f.delete();			
			}
		} catch (NullPointerException npe){
			return isDelete;
		}
		return isDelete;
	}

	/**
	 * The shared text is the store-link string followed by the given package name; the user picks
	 * the target app from a chooser.
	 */
	private void shareApp(String packageName) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.cat_face_link_googleplay) + packageName);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Download cool app for your Android phone: " + context.getString(R.string.cat_face_app_name));
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.cat_face_choice)));
	}

	/**
	 * Adds the eight items to the right side at a 0.6 scale. Left swiping is disabled, so the menu
	 * opens from the right or through the menu button.
	 */
	private void setupSideMenu() {
		sideMenu = new ResideMenu(this);
		sideMenu.setBackgroundResource(R.drawable.cat_face_transparent_pattern);
		sideMenu.attachToActivity(this);
		sideMenu.setMenuListener(menuListener);
		sideMenu.setScaleValue(0.6f);

		menuHome = new ResideMenuItem(this, R.drawable.cat_face_icon_home, getString(R.string.cat_face_home));
		menuRate = new ResideMenuItem(this, R.drawable.cat_face_icon_rate_menu, getString(R.string.cat_face_rate));
		menuFeedback = new ResideMenuItem(this, R.drawable.cat_face_icon_gmail, getString(R.string.cat_face_feedback));
		menuShare = new ResideMenuItem(this, R.drawable.cat_face_icon_share_press, getString(R.string.cat_face_share));
		menuUpdate = new ResideMenuItem(this, R.drawable.cat_face_icon_update, getString(R.string.cat_face_update));
		menuMore = new ResideMenuItem(this, R.drawable.cat_face_menu_more, getString(R.string.cat_face_more));
		menuAbout = new ResideMenuItem(this, R.drawable.cat_face_icon_profile, getString(R.string.cat_face_about));
		menuSettings = new ResideMenuItem(this, R.drawable.cat_face_group_tools, getString(R.string.action_settings));

		menuHome.setOnClickListener(this);
		menuRate.setOnClickListener(this);
		menuMore.setOnClickListener(this);
		menuAbout.setOnClickListener(this);
		menuFeedback.setOnClickListener(this);
		menuUpdate.setOnClickListener(this);
		menuShare.setOnClickListener(this);
		menuSettings.setOnClickListener(this);

		sideMenu.addMenuItem(menuHome, ResideMenu.DIRECTION_RIGHT);
		sideMenu.addMenuItem(menuRate, ResideMenu.DIRECTION_RIGHT);
		sideMenu.addMenuItem(menuFeedback, ResideMenu.DIRECTION_RIGHT);
		sideMenu.addMenuItem(menuShare, ResideMenu.DIRECTION_RIGHT);
		sideMenu.addMenuItem(menuUpdate, ResideMenu.DIRECTION_RIGHT);
		sideMenu.addMenuItem(menuMore, ResideMenu.DIRECTION_RIGHT);
		sideMenu.addMenuItem(menuAbout, ResideMenu.DIRECTION_RIGHT);
		sideMenu.addMenuItem(menuSettings, ResideMenu.DIRECTION_RIGHT);

		sideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
	}

	/**
	 * Opens a chooser for a plain-text message addressed to the developer mail string, with a
	 * subject built from "FEEDBACK_" and the app name.
	 */
	private void sendFeedback() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBodyText = getString(R.string.cat_face_feedback);
		sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.cat_face_mail_developer)});
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "FEEDBACK_" + context.getString(R.string.cat_face_app_name));
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.cat_face_choice)));
	}

	/**
	 * The request code decides how onActivityResult handles the chosen image: 1 opens the editor
	 * and 4 opens the creative screen.
	 */
	public void pickImage(int requestCode) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(Intent.createChooser(photoPickerIntent, "Pick photo using"), requestCode);
	}

	/**
	 * The top two rows grow from the top, and the lower rows slide in from alternating sides using
	 * the 1250 and 1500 animations.
	 */
	public void startMenuAnimations()
	{
		LinearLayout mScrollLayout1 = (LinearLayout) findViewById(R.id.layout_menu_1);
		LinearLayout mScrollLayout2 = (LinearLayout) findViewById(R.id.layout_menu_2);
		LinearLayout mScrollLayout4 = (LinearLayout) findViewById(R.id.layout_menu_4);
		LinearLayout mScrollLayout3 = (LinearLayout) findViewById(R.id.layout_menu_3);
		LinearLayout mScrollLayout6 = (LinearLayout) findViewById(R.id.layout_menu_6);
		LinearLayout mScrollLayout5 = (LinearLayout) findViewById(R.id.layout_menu_5);

		mScrollLayout1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.photoqueen_grow_from_top));
		mScrollLayout2.startAnimation(AnimationUtils.loadAnimation(context, R.anim.photoqueen_grow_from_top));
		mScrollLayout4.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_right_1250));
		mScrollLayout3.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_left_1250));
		mScrollLayout6.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_right_1500));
		mScrollLayout5.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_left_1500));
	}

	/**
	 * Called from onCreate, onResume, the end of fetchAds and the exit dialog's close and cancel.
	 * It needs adList and adAdapter, which onCreate sets only inside its signature-check block.
	 */
	public void refreshAdList() {
		if (!AdsState.adItems.isEmpty()) {
			adList.setVisibility(View.VISIBLE);
			adAdapter.setItems(AdsState.adItems);
		} else {
			adList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAdLoaded() {
		if (coverImage.getVisibility() != View.GONE)coverImage.setVisibility(View.GONE);
	}

	@Override
	public void onAdFailed() {
		if (coverImage.getVisibility() != View.VISIBLE)coverImage.setVisibility(View.VISIBLE);
	}

	/**
	 * The InterstitialAd is created once and reused, but each call sets a new listener. The first
	 * load request is sent before that listener is attached.
	 */
	public void setupInterstitial() {
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AdUtils.stringConstantK);
		}

		loadInterstitialIfIdle();

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitialIfIdle();
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			// On opening, the next ad is already requested and an event with a count of 1 is
			// reported to the analytics library.
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				loadInterstitialIfIdle();

				Map<String, Object> eventParams = new HashMap<String, Object>();
				eventParams.put(AdUtils.configValueL, 1);
				AppsFlyerLib.getInstance().trackEvent(context,AdUtils.configValueL, eventParams);
			}
		});
	}

	/**
	 * Skips the request while an ad is loading or already loaded, so calls from several places
	 * never overlap. It also skips when loading is disabled.
	 */
	public void loadInterstitialIfIdle() {
		if (interstitialAd != null && adLoadEnabled) {
			if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
				if (interstitialAd != null) {
					interstitialAd.loadAd(AdUtils.buildAdRequest(context));
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 303 is handled before the result code is checked, so it always goes to the
		// interstitial whatever the outcome.
		if (requestCode == 303) {
			showInterstitialIfNeeded();
		} else {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 1:
					try {
						imageUri = data.getData();
						if (imageUri != null)PhotoUtils.launchEditor(context, imageUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;

				// Reads no data from the Intent and reopens the editor with the Uri stored by an
				// earlier pick.
				case 2:
					try {
						if (imageUri != null)PhotoUtils.launchEditor(context, imageUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;

				case 3:
					try {
						// The multi-selector returns its paths under "select_result". They are
						// stored for preselection next time and sent to the creative screen in
						// collage mode.
						selectedPaths = data.getStringArrayListExtra("select_result");
						Intent i = new Intent(context,CatFaceCreativeActivity.class);
						i.putStringArrayListExtra(PhotoUtils.SERIALIZABLE_SELECTED_PATH, selectedPaths);
						i.putExtra(PhotoUtils.EXTRA_ACTIVITY_TYPE, PhotoUtils.IntentType.INTENT_COLLAGE.name());
						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;

				case 4:
					try {
						imageUri = data.getData();
						if (imageUri != null) {
							Intent i = new Intent(context,CatFaceCreativeActivity.class);
							i.setData(imageUri);
							i.putExtra(PhotoUtils.EXTRA_ACTIVITY_TYPE, PhotoUtils.IntentType.INTENT_CAT_FACE.name());
							startActivity(i);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;

				case 100:
					// The flag stays true when there are no extras, so the warning is logged only
					// when the editor explicitly reports the bitmap unchanged.
					boolean wasDrawn = true;
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							wasDrawn = extras.getBoolean("bitmap-changed");
						}
					}

					if (!wasDrawn) {
						AdLogger.logWarning(className, "User did not modify the image, but just clicked on 'Done' button");
					}

					// The callback is registered before the done screen starts; runAfterAd decides
					// when showInterstitialIfNeeded runs.
					runAfterAd(new AdCompleteListener() {					
						@Override
						public void onComplete() {
							showInterstitialIfNeeded();
						}
					});

					// The done screen needs the saved photo's Uri; a result without one opens nothing.
					if (data != null && data.getData() != null) {
						Intent i = new Intent(context,CatFaceDoneEditor.class);
						i.putExtra("url", data.getData().getPath());
						i.putExtra(PhotoUtils.extraFlag, false);
						startActivity(i);
					}
					// Cleared on success so a later cancellation cannot delete a saved photo.
					pendingPath = null;
					return;

				default:
					break;
				}
			} else if (resultCode == RESULT_CANCELED) {
				switch (requestCode) {
				case 1:
				case 2:
				case 3:
				case 4:
					showInterstitialIfNeeded();
					return;

				case 100:
					showInterstitialIfNeeded();
					if (pendingPath != null) {
						removeFile(pendingPath);
						pendingPath = null;
					}
					return;

				default:
					break;
				}
			}

			// Only request codes that are not handled above, and result codes other than OK or
			// CANCELED, reach the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (sideMenu.isOpened()) {
			sideMenu.closeMenu();
		} else {
			if (AdUtils.isNetworkAvailable(this)) {
				// A dialog that is already showing is left alone; an ad is requested only if the
				// dialog has none loaded.
				if (!exitAdScreen.isShowing()) {
					if (!exitAdScreen.isAdLoaded()) {
						exitAdScreen.showAdForType();
					}
					exitAdScreen.setListener(new ExitAdDialog.ExitDialogListener() {
						@Override
						public void onMoreClick() {
						}

						@Override
						public void onExitClick() {
							// Loading is disabled and exiting is set before finish, so the
							// interstitial callbacks that fire while closing neither load nor show
							// an ad.
							adLoadEnabled = false;
							exiting = true;
							finish();
						}

						@Override
						public void onCancelClick() {
							refreshAdList();
						}
					});
					exitAdScreen.show();
					// Shows the cover image behind the dialog.
					onAdFailed();
				}
			} else {
				if (!backPressedOnce) {
					backPressedOnce = true;
					Toast.makeText(this, "Please click BACK again to exit!",Toast.LENGTH_SHORT).show();
				} else if (backPressedOnce) {
					// The second press sets exiting before the default Back handling finishes the
					// activity.
					exiting = true;
					super.onBackPressed();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		backPressedOnce = false;
		switch (v.getId()) {
		case R.id.btn_get_editor:
			pickImage(1);
			break;

		case R.id.btn_show_album:
			// Registers the ad callback before the gallery screen starts, as the edit-done path
			// does.
			runAfterAd(new AdCompleteListener() {					
				@Override
				public void onComplete() {
					showInterstitialIfNeeded();
				}
			});
			startActivity(new Intent(context, CatFaceGalleryActivity.class));
			break;

		case R.id.btn_select_wallpaper:
			Intent wallpaperIntent = new Intent(context,CatFaceWallpaperActivity.class);
			wallpaperIntent.putExtra(PhotoUtils.extraFlag, true);
			startActivity(wallpaperIntent);
			break;

		case R.id.btn_beautyframes:
			v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_btn_press));
			startActivity(new Intent(context,CatFaceFramesMore.class));
			break;

		case R.id.btn_pick_collage:
			// Opens the multi-selector with the camera enabled and at most PhotoUtils.countLimit
			// images; its result comes back as request 3.
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("max_select_count", PhotoUtils.countLimit);
			intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
			if (selectedPaths != null && selectedPaths.size() > 0) {
				intent.putExtra("default_list",selectedPaths);
			}
			startActivityForResult(intent, 3);
			break;

		case R.id.btn_pip_frame:
			pickImage(4);
			break;

		case R.id.btn_menu_chooser:
			sideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
			break;
		}

		if (v == menuHome) {
			sideMenu.closeMenu();
		} else if (v == menuRate) {
			sideMenu.closeMenu();
			RateDialog rateDialog = new RateDialog(context,R.layout.cat_face_rate_box_new);
			rateDialog.show();
		} else if (v == menuMore) {
			sideMenu.closeMenu();
			// With no ad items, the store is opened directly; otherwise the ad list screen starts
			// in a new task.
			if (AdsState.adItems.isEmpty()) {
				AdUtils.openPlayStore(context);
			} else {
				startActivity(new Intent(context, AdsShowScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		} else if (v == menuAbout) {
			sideMenu.closeMenu();	
			startActivity(new Intent(this, CatFaceInfoActivity.class));
		} else if (v == menuSpare) {
			sideMenu.closeMenu();
		} else if (v == menuUpdate) {
			sideMenu.closeMenu();	
			RateDialog rateDialog = new RateDialog(context,R.layout.cat_face_dialog_update);
			rateDialog.show();
		} else if (v == menuFeedback) {
			sideMenu.closeMenu();
			sendFeedback();
		} else if (v == menuShare) {
			sideMenu.closeMenu();
			shareApp(context.getPackageName());	
		} else if (v == menuSettings) {
			// This screen finishes after opening settings.
			startActivity(new Intent(context,CatFaceSettingActivity.class));
			finish();
		}
	}

	/**
	 * The open and close callbacks are empty; the listener is set only because setupSideMenu
	 * passes one to the menu.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {}
		@Override
		public void closeMenu() {}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_face_activity_snapshot);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		thumbWidth = (int)((float) metrics.widthPixels / 1.5);
		thumbHeight = (int)((float) metrics.heightPixels / 1.5);

		// View binding, the side menu and the first ad fetch run only when
		// AdUtils.isSignatureValid returns true.
		if (AdUtils.isSignatureValid(this)) {
			adLoadEnabled = true;
			initAds(this);

			// In mode digit2 or digit3 the interstitial is set up before the ad response arrives,
			// and autoAdShown records this for fetchAds.
			if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit2) || AdPreferences.getInstance().getMmo().equals(AdUtils.digit3)) {
				autoAdShown = true;
				setupInterstitial();
			}

			pickCollageButton = (LinearLayout)findViewById(R.id.btn_pick_collage);
			pipFrameButton = (LinearLayout)findViewById(R.id.btn_pip_frame);
			wallpaperButton = (LinearLayout)findViewById(R.id.btn_select_wallpaper);
			albumButton = (LinearLayout)findViewById(R.id.btn_show_album);
			menuChooserButton = (ImageView)findViewById(R.id.btn_menu_chooser);
			editorButton = (LinearLayout)findViewById(R.id.btn_get_editor);
			beautyFramesButton = (LinearLayout)findViewById(R.id.btn_beautyframes);
			coverImage = (ImageView)findViewById(R.id.img_cover_photo);
			plusOneButton = (PlusOneButton)findViewById(R.id.plus_one_button);
			adList = (RecyclerView)findViewById(R.id.rv_list_ads);

			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			adList.setLayoutManager(layoutManager);
			adList.setHasFixedSize(true);
			adAdapter = new AdsListAdapter(context);
			adList.setAdapter(adAdapter);

			coverImage.setOnClickListener(this);
			editorButton.setOnClickListener(this);
			beautyFramesButton.setOnClickListener(this);
			albumButton.setOnClickListener(this);
			wallpaperButton.setOnClickListener(this);
			pipFrameButton.setOnClickListener(this);
			pickCollageButton.setOnClickListener(this);
			menuChooserButton.setOnClickListener(this);

			startMenuAnimations();
			setupSideMenu();

			// With a network, the cover is hidden, the strip shows any items already held and the
			// list is refetched. Offline, the cover is shown.
			if (AdUtils.isNetworkAvailable(this)) {
				coverImage.setVisibility(View.GONE);
				refreshAdList();
				fetchAds(context, true);
			} else {
				onAdFailed();
				coverImage.setVisibility(View.VISIBLE);
			}
		} 
		// The exit dialog is built on every create, outside the signature check. Closing it
		// refreshes the strip, and showAdForType starts its ad early.
		exitAdScreen = new ExitAdDialog(this, true, new ExitAdDialog.DismissListener() {
			@Override
			public void onClose() {
				refreshAdList();
			}
		});
		exitAdScreen.showAdForType();
		
		AdUtils.requestStoragePermission(context, false);

		showPreAd = AdPreferences.getInstance().isFirst();

		// No pre-ad runs offline or in mode digit1.
		if (AdUtils.isNetworkAvailable(context) && !AdPreferences.getInstance().getMmo().equals(AdUtils.digit1)) {
			if (showPreAd) {
				// On first launch, the first-run flag is cleared after 1666 ms and the pre-ad
				// opens with true. On later launches, nextInt(2) returns 0 or 1, so about half of
				// them open it with false after 1366 ms.
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AdPreferences.getInstance().saveFirst(false);
						PreShowAdScreen.launch(context, true, 1888L);
					}
				}, 1666);
			} else {
				if (random.nextInt(2) == 1) {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							AdPreferences.getInstance().saveFirst(false);
							PreShowAdScreen.launch(context, false, 1888L);
						}
					}, 1366);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The exit dialog's ads are released before the activity is torn down.
		exitAdScreen.destroyAds();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// The +1 button is initialised with the store prefix string followed by this package name
		// on every resume, and the strip is refreshed in case the shared list changed.
		backPressedOnce = false;
		plusOneButton.initialize(getString(R.string.photoshop_prefix_chplay) + getPackageName(), 0);
		refreshAdList();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	/**
	 * Mode digit2 shows a loaded interstitial, or calls showAd(0) after 188 ms if none is ready.
	 * Mode digit0 calls showAd(188). Mode digit3, when online, uses the loader if a coin flip
	 * succeeds and it is ready, and otherwise a loaded interstitial.
	 */
	public void showInterstitialIfNeeded() {
		if (!exiting && AdPreferences.getInstance().getMmo().equals(AdUtils.digit2) && interstitialAd != null) {
			if (AdUtils.isNetworkAvailable(context)) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showAd(0);
						}
					}, 188);
				}
			} 
		} else if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit0) && adLoader != null) {
			showAd(188);
		} else if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit3) && AdUtils.isNetworkAvailable(context)) {
			if (random.nextInt(2) == 1 && adLoader != null && adLoader.isReady()) {
				showAd(0); 
			} else if (!exiting && interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}
	}
}
