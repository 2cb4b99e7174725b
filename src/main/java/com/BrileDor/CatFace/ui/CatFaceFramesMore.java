/*
 * Shows a grid of frame styles and, once the user taps one, gets a photo for it and opens
 * CatFaceCreativeActivity with that frame. A tap stores the grid position in selectedIndex and
 * opens a popup offering camera, gallery or "later". The camera path first creates a MediaStore
 * row and keeps its Uri in imageUri. The gallery path reads the picked Uri from the result. Either
 * way, onActivityResult passes the Uri and the chosen frame's IntentType name to the editor. Both
 * imageUri and selectedIndex are saved and restored with instance state, so a result that arrives
 * after the activity was recreated still finds them.
 */
package com.BrileDor.CatFace.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.adapter.FrameListAdapter;
import com.BrileDor.CatFace.model.FrameItem;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.BrileDor.CatFace.utils.PhotoUtils.IntentType;
import com.Lorbenix.library.menu.PopupMenu;
import com.Lorbenix.library.menu.PopupMenuItem;
import com.Lorbenix.library.view.GridAnimations;

import java.util.ArrayList;

public class CatFaceFramesMore extends CatFaceBaseActivity {
	private GridView frameGrid;
	private FrameListAdapter frameAdapter;
	private ImageView backButton;
	private ArrayList<FrameItem> frameItems;

	/**
	 * Holds the Uri to forward to the editor. openCamera sets it before the capture and the
	 * gallery result overwrites it; the camera result and the cancel cleanup both read it.
	 */
	Uri imageUri = null;
	/**
	 * Position of the last tapped grid cell. It indexes frameItems directly, which works because
	 * the adapter shows that same list in the same order.
	 */
	private int selectedIndex;

	public CatFaceFramesMore() {
		selectedIndex = 0;
		frameItems = new ArrayList<FrameItem>();
	}

