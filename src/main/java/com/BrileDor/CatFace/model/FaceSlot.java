package com.BrileDor.CatFace.model;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.BrileDor.CatFace.widget.CatFaceImageView;

/**
 * One photo slot of a collage layout: its label, image view, highlight overlay and menu button.
 */
public class FaceSlot {

	private TextView			label;
	private CatFaceImageView	imageView;
	private View				overlayView;
	private Button				button;
	private String				path;

	/**
	 * Views of slots that the current layout lacks come in as null.
	 */
	public FaceSlot(TextView label, CatFaceImageView imageView, View overlayView, Button button, String path) {
		this.label = label;
		this.imageView = imageView;
		this.overlayView = overlayView;
		this.button = button;
		this.path = path;
	}

	/** A slot exists in the shown layout when its image view does. */
	public boolean isValid() {
		// Layouts with fewer photos leave the extra slots' views null. Check this before touching
		// the slot.
		return imageView != null;
	}

	public CatFaceImageView getImageView() {
		return imageView;
	}

	public View getOverlayView() {
		return overlayView;
	}
}
