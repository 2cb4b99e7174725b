/*
 * Holds the icon id arrays of the editor's strips, one array per caption array. The top-level
 * groups get one icon each, and every other list repeats its group's icon once per caption entry.
 */
package com.BrileDor.CatFace.util;

import com.BrileDor.CatFace.R;

/**
 * Icons of the editor's strips, index for index with their caption arrays (R.array.groups,
 * tools_fnc_groups_*, frame_group_*). Entries of one group share its icon.
 */
public class GroupIcons {

	public static final int[]	GROUP_ICONS			= { R.drawable.cat_face_gicon_background, R.drawable.cat_face_gicon_collage,
			R.drawable.cat_face_gicon_frames, R.drawable.cat_face_gicon_funny, R.drawable.cat_face_gicon_tools,
			R.drawable.cat_face_gicon_styles, R.drawable.cat_face_gicon_sticker, R.drawable.cat_face_gicon_other };

	/**
	 * Each count must equal the length of its caption array, since icon and caption are read at
	 * the same index.
	 */
	public static final int[]	FUNNY_ICONS			= icons(R.drawable.cat_face_gicon_funny, 5);
	public static final int[]	STYLE_ICONS			= icons(R.drawable.cat_face_gicon_styles, 4);
	public static final int[]	STICKER_ICONS		= icons(R.drawable.cat_face_gicon_sticker, 21);
	public static final int[]	OTHER_ICONS			= icons(R.drawable.cat_face_gicon_other, 3);
	public static final int[]	TOOL_ICONS			= icons(R.drawable.cat_face_gicon_tools, 7);
	public static final int[]	COLLAGE_ICONS		= icons(R.drawable.cat_face_gicon_collage, 9);
	public static final int[]	FACECHANGE_ICONS	= icons(R.drawable.cat_face_gicon_frames, 4);
	/**
	 * FACECHANGE, FLOWER and BABY all reuse the frames icon, with 4, 8 and 3 entries.
	 */
	public static final int[]	FLOWER_ICONS		= icons(R.drawable.cat_face_gicon_frames, 8);
	public static final int[]	BABY_ICONS			= icons(R.drawable.cat_face_gicon_frames, 3);

	/**
	 * For example, icons(x, 3) returns {x, x, x}; a count of 0 gives an empty array, and a
	 * negative count throws NegativeArraySizeException.
	 */
	private static int[] icons(int icon, int count) {
		int[] ids = new int[count];
		java.util.Arrays.fill(ids, icon);
		return ids;
	}
}
