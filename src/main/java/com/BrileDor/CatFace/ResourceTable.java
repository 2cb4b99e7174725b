package com.BrileDor.CatFace;

/**
 * Drawables the editor finds by name prefix (PhotoUtils.IMAGE_RES_BORDER_PREFIX,
 * IMAGE_RES_BORDER_PREFIX_LABEL, COLLAGE_PREFIX): each field is named as its R.drawable entry.
 */
public class ResourceTable {

	public static class Images {
		// borders
		// collages
	}
}
