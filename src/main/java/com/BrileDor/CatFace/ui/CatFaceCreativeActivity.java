/*
 * Runs the photo editor screen, where a photo, stickers, frames, effects, text, borders and
 * collage slots are stacked as child views of includeLayout and tracked as Layer entries in a
 * drag-sortable layer list. Navigation uses three horizontal lists inside a ViewFlipper. A tap in
 * the group list calls loadCategoryGroups, which fills level1Items; a level-1 tap calls
 * loadStyleGroup, which sets currentTool and fills level2Items from resources by reflection or
 * from a server request; a level-2 tap is handled by the click listener set in onCreate, which
 * switches on currentTool. Many methods read and write the same fields: layers, primaryLayer and
 * secondaryLayer, selectedPaths and faceSlots, selectedColor, currentCollageId and the saved flag.
 * intentMode, read from the launching intent, chooses between single-photo and collage editing and
 * trims the menus. Saving runs through SaveQualityDialog and CaptureTask, which snapshots
 * rootLayer to a file and then opens CatFaceDoneEditor.
 */
package com.BrileDor.CatFace.ui;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.BrileDor.CatFace.CatFaceApplication;
import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.ResourceTable;
import com.BrileDor.CatFace.adapter.GroupAdapter;
import com.BrileDor.CatFace.adapter.LayerAdapter;
import com.BrileDor.CatFace.adapter.Level2Adapter;
import com.BrileDor.CatFace.dialog.BorderDialog;
import com.BrileDor.CatFace.dialog.ConfirmDialog;
import com.BrileDor.CatFace.dialog.DrawingDialog;
import com.BrileDor.CatFace.dialog.RateDialog;
import com.BrileDor.CatFace.dialog.SaveQualityDialog;
import com.BrileDor.CatFace.dialog.StickerDialog;
import com.BrileDor.CatFace.dialog.TextEditDialog;
import com.BrileDor.CatFace.model.FaceSlot;
import com.BrileDor.CatFace.model.GroupItem;
import com.BrileDor.CatFace.model.Layer;
import com.BrileDor.CatFace.model.Sticker;
import com.BrileDor.CatFace.server.ServerClient;
import com.BrileDor.CatFace.tool.BitmapSaver;
import com.BrileDor.CatFace.util.BlurHelper;
import com.BrileDor.CatFace.util.GroupIcons;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.BrileDor.CatFace.utils.PhotoUtils.Category;
import com.BrileDor.CatFace.utils.PhotoUtils.IntentType;
import com.BrileDor.CatFace.utils.PhotoUtils.StickerType;
import com.BrileDor.CatFace.utils.PrefReader;
import com.BrileDor.CatFace.widget.CatFaceImageView;
import com.BrileDor.CatFace.widget.CatFaceImageViewCustom;
import com.BrileDor.CatFace.widget.ColorPickerDialog;
import com.Lorbenix.library.ToastUtils;
import com.Lorbenix.library.ads.loader.AdCompleteListener;
import com.Lorbenix.library.ads.loader.AdLoadListener;
import com.Lorbenix.library.ads.loader.AdsState;
import com.Lorbenix.library.ads.prefs.AdPreferences;
import com.Lorbenix.library.ads.prefs.AdUtils;
import com.Lorbenix.library.ads.ui.AdsShowScreen;
import com.Lorbenix.library.coolviews.PhotoqueenSlider;
import com.Lorbenix.library.dragsort.PhotoqueenDragSortListView;
import com.Lorbenix.library.menu.PopupMenu;
import com.Lorbenix.library.menu.PopupMenuItem;
import com.Lorbenix.library.progress.PhotoqueenNumberProgressBar;
import com.Lorbenix.library.view.FlipperAnimator;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CatFaceCreativeActivity extends CatFaceBaseActivity implements View.OnClickListener {

	ToggleButton							btnShowLayer;
	ToggleButton							btnShowOption;
	/**
	 * Tool chosen from the level-1 list, or set directly for BACKGROUND and the single-category
	 * frame pages. The level-2 click handler switches on it, so it has to be set before any
	 * level-2 item is tapped; a switch on a null enum throws NullPointerException.
	 */
	StickerType								currentTool;
	/**
	 * Group last opened by loadCategoryGroups. The back-flip button reads it, because the
	 * BACKGROUND group opens level 2 without a level-1 page, so for it the button closes the panel
	 * instead of flipping back.
	 */
	Category								currentGroup;
	Button									btnPickCamera;
	Button									btnSaveImage;
	/**
	 * Image view that is never added to a layout. loadStickerBackground gives it to the image
	 * loader only as a load target and copies the loaded bitmap onto backgroundPanel in the
	 * completion callback.
	 */
	ImageView								tempImageView;
	ImageView								btnBackFlip;
	/**
	 * Most recently created free layer view, set by loadStickerIntoView, loadPhotoFromUri and
	 * addBitmapLayer.
	 */
	private CatFaceImageViewCustom			currentImageView;
	private HListView						groupsList;
	private HListView						level1List;
	private HListView						level2List;
	private ViewFlipper						viewFlipper;
	/**
	 * Set to this at the start of onCreate when the signature check passes. Inner classes,
	 * callbacks and dialogs use it as their Context and to call back into the activity.
	 */
	private CatFaceCreativeActivity			activity;
	private Button							btnPickFile;
	private PhotoqueenSlider				opacitySlider;
	private PhotoqueenSlider				marginHeightSlider;
	private PhotoqueenSlider				marginWidthSlider;
	private PhotoqueenNumberProgressBar		progressLoader;
	private DrawingDialog					paintDialog;
	private FlipperAnimator					flipperController;
	private ProgressBar						flipperProgress;
	/**
	 * Image view of the collage slot whose popup menu was opened last. showMenuTool sets it; the
	 * rotate and flip actions, the opacity slider while slotOpacity is true, and onActivityResult
	 * codes 3 and 4 all act on it.
	 */
	private CatFaceImageView				menuImageView;
	private StickerDialog					imagePicker;
	private TextView						captionView;
	/**
	 * Read from preferences in onCreate. When true, every frame or effect is one more free,
	 * touchable layer. When false, frames and effects are single locked layers of type 2 and 3
	 * that the sorting in MoveLayerTask keeps above the photos.
	 */
	private boolean							proMode;
	private CatFaceImageViewCustom			facePhotoView;
	private CatFaceImageViewCustom			effectView;
	/**
	 * The one type-2 layer used outside pro mode. addFaceLayer replaces its entry in layers, and
	 * addLayer inserts new layers just below it so the frame stays on top.
	 */
	private Layer							primaryLayer;
	/**
	 * The one type-3 layer used outside pro mode. addFaceLayer replaces it, and addLayer inserts
	 * below it when no primaryLayer is listed.
	 */
	private Layer							secondaryLayer;
	/**
	 * Last photo bitmap after BitmapSaver.adjustBitmap in loadPhotoFromUri. The BLUR tool passes
	 * it to BlurHelper to build the blurred background.
	 */
	private Bitmap							croppedBitmap;
	private SaveQualityDialog				saveDialog;
	private InterstitialAd					interstitialAd;
	GroupAdapter							level1Adapter;
	GroupAdapter							groupsAdapter;
	Level2Adapter							level2Adapter;
	FrameLayout								rootLayer;
	FrameLayout								includeLayout;
	FrameLayout								borderPanel;
	LinearLayout							flipperLayout;
	LinearLayout							optionToolLayout;
	LinearLayout							backgroundPanel;
	PhotoqueenDragSortListView				layerList;
	LayerAdapter							layerListAdapter;
	/**
	 * Results of the last loadPhotoChoices request, handed to StickerDialog. It is cleared at the
	 * start of each request, so an earlier dialog's list is emptied too.
	 */
	final List<Sticker>						photoList			= new ArrayList<Sticker>();
	String									className			= getClass().getName();
	/**
	 * level1Items, groupItems and level2Items are the backing lists of the three horizontal list
	 * adapters. They are changed in place and followed by notifyDataSetChanged, so they must never
	 * be reassigned.
	 */
	List<GroupItem>							level1Items			= new ArrayList<GroupItem>();
	List<GroupItem>							groupItems			= new ArrayList<GroupItem>();
	List<Sticker>							level2Items			= new ArrayList<Sticker>();
	/**
	 * Stack order of the canvas, index 0 lowest. MoveLayerTask calls bringToFront on each view in
	 * this order, so the last element is drawn on top. It is also the list given to
	 * layerListAdapter, so rows in the layer list match these indexes.
	 */
	List<Layer>								layers				= new ArrayList<Layer>();
	/**
	 * Shared between launchCamera, which points it at the capture file before the camera starts,
	 * and onActivityResult, which reads it back for request codes 2 and 4. Picked and shared
	 * images overwrite it as well.
	 */
	Uri										photoUri			= null;

	/**
	 * Index into layers of the layer the opacity slider changes. addLayer and appendLayer set it;
	 * a drag or a tap in the layer list does not change it.
	 */
	private int								selectedLayerIndex	= 0;
	/**
	 * Cleared by each edit and set only by CaptureTask after a file was written; onBackPressed
	 * reads it to decide whether to confirm leaving.
	 */
	private boolean							saved				= false;

	/**
	 * Chosen background or border colour, with -1 meaning none: tinting steps are skipped when it
	 * is -1. As an ARGB int, -1 is also opaque white (0xFFFFFFFF), and a MULTIPLY filter with it
	 * leaves a drawable unchanged.
	 */
	private int								selectedColor		= -1;

	/**
	 * Image path per collage slot, index i for slot i + 1. In collage mode it is replaced by the
	 * intent's list, padded with empty strings when a layout has more slots than paths, and
	 * updated from slot menus; an empty string means an empty slot.
	 */
	private List<String>					selectedPaths		= new ArrayList<String>();
	/**
	 * Slots of the current collage layout in slot-number order, keeping only those
	 * FaceSlot.isValid accepts. Other code treats index n - 1 as slot n, which holds while slots 1
	 * to n are all valid.
	 */
	private List<FaceSlot>					faceSlots			= new ArrayList<FaceSlot>();
	/**
	 * Zero-based slot of the last opened slot menu; onActivityResult code 4 writes the camera
	 * file's path into selectedPaths at this index.
	 */
	private int								menuSlotIndex		= 0;
	/** True while the opacity slider was opened from a collage slot's menu. */
	private boolean							slotOpacity			= false;

	/**
	 * Frame view ids for up to nine slots. Loops look each one up with findViewById and skip ids
	 * the current layout does not contain.
	 */
	private int[]							slotViewIds			= new int[] { R.id.view_frame_slot1, R.id.view_frame_slot2, R.id.view_frame_slot3, R.id.view_frame_slot4, R.id.view_frame_slot5, R.id.view_frame_slot6, R.id.view_frame_slot7, R.id.view_frame_slot8, R.id.view_frame_slot9 };

	/**
	 * Border drawables gathered by loadStyleGroup(BORDER) from fields with the label prefix. The
	 * border list's item p uses entry p - 1, because item 0 is the colour-picker or no-border
	 * entry.
	 */
	private List<Integer>					borderResIds		= new ArrayList<Integer>();

	/**
	 * Layout resource id of the inflated collage, or -1 while none is shown. The BACKGROUND and
	 * BORDER branches and showColorPicker test it to choose collage behaviour.
	 */
	private int								currentCollageId	= -1;

	/**
	 * Margins in pixels between rootLayer and its parent. Both values are kept so either slider
	 * can rebuild all four margins.
	 */
	private int								marginHeight		= 0, marginWidth = 0;

	/**
	 * True while a border drawable is on borderPanel; set by choosing a border, cleared by the
	 * no-border entry and by the blur action.
	 */
	private boolean							borderOn			= false;

	private boolean							firstLaunch			= true;
	/**
	 * Editing mode from the launching intent's extra. It trims the group and tool lists and
	 * chooses collage or single-photo paths; INTENT_NORMAL when the extra is missing.
	 */
	private IntentType						intentMode			= IntentType.INTENT_NORMAL;

	/**
	 * Called when a row is dropped in the layer list. Dropping a row where it started does
	 * nothing; otherwise MoveLayerTask reorders the layer rows and restacks the views.
	 */
	private PhotoqueenDragSortListView.DropListener	dropListener	= new PhotoqueenDragSortListView.DropListener() {
																@Override
																public void drop(int from, int to) {
																	if (from != to) {

																		new MoveLayerTask(from, to).execute();

																	}
																}
															};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_face_activity_editor);
		// The view lookups and listener setup in this block run only when AdUtils.isSignatureValid
		// returns true; the adapter and intent handling after the block use the fields it sets.
		if (AdUtils.isSignatureValid(this)) {
			activity = this;

			initAds((AdLoadListener) null);

			// The interstitial is prepared only for the two ad modes, digit2 and digit3, in which
			// showAdIfReady can show it.
			if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit2) || AdPreferences.getInstance().getMmo().equals(AdUtils.digit3)) {
				loadInterstitialAd();
			}

			tempImageView = new ImageView(activity);

			btnBackFlip = (ImageView) findViewById(R.id.btn_back_flip);

			flipperLayout = (LinearLayout) findViewById(R.id.layout_flipper);

			optionToolLayout = (LinearLayout) findViewById(R.id.layout_option_tool);
			flipperProgress = (ProgressBar) findViewById(R.id.progressbar_flipper);

			rootLayer = (FrameLayout) findViewById(R.id.root_layer);
			viewFlipper = (ViewFlipper) findViewById(R.id.vf_f2);

			btnPickFile = (Button) findViewById(R.id.btn_pick_file);
			btnPickCamera = (Button) findViewById(R.id.btn_pick_camera);
			btnSaveImage = (Button) findViewById(R.id.btn_save_img);

			includeLayout = (FrameLayout) findViewById(R.id.include);
			backgroundPanel = (LinearLayout) findViewById(R.id.background_panel);
			borderPanel = (FrameLayout) findViewById(R.id.border_panel);

			captionView = (TextView) findViewById(R.id.tv_caption_style);
			captionView.setOnClickListener(this);

			btnPickFile.setOnClickListener(this);
			btnPickCamera.setOnClickListener(this);
			btnSaveImage.setOnClickListener(this);
			btnBackFlip.setOnClickListener(this);

			opacitySlider = (PhotoqueenSlider) findViewById(R.id.slider_opacity);
			// The slider acts on one of two targets. showMenuTool's opacity item sets slotOpacity
			// to true and the slider then changes the slot image; showOpacitySlider resets it to
			// false, so the slider changes a layer.
			opacitySlider.setOnValueChangedListener(new PhotoqueenSlider.OnValueChangedListener() {

				@Override
				public void onValueChanged(int newValue) {
					if (slotOpacity) {
						// Opened from a collage slot's menu, the slider acts on that slot's image.
						menuImageView.setAlpha(newValue);
						setSaved(false);
					} else if (layers.size() > 0 && layerList.getCheckedItemPosition() >= 0 && layerList.getCheckedItemPosition() < layers.size()) {
						// The layer is picked by selectedLayerIndex, while the guard above only
						// requires some row of the layer list to be checked and in range.
						layers.get(getSelectedLayerIndex()).getView().setAlpha(newValue);
						setSaved(false);

					}
				}
			});

			// Each margin slider copies rootLayer's current params, keeping width and height, and
			// applies the stored pair to both sides: width 20 and height 10 give 20 pixels left
			// and right and 10 top and bottom.
			marginHeightSlider = (PhotoqueenSlider) findViewById(R.id.margin_size_height);
			marginHeightSlider.setValue(marginHeight);
			marginHeightSlider.setOnValueChangedListener(new PhotoqueenSlider.OnValueChangedListener() {
				@Override
				public void onValueChanged(int newValue) {

					marginHeight = newValue;
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rootLayer.getLayoutParams());
					params.setMargins(marginWidth, marginHeight, marginWidth, marginHeight);
					rootLayer.setLayoutParams(params);
				}
			});
			marginWidthSlider = (PhotoqueenSlider) findViewById(R.id.margin_size_width);
			marginWidthSlider.setValue(marginWidth);
			marginWidthSlider.setOnValueChangedListener(new PhotoqueenSlider.OnValueChangedListener() {
				@Override
				public void onValueChanged(int newValue) {

					marginWidth = newValue;
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rootLayer.getLayoutParams());
					params.setMargins(marginWidth, marginHeight, marginWidth, marginHeight);
					rootLayer.setLayoutParams(params);
				}
			});

			progressLoader = (PhotoqueenNumberProgressBar) findViewById(R.id.progress_loader);

			level1List = (HListView) findViewById(R.id.hlist_level1);

			groupsList = (HListView) findViewById(R.id.hlist_groups);

			level2List = (HListView) findViewById(R.id.hlist_level2);

			groupsList.setHeaderDividersEnabled(true);
			groupsList.setFooterDividersEnabled(true);
			// A group tap passes the item's Category to loadCategoryGroups, which fills level 1 or
			// goes straight to level 2.
			groupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					final GroupItem item = (GroupItem) groupsList.getItemAtPosition(position);
					loadCategoryGroups(item.getCategory());
				}
			});
			level1List.setHeaderDividersEnabled(true);
			level1List.setFooterDividersEnabled(true);
			// A level-1 tap passes the item's StickerType to loadStyleGroup, which fills level 2
			// or runs the tool's action.
			level1List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					final GroupItem item = (GroupItem) level1List.getItemAtPosition(position);
					loadStyleGroup(item.getStickerType());

				}
			});

			flipperController = new FlipperAnimator(activity, viewFlipper, 4);

			level2List.setHeaderDividersEnabled(true);
			level2List.setFooterDividersEnabled(true);

			layerList = (PhotoqueenDragSortListView) findViewById(R.id.list_layer_img);
			layerListAdapter = new LayerAdapter(activity, R.layout.cat_face_item_mini_layer, layers);
			layerList.setAdapter(layerListAdapter);

			// Single choice mode lets getCheckedItemPosition name the one selected layer, which
			// MoveLayerTask and the opacity slider both read.
			layerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			layerList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

					Layer layer = layerListAdapter.getLayer(position);
					// Outside pro mode, tapping a frame or effect row (type 2 or 3) does nothing,
					// which matches the touch rule applied in MoveLayerTask.
					if (proMode || ((layer.getType() != 2) && (layer.getType() != 3))) {
						// Touch is taken from every layer and given only to the tapped one, so a
						// gesture never moves two layers at once; the opacity slider is hidden
						// because its target layer may have changed.
						for (Layer l : layers) {
							l.getView().setClickable(false);
							l.getView().setTouch(false);
						}
						layer.getView().setClickable(true);
						layer.getView().setTouch(true);
						layer.getView().requestFocus();
						hideOpacitySlider();
					}

				}
			});
			layerList.setDropListener(dropListener);

			btnShowLayer = (ToggleButton) findViewById(R.id.btn_show_layer);
			// The toggle is inverted: checked hides the layer list. hideToolbar checks it before a
			// capture and showToolbar unchecks it afterwards.
			btnShowLayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (isChecked) {
						layerList.setVisibility(View.GONE);
					} else {
						layerList.setVisibility(View.VISIBLE);
					}
				}
			});

			btnShowOption = (ToggleButton) findViewById(R.id.btn_show_option);
			btnShowOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {

					// The panel is toggled from its current visibility rather than from isChecked,
					// with a slide-out or slide-in animation each time.
					if (optionToolLayout.getVisibility() != View.GONE) {
						optionToolLayout.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_trans2_out_animation_left));
						optionToolLayout.setVisibility(View.GONE);
					} else {
						optionToolLayout.setVisibility(View.VISIBLE);
						optionToolLayout.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_trans2_in_animation_right));
					}
				}
			});

			// At startup the option panel is forced visible and the toggle unchecked, whatever the
			// layout declared.
			if (optionToolLayout.getVisibility() != View.VISIBLE) {
				btnShowOption.setChecked(false);
				optionToolLayout.setVisibility(View.VISIBLE);
				optionToolLayout.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_trans2_in_animation_right));
			}

		}

		// The adapters wrap the item lists directly; the loaders change those lists and then call
		// notifyDataSetChanged.
		groupsAdapter = new GroupAdapter(getApplicationContext(), R.layout.cat_face_item_f1_image_and_text, groupItems);
		groupsList.setAdapter(groupsAdapter);

		level1Adapter = new GroupAdapter(getApplicationContext(), R.layout.cat_face_item_f1_image_and_text, level1Items);
		level1List.setAdapter(level1Adapter);

		level2Adapter = new Level2Adapter(getApplicationContext(), R.layout.cat_face_item_f2_image, level2Items);

		level2List.setAdapter(level2Adapter);
		level2List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				View slotView = null;
				switch (currentTool) {
				// The first two level-2 entries are the ones loadCategoryGroups puts before the
				// server items: position 0 resets the colour (white over a collage, transparent
				// otherwise) and position 1 opens the colour picker. From position 2 on, a server
				// background is loaded, with closeMode 1 clearing collage tints afterwards.
				case BACKGROUND:
					if (currentCollageId != -1) {
						if (position == 0) {
							applyBackgroundAction(Color.WHITE, 1);
						} else if (position == 1) {
							showColorPicker();
						} else {
							// Resetting to -1 turns the border's MULTIPLY filter into a multiply
							// by opaque white, which leaves the border drawable's own colours.
							selectedColor = -1;
							if (borderPanel != null && borderPanel.getBackground() != null) {
								borderPanel.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
							}
							loadStickerBackground(level2Adapter.getSticker(position), 1);
						}
					} else {
						if (position == 0) {
							applyBackgroundAction(Color.TRANSPARENT, 0);
						} else if (position == 1) {
							showColorPicker();
						} else {
							selectedColor = -1;
							if (borderPanel != null && borderPanel.getBackground() != null) {
								borderPanel.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
							}
							loadStickerBackground(level2Adapter.getSticker(position), 0);
						}
					}
					break;
				case TEXT:
					new TextEditDialog(activity, StickerType.TEXT, level2Items.get(position), level2Items).show();
					break;
				case BORDER:
					// In collage mode the chosen border goes onto every slot frame that the layout
					// contains; otherwise it goes onto borderPanel.
					if (currentCollageId != -1 && intentMode == IntentType.INTENT_COLLAGE) {
						if (position == 0) {
							showColorPicker();
						} else {
							captionView.setBackgroundColor(selectedColor);
							for (int i = 0; i < slotViewIds.length; i++) {
								// The guard keeps position - 1 inside borderResIds: with 5 ids,
								// positions 1 to 5 use indexes 0 to 4 and position 6 does nothing.
								if (!borderResIds.isEmpty() && position <= borderResIds.size()) {
									// borderResIds is offset by one from the adapter: position 0
									// is the colour-picker entry, so position p uses border
									// resource p - 1.
									int borderResId = borderResIds.get(position - 1);
									if (borderResId != -1) {
										slotView = findViewById(slotViewIds[i]);
									}
									if (slotView != null) {
										slotView.setBackgroundResource(borderResId);
										// While selectedColor is -1 the borders keep their
										// drawable colours; otherwise both the main panel and the
										// slot frame are multiplied by it.
										if (selectedColor != -1) {
											((FrameLayout) findViewById(R.id.main_cat_face_panel)).getBackground().setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
											slotView.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
										}
									}
								}
							}
						}
					} else {
						// Position 0 is the no-border entry here: borderPanel gets the no_pixel
						// drawable and borderOn is cleared.
						if (position == 0) {
							borderOn = false;

							borderPanel.setBackgroundResource(R.drawable.cat_face_no_pixel);
						} else {
							captionView.setBackgroundColor(selectedColor);
							if (!borderResIds.isEmpty() && position <= borderResIds.size()) {
								int borderResId = borderResIds.get(position - 1);
								if (borderResId != -1) {
									if (borderPanel != null) {
										borderPanel.setBackgroundResource(borderResId);
									}
								}
								if (selectedColor != -1) {
									borderPanel.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
								}

								borderOn = true;

							}
						}
					}
					// The BORDER case returns here, so the setSaved call after the switch is
					// skipped; the flag is set the same way.
					setSaved(false);
					return;
				case COLLAGE1:
				case COLLAGE2:
				case COLLAGE3:
				case COLLAGE4:
				case COLLAGE5:
				case COLLAGE6:
				case COLLAGE7:
				case COLLAGE8:
				case COLLAGE9: {
					// The tapped item's name minus COLLAGE_PREFIX is appended to
					// COLLAGE_LAYOUT_PREFIX and looked up as a layout resource. Tapping the layout
					// that is already shown does nothing.
					String itemName = ((Sticker) level2List.getItemAtPosition(position)).getName();
					String itemSignature = itemName.substring(PhotoUtils.COLLAGE_PREFIX.length(), itemName.length());

					int mCollageId = getResources().getIdentifier(PhotoUtils.COLLAGE_LAYOUT_PREFIX + itemSignature, PhotoUtils.RES_TYPE_LAYOUT, getPackageName());
					if (mCollageId != currentCollageId) {
						View collageView = getLayoutInflater().inflate(mCollageId, null);

						// The inflated collage becomes includeLayout's only child, and
						// currentCollageId switches the BACKGROUND and BORDER branches into
						// collage behaviour.
						includeLayout.removeAllViews();
						includeLayout.addView(collageView);
						currentCollageId = mCollageId;

						faceSlots.clear();
						// Slot views are found by id names built from the constants and the slot
						// number 1 to MAX_SLOTS; a slot whose views FaceSlot.isValid rejects is
						// left out of faceSlots.
						for (int i = 1; i <= PhotoUtils.MAX_SLOTS; i++) {

							int mResId = getResources().getIdentifier(PhotoUtils.SLOT_BUTTON + i, PhotoUtils.RES_IDENTIFIER_SPECIFIC, getPackageName());
							int viewId = getResources().getIdentifier(PhotoUtils.SLOT_VIEW + i, PhotoUtils.RES_IDENTIFIER_SPECIFIC, getPackageName());
							int viewIdHL = getResources().getIdentifier(PhotoUtils.HILIGHT_VIEW + i, PhotoUtils.RES_IDENTIFIER_SPECIFIC, getPackageName());
							int mResIdTxt = getResources().getIdentifier(PhotoUtils.TEXTLABEL + i, PhotoUtils.RES_IDENTIFIER_SPECIFIC, getPackageName());

							FaceSlot s = new FaceSlot((TextView) findViewById(mResIdTxt), (CatFaceImageView) findViewById(viewId), findViewById(viewIdHL), (Button) findViewById(mResId), "");
							if (s.isValid()) {
								faceSlots.add(s);
							}
						}

						// Slots are filled from selectedPaths in order. With paths a and b and
						// four slots, the else branch pads the list to a, b, "", "", and
						// loadImageInto skips the empty ones. With more paths than slots, the
						// extra paths are kept but not shown.
						if (faceSlots.size() <= selectedPaths.size()) {
							for (int i = 0; i < faceSlots.size(); i++) {
								loadImageInto(selectedPaths.get(i), faceSlots.get(i).getImageView(), true);
							}
						} else {
							for (int i = selectedPaths.size(); i < faceSlots.size(); i++) {
								selectedPaths.add(i, "");
							}
							for (int i = 0; i < selectedPaths.size(); i++) {
								loadImageInto(selectedPaths.get(i), faceSlots.get(i).getImageView(), true);
							}
						}

						setSaved(false);
					}

					break;
				}
				case FUNNY_ALL:
				case FUNNY_ANIMAL:
				case FUNNY_CARTOON:
				case FUNNY_FAMOUS:
				case FUNNY_GIRL:
				case FUNNY_PHONE:
				case FUNNY_OTHER:
				case HALLOWEEN_AB:
				case LOVE_AB:
				case FACECHANGE_MEN:
				case FACECHANGE_WOMEN:
				case FACECHANGE_BABY:
				case FACECHANGE_OTHER:
				case FLOWER_FRAME_BLUE:
				case FLOWER_FRAME_GREEN:
				case FLOWER_FRAME_ORANGES:
				case FLOWER_FRAME_OTHER:
				case FLOWER_FRAME_PINK:
				case FLOWER_FRAME_PURPLE:
				case FLOWER_FRAME_RED:
				case FLOWER_FRAME_WHITE:
				case BABY_OTHER:
				case BABY_SCHOOLS:
				case BABY_DISPLAY:
				case NOEN_AB:
				case WEDDING_AB:
				case BILLBOARD_AB:
				case BEACH_AB:
				case MEN_AB:
				case NATURE_AB:
				case COUPLE_AB:
				case VALENTINE_AB:
				case BIRTHDAY_AB:
				case WINTER_AB:
				case AUTUMN_AB:
					// In pro mode a frame is one more free layer. Otherwise the single
					// facePhotoView is replaced, stays untouchable and becomes the type-2
					// primaryLayer through addFaceLayer.
					if (proMode) {
						loadStickerIntoView(level2Adapter.getSticker(position), new CatFaceImageViewCustom(activity, includeLayout, true, true));
					} else {
						if (facePhotoView != null) {
							// The old view is removed from the canvas here; addFaceLayer removes
							// its old entry from layers.
							if (includeLayout.indexOfChild(facePhotoView) >= 0) {
								includeLayout.removeView(facePhotoView);
							}
						}
						facePhotoView = new CatFaceImageViewCustom(activity, includeLayout, true, true);
						facePhotoView.setClickable(false);
						facePhotoView.setTouch(false);
						addFaceLayer(level2Adapter.getSticker(position), facePhotoView, true);
					}
					break;
				case EFFECTS:
					// Effects follow the frame rule, but outside pro mode the single effectView
					// becomes the type-3 secondaryLayer.
					if (proMode) {
						loadStickerIntoView(level2Adapter.getSticker(position), new CatFaceImageViewCustom(activity, includeLayout, true, true));
					} else {
						if (effectView != null) {
							if (includeLayout.indexOfChild(effectView) >= 0) {
								includeLayout.removeView(effectView);
							}
						}

						effectView = new CatFaceImageViewCustom(activity, includeLayout, true, true);
						effectView.setClickable(false);
						effectView.setTouch(false);
						addFaceLayer(level2Adapter.getSticker(position), effectView, false);
					}
					break;
				default:
					// Every other tool adds the item as a new free sticker layer on top of the
					// stack.
					loadStickerIntoView(level2Adapter.getSticker(position), new CatFaceImageViewCustom(activity, includeLayout, false, false));
					break;
				}
				setSaved(false);
			}
		});

		// proMode is read only here, so a change in preferences takes effect the next time the
		// activity is created.
		proMode = PrefReader.getBoolean(PhotoUtils.PROMODE, false);
		// The extra holds an IntentType name; Enum.valueOf throws IllegalArgumentException for any
		// other string. A missing or empty extra gives INTENT_NORMAL.
		String intentExtra = getIntent().getStringExtra(PhotoUtils.EXTRA_ACTIVITY_TYPE);
		if (!TextUtils.isEmpty(intentExtra)) {
			intentMode = IntentType.valueOf(intentExtra);
		} else {
			intentMode = IntentType.INTENT_NORMAL;
		}

		// In collage mode selectedPaths is replaced by the intent's list, and a non-empty list
		// offers layouts with as many slots as there are paths.
		if (intentMode == IntentType.INTENT_COLLAGE) {
			selectedPaths = getIntent().getStringArrayListExtra(PhotoUtils.SERIALIZABLE_SELECTED_PATH);
			if (!(selectedPaths == null || selectedPaths.isEmpty())) {
				loadCollageLayout(selectedPaths.size());
			}
		} else {
			// Both a data URI and an ACTION_SEND image stream are loaded through postDelayed, so
			// loadPhotoFromUri runs after onCreate has returned and the delay has passed. Each
			// runnable reads the photoUri field when it runs.
			photoUri = getIntent().getData();
			if (photoUri != null) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadPhotoFromUri(photoUri);
					}
				}, 689);

			}

			if (getIntent() != null && getIntent().getAction() != null && getIntent().getType() != null) {
				if (getIntent().getAction().equals(Intent.ACTION_SEND) && getIntent().getType().startsWith("image/")) {
					photoUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
					if (photoUri != null) {
						getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								loadPhotoFromUri(photoUri);
							}
						}, 689);
					}
				}
			}
			// Outside pro mode a starting layer is added after the same delay: the cat icon as a
			// free sticker for INTENT_CAT_FACE, otherwise the default frame as the primaryLayer.
			if (!proMode) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (intentMode == IntentType.INTENT_CAT_FACE) {
							loadStickerIntoView(new Sticker(R.drawable.cat_face_cat_icon, true), new CatFaceImageViewCustom(activity, includeLayout, false, false));
						} else {
							if (facePhotoView == null) {
								facePhotoView = new CatFaceImageViewCustom(activity, includeLayout, true, true);
								facePhotoView.setClickable(false);
								facePhotoView.setTouch(false);
							}

							addFaceLayer(new Sticker(R.drawable.cat_face_default_frame, true), facePhotoView, true);

						}
					}
				}, 689);
			}
		}

		// loadGroups reads intentMode to drop entries, so it has to run after intentMode is set
		// above.
		loadGroups();
		// The preference is cleared before the tip is shown, so the tip appears once even if the
		// activity closes while it is open.
		firstLaunch = PrefReader.getBoolean("FIRST_LAUCH_EDITOR", true);
		if (firstLaunch) {
			PrefReader.putBoolean("FIRST_LAUCH_EDITOR", false);
			showFirstLaunchTip();
		}

		// Both quality choices start a CaptureTask, passing false for normal and true for high as
		// saveAsJpeg. onSaveRequested runs before the task only when a network is available, and
		// closing the dialog calls it under the same check.
		saveDialog = new SaveQualityDialog(activity, new SaveQualityDialog.Listener() {
			@Override
			public void onSaveNormal() {
				if (AdUtils.isNetworkAvailable(activity)) {
					onSaveRequested();
				}
				new CaptureTask(false).execute();
			}

			@Override
			public void onSaveHigh() {
				if (AdUtils.isNetworkAvailable(activity))
					onSaveRequested();
				new CaptureTask(true).execute();
			}

			@Override
			public void onClose() {
				if (AdUtils.isNetworkAvailable(activity))
					onSaveRequested();
			}
		});

		onEditorReady();
	}

	@Override
	protected void onDestroy() {
		// The save dialog's ads are released before the superclass tears the activity down.
		saveDialog.destroyAds();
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
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		// Back works in stages: it hides the opacity slider, then steps the flipper back to level
		// 1 if it is deeper and level 1 has items, then closes the flipper panel, and only then
		// leaves or asks for confirmation.
		if (opacitySlider.getVisibility() != View.GONE) {
			hideOpacitySlider();
		}
		if (viewFlipper.getCurrentView().getId() != R.id.layout_f2_level1 && !level1Items.isEmpty()) {
			flipperController.showViewPrevious(R.id.layout_f2_level1);
		} else if (flipperLayout.getVisibility() != View.GONE) {
			flipperLayout.setVisibility(View.GONE);
			flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_out_vf));

		} else {

			// Unsaved edits show a confirm dialog instead of leaving.
			if (!saved) {
				new ConfirmDialog(activity).show();
			} else {
				super.onBackPressed();
			}

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_caption_style:
			// The caption popup uses item ids 1 and 2: 1 reopens the caption editor and 2 hides
			// the caption view.
			PopupMenuItem editItem = new PopupMenuItem(1, getString(R.string.cat_face_edit), activity.getResources().getDrawable(R.drawable.cat_face_btn_edit_layer));
			PopupMenuItem deleteItem = new PopupMenuItem(2, getString(R.string.cat_face_delete), activity.getResources().getDrawable(R.drawable.cat_face_ico_delete));
			PopupMenu menu = new PopupMenu(activity, LinearLayout.VERTICAL);
			menu.addItem(editItem);
			menu.addItem(deleteItem);
			menu.setListener(new PopupMenu.PopupMenuListener() {

				@Override
				public void onItemSelected(PopupMenu popupMenu, int itemPosition, int itemID) {
					switch (itemID) {
					case 1:
						new TextEditDialog(activity, StickerType.CAPTION, null, level2Items).show();
						break;
					case 2:
						captionView.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
			});
			menu.show(view);
			break;
		case R.id.btn_pick_camera:
			// Request code 2: the camera writes to photoUri, and onActivityResult opens
			// BorderDialog with it.
			launchCamera(2);
			break;
		case R.id.btn_pick_file:
			// Request code 1: onActivityResult opens BorderDialog with the picked image.
			pickImage(1);
			break;
		case R.id.btn_save_img:
			saveImage();
			break;
		case R.id.btn_back_flip:
			// The background group has no level-1 page, so this button closes the panel instead of
			// flipping back.
			if (currentGroup == Category.BACKGROUND) {
				if ((flipperLayout.getVisibility() != View.GONE)) {
					flipperLayout.setVisibility(View.GONE);
					flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_out_vf));

				}
			} else {
				if (viewFlipper.getCurrentView().getId() != R.id.layout_f2_level1) {
					flipperController.showViewPrevious(R.id.layout_f2_level1);
				} else {
					if ((flipperLayout.getVisibility() != View.GONE)) {
						flipperLayout.setVisibility(View.GONE);
						flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_out_vf));

					}
				}

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Handles a level-1 tap: it empties level2Items, records type in currentTool, then either
	 * fills level 2 for that tool or runs an action such as a dialog, the store, the blur or a
	 * picker. Most sticker tools call loadCategoryItems, which flips to level 2 and fills it from
	 * the server.
	 */
	public void loadStyleGroup(StickerType type) {
		level2Items.clear();
		level2Adapter.notifyDataSetChanged();
		currentTool = type;
		switch (type) {
		case TEXT:
			// TEXT puts a plain box before the server items, so the first entry opens the text
			// editor without a style.
			level2Items.add(new Sticker(R.drawable.cat_face_icon_plain_box, true));
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_TEXT);
			break;
		case BORDER: {
			flipperController.showViewNext(R.id.layout_f2_level2);
			flipperProgress.setVisibility(View.VISIBLE);
			// The public fields of ResourceTable.Images are drawable ids. Names with the border
			// prefix become list items and names with the label prefix fill borderResIds, both in
			// field order, so item p lines up with id p - 1 only while the two groups of fields
			// are in matching order.
			Field[] fields = ResourceTable.Images.class.getFields();
			borderResIds.clear();
			try {
				if (intentMode == IntentType.INTENT_COLLAGE) {
					level2Items.add(new Sticker(R.drawable.cat_face_icon_plain_box, true));
				} else {
					level2Items.add(new Sticker(R.drawable.cat_face_no_photo, true));
				}
				for (Field resField : fields) {
					String resName = resField.getName();
					if (resName.startsWith(PhotoUtils.IMAGE_RES_BORDER_PREFIX)) {
						// For a static field, Field.getInt ignores its object argument, so the
						// Field passed here is not read.
						int mDrawId = resField.getInt(resField);
						Sticker stickerImageModel = new Sticker(mDrawId, true);
						stickerImageModel.setName(resName);
						level2Items.add(stickerImageModel);
					}
					if (resName.startsWith(PhotoUtils.IMAGE_RES_BORDER_PREFIX_LABEL)) {
						int mDrawId = resField.getInt(resField);
						borderResIds.add(Integer.valueOf(mDrawId));
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				// The finally block refreshes the list, hides the spinner and scrolls to the start
				// whether or not reflection failed.
				if (!level2Items.isEmpty()) {
					level2Adapter.notifyDataSetChanged();
				}
				level2List.smoothScrollToPosition(0);
				hideOpacitySlider();
				flipperProgress.setVisibility(View.GONE);
			}
			break;
		}
		case COLLAGE1:
			// Collage tools list the layouts with the given slot count and may place a random one.
			loadCollageLayout(1);
			break;
		case COLLAGE2:
			loadCollageLayout(2);
			break;
		case COLLAGE3:
			loadCollageLayout(3);
			break;
		case COLLAGE4:
			loadCollageLayout(4);
			break;
		case COLLAGE5:
			loadCollageLayout(5);
			break;
		case COLLAGE6:
			loadCollageLayout(6);
			break;
		case COLLAGE7:
			loadCollageLayout(7);
			break;
		case COLLAGE8:
			loadCollageLayout(8);
			break;
		case COLLAGE9:
			loadCollageLayout(9);
			break;
		case FACECHANGE_MEN:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FACECHANGE_MEN);
			break;
		case FACECHANGE_WOMEN:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FACECHANGE_WOMEN);
			break;
		case FACECHANGE_BABY:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FACECHANGE_BABY);
			break;
		case FACECHANGE_OTHER:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FACECHANGE_OTHER);
			break;
		case FLOWER_FRAME_BLUE:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FLOWER_BLUE);
			break;
		case FLOWER_FRAME_GREEN:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FLOWER_GREEN);
			break;
		case FLOWER_FRAME_ORANGES:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FLOWER_ORANGES);
			break;
		case FLOWER_FRAME_OTHER:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FLOWER_OTHER);
			break;
		case FLOWER_FRAME_PINK:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FLOWER_PINK);
			break;
		case FLOWER_FRAME_PURPLE:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FLOWER_PURPLE);
			break;
		case FLOWER_FRAME_RED:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FLOWER_RED);
			break;
		case FLOWER_FRAME_WHITE:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FLOWER_WHITE);
			break;
		case BABY_OTHER:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_BABY_OTHER);
			break;
		case BABY_SCHOOLS:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_BABY_SCHOOLS);
			break;
		case BABY_DISPLAY:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_BABY_DISPLAY);
			break;
		case EFFECTS:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_EFFECTS);
			break;
		case FUNNY_FACE_CAT:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FUNNY_CAT);
			break;
		case FUNNY_FACE_EAR:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FUNNY_EAR);
			break;
		case FUNNY_FACE_HAND:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FUNNY_HAND);
			break;
		case FUNNY_FACE_LIP:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FUNNY_LIP);
			break;
		case FUNNY_FACE_OTHER:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FUNNY_OTHER);
			break;
		case PAINT_TOOL:
			// The drawing dialog is created on first use and reused, so the brush and colour
			// settings carry over between openings.
			if (paintDialog == null) {
				paintDialog = new DrawingDialog(activity);
			}
			paintDialog.show();
			break;
		case HAT:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_HAT);
			break;
		case HAIR:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_HAIR);
			break;
		case GLASSESS:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_GLASSES);
			break;
		case BEARD:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_BEARD);
			break;
		case VALENTINE:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_VALENTINE);
			break;
		case LOVE:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_LOVE);
			break;
		case LOVE_TEXT:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_LOVE_TEXT);
			break;
		case FLOWER:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_FLOWER);
			break;
		case TROLL_FACE:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_TROLL_FACE);
			break;
		case SMILEYS_O:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_SMILEYS_O);
			break;
		case SMILEYS_B:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_SMILEYS_B);
			break;
		case SMILEYS_C_O:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_SMILEYS_C_O);
			break;
		case SMILEYS_C_W:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_SMILEYS_C_W);
			break;
		case SNOWMAN:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_SNOWMAN);
			break;
		case SMAXS_BALL:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_XMAS_BALL);
			break;
		case XMAS_TREE:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_XMAS_TREE);
			break;
		case XMAS_MAN:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_XMAS_MAN);
			break;
		case ANIMAL:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_ANIMAL);
			break;
		case PANDA:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_PANDA);
			break;
		case VEHICLE:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_VEHICLE);
			break;
		case MONSTER:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_MONSTER);
			break;
		case TREE:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_TREE);
			break;
		case CHIBI:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_CHIBI);
			break;
		case HALLOWEN:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_HALLOWEEN);
			break;
		case TRACE:
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_TRACE);
			break;
		case RATING:
			new RateDialog(activity, R.layout.cat_face_rate_box_new).show();
			break;
		case MORE_FRAMES:
			// With a network, the store opens when no ad items are listed and AdsShowScreen opens
			// otherwise; without one, only a connection toast is shown.
			if (AdUtils.isNetworkAvailable(activity)) {
				if (AdsState.adItems.isEmpty()) {
					AdUtils.openPlayStore(activity);
				} else {
					startActivity(new Intent(activity, AdsShowScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			} else {
				com.Lorbenix.library.ads.loader.ToastUtils.showToast(activity, getString(R.string.feather_store_connection_problem));
			}
			break;
		case BLUR:
			// Type -2 of applyBackgroundAction blurs croppedBitmap into the background; the colour
			// argument is not used for it.
			applyBackgroundAction(-1, -2);
			break;
		case ADD_PHOTO:
			pickImage(1);
			break;
		case CAPTION:
			new TextEditDialog(activity, StickerType.CAPTION, null, level2Items).show();
			break;
		case MARGIN:
			// The margin page holds the two sliders wired in onCreate.
			flipperController.showViewNext(R.id.layoutMargin);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles a group tap: both lower lists are cleared and the group recorded. BACKGROUND, and
	 * FRAMES when loadFrameItems loaded one category directly, go straight to level 2 and return
	 * before the level-1 flip; the other groups fill level1Items and show level 1.
	 */
	public void loadCategoryGroups(Category category) {
		level1Items.clear();
		level2Items.clear();
		level2Adapter.notifyDataSetChanged();
		flipperProgress.setVisibility(View.GONE);
		currentGroup = category;
		switch (category) {
		case BACKGROUND:
			currentTool = StickerType.BACKGROUND;
			level2Items.clear();
			// Two fixed entries come before the server items, delete and plain box, matching
			// positions 0 (reset colour) and 1 (colour picker) in the level-2 click handler.
			level2Items.add(new Sticker(R.drawable.cat_face_ico_delete, true));
			level2Items.add(new Sticker(R.drawable.cat_face_icon_plain_box, true));
			loadCategoryItems(this, "", PhotoUtils.CATEGORY_BACKGROUND);
			flipperLayout.setVisibility(View.VISIBLE);
			flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));
			return;
		case COLLAGE:
			loadCollageItems();
			break;
		case FRAMES:
			if (!loadFrameItems()) {
				flipperLayout.setVisibility(View.VISIBLE);
				flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));
				return;
			}
			break;
		case FUNNY:
			loadFunnyItems();
			break;
		case TOOLS:
			loadToolsItems();
			break;
		case STYLES:
			loadStylesItems();
			break;
		case STICKER:
			loadStickerItems();
			break;
		case OTHER:
			loadOtherItems();
			break;
		default:
			break;
		}
		level1Adapter.notifyDataSetChanged();
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));
		flipperController.showViewNext(R.id.layout_f2_level1);
	}

	public void onChangeHorizontalClick(View v) {
		// The three orientation handlers share this shape: without a network they open the wifi
		// settings dialog, otherwise they fetch photos of that orientation for the tapped view.
		if (!PhotoUtils.isNetworkAvailable(activity)) {
			PhotoUtils.showWifiSettingsDialog(activity);
		} else {
			loadPhotoChoices(this, "", PhotoUtils.PHOTO_HORIZONTAL, v);
		}

	}

	public void onChangeVerticalClick(View v) {
		if (!PhotoUtils.isNetworkAvailable(activity)) {
			PhotoUtils.showWifiSettingsDialog(activity);
		} else {
			loadPhotoChoices(this, "", PhotoUtils.PHOTO_VERTICAL, v);
		}

	}

	public void onChangeSquareClick(View v) {
		if (!PhotoUtils.isNetworkAvailable(activity)) {
			PhotoUtils.showWifiSettingsDialog(activity);
		} else {
			loadPhotoChoices(this, "", PhotoUtils.PHOTO_SQUARE, v);
		}

	}

	/**
	 * Builds the top group list from three sources read at the same index: the groups string
	 * array, GroupIcons.GROUP_ICONS and Category.values(). The icon array and the enum need at
	 * least as many entries as the string array, in the same order.
	 */
	public void loadGroups() {
		groupItems.clear();
		String[] catInfos = getResources().getStringArray(R.array.groups);
		Category[] types = Category.values();

		for (int i = 0; i < catInfos.length; i++) {
			String caption = catInfos[i];
			int id = GroupIcons.GROUP_ICONS[i];
			Category type = types[i];
			GroupItem item = new GroupItem(id, caption, type);
			groupItems.add(item);
		}
		// Entries are then dropped by index: index 2 in collage mode; for INTENT_CAT_FACE index 1
		// twice, the second call removing what was index 2; index 1 in every other mode.
		if (intentMode == IntentType.INTENT_COLLAGE) {
			groupItems.remove(2);
		} else {
			if (intentMode == IntentType.INTENT_CAT_FACE) {
				groupItems.remove(1);
				groupItems.remove(1);
			} else {
				groupItems.remove(1);
			}
		}

	}

	/**
	 * Caption i maps to StickerType.values()[i + 44], so this list depends on enum order: the
	 * third caption (i = 2) maps to values()[46].
	 */
	public void loadFunnyItems() {
		level1Items.clear();
		StickerType sticker[] = StickerType.values();

		String catInfos[] = getResources().getStringArray(R.array.tools_fnc_groups_funny);
		for (int i = 0; i < catInfos.length; i++) {
			String caption = catInfos[i];
			int id = GroupIcons.FUNNY_ICONS[i];
			StickerType type = sticker[i + 44];
			GroupItem item = new GroupItem(id, caption, type);
			level1Items.add(item);
		}
	}

	/**
	 * Style captions start at StickerType.values()[7], so caption i maps to values()[i + 7].
	 */
	public void loadStylesItems() {
		level1Items.clear();
		StickerType sticker[] = StickerType.values();

		String catInfos[] = getResources().getStringArray(R.array.tools_fnc_groups_styles);
		for (int i = 0; i < catInfos.length; i++) {
			String caption = catInfos[i];
			int id = GroupIcons.STYLE_ICONS[i];
			StickerType type = sticker[i + 7];
			GroupItem item = new GroupItem(id, caption, type);
			level1Items.add(item);
		}
	}

	/**
	 * Sticker captions start at StickerType.values()[11]: caption 0 maps to values()[11], caption
	 * 1 to values()[12].
	 */
	public void loadStickerItems() {
		level1Items.clear();
		StickerType sticker[] = StickerType.values();

		String catInfos[] = getResources().getStringArray(R.array.tools_fnc_groups_sticker);
		for (int i = 0; i < catInfos.length; i++) {
			String caption = catInfos[i];
			int id = GroupIcons.STICKER_ICONS[i];
			StickerType type = sticker[i + 11];

			GroupItem item = new GroupItem(id, caption, type);
			level1Items.add(item);
		}
	}

	/**
	 * Other captions start at StickerType.values()[32].
	 */
	public void loadOtherItems() {
		level1Items.clear();
		StickerType sticker[] = StickerType.values();

		String catInfos[] = getResources().getStringArray(R.array.tools_fnc_groups_others);
		for (int i = 0; i < catInfos.length; i++) {
			String caption = catInfos[i];
			int id = GroupIcons.OTHER_ICONS[i];
			StickerType type = sticker[i + 32];
			GroupItem item = new GroupItem(id, caption, type);
			level1Items.add(item);
		}
	}

	/**
	 * Tool captions map one to one onto StickerType.values() from index 0; collage mode then drops
	 * the first tool.
	 */
	public void loadToolsItems() {
		level1Items.clear();

		StickerType sticker[] = StickerType.values();

		String catInfos[] = getResources().getStringArray(R.array.tools_fnc_groups_tools);
		for (int i = 0; i < catInfos.length; i++) {
			String caption = catInfos[i];
			int id = GroupIcons.TOOL_ICONS[i];
			StickerType type = sticker[i];
			GroupItem item = new GroupItem(id, caption, type);
			level1Items.add(item);
		}
		if (intentMode == IntentType.INTENT_COLLAGE) {
			level1Items.remove(0);
		}

	}

	public void clearLevel1Items() {
		level1Items.clear();
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	/**
	 * The main panel gets a white pattern and then a MULTIPLY filter, so the pattern shows in
	 * selectedColor; the caption and every slot frame present are tinted the same way.
	 */
	public void applySelectedColor() {
		((FrameLayout) findViewById(R.id.main_cat_face_panel)).setBackgroundResource(R.drawable.cat_face_white_pattern);
		includeLayout.setBackgroundColor(Color.TRANSPARENT);
		((FrameLayout) findViewById(R.id.main_cat_face_panel)).getBackground().setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
		captionView.setBackgroundColor(selectedColor);
		for (int i = 0; i < slotViewIds.length; i++) {
			View view = findViewById(slotViewIds[i]);
			if (view != null) {
				view.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
			}

		}
	}

	/**
	 * On OK the colour becomes selectedColor first, then is applied to the collage, or with no
	 * collage as a type-0 background; cancelling changes nothing.
	 */
	void showColorPicker() {
		ColorPickerDialog colorPickDialog = new ColorPickerDialog(this, selectedColor, false, new ColorPickerDialog.ColorPickerListener() {

			@Override
			public void onCancel(ColorPickerDialog dialog) {

			}

			@Override
			public void onOk(ColorPickerDialog dialog, int color) {
				setSelectedColor(color);
				if (currentCollageId != -1) {
					applySelectedColor();
				} else {
					applyBackgroundAction(color, 0);
				}
			}
		});
		colorPickDialog.show();
	}

	/**
	 * Equal from and to mean no row moves: MoveLayerTask only re-sorts, restacks and checks a
	 * default layer. Every add method calls this after changing layers.
	 */
	public void refreshLayerOrder() {
		new MoveLayerTask(layers.size() - 1, layers.size() - 1).execute();
	}

	/**
	 * Moves a layer inside the layer list, restacks the layer views and
	 * gives touch focus to the checked layer.
	 */
	public class MoveLayerTask extends AsyncTask<Void, Void, Void> {

		Layer	movedLayer;
		int		fromIndex, toIndex;

		public MoveLayerTask(int fromIndex, int toIndex) {
			this.fromIndex = fromIndex;
			this.toIndex = toIndex;
		}

		@Override
		protected void onPreExecute() {
			// A drop moves the row in the adapter and carries the checked state to the new
			// position.
			if (fromIndex != toIndex) {
				movedLayer = layerListAdapter.getLayer(fromIndex);
				layerListAdapter.remove(movedLayer);
				layerListAdapter.insert(movedLayer, toIndex);
				layerList.moveCheckState(fromIndex, toIndex);
				setSaved(false);
			}
			// Outside pro mode layers are sorted by ascending type. Collections.sort is stable, so
			// equal types keep their order: with a photo (1), a frame (2) and an effect (3), the
			// photo ends lowest and the effect highest. A pair whose second layer is type 4
			// compares as equal.
			if (!proMode) {
				Collections.sort(layers, new Comparator<Layer>() {
					@Override
					public int compare(Layer o1, Layer o2) {
						if (o2.getType() == 4) {
							return 0;
						}
						return Integer.valueOf(o1.getType()).compareTo(Integer.valueOf(o2.getType()));
					}
				});
			}

			// Calling bringToFront in list order leaves the last layer on top, so the view stack
			// follows layers.
			for (Layer l : layers) {
				l.getView().bringToFront();
			}

			includeLayout.invalidate();
			super.onPreExecute();
		}

		/**
		 * Nothing runs in the background; the work is in onPreExecute and onPostExecute, both on
		 * the UI thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (!layers.isEmpty()) {
				for (Layer l : layers) {
					l.getView().setClickable(false);
					l.getView().setTouch(false);
				}
				// After a refresh the top layer is checked if it may be touched; outside pro mode
				// the search steps down past frames and effects. With types 1, 2, 3, index 2 is an
				// effect and index 1 a frame, so index 0, the photo, is checked.
				if (fromIndex == toIndex) {
					Layer layer = layers.get(layers.size() - 1);
					if (proMode || ((layer.getType() != 2) && (layer.getType() != 3))) {
						layerList.setItemChecked(layers.size() - 1, true);
					} else {
						if (layers.size() >= 2) {
							layer = layers.get(layers.size() - 2);
							if ((layer.getType() != 2) && (layer.getType() != 3)) {
								layerList.setItemChecked(layers.size() - 2, true);
							} else {
								if (layers.size() >= 3) {
									layerList.setItemChecked(layers.size() - 3, true);
								}
							}
						}
					}
				}
				// Only the checked layer is made clickable and touchable, and outside pro mode
				// frames and effects stay locked even when checked.
				if (layers.size() > 0 && layerList.getCheckedItemPosition() >= 0 && layerList.getCheckedItemPosition() < layers.size()) {
					Layer mCurrentLayer = layers.get(layerList.getCheckedItemPosition());
					if (mCurrentLayer != null) {
						if (proMode || ((mCurrentLayer.getType() != 2) && (mCurrentLayer.getType() != 3))) {
							mCurrentLayer.getView().setClickable(true);
							mCurrentLayer.getView().setTouch(true);
							mCurrentLayer.getView().requestFocus();
						}
					}

				}

				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Multiplying by white leaves a drawable unchanged, so this removes any tint from the slot
	 * frames, and the panel and caption become transparent.
	 */
	public void clearBackgroundColors() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.main_cat_face_panel);
		if (frameLayout != null) {
			frameLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		captionView.setBackgroundColor(Color.TRANSPARENT);
		for (int i = 0; i < slotViewIds.length; i++) {
			View view;
			view = findViewById(slotViewIds[i]);
			if (view != null) {
				view.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			}

		}
	}

	public void saveImage() {
		// The dialog is shown only if not already open; when its ad is not loaded it first tries
		// to load one or fall back.
		if (!saveDialog.isShowing()) {
			if (!saveDialog.isAdLoaded()) {
				saveDialog.loadAdOrFallback();
			}
			saveDialog.updateTitle();
			saveDialog.show();
			onSaveDialogShown();
		}
	}

	/**
	 * Creates the interstitial once, requests an ad, and requests again after it opens or closes
	 * so one is ready for the next save. Each opening is also reported as an event through
	 * AppsFlyerLib.
	 */
	public void loadInterstitialAd() {

		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AdUtils.stringConstantK);
		}

		requestInterstitialAd();

		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				requestInterstitialAd();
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

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				requestInterstitialAd();
				Map<String, Object> eventValues = new HashMap<String, Object>();
				eventValues.put(AdUtils.configValueL, 1);
				AppsFlyerLib.getInstance().trackEvent(activity, AdUtils.configValueL, eventValues);
			}

		});

	}

	public void requestInterstitialAd() {
		if (interstitialAd != null) {
			// A new load starts only when the ad is neither loading nor loaded, so repeated calls
			// do not stack requests.
			if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
				if (interstitialAd != null) {
					interstitialAd.loadAd(AdUtils.buildAdRequest(activity));
				}
			}
		}
	}

	public void showAdIfReady() {
		// The mode from AdPreferences picks the path. digit2 shows a loaded interstitial, or else
		// calls showAd(0) after a short delay; digit0 calls showAd(166) when an ad loader exists;
		// digit3 alternates at random. Nothing is shown without a network in digit2 or digit3.
		if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit2) && interstitialAd != null) {
			if (AdUtils.isNetworkAvailable(activity)) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showAd(0);
						}
					}, 166);
				}
			}
		} else if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit0) && adLoader != null) {
			showAd(166);
		} else if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit3)) {
			if (AdUtils.isNetworkAvailable(activity)) {
				// random.nextInt(2) returns 0 or 1: on 1 the loader's ad is preferred with the
				// interstitial as fallback, on 0 only the interstitial is tried.
				if ((random.nextInt(2) == 1)) {
					if (adLoader != null && adLoader.isReady()) {
						showAd(0);
					} else {
						if (interstitialAd != null && interstitialAd.isLoaded()) {
							interstitialAd.show();
						}
					}
				} else {
					if (interstitialAd != null && interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void applyBackgroundAction(int color, int type) {
		// type chooses the target: -2 blurs croppedBitmap into the background and removes the
		// border, 0 colours the single-photo background and caption, and 1 colours a collage
		// background, main panel and caption after clearing slot tints. Any other value changes
		// nothing but still clears saved.
		switch (type) {
		case -2:
			try {
				borderOn = false;

				borderPanel.setBackgroundResource(R.drawable.cat_face_no_pixel);
				// BlurHelper gets scale 0.4 and radius 15; any exception is printed and the
				// background stays as it was.
				Bitmap blurMap = BlurHelper.blur(croppedBitmap, 0.4f, 15);
				backgroundPanel.setBackground(new BitmapDrawable(activity.getResources(), blurMap));

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 0:
			if (includeLayout != null) {
				backgroundPanel.setBackgroundColor(color);
			}
			if (captionView != null) {
				captionView.setBackgroundColor(color);
			}
			if (borderPanel != null && borderPanel.getBackground() != null) {
				// The border tint uses selectedColor, not color; showColorPicker sets the two to
				// the same value before calling here.
				borderPanel.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
			}
			break;
		case 1:
			if (includeLayout != null) {
				backgroundPanel.setBackgroundColor(color);
			}
			clearBackgroundColors();

			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.main_cat_face_panel);
			if (frameLayout != null) {
				frameLayout.setBackgroundColor(color);
			}
			if (captionView != null) {
				captionView.setBackgroundColor(color);
			}

			break;
		default:
			break;
		}

		setSaved(false);
	}

	/**
	 * Flips to level 2 and shows the spinner, then, with a network, requests PhotoUtils.API_URL
	 * for the category and appends one Sticker per JSON entry to level2Items, after any fixed
	 * entries the caller added.
	 */
	public void loadCategoryItems(Activity activity, String serverMode, String serverPath) {
		flipperController.showViewNext(R.id.layout_f2_level2);

		flipperProgress.setVisibility(View.VISIBLE);

		if (PhotoUtils.isNetworkAvailable(activity)) {

			RequestParams params = new RequestParams();
			params.put(PhotoUtils.PARAM_TYPE, serverMode);
			params.put(PhotoUtils.PARAM_CATEGORY, serverPath);

			ServerClient.request(PhotoUtils.API_URL, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					flipperProgress.setVisibility(View.GONE);
					ToastUtils.showError(CatFaceCreativeActivity.this, R.string.cat_face_can_not_load_items);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						if (statusCode == 200) {
							String json = new String(responseBody, "UTF-8");
							// A body containing "fail" anywhere is ignored. Frame-like ids get a
							// thumbnail id with "Original" replaced by "Thumb", so
							// "X_Frame_Original" gets "X_Frame_Thumb"; other ids serve as their
							// own thumbnail.
							if (!TextUtils.isEmpty(json) && !json.contains("fail")) {
								JSONArray objArray = new JSONArray(json);
								if (objArray.length() > 0) {
									for (int i = 0; i < objArray.length(); i++) {
										String id = objArray.getJSONObject(i).getString("id");
										if (!(id.contains("Frame") || id.contains("Fame")
												|| id.contains("Overlay") || id.contains("Wallpaler") || id
													.contains("TextBound"))) {
											String thumbId = id;
											Sticker sticker = new Sticker(id, thumbId);
											level2Items.add(sticker);
										} else {
											String thumbId = id.replace("Original", "Thumb");
											Sticker sticker = new Sticker(id, thumbId);
											level2Items.add(sticker);
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();

					} finally {

						// The finally block always hides the spinner, even on a bad status or
						// parse error; a failed request hides it in onFailure.
						if (!level2Items.isEmpty()) {
							level2Adapter.notifyDataSetChanged();

						}
						level2List.smoothScrollToPosition(0);
						hideOpacitySlider();
						flipperProgress.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Fetches photo choices for one orientation, shows them in a StickerDialog, and loads the
	 * chosen photo into the anchor, which has to be an ImageView for the cast below.
	 */
	public void loadPhotoChoices(Activity activity, String serverMode, String serverPath, final View anchor) {
		if (PhotoUtils.isNetworkAvailable(activity)) {
			photoList.clear();

			RequestParams params = new RequestParams();
			params.put(PhotoUtils.PARAM_TYPE, serverMode);
			params.put(PhotoUtils.PARAM_CATEGORY, serverPath);
			ServerClient.request(PhotoUtils.API_URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					// 100L makes the product a long before the division: 300 of 1200 bytes gives
					// 25.
					int percent = (int) (100L * bytesWritten / totalSize);
					progressLoader.setProgress(percent);
					super.onProgress(bytesWritten, totalSize);
				}

				@Override
				public void onStart() {

					if (progressLoader.getVisibility() == View.GONE) {
						progressLoader.setVisibility(View.VISIBLE);
					}
					super.onStart();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					if (progressLoader.getVisibility() == View.VISIBLE) {
						progressLoader.setVisibility(View.GONE);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					if (progressLoader.getVisibility() == View.VISIBLE) {
						progressLoader.setVisibility(View.GONE);
					}
					try {
						if (statusCode == 200) {
							String json = new String(responseBody, "UTF-8");
							if (!TextUtils.isEmpty(json) && !json.contains("fail")) {
								JSONArray objArray = new JSONArray(json);
								if (objArray.length() > 0) {
									for (int i = 0; i < objArray.length(); i++) {
										String id = objArray.getJSONObject(i).getString("id");
										Sticker sticker = new Sticker(id, id);
										photoList.add(sticker);

									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();

					} finally {
						if (!level2Items.isEmpty()) {
							hideOpacitySlider();
						}

						// The picker is opened in finally, so it also opens after a bad status or
						// parse error, with whatever photoList holds.
						final ImageView view = (ImageView) anchor;
						imagePicker = new StickerDialog(CatFaceCreativeActivity.this.activity, photoList, new StickerDialog.OnStickerSelectedListener() {
							@Override
							public void onStickerSelected(Sticker sticker) {
								loadImageInto(sticker.getUrl(), view, false);
							}
						});
						imagePicker.show();
					}

				}
			});
		}
	}

	/**
	 * Looks up the picked image's file path through MediaStore's DATA column, stores it as the
	 * slot's path and loads it scaled. Any failure, such as a null cursor, shows an error toast
	 * and leaves the slot unchanged.
	 */
	private void setImageFromUri(final Uri uri, ImageView view) {
		Cursor cursor = null;
		try {
			String[] projection = { (MediaStore.Images.Media.DATA), (MediaStore.Images.Media.DESCRIPTION) };
			cursor = activity.getContentResolver().query(uri, projection, null, null, null);
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndex(projection[0]));

			String resourceName = getResources().getResourceName(view.getId());
			// The slot number is the last character of the view's resource name, so this only
			// works for single-digit slot names, at most 9 slots. A name like "..._slot3" gives
			// slot 3 here, which is selectedPaths index 2.
			int slotIndex = Integer.valueOf(resourceName.substring(resourceName.length() - 1, resourceName.length()));
			selectedPaths.set(slotIndex - 1, path);
			loadImageInto(path, view, true);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showError(activity, R.string.cat_face_can_not_add_image);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * View.setBackground needs API 16; the method below uses the older setBackgroundDrawable for
	 * earlier versions.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackgroundBitmap(View view, Bitmap bitmap) {
		if (bitmap != null) {
			view.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
		}
	}

	private void setBackgroundBitmapCompat(View view, Bitmap bitmap) {
		if (bitmap != null) {
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	/**
	 * Remote stickers go onto backgroundPanel once the image loader finishes; resource stickers go
	 * straight onto includeLayout's background instead.
	 */
	@SuppressLint("NewApi")
	public void loadStickerBackground(Sticker sticker, final int closeMode) {
		if (!sticker.isResource()) {
			CatFaceApplication.getImageLoader().displayImage(sticker.getUrl(), tempImageView, CatFaceApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {

					if (progressLoader.getVisibility() == View.GONE) {
						progressLoader.setVisibility(View.VISIBLE);
					}
					super.onLoadingStarted(imageUri, view);

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (progressLoader.getVisibility() == View.VISIBLE) {
						progressLoader.setVisibility(View.GONE);
					}
					progressLoader.setProgress(0);
					ToastUtils.showError(activity, R.string.cat_face_can_not_add_image);
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					if (progressLoader.getVisibility() == View.VISIBLE) {
						progressLoader.setVisibility(View.GONE);
					}
					progressLoader.setProgress(0);
					// Images at least 150 pixels in both sides fill the panel; anything smaller is
					// tiled in the else branch.
					if (loadedImage.getWidth() >= 150 && loadedImage.getHeight() >= 150) {
						if ((currentTool == StickerType.BACKGROUND || currentTool == StickerType.EFFECTS)
								&& loadedImage.getWidth() > loadedImage.getHeight()) {
							// For BACKGROUND and EFFECTS, landscape images are turned 90 degrees:
							// an 800x600 image becomes 600x800.
							loadedImage = BitmapSaver.rotate(90.0F, loadedImage);
						}
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							setBackgroundBitmap(backgroundPanel, loadedImage);
						} else {
							setBackgroundBitmapCompat(backgroundPanel, loadedImage);
						}
					} else {
						// Small images are tiled across the panel
						BitmapDrawable drawable = new BitmapDrawable(loadedImage);
						drawable.setTileModeX(Shader.TileMode.REPEAT);
						drawable.setTileModeY(Shader.TileMode.REPEAT);
						backgroundPanel.setBackgroundDrawable(drawable);
					}
					// closeMode 1, used over a collage, clears the panel and slot tints after the
					// image is set.
					switch (closeMode) {
					case 1:
						clearBackgroundColors();
						break;
					default:
						break;
					}
				}

			}, new ImageLoadingProgressListener() {

				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {

					// Loader progress is turned into a percentage: 512 of 2048 gives 25.
					progressLoader.setProgress(current * 100 / total);

				}
			});
		} else {
			includeLayout.setBackgroundResource(sticker.getResId());
		}
		setSaved(false);
	}

	/**
	 * Adds the sticker as a new free layer. The view is added to includeLayout and appended to
	 * layers at once, while a remote image fills in asynchronously.
	 */
	private void loadStickerIntoView(Sticker sticker, final CatFaceImageViewCustom imageView) {
		currentImageView = imageView;
		if (!sticker.isResource()) {
			CatFaceApplication.getImageLoader().displayImage(sticker.getUrl(), imageView, CatFaceApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {

					if (progressLoader.getVisibility() == View.GONE) {
						progressLoader.setVisibility(View.VISIBLE);
					}
					super.onLoadingStarted(imageUri, view);

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (progressLoader.getVisibility() == View.VISIBLE) {
						progressLoader.setVisibility(View.GONE);
					}
					progressLoader.setProgress(0);
					ToastUtils.showError(activity, R.string.cat_face_can_not_add_image);
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					// Landscape images whose names pass isFrameImage are turned to portrait before
					// display.
					if (loadedImage.getWidth() > loadedImage.getHeight() && isFrameImage(imageUri)) {
						Bitmap rotated = BitmapSaver.rotate(90.0F, loadedImage);
						imageView.setImageBitmap(rotated);
					}
					if (progressLoader.getVisibility() == View.VISIBLE) {
						progressLoader.setVisibility(View.GONE);
					}
					progressLoader.setProgress(0);
					view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_into_root));

				}

			}, new ImageLoadingProgressListener() {

				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					progressLoader.setProgress(current * 100 / total);

				}
			});
		} else {
			imageView.setImageResource(sticker.getResId());
		}
		includeLayout.addView(imageView);
		appendLayer(new Layer(sticker, imageView, true));
		setSaved(false);
	}

	/**
	 * Adds a frame or effect as the single locked layer of its kind. asPrimaryLayer true makes a
	 * type-2 primaryLayer and false a type-3 secondaryLayer; the previous entry of that kind is
	 * removed from layers, while the caller removes its view.
	 */
	private void addFaceLayer(final Sticker sticker, final CatFaceImageViewCustom imageView, final boolean asPrimaryLayer) {

		if (!sticker.isResource()) {
			final String uri = sticker.getUrl();

			CatFaceApplication.getImageLoader().displayImage(uri, imageView, CatFaceApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {

					if (progressLoader.getVisibility() == View.GONE) {
						progressLoader.setVisibility(View.VISIBLE);
					}
					super.onLoadingStarted(imageUri, view);

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (progressLoader.getVisibility() == View.VISIBLE) {
						progressLoader.setVisibility(View.GONE);
					}
					progressLoader.setProgress(0);
					ToastUtils.showError(activity, R.string.cat_face_can_not_add_image);
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					// Every landscape image is turned 90 degrees here, without the name test used
					// in loadStickerIntoView.
					if (loadedImage.getWidth() > loadedImage.getHeight()) {
						Bitmap rotated = BitmapSaver.rotate(90.0F, loadedImage);
						imageView.setImageBitmap(rotated);
					}
					if (progressLoader.getVisibility() == View.VISIBLE) {
						progressLoader.setVisibility(View.GONE);
					}
					progressLoader.setProgress(0);
					view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_into_root));

				}

			}, new ImageLoadingProgressListener() {

				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					progressLoader.setProgress(current * 100 / total);

				}
			});
		} else {

			imageView.setImageResource(sticker.getResId());
		}

		includeLayout.addView(imageView);

		// The new face layer goes to the end of layers, and the refresh in addLayerToEnd sorts it
		// above the photos outside pro mode.
		if (asPrimaryLayer) {
			if (primaryLayer != null) {
				layers.remove(primaryLayer);
			}
			primaryLayer = new Layer(sticker, imageView, 2, true);
			addLayerToEnd(primaryLayer);
		} else {
			if (secondaryLayer != null) {
				layers.remove(secondaryLayer);
			}
			secondaryLayer = new Layer(sticker, imageView, 3, true);
			addLayerToEnd(secondaryLayer);
		}
		setSaved(false);
	}

	/**
	 * With mScale the path is treated as a local file: the output prefix is added, options that
	 * sample down by powers of two are used, and the result goes through BitmapSaver.adjustBitmap.
	 * Without it the path is loaded as given with the app's default options.
	 */
	private void loadImageInto(String path, final ImageView imageView, final boolean mScale) {
		DisplayImageOptions displayOptions = CatFaceApplication.getDisplayImageOptions();
		String prefix;

		if (mScale) {
			prefix = PhotoUtils.outputPrefix;
			displayOptions = new DisplayImageOptions.Builder()//
					.showImageOnLoading(R.drawable.cat_face_uil_preload)//
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//
					.showImageOnFail(R.drawable.cat_face_uil_preload_eror)//
					.cacheInMemory(true)//
					.cacheOnDisk(true)//
					.bitmapConfig(Bitmap.Config.RGB_565)//
					.cacheInMemory(false)//
					.considerExifParams(false)//
					.build();

		} else {
			prefix = "";
		}
		// Empty paths load nothing and leave saved unchanged, which keeps padded collage slots
		// blank.
		if (!TextUtils.isEmpty(path)) {
			CatFaceApplication.getImageLoader().displayImage(prefix + path, imageView, displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {

					if (progressLoader.getVisibility() == View.GONE) {
						progressLoader.setVisibility(View.VISIBLE);
					}
					super.onLoadingStarted(imageUri, view);

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (progressLoader.getVisibility() == View.VISIBLE) {
						progressLoader.setVisibility(View.GONE);
					}
					ToastUtils.showError(activity, R.string.cat_face_can_not_add_image);
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					if (progressLoader.getVisibility() == View.VISIBLE) {
						progressLoader.setVisibility(View.GONE);
					}
					if (mScale) {
						// adjustBitmap gets the file path with the output prefix removed from the
						// loader's URI.
						Bitmap adjusted = BitmapSaver.adjustBitmap(loadedImage, imageUri.replace(PhotoUtils.outputPrefix, ""));
						imageView.setImageBitmap(adjusted);
					}

					view.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.photoqueen_scale_in_vf));

				}

			}, new ImageLoadingProgressListener() {

				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					progressLoader.setProgress(current * 100 / total);

				}
			});
			setSaved(false);
		}
	}

	/**
	 * A fixed four-entry level-1 list; the string array and FACECHANGE_ICONS need at least four
	 * entries each.
	 */
	public void loadFaceChangeItems() {
		level1Items.clear();
		String[] catInfos = getResources().getStringArray(R.array.frame_group_facechange);

		int id = GroupIcons.FACECHANGE_ICONS[0];
		String caption = catInfos[0];
		StickerType type = StickerType.FACECHANGE_MEN;
		GroupItem item = new GroupItem(id, caption, type);
		level1Items.add(item);

		id = GroupIcons.FACECHANGE_ICONS[1];
		caption = catInfos[1];
		type = StickerType.FACECHANGE_WOMEN;
		item = new GroupItem(id, caption, type);
		level1Items.add(item);

		id = GroupIcons.FACECHANGE_ICONS[2];
		caption = catInfos[2];
		type = StickerType.FACECHANGE_BABY;
		item = new GroupItem(id, caption, type);
		level1Items.add(item);

		id = GroupIcons.FACECHANGE_ICONS[3];
		caption = catInfos[3];
		type = StickerType.FACECHANGE_OTHER;
		item = new GroupItem(id, caption, type);
		level1Items.add(item);

	}

	/**
	 * Array index i pairs with the StickerType named on each entry, not with enum order: index 3
	 * is FLOWER_FRAME_PINK and index 7 FLOWER_FRAME_OTHER.
	 */
	public void loadFlowerItems() {
		level1Items.clear();
		String[] catInfos = getResources().getStringArray(R.array.frame_group_flower);

		int id = GroupIcons.FLOWER_ICONS[0];
		String caption = catInfos[0];
		StickerType type = StickerType.FLOWER_FRAME_BLUE;
		GroupItem item = new GroupItem(id, caption, type);
		level1Items.add(item);

		id = GroupIcons.FLOWER_ICONS[1];
		caption = catInfos[1];
		type = StickerType.FLOWER_FRAME_GREEN;
		item = new GroupItem(id, caption, type);
		level1Items.add(item);

		id = GroupIcons.FLOWER_ICONS[2];
		caption = catInfos[2];
		type = StickerType.FLOWER_FRAME_ORANGES;
		item = new GroupItem(id, caption, type);
		level1Items.add(item);

		id = GroupIcons.FLOWER_ICONS[3];
		caption = catInfos[3];
		type = StickerType.FLOWER_FRAME_PINK;
		item = new GroupItem(id, caption, type);
		level1Items.add(item);

		id = GroupIcons.FLOWER_ICONS[4];
		caption = catInfos[4];
		type = StickerType.FLOWER_FRAME_PURPLE;
		item = new GroupItem(id, caption, type);
		level1Items.add(item);

		id = GroupIcons.FLOWER_ICONS[5];
		caption = catInfos[5];
		type = StickerType.FLOWER_FRAME_RED;
		item = new GroupItem(id, caption, type);
		level1Items.add(item);

		id = GroupIcons.FLOWER_ICONS[6];
		caption = catInfos[6];
		type = StickerType.FLOWER_FRAME_WHITE;
		item = new GroupItem(id, caption, type);
		level1Items.add(item);

		id = GroupIcons.FLOWER_ICONS[7];
		caption = catInfos[7];
		type = StickerType.FLOWER_FRAME_OTHER;
		item = new GroupItem(id, caption, type);
		level1Items.add(item);

	}

	/**
	 * A fixed three-entry list, starting with BABY_DISPLAY at index 0.
	 */
	public void loadBabyItems() {
		level1Items.clear();
		String[] catInfos = getResources().getStringArray(R.array.frame_group_baby);

		int id = GroupIcons.BABY_ICONS[0];
		String caption = catInfos[0];
		StickerType type = StickerType.BABY_DISPLAY;
		GroupItem item = new GroupItem(id, caption, type);
		level1Items.add(item);

		id = GroupIcons.BABY_ICONS[1];
		caption = catInfos[1];
		type = StickerType.BABY_SCHOOLS;
		item = new GroupItem(id, caption, type);
		level1Items.add(item);

		id = GroupIcons.BABY_ICONS[2];
		caption = catInfos[2];
		type = StickerType.BABY_OTHER;
		item = new GroupItem(id, caption, type);
		level1Items.add(item);

	}

	/**
	 * Returns true when the FRAMES group should go on to show level 1 (flower, face change, baby,
	 * the funny intent and any unlisted mode), and false when a single category was loaded
	 * straight into level 2.
	 */
	public boolean loadFrameItems() {
		boolean isToolGroup = false;
		level1Items.clear();
		switch (intentMode) {
		case INTENT_FRAME_MENSUIT:
			showMenSuitGroup();
			break;
		case INTENT_VALENTINE_AB:
			showValentineGroup();
			break;
		case INTENT_BIRTHDAY_AB:
			showBirthdayGroup();
			break;
		case INTENT_COUPLE_AB:
			showCoupleGroup();
			break;
		case INTENT_NATURE_AB:
			showNatureGroup();
			break;
		case INTENT_FRAME_BEACH:
			showBeachGroup();
			break;
		case INTENT_FRAME_BILLBOARD:
			showBillboardGroup();
			break;
		case INTENT_FRAME_WEDDING:
			showWeddingGroup();
			break;
		case INTENT_FRAME_NOEN:
			showNoenGroup();
			break;
		case INTENT_FRAME_AUTUMN:
			showAutumnGroup();
			break;
		case INTENT_WINTER_AB:
			showWinterGroup();
			break;
		case INTENT_FRAME_LOVE:
			showLoveGroup();
			break;
		case INTENT_FRAME_HALLOWEEN:
			showHalloweenGroup();
			break;
		case INTENT_FRAME_FLOWER:
			loadFlowerItems();
			isToolGroup = true;
			break;
		case INTENT_FRAME_FACECHANGE:
			loadFaceChangeItems();
			isToolGroup = true;
			break;
		case INTENT_FRAME_BABY:
			loadBabyItems();
			isToolGroup = true;
			break;
		case INTENT_FRAME_FUNNY:
			clearLevel1Items();
			isToolGroup = true;
			break;
		default:
			isToolGroup = true;
			break;

		}
		return isToolGroup;
	}

	/**
	 * Single-category frame pages follow this shape: currentTool is set so level-2 taps add
	 * frames, then the category is loaded and the panel shown.
	 */
	public void showNoenGroup() {

		currentTool = StickerType.NOEN_AB;
		level2Items.clear();

		loadCategoryItems(this, "", PhotoUtils.CATEGORY_NOEN);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));

	}

	/**
	 * True only right after a successful save, false after any edit. onBackPressed asks for
	 * confirmation unless it is true.
	 */
	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	/**
	 * Read by the opacity slider; addLayer and appendLayer update it.
	 */
	public int getSelectedLayerIndex() {
		return selectedLayerIndex;
	}

	public void setSelectedLayerIndex(int selectedLayerIndex) {
		this.selectedLayerIndex = selectedLayerIndex;
	}

	public void hideOpacitySlider() {
		opacitySlider.setVisibility(View.GONE);
	}

	/**
	 * Called before a capture so the buttons, layer list and flipper panel are not in the
	 * snapshot.
	 */
	public void hideToolbar() {
		btnPickFile.setVisibility(View.GONE);
		btnPickCamera.setVisibility(View.GONE);
		btnSaveImage.setVisibility(View.GONE);
		btnShowLayer.setChecked(true);
		flipperLayout.setVisibility(View.GONE);

	}

	public void showToolbar() {
		btnPickFile.setVisibility(View.VISIBLE);
		btnPickCamera.setVisibility(View.VISIBLE);
		btnSaveImage.setVisibility(View.VISIBLE);
		btnShowLayer.setChecked(false);
	}

	/**
	 * The slider opens at 255 for layers; showMenuTool sets slotOpacity after calling this,
	 * because this method clears it.
	 */
	public void showOpacitySlider() {
		slotOpacity = false;
		opacitySlider.setValue(255);
		opacitySlider.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Codes 1 (picked) and 2 (camera) open BorderDialog; codes 3
		// (picked) and 4 (camera) replace the image of the slot from the last slot menu.
		// Exceptions are printed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					photoUri = data.getData();
					BorderDialog selectImageDialog = new BorderDialog(activity, photoUri);
					selectImageDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					// The camera wrote to photoUri, set by launchCamera, so data is not read here.
					BorderDialog selectImageDialog = new BorderDialog(activity, photoUri);
					selectImageDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					photoUri = data.getData();
					setImageFromUri(photoUri, menuImageView);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					// The camera file's path becomes the slot's entry in selectedPaths before it
					// is loaded scaled.
					selectedPaths.set(menuSlotIndex, photoUri.getPath());
					loadImageInto(photoUri.getPath(), menuImageView, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void pickImage(int requestCode) {
		Intent intent;
		intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");

		activity.startActivityForResult(Intent.createChooser(intent, "Pick photo using"), requestCode);
	}

	public void setCaptionStyle(String text, float size, int color, Typeface font, int location) {
		// setTextAppearance runs first because it resets size, colour and typeface from the style;
		// the calls after it override those values.
		captionView.setTextAppearance(getApplicationContext(), R.style.tv_caption_style);
		captionView.clearComposingText();
		captionView.setIncludeFontPadding(false);
		captionView.setText(text);
		captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		captionView.setTextColor(color);
		captionView.setTypeface(font);
		captionView.setGravity(location);
		captionView.setVisibility(View.VISIBLE);
		captionView.setBackgroundColor(selectedColor);
		setSaved(false);
	}

	public boolean isFrameImage(String name) {
		// Case-sensitive substring tests, the same list loadCategoryItems uses for thumbnail ids.
		return name.contains("Frame") || name.contains("Fame") || name.contains("Overlay") || name.contains("Wallpaler")
				|| name.contains("TextBound");
	}

	public void addLayer(Layer layer) {
		// Outside pro mode a new layer goes just below primaryLayer, or below secondaryLayer when
		// no primary is listed, so frames and effects stay on top: a frame list plus a photo
		// becomes photo, frame. When inserted below one of them, selectedLayerIndex is the new
		// layer's index.
		if (proMode) {
			layers.add(layer);
			selectedLayerIndex = layers.size() - 1;
		} else {
			selectedLayerIndex = layers.size() - 1;
			if (primaryLayer != null && layers.contains(primaryLayer)) {
				selectedLayerIndex = layers.indexOf(primaryLayer);
				layers.add(selectedLayerIndex, layer);
			} else {
				if (secondaryLayer != null && layers.contains(secondaryLayer)) {
					selectedLayerIndex = layers.indexOf(secondaryLayer);
					layers.add(selectedLayerIndex, layer);
				} else {
					layers.add(layer);
				}
			}
		}
		layerListAdapter.notifyDataSetChanged();
		refreshLayerOrder();
		hideOpacitySlider();
	}

	/**
	 * Appends without changing selectedLayerIndex; outside pro mode the sort in the refresh still
	 * moves it by type.
	 */
	public void addLayerToEnd(Layer layer) {

		layers.add(layer);

		layerListAdapter.notifyDataSetChanged();
		refreshLayerOrder();
		hideOpacitySlider();
	}

	/**
	 * Appends and selects the new last layer before the refresh sorts it by type.
	 */
	public void appendLayer(Layer layer) {

		layers.add(layer);
		layerListAdapter.notifyDataSetChanged();
		selectedLayerIndex = layers.size() - 1;
		refreshLayerOrder();
		hideOpacitySlider();

	}

	/**
	 * Resolves the URI to a file path through MediaStore, falling back to the URI's own path when
	 * no cursor is returned. The file must exist; the photo then becomes a type-1 layer and its
	 * adjusted bitmap is kept in croppedBitmap for blurring.
	 */
	public void loadPhotoFromUri(Uri uri) {

		String selectedImagePath = "";
		Cursor cursor = null;
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				selectedImagePath = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
			} else {
				selectedImagePath = uri.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A path that is empty or points to no file shows an error toast and adds nothing.
		if (!TextUtils.isEmpty(selectedImagePath) && new File(selectedImagePath).exists()) {
			final CatFaceImageViewCustom imageView = new CatFaceImageViewCustom(this, includeLayout, true);
			currentImageView = imageView;

			CatFaceApplication.getImageLoader().displayImage(PhotoUtils.outputPrefix + selectedImagePath, imageView, CatFaceApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {

					if (progressLoader.getVisibility() == View.GONE) {
						progressLoader.setVisibility(View.VISIBLE);
					}
					super.onLoadingStarted(imageUri, view);

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (progressLoader.getVisibility() == View.VISIBLE) {
						progressLoader.setVisibility(View.GONE);
					}
					ToastUtils.showError(activity, R.string.cat_face_can_not_add_image);
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					if (loadedImage != null) {
						croppedBitmap = BitmapSaver.adjustBitmap(loadedImage, imageUri.replace(PhotoUtils.outputPrefix, ""));
						imageView.setImageBitmap(croppedBitmap);
					}
					if (progressLoader.getVisibility() == View.VISIBLE) {
						progressLoader.setVisibility(View.GONE);
					}
					view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_into_root));

				}

			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					progressLoader.setProgress(current * 100 / total);
				}
			});
			includeLayout.addView(imageView);
			Sticker newSticker = new Sticker(PhotoUtils.outputPrefix + selectedImagePath, PhotoUtils.outputPrefix + selectedImagePath);
			// Type 1 sorts below frames (2) and effects (3) in MoveLayerTask.
			Layer newLayer = new Layer(newSticker, imageView, 1, true);
			addLayer(newLayer);
			setSaved(false);
		} else {
			ToastUtils.showError(activity, R.string.cat_face_can_not_add_image);
		}
	}

	public void addBitmapLayer(Bitmap bitmap, boolean isBorderLayer) {
		currentImageView = new CatFaceImageViewCustom(this, includeLayout, isBorderLayer);
		currentImageView.setImageBitmap(bitmap);
		includeLayout.addView(currentImageView);
		// Border bitmaps outside pro mode become type-1 layers through addLayer, below any frame;
		// other bitmaps are appended as free layers.
		if (isBorderLayer && !proMode) {
			addLayer(new Layer(null, currentImageView, 1, true));
		} else {
			appendLayer(new Layer(null, currentImageView, true));
		}
		setSaved(false);
	}

	public void removeChildView(View child) {
		includeLayout.removeView(child);
	}

	/**
	 * Collage captions start at StickerType.values()[35], so caption i maps to values()[i + 35].
	 */
	public void loadCollageItems() {
		level1Items.clear();
		StickerType stickers[] = StickerType.values();

		String catInfos[] = getResources().getStringArray(R.array.tools_fnc_groups_collages);
		for (int i = 0; i < catInfos.length; i++) {
			String caption = catInfos[i];
			int id = GroupIcons.COLLAGE_ICONS[i];

			StickerType type = stickers[i + 35];
			GroupItem item = new GroupItem(id, caption, type);
			level1Items.add(item);
		}
	}

	/**
	 * Captures rootLayer as a bitmap on the UI thread, writes it to a new file in the background,
	 * then adds it to the media store and opens CatFaceDoneEditor with its path.
	 */
	public class CaptureTask extends AsyncTask<String, Void, Void> {

		File				outputFile;
		Bitmap				snapshot		= null;
		private boolean		saveAsJpeg	= true;
		SweetAlertDialog	onSaveProgressDialog	= new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);

		/**
		 * The progress dialog is shown as soon as the task is constructed, before execute is
		 * called, and cannot be cancelled.
		 */
		public CaptureTask(boolean saveAsJpeg) {
			onSaveProgressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			onSaveProgressDialog.setTitleText(getString(R.string.cat_face_save));
			onSaveProgressDialog.setCancelable(false);
			onSaveProgressDialog.show();

			this.saveAsJpeg = saveAsJpeg;
		}

		@Override
		protected void onPreExecute() {
			hideToolbar();
			// Slot overlays are hidden so they are not drawn into the snapshot.
			for (FaceSlot faceSlot : faceSlots) {
				if (faceSlot != null && faceSlot.getOverlayView() != null) {
					faceSlot.getOverlayView().setVisibility(View.INVISIBLE);
				}
			}
			for (Layer layer : layers) {
				layer.getView().bringToFront();
			}

			rootLayer.invalidate();

			hideOpacitySlider();

			// The drawing cache is turned off and destroyed before being enabled again, so the
			// snapshot comes from a fresh rendering of rootLayer.
			rootLayer.setDrawingCacheEnabled(false);
			rootLayer.destroyDrawingCache();
			rootLayer.setDrawingCacheEnabled(true);
			snapshot = Bitmap.createBitmap(rootLayer.getDrawingCache());
			rootLayer.setDrawingCacheEnabled(false);

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				if (snapshot != null) {
					// The output format follows the extension of the path PhotoUtils returns: .jpg
					// or .jpeg as JPEG, anything else as PNG.
					String path = PhotoUtils.getNewPhotoPath(saveAsJpeg);
					outputFile = new File(path);
					OutputStream outputStream = new FileOutputStream(outputFile);
					if (path.endsWith(".jpg") || path.endsWith(".JPG") || path.endsWith(".jpeg") || path.endsWith(".JPEG")) {
						// Quality 100 is the highest JPEG setting; PNG is lossless and ignores the
						// value.
						snapshot.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					} else {
						snapshot.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
					}
					outputStream.flush();
					outputStream.close();

				}
			} catch (IOException e) {
				e.printStackTrace();
				// Nothing usable was written, so onPostExecute reports the failure.
				outputFile = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			onSaveProgressDialog.dismiss();
			// A failed write leaves the work unsaved and opens no result screen.
			if (outputFile == null) {
				showToolbar();
				ToastUtils.showError(activity, R.string.cat_face_can_not_save_image);
				return;
			}
			setSaved(true);
			showToolbar();

			// The scan broadcast makes the new file visible to gallery apps.
			Uri uri = Uri.fromFile(outputFile);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			sendBroadcast(intent);

			runAfterAd(new AdCompleteListener() {
				@Override
				public void onComplete() {
					showAdIfReady();
				}
			});
			// The result screen opens with the file path; runAfterAd decides when the ad callback
			// runs.
			Intent doneIntent = new Intent(activity, CatFaceDoneEditor.class);
			doneIntent.putExtra("url", outputFile.getPath());
			doneIntent.putExtra(PhotoUtils.extraFlag, false);
			startActivity(doneIntent);
		}
	}

	/**
	 * A full-screen tip on a transparent, untitled dialog; tapping anywhere on it dismisses it.
	 */
	public void showFirstLaunchTip() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
			}
		});
		View view = getLayoutInflater().inflate(R.layout.cat_face_dialog_tip, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				dialog.dismiss();
			}
		});
		dialog.addContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
	}

	/**
	 * Picks a random collage from the level-2 list and inflates it, but only while includeLayout
	 * has no children, so content already on the canvas is never replaced. Slot setup and filling
	 * repeat the collage branch of the level-2 click handler.
	 */
	public void showRandomSlots() {
		if (!level2Items.isEmpty()) {
			Sticker model = level2Items.get(random.nextInt(level2Items.size()));

			if (model != null && includeLayout.getChildCount() <= 0) {
				String itemName = model.getName();
				String itemSignature = itemName.substring(PhotoUtils.COLLAGE_PREFIX.length(), itemName.length());

				int mCollageId = getResources().getIdentifier(PhotoUtils.COLLAGE_LAYOUT_PREFIX + itemSignature, PhotoUtils.RES_TYPE_LAYOUT, getPackageName());
				if (mCollageId != currentCollageId) {

					View collageView = getLayoutInflater().inflate(mCollageId, null);

					includeLayout.removeAllViews();
					includeLayout.addView(collageView);
					currentCollageId = mCollageId;

					faceSlots.clear();
					for (int i = 1; i <= PhotoUtils.MAX_SLOTS; i++) {

						int mResId = getResources().getIdentifier(PhotoUtils.SLOT_BUTTON + i, PhotoUtils.RES_IDENTIFIER_SPECIFIC, getPackageName());
						int viewId = getResources().getIdentifier(PhotoUtils.SLOT_VIEW + i, PhotoUtils.RES_IDENTIFIER_SPECIFIC, getPackageName());
						int viewIdHL = getResources().getIdentifier(PhotoUtils.HILIGHT_VIEW + i, PhotoUtils.RES_IDENTIFIER_SPECIFIC, getPackageName());
						int mResIdTxt = getResources().getIdentifier(PhotoUtils.TEXTLABEL + i, PhotoUtils.RES_IDENTIFIER_SPECIFIC, getPackageName());

						FaceSlot s = new FaceSlot((TextView) findViewById(mResIdTxt), (CatFaceImageView) findViewById(viewId), findViewById(viewIdHL), (Button) findViewById(mResId), "");
						if (s.isValid()) {
							faceSlots.add(s);
						}
					}
					if (faceSlots.size() <= selectedPaths.size()) {
						for (int i = 0; i < faceSlots.size(); i++) {
							loadImageInto(selectedPaths.get(i), faceSlots.get(i).getImageView(), true);
						}
					} else {
						// Pads selectedPaths like the click handler, so every slot has an entry;
						// slots beyond the picked paths stay empty.
						for (int i = selectedPaths.size(); i < faceSlots.size(); i++) {
							selectedPaths.add(i, "");
						}
						for (int i = 0; i < selectedPaths.size(); i++) {
							loadImageInto(selectedPaths.get(i), faceSlots.get(i).getImageView(), true);
						}
					}
					setSaved(false);
				}
			}
		}
	}

	/**
	 * Lists drawables whose field names start with COLLAGE_PREFIX plus layoutNum as the level-2
	 * items: layoutNum 3 keeps names beginning with the prefix followed by "3". When any are
	 * found, a random layout may be placed on an empty canvas.
	 */
	public void loadCollageLayout(int layoutNum) {
		level2Items.clear();

		flipperController.showViewNext(R.id.layout_f2_level2);
		flipperProgress.setVisibility(View.GONE);

		Field[] fields = ResourceTable.Images.class.getFields();
		try {
			String dataKey = PhotoUtils.COLLAGE_PREFIX + layoutNum;
			for (Field resField : fields) {
				String resName = resField.getName();
				if (resName.startsWith(dataKey)) {
					int mDrawId = resField.getInt(resField);
					Sticker stickerImageModel = new Sticker(mDrawId, true);
					stickerImageModel.setName(resName);
					level2Items.add(stickerImageModel);
				}
			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
			// finally still runs after these returns, but with an empty list it skips the refresh
			// and the random layout.
			return;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} finally {
			if (!level2Items.isEmpty()) {
				level2Adapter.notifyDataSetChanged();
				level2List.smoothScrollToPosition(0);
				hideOpacitySlider();
				flipperProgress.setVisibility(View.GONE);
				showRandomSlots();
			}

		}

	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	/**
	 * Returns the brush to normal paint (no eraser, alpha 100, last brush size). A tap on a colour
	 * other than the current one applies the colour from the view's tag and moves the pressed
	 * drawable to it.
	 */
	public void paintClicked(View view) {
		if (paintDialog != null) {
			paintDialog.getDrawingView().setErase(false);
			paintDialog.getDrawingView().setPaintAlpha(100);
			paintDialog.getDrawingView().setBrushSize(paintDialog.getDrawingView().getLastBrushSize());
			if (view != paintDialog.getColorButton()) {
				ImageButton imgView = (ImageButton) view;
				if (view.getTag() != null) {
					String color = view.getTag().toString();
					if (color != null) {
						paintDialog.getDrawingView().setColor(color);
					}
				}
				imgView.setImageDrawable(activity.getResources().getDrawable(R.drawable.cat_face_paint_pressed));
				paintDialog.getColorButton().setImageDrawable(activity.getResources().getDrawable(R.drawable.cat_face_paint));
				paintDialog.setColorButton((ImageButton) view);
			}
		}
	}

	public void showAutumnGroup() {
		currentTool = StickerType.AUTUMN_AB;
		level2Items.clear();

		loadCategoryItems(this, "", PhotoUtils.CATEGORY_AUTUMN);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));

	}

	public void showWinterGroup() {
		currentTool = StickerType.WINTER_AB;
		level2Items.clear();

		loadCategoryItems(this, "", PhotoUtils.CATEGORY_WINTER);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));
	}

	public void showValentineGroup() {
		currentTool = StickerType.VALENTINE_AB;
		level2Items.clear();

		loadCategoryItems(this, "", PhotoUtils.CATEGORY_VALENTINE_FRAME);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));
	}

	public void showBirthdayGroup() {
		currentTool = StickerType.BIRTHDAY_AB;
		level2Items.clear();

		loadCategoryItems(this, "", PhotoUtils.CATEGORY_BIRTHDAY);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));
	}

	public void showLoveGroup() {
		currentTool = StickerType.LOVE_AB;
		level2Items.clear();
		level1Items.clear();

		loadCategoryItems(this, "", PhotoUtils.CATEGORY_LOVE_FRAME);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));
	}

	public void showHalloweenGroup() {

		currentTool = StickerType.HALLOWEEN_AB;
		level2Items.clear();
		level1Items.clear();

		loadCategoryItems(this, "", PhotoUtils.CATEGORY_HALLOWEEN_FRAME);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));

	}

	public void showMenSuitGroup() {
	}

	public void showWeddingGroup() {
		currentTool = StickerType.WEDDING_AB;
		level2Items.clear();
		loadCategoryItems(this, "", PhotoUtils.CATEGORY_WEDDING);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));
	}

	public void showBeachGroup() {
		currentTool = StickerType.BEACH_AB;
		level2Items.clear();
		loadCategoryItems(this, "", PhotoUtils.CATEGORY_BEACH);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));

	}

	public void showBillboardGroup() {

		currentTool = StickerType.BILLBOARD_AB;
		level2Items.clear();
		loadCategoryItems(this, "", PhotoUtils.CATEGORY_BILLBOARD);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));
	}

	public void showCoupleGroup() {
		currentTool = StickerType.COUPLE_AB;
		level2Items.clear();
		loadCategoryItems(this, "", PhotoUtils.CATEGORY_COUPLE);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));

	}

	public void showNatureGroup() {
		currentTool = StickerType.NATURE_AB;
		level2Items.clear();
		loadCategoryItems(this, "", PhotoUtils.CATEGORY_NATURE);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf));
	}

	/**
	 * Any earlier capture at the temp path is deleted, then photoUri points at that file and is
	 * given as EXTRA_OUTPUT so the camera writes the full image there. Without a camera app the
	 * exception is printed and nothing starts.
	 */
	private void launchCamera(int request) {
		try {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String imgpath = PhotoUtils.getDownloadDir() + File.separator + PhotoUtils.CAMERA_TEMP_FILE;
			File imgfile = new File(imgpath);
			if (imgfile.exists()) {
				imgfile.delete();
			}
			photoUri = Uri.fromFile(imgfile);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(cameraIntent, request);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void showMenuTool(View anchor) {
		String resourceName;

		try {
			resourceName = getResources().getResourceName(anchor.getId());

			// The last character of the anchor's resource name is the slot number, as in
			// setImageFromUri; slot 3 selects faceSlots[2]. Any exception, such as a name not
			// ending in a digit, is printed and no menu opens.
			int slotIndex = Integer.valueOf(resourceName.substring(resourceName.length() - 1, resourceName.length()));
			menuImageView = faceSlots.get(slotIndex - 1).getImageView();
			menuSlotIndex = slotIndex - 1;
			PopupMenuItem rotateItem = new PopupMenuItem(1, getResources().getString(R.string.cat_face_rotate), getResources().getDrawable(R.drawable.cat_face_icon_rotate));
			PopupMenuItem flipVerticalItem = new PopupMenuItem(2, getResources().getString(R.string.cat_face_flip_vertical), getResources().getDrawable(R.drawable.cat_face_icon_flip_v));
			PopupMenuItem flipHorizontalItem = new PopupMenuItem(3, getResources().getString(R.string.cat_face_flip_horizontal), getResources().getDrawable(R.drawable.cat_face_icon_flip_h));
			PopupMenuItem opacityItem = new PopupMenuItem(4, getResources().getString(R.string.cat_face_menu_opacity), getResources().getDrawable(R.drawable.cat_face_icon_opacity));
			PopupMenuItem cameraItem = new PopupMenuItem(5, getResources().getString(R.string.cat_face_camera), activity.getResources().getDrawable(R.drawable.cat_face_menu_camera));
			PopupMenuItem fileItem = new PopupMenuItem(6, getResources().getString(R.string.cat_face_file), activity.getResources().getDrawable(R.drawable.cat_face_menu_file));

			PopupMenu menu = new PopupMenu(activity, LinearLayout.VERTICAL);
			menu.addItem(cameraItem);
			menu.addItem(fileItem);

			menu.addItem(rotateItem);
			menu.addItem(flipVerticalItem);
			menu.addItem(flipHorizontalItem);
			menu.addItem(opacityItem);

			menu.setListener(new PopupMenu.PopupMenuListener() {
				@Override
				public void onItemSelected(PopupMenu popupMenu, int itemPosition, int itemID) {
					hideOpacitySlider();
					// A running animation is cleared before the bitmap is rotated or flipped.
					menuImageView.clearAnimation();
					switch (itemID) {
					case 1: {
						BitmapDrawable bmp = (BitmapDrawable) menuImageView.getDrawable();
						if (bmp != null) {
							Bitmap bitmap = bmp.getBitmap();
							if (bitmap != null) {
								Bitmap bmpRotate = BitmapSaver.rotate(90.0F, bitmap);
								menuImageView.setImageDrawable(new BitmapDrawable(bmpRotate));
								activity.setSaved(false);
							}
						}
						break;
					}
					case 2: {
						BitmapDrawable bmp = (BitmapDrawable) menuImageView.getDrawable();
						if (bmp != null) {
							Bitmap bitmap = bmp.getBitmap();
							if (bitmap != null) {
								Bitmap bmpFlipped = BitmapSaver.flip(bitmap, 2);
								menuImageView.setImageDrawable(new BitmapDrawable(bmpFlipped));
								activity.setSaved(false);
							}
						}
						break;
					}
					case 3: {
						BitmapDrawable bmp = (BitmapDrawable) menuImageView.getDrawable();
						if (bmp != null) {
							Bitmap bitmap = bmp.getBitmap();
							if (bitmap != null) {
								Bitmap bmpFlipped = BitmapSaver.flip(bitmap, 3);
								menuImageView.setImageDrawable(new BitmapDrawable(bmpFlipped));
								activity.setSaved(false);
							}
						}
						break;
					}
					case 4:
						// showOpacitySlider resets slotOpacity, so the flag is set after it to
						// point the slider at the slot image.
						activity.showOpacitySlider();
						slotOpacity = true;
						break;
					case 5:
						// Camera results for a slot come back as code 4 and picked files as code
						// 3, both applied to menuImageView.
						launchCamera(4);
						break;
					case 6:
						pickImage(3);
						break;
					default:
						break;
					}
				}
			});
			menu.show(anchor);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
