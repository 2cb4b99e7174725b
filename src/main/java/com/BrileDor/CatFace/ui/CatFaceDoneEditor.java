package com.BrileDor.CatFace.ui;

import com.BrileDor.CatFace.utils.PhotoUtils;

/**
 * The screen after a save: the viewer showing the saved picture ("url"), its flag read under the
 * done screen's key.
 */
public class CatFaceDoneEditor extends CatFaceViewImageActivity {

	@Override
	protected String getFlagKey() {
		// The done screen reads its flag under extraFlag, not EXTRA_FLAG.
		return PhotoUtils.extraFlag;
	}
}
