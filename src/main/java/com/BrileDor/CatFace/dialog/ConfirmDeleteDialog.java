/*
 * Shows a confirmation with OK, No and Cancel buttons, and on OK closes itself and asks the
 * hosting CatFaceViewImageActivity to delete its image. No and Cancel only close it. The delete
 * call happens only when the context given to the constructor is that activity.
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
import com.BrileDor.CatFace.ui.CatFaceViewImageActivity;

public class ConfirmDeleteDialog extends Dialog {

	/**
	 * Kept for two uses: the instanceof check on OK, and loading the title, message and button
	 * strings.
	 */
	private Context context;
	private TextView titleText;
	private TextView contentText;
	private Button okButton;
	private Button noButton;
	private Button cancelButton;

	public ConfirmDeleteDialog(Context context) {
		super(context, R.style.PauseDialogTheme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cat_face_dialog_confirm);

		titleText = (TextView) findViewById(R.id.dialog_confirm_title);
		contentText = (TextView) findViewById(R.id.dialog_confirm_content);
		okButton = (Button) findViewById(R.id.btn_ok);
		noButton = (Button) findViewById(R.id.btn_no);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before deleteImage runs. With any other context, OK
				// behaves like the other two buttons.
				dismiss();
				if (context instanceof CatFaceViewImageActivity) {
					((CatFaceViewImageActivity) context).deleteImage();
				}
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Texts are set from resources after the views are looked up, so the layout's own text for
		// these views is replaced.
		titleText.setText(context.getResources().getString(R.string.cat_face_confirm));
		contentText.setText(context.getResources().getString(R.string.cat_face_doyouwanttodelete));
		okButton.setText(context.getResources().getString(R.string.cat_face_delete));
	}
}
