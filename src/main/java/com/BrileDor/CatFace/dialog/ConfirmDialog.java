/*
 * Asks whether to save the edited image before leaving the creative activity, with three outcomes.
 * Each button dismisses the dialog first. Save then calls the activity's saveImage, No finishes
 * the activity, and Cancel only closes the dialog.
 */
package com.BrileDor.CatFace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;

public class ConfirmDialog extends Dialog  {
	
	private TextView titleView, contentView;
	private Button okButton,noButton, cancelButton;
	private CatFaceCreativeActivity activity;
	
	public ConfirmDialog(Context context) {
		super(context, R.style.PauseDialogTheme);
		// The cast requires the context to be a CatFaceCreativeActivity; any other context throws
		// ClassCastException here.
		activity = (CatFaceCreativeActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allowed after super.onCreate because it still comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cat_face_dialog_confirm);
		titleView = (TextView) findViewById(R.id.dialog_confirm_title);
		contentView = (TextView) findViewById(R.id.dialog_confirm_content);
		okButton = (Button) findViewById(R.id.btn_ok);
		noButton = (Button) findViewById(R.id.btn_no);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDialog.this.dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDialog.this.dismiss();
				activity.saveImage();
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Dismissed first, so the dialog's window goes before the activity finishes.
				ConfirmDialog.this.dismiss();
				activity.finish();
			}
		});
		// Title, message and OK label are set in code, so the OK button reads as the save action.
		titleView.setText(activity.getResources().getString(R.string.cat_face_confirm));
		contentView.setText(activity.getResources().getString(R.string.cat_face_file_not_save_confirm));
		okButton.setText(activity.getResources().getString(R.string.cat_face_save));
	}
}
