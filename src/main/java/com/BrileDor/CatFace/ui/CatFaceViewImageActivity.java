/*
 * The intent's url is both the picture to display and, for local files, the path that is deleted,
 * inspected and shared. The boolean read under getFlagKey picks which buttons show. The loader
 * callback keeps the decoded bitmap, which saveToWallpapers later writes out as JPEG.
 */
package com.BrileDor.CatFace.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.BrileDor.CatFace.CatFaceApplication;
import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.dialog.ConfirmDeleteDialog;
import com.BrileDor.CatFace.dialog.FilePropertiesDialog;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows one picture given as "url": a saved file, or a remote wallpaper when the flag is true.
 * A saved file can be deleted (RESULT_OK tells the caller to reload), inspected and shared; a
 * remote picture can be shared and saved into the wallpaper folder.
 */
public class CatFaceViewImageActivity extends CatFaceBaseActivity implements View.OnClickListener {
	private ImageView imageView;
	private String url;
	private Bitmap loadedBitmap;

	/**
	 * Subclasses can change the key the remote flag is read under; CatFaceDoneEditor returns
	 * PhotoUtils.extraFlag instead.
	 */
	protected String getFlagKey() {
		return PhotoUtils.EXTRA_FLAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_face_activity_view_image);
		url = getIntent().getStringExtra("url");
		// A missing flag reads as false, so a caller that passes only url gets the local-file
		// buttons.
		boolean remoteSource = getIntent().getBooleanExtra(getFlagKey(), false);

		imageView = (ImageView) findViewById(R.id.img_view_image);
		findViewById(R.id.btn_view_delete).setVisibility(remoteSource ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_view_details).setVisibility(remoteSource ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_view_save).setVisibility(remoteSource ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_view_delete).setOnClickListener(this);
		findViewById(R.id.btn_view_details).setOnClickListener(this);
		findViewById(R.id.btn_view_share).setOnClickListener(this);
		findViewById(R.id.btn_view_save).setOnClickListener(this);

		// loadedBitmap stays null until loading completes, and stays null if loading fails.
		CatFaceApplication.getImageLoader().displayImage(url, imageView,
				CatFaceApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						loadedBitmap = bitmap;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_view_delete:
			new ConfirmDeleteDialog(this).show();
			break;
		case R.id.btn_view_details:
			new FilePropertiesDialog(this, new File(url)).show();
			break;
		case R.id.btn_view_share:
			PhotoUtils.shareImage(this, url);
			break;
		case R.id.btn_view_save:
			saveToWallpapers();
			break;
		default:
			break;
		}
	}

	public void deleteImage() {
		new File(url).delete();
		setResult(RESULT_OK);
		finish();
	}

	private void saveToWallpapers() {
		// Nothing to save until the picture has arrived.
		if (loadedBitmap == null) {
			return;
		}
		// The file is named after the URL's last path segment, so a url ending in /cats/12.jpg is
		// saved as 12.jpg in the wallpaper folder, and FileOutputStream replaces any file already
		// there with that name.
		File file = new File(PhotoUtils.getWallpaperDir(), Uri.parse(url).getLastPathSegment());
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 re-encodes at the highest JPEG quality, whatever format the source had.
			loadedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			Toast.makeText(this, getString(R.string.cat_face_viewer_saved, file.getPath()),
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			// On failure the error is only printed, and no toast is shown.
			e.printStackTrace();
		}
	}
}
