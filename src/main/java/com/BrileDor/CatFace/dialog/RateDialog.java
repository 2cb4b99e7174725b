/*
 * Rating prompt whose layout comes from the caller, so it may hold five star buttons, an update
 * button, both or neither. Stars one to three just close the dialog. Stars four and five close it
 * and open the app's own page through PhotoUtils.openUrl with the package name. The update button
 * opens that page and then closes.
 */
package com.BrileDor.CatFace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.utils.PhotoUtils;

public class RateDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private Button starButton1, starButton2, starButton3, starButton4, starButton5;
	private Button updateButton;
	/**
	 * Layout resource handed to setContentView in onCreate; the caller must pass a valid layout.
	 */
	private int layoutId = -1;
	public RateDialog(Context context, int layout) {
		super(context, R.style.PauseDialogTheme);
		this.context = context;
		this.layoutId = layout;
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rate_box_star1: 
		case R.id.rate_box_star2: 
		case R.id.rate_box_star3: 
			dismiss();
			break;
		case R.id.rate_box_star4: {
			dismiss();
			PhotoUtils.openUrl(context, context.getPackageName());
			break;
		}
		case R.id.rate_box_star5: {
			dismiss();
			PhotoUtils.openUrl(context, context.getPackageName());
			break;
		}
		// No break here: after opening the page, control falls through to default, which
		// dismisses.
		case R.id.btn_update: {
			PhotoUtils.openUrl(context, context.getPackageName());
		}
		default:
			dismiss();
			break;
		}
	}

 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		starButton1 = (Button) findViewById(R.id.rate_box_star1);
		starButton2 = (Button) findViewById(R.id.rate_box_star2);
		starButton3 = (Button) findViewById(R.id.rate_box_star3);
		starButton4 = (Button) findViewById(R.id.rate_box_star4);
		starButton5 = (Button) findViewById(R.id.rate_box_star5);
		// Only the first star is checked, so a layout with star 1 must contain all five, and a
		// layout without it gets no star listeners.
		if (starButton1 != null) {
			starButton1.setOnClickListener(this);
			starButton2.setOnClickListener(this);
			starButton3.setOnClickListener(this);
			starButton4.setOnClickListener(this);
			starButton5.setOnClickListener(this);
		}
		updateButton = (Button) findViewById(R.id.btn_update);
		// The update button is optional and is wired only if the layout has one.
		if (updateButton != null) {
			updateButton.setOnClickListener(this);
		}
	}

}
