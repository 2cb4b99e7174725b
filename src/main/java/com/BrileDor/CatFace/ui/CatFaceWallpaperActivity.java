package com.BrileDor.CatFace.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.fragments.CatFaceCustomizeFragment;
import com.BrileDor.CatFace.fragments.CatFaceListBuddiesFragment;
import com.BrileDor.CatFace.utils.PhotoUtils;

/**
 * The wallpapers: two scrolling picture lists, and a settings panel opened and closed with the
 * button above them. Each change in the panel goes to the lists at once.
 */
public class CatFaceWallpaperActivity extends CatFaceBaseActivity implements CatFaceCustomizeFragment.Callbacks {

	private CatFaceListBuddiesFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_face_activity_wallpaper);
		FragmentManager manager = getSupportFragmentManager();
		// After the screen is rebuilt, the existing fragment is reused, so a second list is not
		// added on top.
		listFragment = (CatFaceListBuddiesFragment) manager.findFragmentById(R.id.cat_face_wallpaper_list);
		if (listFragment == null) {
			// true asks for the list variant with its own flag; see CatFaceListBuddiesFragment.
			listFragment = CatFaceListBuddiesFragment.newInstance(true);
			manager.beginTransaction().add(R.id.cat_face_wallpaper_list, listFragment).commit();
		}
		findViewById(R.id.cat_face_wallpaper_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSettings();
			}
		});
	}

	/** Opens the settings panel, or closes it; the panel saves its values when it closes. */
	private void toggleSettings() {
		FragmentManager manager = getSupportFragmentManager();
		Fragment panel = manager.findFragmentById(R.id.cat_face_wallpaper_panel);
		// The panel's presence in its container is the only open-or-closed state.
		if (panel == null) {
			manager.beginTransaction().add(R.id.cat_face_wallpaper_panel, CatFaceCustomizeFragment.newInstance()).commit();
		} else {
			manager.beginTransaction().remove(panel).commit();
		}
	}

	/** The home screen's Wallpaper tile asks for the server's pictures, otherwise the gallery's. */
	public boolean isRemoteSource() {
		// A missing flag means false, which is the gallery.
		return getIntent().getBooleanExtra(PhotoUtils.extraFlag, false);
	}

	@Override
	public void onSpeedChanged(int progress) {
		// Every callback below goes straight to listFragment, which onCreate always sets.
		listFragment.setScrollSpeed(progress);
	}

	@Override
	public void onDividerChanged(Drawable divider) {
		listFragment.setDividerDrawable(divider);
	}

	@Override
	public void onGapChanged(int progress) {
		listFragment.setGap(progress);
	}

	@Override
	public void onGapColorChanged(int color) {
		listFragment.setFillGap(color);
	}

	@Override
	public void onDividerHeightChanged(int progress) {
		listFragment.setDivHeight(progress);
	}

	@Override
	public void onAutoScrollChanged(int autoScrollOffset) {
		listFragment.setAutoScroll(autoScrollOffset);
	}

	@Override
	public void onManualScrollChanged(int manualScrollOffset) {
		listFragment.setManualScroll(manualScrollOffset);
	}
}
