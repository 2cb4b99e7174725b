/*
 * Lists the image files in the app's gallery directory in a grid, newest first, and shows an
 * empty-state text when there are none. loadPhotos clears and refills photoPaths in place, adding
 * PhotoUtils.outputPrefix to each path, then notifies the AlbumAdapter that shares that list.
 * Tapping a cell strips the prefix and opens CatFaceViewImageActivity with request code 8. A
 * RESULT_OK return from it reloads the list. onCreate has to create the views and the adapter
 * before its first loadPhotos call.
 */
package com.BrileDor.CatFace.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.adapter.AlbumAdapter;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.Lorbenix.library.view.GridAnimations;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CatFaceGalleryActivity extends CatFaceBaseActivity {
	private GridView albumGrid;
	private TextView emptyView;
	/**
	 * The same list instance is handed to AlbumAdapter; it is only cleared and refilled, never
	 * replaced, so the adapter always sees the current contents.
	 */
	private ArrayList<String> photoPaths;

	private AlbumAdapter adapter;

	private TextView pathText;
	protected Toolbar toolbar;

	Activity activity;

	public CatFaceGalleryActivity() {
		this.photoPaths = new ArrayList<String>();
	}

	/**
	 * Uses emptyView, albumGrid and adapter, so it may only run after onCreate has set them.
	 */
	public void loadPhotos() {
		this.photoPaths.clear();
		File photoDirectory = PhotoUtils.getGalleryDir();
		if (!photoDirectory.exists()) {
			this.emptyView.setVisibility(View.VISIBLE);
			this.albumGrid.setVisibility(View.GONE);
		} else {
			File[] photoFiles = photoDirectory.listFiles();
			// listFiles returns null when the path is not a readable directory; the path list then
			// stays empty and the empty view is shown.
			if (photoFiles != null && photoFiles.length > 0) {
				// Arrays.asList wraps the array without copying it, so the sort below reorders
				// photoFiles itself.
				List<File> sorted = Arrays.asList(photoFiles);
				// newest first
				Collections.sort(sorted, new Comparator<File>() {
					public int compareFiles(File source, File dest) {
						// The arguments are compared in reverse order, which gives descending
						// times: a file modified at 200 sorts before one modified at 100.
						return Long.valueOf(dest.lastModified()).compareTo(
								Long.valueOf(source.lastModified()));
					}

					@Override
					public int compare(File first, File second) {
						return compareFiles(first, second);
					}
				});
				if (!sorted.isEmpty()) {
					Iterator<File> iterator = sorted.iterator();
					while (iterator.hasNext()) {
						File photoFile = iterator.next();
						if (photoFile.exists()) {

							// Subdirectories are skipped; only regular files become grid entries.
							if (photoFile.isFile()) {
								this.photoPaths.add(PhotoUtils.outputPrefix
										+ photoFile.getAbsolutePath());
							}
						}
					}
				}
			}
			if (this.photoPaths.isEmpty()) {
				this.emptyView.setVisibility(View.VISIBLE);
				this.albumGrid.setVisibility(View.GONE);
			} else {
				this.emptyView.setVisibility(View.GONE);
				this.albumGrid.setVisibility(View.VISIBLE);
			}
			this.adapter.notifyDataSetChanged();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the viewer reloads the list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 8:
				try {
					loadPhotos();
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so this activity opens with no transition animation.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_face_activity_user_photo);
		invalidateOptionsMenu();
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		loadAd(null);

		this.albumGrid = (GridView) findViewById(R.id.grid_album);
		activity = this;
		GridAnimations.applyListAnimation(activity, albumGrid);
		this.emptyView = (TextView) findViewById(R.id.tv_show_no_video);
		this.pathText = (TextView) findViewById(R.id.tv_show_path_photo);
		this.pathText
				.setText(PhotoUtils.getGalleryDir().getAbsolutePath());

		this.adapter = new AlbumAdapter(activity, this.photoPaths);
		this.albumGrid.setAdapter(this.adapter);
		this.albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity,
						CatFaceViewImageActivity.class);
				// Removes the prefix added in loadPhotos, so the viewer receives a plain file path
				// as "url".
				intent.putExtra("url", photoPaths.get(position)
						.replace(PhotoUtils.outputPrefix, ""));
				intent.putExtra(PhotoUtils.EXTRA_FLAG, false);
				startActivityForResult(intent, 8);
			}
		});
		loadPhotos();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.context_menu:
			onBackPressed();
			ret = super.onOptionsItemSelected(item);
			break;
		default:
			onBackPressed();
			break;
		}
		return ret;
	}

	
}
