/*
 * Sets up the shared Universal Image Loader instance with memory and disk caching, then shows ad
 * thumbnails through it. Building an AdImageLoader is what initializes that singleton and fills
 * the static options. Until one instance exists, the static getters return null. displayAd then
 * sends each AdsItem image URL to that loader.
 */
package com.Lorbenix.library.ads.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.Lorbenix.library.ads.R;
import com.Lorbenix.library.ads.model.AdsItem;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class AdImageLoader {
    static DisplayImageOptions displayOptions;
    private static ImageLoader imageLoader;
    private static File cacheDir;
    public static long lastLoadTime = 0;

    /**
     * Writes static fields, so each construction replaces the cache directory and display options
     * that all callers share.
     */
    public AdImageLoader(Context context) {
        cacheDir = StorageUtils.getOwnCacheDirectory(context, "ImgageLoader/Cache");
        // Memory cache is 2 * 1024 * 1024 = 2,097,152 bytes. The disk cache is capped at 50 * 1024
        // * 1024 = 52,428,800 bytes or 100 files, with files named by MD5 of the URL. Three worker
        // threads serve the newest queued request first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPoolSize(3)
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        // Loading and failure placeholders are library drawables. RGB_565 stores 2 bytes per pixel
        // instead of 4, halving bitmap memory.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photoshop_pre_load)
                .showImageOnFail(R.drawable.photoshop_icon_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    //display  the ad thumbnail
    public final void displayAd(ImageView imageView, AdsItem adsItem) {
        // A null or empty URL never reaches the loader; the failure drawable is set directly
        // instead.
        if (adsItem.getAdsImage() == null || adsItem.getAdsImage().equals("")) {
            imageView.setImageResource(R.drawable.photoshop_icon_fail);
        } else {
            getImageLoader().displayImage(adsItem.getAdsImage(), imageView, getDisplayOptions());
        }
    }
}
