package com.Lorbenix.library.ads.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.Lorbenix.library.ads.R;
import com.Lorbenix.library.ads.model.AdsItem;
import com.c.a.b.a.g;
import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.e_2;

import java.io.File;

/**
 * The constructor sets up static state shared by every instance, so each new instance replaces the
 * process-wide loader config, cache dir and display options.
 */
public class AdImageLoader {
    static c_2 displayOptions;
    private static d_2 imageLoader;
    private static File cacheDir;
    public static long lastLoadTime = 0;

    public AdImageLoader(Context context) {
        // Cache folder name is kept exactly as spelled; changing it would point to a new directory
        // and drop the cached images.
        cacheDir = com.c.a.c.e.b(context, "ImgageLoader/Cache");
        e_2 config = new e_2.a_2(context)
                .a(new com.c.a.a.a.a.b(cacheDir))
                .a(3)
                .b(3)
                .a(g.LIFO)
                .a()
                .a(new com.c.a.a.b.a.b(2 * 1024 * 1024))
                .c(2 * 1024 * 1024)
                .d(13)
                .e(50 * 1024 * 1024)
                .f(100)
                .a(new com.c.a.a.a.b.c())
                .b();
        imageLoader = d_2.a();
        imageLoader.a(config);
        displayOptions = new c_2.a_2()
                .a(R.drawable.photoshop_pre_load)
                .b(R.drawable.photoshop_icon_fail)
                .a(true)
                .b(true)
                .a(Bitmap.Config.RGB_565)
                .a();
    }

    /**
     * Returns null until an AdImageLoader has been constructed.
     */
    public static d_2 getImageLoader() {
        return imageLoader;
    }

    public static c_2 getDisplayOptions() {
        return displayOptions;
    }

    //display  the ad thumbnail
    public final void displayAd(ImageView imageView, AdsItem adsItem) {
        // A null or empty image URL shows the fail drawable straight away instead of starting a
        // load.
        if (adsItem.getAdsImage() == null || adsItem.getAdsImage().equals("")) {
            imageView.setImageResource(R.drawable.photoshop_icon_fail);
        } else {
            getImageLoader().a(adsItem.getAdsImage(), imageView, getDisplayOptions());
        }
    }
}
