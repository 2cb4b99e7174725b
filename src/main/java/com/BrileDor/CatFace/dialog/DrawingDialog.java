/*
 * Hosts a full-screen painting surface with a tool bar, and sends every tool button to the single
 * onClick here, which tells them apart by view id. For each choice it opens a small secondary
 * dialog. onCreate looks up the drawing view and reads the three brush sizes, so the handlers and
 * getDrawingView only work after the dialog has been shown. The brush and eraser pickers share one
 * layout. Save copies the drawing view's cache into a bitmap and hands it to the host
 * CatFaceCreativeActivity as a new layer.
 */
package com.BrileDor.CatFace.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;
import com.BrileDor.CatFace.widget.CatFaceDrawingView;

public class DrawingDialog extends Dialog implements View.OnClickListener{

	private Activity activity;

	/**
	 * The color button starts as the first palette swatch. It is held so the selected swatch can
	 * be read and swapped through the accessors below.
	 */
	private ImageButton colorButton, saveButton, backButton;
	private CatFaceDrawingView drawingView;
	private ImageButton newButton, drawButton, eraseButton, opacityButton;
	/**
	 * Read from integer resources in onCreate and kept as floats; all three are 0 until then.
	 */
	private float smallBrushSize, mediumBrushSize, largeBrushSize;

	/**
	 * Returns null until onCreate has found the view in the inflated layout.
	 */
	public CatFaceDrawingView getDrawingView() {
		return this.drawingView;
	}

	public void setColorButton(ImageButton colorButton) {
		this.colorButton = colorButton;
	}

	public ImageButton getColorButton() {
		return this.colorButton;
	}

