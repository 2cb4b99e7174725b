/*
 * Shows a preview of the photo at imageUri framed by a solid border, lets the user widen, narrow
 * and recolor that border, and hands the result to the creative activity. onCreate binds the views
 * and runs the first loadImage. Every size or color change reruns loadImage, which resolves the
 * URI to a file path, reloads the image through the shared image loader and rebuilds previewBitmap
 * with addBorder. Apply passes previewBitmap to the activity as a new layer, while Cancel reloads
 * the plain photo.
 */
package com.BrileDor.CatFace.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrileDor.CatFace.CatFaceApplication;
import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.BrileDor.CatFace.tool.BitmapSaver;
import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;
import com.BrileDor.CatFace.widget.ColorPickerDialog;
import com.Lorbenix.library.ToastUtils;
import com.Lorbenix.library.ads.prefs.AdLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class BorderDialog extends Dialog implements View.OnClickListener {

	private Button applyButton, cancelButton;
	private ImageView addSizeButton, subSizeButton, colorButton,
			previewView;
	private Activity activity;
	/**
	 * Border width in pixels on each side; starts at 15 and the minus button never takes it below
	 * 0, while nothing caps it from above.
	 */
	private int borderSize = 15;
	/**
	 * Border fill color, replaced only when the color picker's OK is pressed.
	 */
	private int borderColor = Color.WHITE;
	/**
	 * Latest bordered preview; stays null until a load completes, and Apply checks for that.
	 */
	private Bitmap previewBitmap;
	private TextView borderSizeText;
	private Uri imageUri;
	String tag = "CatFaceDialogSetBorder";

	public BorderDialog(Activity activity, Uri uri) {
		super(activity, R.style.PauseDialogTheme);
		this.activity = activity;
		imageUri = uri;
	}

	/**
	 * Builds a new bitmap larger by twice the border in each dimension, fills it with the color
	 * and draws src at offset (borderSize, borderSize). A 100×80 source with border 15 gives a
	 * 130×110 result with the photo centred; a border of 0 gives a same-size copy.
	 */
	private Bitmap addBorder(Bitmap src, int borderSize, int color) {
		int dstWidth = src.getWidth() + borderSize * 2;
		int dstHeight = src.getHeight() + borderSize * 2;
		Bitmap dst = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());
		Canvas canvas = new Canvas(dst);
		canvas.drawColor(color);
		canvas.drawBitmap(src, borderSize, borderSize, null);
		return dst;
	}

	/**
	 * Resolves the URI to a file path by reading the MediaStore DATA column, and falls back to the
	 * URI's own path when the query returns no cursor. Any exception during the query leaves an
	 * empty path, which fails the existence check below and shows the error toast. The cursor is
	 * closed in finally on every path.
	 */
	private void loadImage(Uri selectedImage) {
		String filePath;
		Cursor cursor = null;
		try {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			cursor = activity.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				filePath = cursor.getString(columnIndex);
			} else {
				filePath = selectedImage.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
			filePath = "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// A missing file stops here with an error toast, and previewBitmap keeps whatever it held
		// before.
		File f = new File(filePath);
		if (!f.exists()) {
			ToastUtils.showError(activity, R.string.cat_face_can_not_add_image);
		} else {
			// The loader is given a prefixed URL; onLoadingComplete strips the prefix again to
			// recover the plain path for adjustBitmap.
			String url = PhotoUtils.outputPrefix + filePath;
			CatFaceApplication.getImageLoader().displayImage(url, previewView, CatFaceApplication.getDisplayImageOptions(),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							AdLogger.logDebug(tag, imageUri);
							Bitmap bm = loadedImage;
							if (loadedImage != null) {
								bm = BitmapSaver.adjustBitmap(loadedImage, imageUri.replace(
										PhotoUtils.outputPrefix, ""));
							}
							// The border goes onto a fresh load each time, so repeated size or
							// color changes never stack borders on an already bordered bitmap.
							previewBitmap = addBorder(bm, borderSize, borderColor);
							previewView.setImageBitmap(previewBitmap);

						}

						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							ToastUtils.showError(activity, R.string.cat_face_can_not_add_image);
							super.onLoadingFailed(imageUri, view, failReason);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							super.onLoadingCancelled(imageUri, view);
						}

					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {

						}
					});
		}
	}

	void pickBorderColor() {
		new ColorPickerDialog(activity, borderColor, false,
				new ColorPickerDialog.ColorPickerListener() {

					@Override
					public void onCancel(ColorPickerDialog dialog) {
						

					}

					@Override
					public void onOk(ColorPickerDialog dialog,
							int colorVal) {
						// Store the color before reloading, because the rebuild reads borderColor.
						// Cancelling the picker keeps the old color and does not reload.
						borderColor = colorVal;
						loadImage(imageUri);
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel puts the unbordered photo back into the activity before closing.
		case R.id.btn_cancel_border:
			((CatFaceCreativeActivity) activity).loadPhotoFromUri(imageUri);
			dismiss();
			break;
		case R.id.btn_apply_border:
			if (activity instanceof CatFaceCreativeActivity) {
				// Apply adds the bordered bitmap as a layer; if no preview has been built yet, it
				// loads the plain photo instead.
				if (previewBitmap != null)
					((CatFaceCreativeActivity) activity).addBitmapLayer(previewBitmap, true);
				else
					((CatFaceCreativeActivity) activity).loadPhotoFromUri(imageUri);
			}
			dismiss();
			break;
		case R.id.btn_border_size_add:
			// Each press changes the width by one pixel per side, refreshes the label and reloads
			// the image to rebuild the preview.
			borderSize++;
			borderSizeText.setText(activity.getString(R.string.cat_face_border_size_text) + ": " + borderSize);
			loadImage(imageUri);
			break;
		case R.id.btn_border_size_sub:
			// At 0 the width stays put, but the label and preview are still refreshed.
			if (borderSize > 0)
				borderSize--;
			borderSizeText.setText(activity.getString(R.string.cat_face_border_size_text) + ": " + borderSize);
			loadImage(imageUri);
			break;
		case R.id.btn_border_color:
			pickBorderColor();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title removal has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_face_dialog_border);
		previewView = (ImageView) findViewById(R.id.img_preview_border);
		addSizeButton = (ImageView) findViewById(R.id.btn_border_size_add);
		subSizeButton = (ImageView) findViewById(R.id.btn_border_size_sub);
		colorButton = (ImageView) findViewById(R.id.btn_border_color);
		borderSizeText = (TextView) findViewById(R.id.tv_border_size);
		applyButton = (Button) findViewById(R.id.btn_apply_border);
		cancelButton = (Button) findViewById(R.id.btn_cancel_border);
		applyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		addSizeButton.setOnClickListener(this);
		subSizeButton.setOnClickListener(this);
		colorButton.setOnClickListener(this);
		borderSizeText.setText(activity.getString(R.string.cat_face_border_size_text) + ": " + borderSize);
		// First load builds the preview with the starting width of 15 and white.
		loadImage(imageUri);
	}

}