	/**
	 * Inserting an empty MediaStore row first gives the camera app a known Uri to write into,
	 * passed as EXTRA_OUTPUT. The result handler for this request therefore reads the stored
	 * imageUri rather than anything in the returned Intent.
	 */
	private void openCamera(int requestcode) {

		ContentValues values = new ContentValues();
		values.put(Media.TITLE, "temp.jpg");
		values.put(Media.DESCRIPTION, "Image capture by camera");
		// ContentResolver.insert can return null; in that case the camera result branch skips
		// launching the editor.
		imageUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI,
				values);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestcode);

	}

	/**
	 * Appends one entry per frame. The order here is the grid order and the meaning of
	 * selectedIndex. It runs once from onCreate; a second call would add every entry again.
	 */
	private void loadFrames() {
		frameItems.add(new FrameItem(getString(R.string.frames_autumn),
				IntentType.INTENT_FRAME_AUTUMN,
				R.drawable.cat_face_fall_frame));
		frameItems.add(new FrameItem(getString(R.string.frames_baby),
				IntentType.INTENT_FRAME_BABY, R.drawable.cat_face_baby_frame));
		frameItems.add(new FrameItem(getString(R.string.frames_facechange),
				IntentType.INTENT_FRAME_FACECHANGE,
				R.drawable.cat_face_facechange_frame));
		frameItems.add(new FrameItem(getString(R.string.frames_flower),
				IntentType.INTENT_FRAME_FLOWER,
				R.drawable.cat_face_flower_frame));
		frameItems.add(new FrameItem(getString(R.string.frames_halloween),
				IntentType.INTENT_FRAME_HALLOWEEN,
				R.drawable.cat_face_halloween_frame));
		frameItems.add(new FrameItem(getString(R.string.frames_love),
				IntentType.INTENT_FRAME_LOVE, R.drawable.cat_face_love_frame));
		frameItems.add(new FrameItem(getString(R.string.frames_noen),
				IntentType.INTENT_FRAME_NOEN, R.drawable.cat_face_noen_frame));
		frameItems.add(new FrameItem(getString(R.string.frames_wedding),
				IntentType.INTENT_FRAME_WEDDING,
				R.drawable.cat_face_wedding_frame));
		frameItems.add(new FrameItem(getString(R.string.frames_beach),
				IntentType.INTENT_FRAME_BEACH,
				R.drawable.cat_face_beach_frame));
		frameItems.add(new FrameItem(getString(R.string.frames_nature),
				IntentType.INTENT_NATURE_AB, R.drawable.cat_face_nature_frame));
		frameItems.add(new FrameItem(getString(R.string.frames_couple),
				IntentType.INTENT_COUPLE_AB, R.drawable.cat_face_couple_frame));
		frameItems
				.add(new FrameItem(getString(R.string.frames_valentine),
						IntentType.INTENT_VALENTINE_AB,
						R.drawable.cat_face_valentine_frame));
		frameItems.add(new FrameItem(getString(R.string.frames_birthday),
				IntentType.INTENT_BIRTHDAY_AB,
				R.drawable.cat_face_birthday_frame));
		frameItems.add(new FrameItem(getString(R.string.frames_winter),
				IntentType.INTENT_WINTER_AB, R.drawable.cat_face_winter_frame));
	}

	public void pickFromGallery(int requestCode) {

		Intent gallIntent = new Intent();
		gallIntent.setType("image/*");
		gallIntent.setAction(Intent.ACTION_PICK);
		// The picked image's Uri comes back in the result Intent under request code 1.
		startActivityForResult(Intent.createChooser(gallIntent, "Pick photo using"), requestCode);
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result that is not RESULT_OK never launches the editor; only a cancelled camera
		// request (code 2) also cleans up its row.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Gallery result. Any exception here, including one from a missing result Intent, is
			// logged and nothing is launched.
			case 1:
				try {
					imageUri = data.getData();
					if (imageUri != null) {
						Intent intent = new Intent(currentActivity,
								CatFaceCreativeActivity.class);
						intent.setData(imageUri);
						// The frame is passed as its enum constant's name; for example, position 0
						// sends "INTENT_FRAME_AUTUMN".
						intent.putExtra(PhotoUtils.EXTRA_ACTIVITY_TYPE, frameItems
								.get(selectedIndex).getIntentType().name());
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Camera result. It relies on the imageUri stored by openCamera, or on the copy
			// onRestoreInstanceState brings back if the activity was recreated meanwhile.
			case 2:
				try {
					if (imageUri != null) {
						Intent intent = new Intent(currentActivity,
								CatFaceCreativeActivity.class);
						intent.setData(imageUri);
						intent.putExtra(PhotoUtils.EXTRA_ACTIVITY_TYPE, frameItems
								.get(selectedIndex).getIntentType().name());
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		} else if (requestCode == 2 && imageUri != null) {
			// The capture was cancelled: the blank row inserted for it is removed.
			getContentResolver().delete(imageUri, null, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** The camera's Uri and the tapped frame outlive the activity while the camera is open. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
		outState.putInt("selectedIndex", selectedIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		imageUri = savedInstanceState.getParcelable("imageUri");
		selectedIndex = savedInstanceState.getInt("selectedIndex");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_face_beauty_frames);
		
		loadAd(null);

		frameGrid = (GridView) findViewById(R.id.grid_all_frames);
		backButton = (ImageView) findViewById(R.id.back_btn);

		// Assigned before the adapter, the grid animation and the click listeners, all of which
		// use currentActivity.
		currentActivity = this;
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Must run before the adapter is built so that the grid starts with every frame.
		loadFrames();

		frameAdapter = new FrameListAdapter(currentActivity, frameItems);
		frameGrid.setAdapter(frameAdapter);

		GridAnimations.applyListAnimation(currentActivity, frameGrid);

		frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Stored before the popup is shown, because the result handler and the "later"
				// option read it after this callback returns.
				selectedIndex = position;
				Animation clickAnimation = AnimationUtils.loadAnimation(
						currentActivity.getBaseContext(), R.anim.scale_btn_press);
				view.startAnimation(clickAnimation);
				// The ids 1, 2 and 3 given to the menu items are the actionId values matched in
				// the listener below.
				PopupMenuItem camera = new PopupMenuItem(1, getResources().getString(R.string.cat_face_pick_from_camera),
						currentActivity.getResources().getDrawable(R.drawable.cat_face_menu_camera));
				PopupMenuItem file = new PopupMenuItem(2, getResources().getString(R.string.cat_face_pick_from_file),
						currentActivity.getResources().getDrawable(R.drawable.cat_face_menu_file));
				PopupMenuItem later = new PopupMenuItem(3,getResources().getString(R.string.cat_face_pickafter),
						currentActivity.getResources().getDrawable(R.drawable.cat_face_pick_later));

				PopupMenu menu = new PopupMenu(currentActivity, LinearLayout.VERTICAL);
				menu.addItem(camera);
				menu.addItem(file);
				menu.addItem(later);
				menu.setListener(new PopupMenu.PopupMenuListener() {
					@Override
					public void onItemSelected(PopupMenu sender, int pos, int actionId) {
						switch (actionId) {
						// The request codes are crossed on purpose: the camera item uses request
						// code 2 and the file item uses request code 1, matching the two cases in
						// onActivityResult.
						case 1:
							openCamera(2);
							break;
						case 2:
							pickFromGallery(1);
							break;
						case 3:
							// "Later" opens the editor with only the frame type and no image Uri.
							Intent intent = new Intent(currentActivity,
									CatFaceCreativeActivity.class);
							intent.putExtra(PhotoUtils.EXTRA_ACTIVITY_TYPE,
									frameItems.get(selectedIndex).getIntentType().name());
							startActivity(intent);
							break;
						default:
							break;
						}
					}
				});
				menu.show(view);

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