	/**
	 * The activity is kept to build the child dialogs, to read resources and display metrics, and
	 * for the instanceof check on save.
	 */
	public DrawingDialog(Activity activity) {
		super(activity, R.style.DialogTheme);
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// respond to clicks
		if (view.getId() == R.id.draw_btn) {
			// draw button clicked
			final Dialog brushDialog = new Dialog(activity);
			// A new picker is built on every click, so it carries no state from an earlier choice.
			brushDialog.setTitle("Brush size:");
			brushDialog.setContentView(R.layout.cat_face_brush_chooser);

			ImageButton smallBtn = (ImageButton) brushDialog
					.findViewById(R.id.small_brush);
			smallBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Clearing erase first means a brush pick also leaves eraser mode. The size is
					// also stored as the last brush size, which the eraser picker never does.
					drawingView.setErase(false);
					drawingView.setBrushSize(smallBrushSize);
					drawingView.setLastBrushSize(smallBrushSize);

					brushDialog.dismiss();
				}
			});
			ImageButton mediumBtn = (ImageButton) brushDialog
					.findViewById(R.id.medium_brush);
			mediumBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					drawingView.setErase(false);
					drawingView.setBrushSize(mediumBrushSize);
					drawingView.setLastBrushSize(mediumBrushSize);

					brushDialog.dismiss();
				}
			});
			ImageButton largeBtn = (ImageButton) brushDialog
					.findViewById(R.id.large_brush);
			largeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					drawingView.setErase(false);
					drawingView.setBrushSize(largeBrushSize);
					drawingView.setLastBrushSize(largeBrushSize);

					brushDialog.dismiss();
				}
			});
			brushDialog.show();
		} else if (view.getId() == R.id.erase_btn) {
			// switch to erase - choose size
			final Dialog brushDialog = new Dialog(activity);
			brushDialog.setTitle("Eraser size:");
			brushDialog.setContentView(R.layout.cat_face_brush_chooser);

			ImageButton smallBtn = (ImageButton) brushDialog
					.findViewById(R.id.small_brush);
			smallBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Only the current size changes here, so the last brush size set by the draw
					// picker is kept.
					drawingView.setErase(true);
					drawingView.setBrushSize(smallBrushSize);

					brushDialog.dismiss();
				}
			});
			ImageButton mediumBtn = (ImageButton) brushDialog
					.findViewById(R.id.medium_brush);
			mediumBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					drawingView.setErase(true);
					drawingView.setBrushSize(mediumBrushSize);

					brushDialog.dismiss();
				}
			});
			ImageButton largeBtn = (ImageButton) brushDialog
					.findViewById(R.id.large_brush);
			largeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					drawingView.setErase(true);
					drawingView.setBrushSize(largeBrushSize);

					brushDialog.dismiss();
				}
			});
			brushDialog.show();
		} else if (view.getId() == R.id.new_btn) {
			// new button
			AlertDialog.Builder newDialog = new AlertDialog.Builder(activity);
			newDialog.setTitle("New drawing");
			newDialog
					.setMessage("Start new drawing (you will lose the current drawing)?");
			// startNew is called only on Yes; Cancel leaves the drawing as it is.
			newDialog.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							drawingView.startNew();
							dialog.dismiss();
						}
					});
			newDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			newDialog.show();
		} else if (view.getId() == R.id.save_btn) {
			// save drawing
			AlertDialog.Builder saveDialog = new AlertDialog.Builder(activity);
			saveDialog.setTitle("Save drawing");
			saveDialog.setMessage("Save drawing to your photo?");
			saveDialog.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// save drawing
							drawingView.setDrawingCacheEnabled(true);
							// The cache is enabled first so getDrawingCache has a bitmap to return
							// for createBitmap.
							Bitmap bmOverlay = Bitmap
									.createBitmap(drawingView
											.getDrawingCache());
							// The layer is added and setSaved(false) is called only when the host
							// is CatFaceCreativeActivity; with any other host, Yes just closes the
							// dialogs.
							if (activity instanceof CatFaceCreativeActivity) {
								((CatFaceCreativeActivity) activity)
										.addBitmapLayer(bmOverlay, false);
							}
							if (activity instanceof CatFaceCreativeActivity) {
								((CatFaceCreativeActivity) activity)
										.setSaved(false);
							}
							// The cache is released before the painting dialog closes. The alert
							// dismisses itself after a button press.
							drawingView.destroyDrawingCache();
							dismiss();
							dismiss();

						}
					});
			saveDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			saveDialog.show();
		} else if (view.getId() == R.id.opacity_btn) {

			// Changes are not applied live: the seek bar only edits a pending value until OK is
			// pressed.
			final Dialog opacityDialog = new Dialog(activity);
			opacityDialog.setTitle("Opacity level:");
			opacityDialog.setContentView(R.layout.cat_face_paint_opacity_chooser);
			// get ui elements
			final TextView opqTxt = (TextView) opacityDialog
					.findViewById(R.id.opq_txt);
			final SeekBar opacitySeek = (SeekBar) opacityDialog
					.findViewById(R.id.opacity_seek);
			// max 100
			opacitySeek.setMax(100);
			// display current opacity
			int currOpq = drawingView.getPaintAlpha();
			// The current alpha is shown as a percent and used as the seek bar progress. SeekBar
			// clamps progress to 0 to 100, so for example 40 shows "40%" with the thumb at 40.
			opqTxt.setText(currOpq + "%");
			opacitySeek.setProgress(currOpq);
			// update text on change
			opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar,
						int progress, boolean fromUser) {
					// Only the label follows the thumb, so closing this dialog any way other than
					// OK keeps the old alpha.
					opqTxt.setText(Integer.toString(progress) + "%");
				}
			});
			Button opqOk = (Button) opacityDialog.findViewById(R.id.opq_ok);
			opqOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Progress is passed unchanged, so 75 on the bar becomes setPaintAlpha(75).
					drawingView.setPaintAlpha(opacitySeek.getProgress());

					opacityDialog.dismiss();
				}
			});
			opacityDialog.show();
		} else if (view.getId() == R.id.btn_pain_back) {
			// Back closes the painting dialog without adding a layer.
			this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with no parent, so the window size comes from the parameters set
		// below.
		LinearLayout paintDialogLayout = (LinearLayout) LayoutInflater.from(
				activity).inflate(R.layout.cat_face_paint_dialog, null);
		setContentView(paintDialogLayout);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The current window attributes are copied, so only width, height and margin differ from
		// the theme's.
		params.copyFrom(getWindow().getAttributes());

		// This converts 10 dp to pixels, rounded to nearest. At density 1.5 it is (int)(15 + 0.5)
		// = 15; at 2.0 it is (int)(20.5) = 20.
		int dpMargin = (int) ((10 * activity.getResources()
				.getDisplayMetrics().density) + 0.5f);
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		// verticalMargin is a fraction of the screen height, so the pixel count is divided by it.
		params.verticalMargin = (float) dpMargin
				/ activity.getResources().getDisplayMetrics().heightPixels;

		this.getWindow().setAttributes(params);

		// Must be found before any tool is clicked: every handler and the setBrushSize call below
		// use it.
		drawingView = (CatFaceDrawingView) findViewById(R.id.drawing);
		// get the palette and first color button
		LinearLayout paintingLayout = (LinearLayout) findViewById(R.id.paint_colors);
		// Assumes the palette's first child is an ImageButton; it is drawn in the pressed state to
		// mark it as selected.
		colorButton = (ImageButton) paintingLayout.getChildAt(0);
		colorButton.setImageDrawable(activity.getResources().getDrawable(
				R.drawable.cat_face_paint_pressed));
		// sizes from integer resources
		smallBrushSize = activity.getResources().getInteger(R.integer.small_size);
		mediumBrushSize = activity.getResources().getInteger(R.integer.medium_size);
		largeBrushSize = activity.getResources().getInteger(R.integer.large_size);

		// draw button
		drawButton = (ImageButton) findViewById(R.id.draw_btn);
		// This dialog is the listener for every tool button, so onClick branches on the clicked
		// view's id.
		drawButton.setOnClickListener(this);
		// set initial size
		drawingView.setBrushSize(mediumBrushSize);

		// erase button
		eraseButton = (ImageButton) findViewById(R.id.erase_btn);
		eraseButton.setOnClickListener(this);
		// new button
		newButton = (ImageButton) findViewById(R.id.new_btn);
		newButton.setOnClickListener(this);
		// save button
		saveButton = (ImageButton) findViewById(R.id.save_btn);
		saveButton.setOnClickListener(this);
		opacityButton = (ImageButton) findViewById(R.id.opacity_btn);
		opacityButton.setOnClickListener(this);
		
		backButton = (ImageButton) findViewById(R.id.btn_pain_back);
		backButton.setOnClickListener(this);
	}
}
