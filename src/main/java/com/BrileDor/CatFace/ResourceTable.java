/*
 * Maps drawable names to their resource ids as public static int fields, so code that builds a
 * name from a prefix and a number can reach the matching id. The fields fall into borders, listed
 * in numbered pairs, and collages, numbered by a digit and a letter.
 */
package com.BrileDor.CatFace;

/**
 * Drawables the editor finds by name prefix (PhotoUtils.IMAGE_RES_BORDER_PREFIX,
 * IMAGE_RES_BORDER_PREFIX_LABEL, COLLAGE_PREFIX): each field is named as its R.drawable entry.
 */
public class ResourceTable {

	/**
	 * A new drawable can be found by name only once a field named exactly as its R.drawable entry
	 * is added here.
	 */
	public static class Images {
		// borders
		public static int	cat_face_bthumb_1	= R.drawable.cat_face_bthumb_1;
		/**
		 * Each border number N has two entries side by side, cat_face_bthumb_N and
		 * cat_face_border_N, so both share the same suffix.
		 */
		public static int	cat_face_border_1	= R.drawable.cat_face_border_1;
		public static int	cat_face_bthumb_2	= R.drawable.cat_face_bthumb_2;
		public static int	cat_face_border_2	= R.drawable.cat_face_border_2;
		public static int	cat_face_bthumb_3	= R.drawable.cat_face_bthumb_3;
		public static int	cat_face_border_3	= R.drawable.cat_face_border_3;
		// collages
		public static int	cat_face_collage_1a	= R.drawable.cat_face_collage_1a;
		/**
		 * Collage names pair a number with a letter; 2 and 4 have both an a and a b entry, the
		 * others only a.
		 */
		public static int	cat_face_collage_2a	= R.drawable.cat_face_collage_2a;
		public static int	cat_face_collage_2b	= R.drawable.cat_face_collage_2b;
		public static int	cat_face_collage_3a	= R.drawable.cat_face_collage_3a;
		public static int	cat_face_collage_4a	= R.drawable.cat_face_collage_4a;
		public static int	cat_face_collage_4b	= R.drawable.cat_face_collage_4b;
		public static int	cat_face_collage_5a	= R.drawable.cat_face_collage_5a;
		public static int	cat_face_collage_6a	= R.drawable.cat_face_collage_6a;
		public static int	cat_face_collage_7a	= R.drawable.cat_face_collage_7a;
		public static int	cat_face_collage_8a	= R.drawable.cat_face_collage_8a;
		public static int	cat_face_collage_9a	= R.drawable.cat_face_collage_9a;
	}
}
