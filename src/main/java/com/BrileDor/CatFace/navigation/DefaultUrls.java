package com.BrileDor.CatFace.navigation;

import com.BrileDor.CatFace.R;

/**
 * Wallpapers the app ships, listed after the server's in each of the two lists.
 */
public class DefaultUrls {

    public static String[] evenUrls = {
            "drawable://" + R.drawable.cat_face_wallpaper_default_1,
            "drawable://" + R.drawable.cat_face_wallpaper_default_3
    };

    public static String[] oddUrls = {
            "drawable://" + R.drawable.cat_face_wallpaper_default_2,
            "drawable://" + R.drawable.cat_face_wallpaper_default_4
    };
}
