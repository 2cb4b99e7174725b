/*
 * Feeds the list library's circular loop adapter with image URLs. getItem and getItemId pass each
 * list position through getCircularPosition before indexing urls. Each row is an ImageView filled
 * through the shared ImageLoader.
 */
package com.BrileDor.CatFace.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.BrileDor.CatFace.CatFaceApplication;
import com.jpardogo.listbuddies.lib.adapters.CircularLoopAdapter;

import java.util.List;

/**
 * Endless list of pictures by URL, every row of the same height.
 */
public class UrlAdapter extends CircularLoopAdapter {

    private Activity activity;

    private int itemHeight;

    private List<String> urls;

    public UrlAdapter(Activity activity, int itemHeight, List<String> urls) {
        this.activity = activity;
        this.itemHeight = itemHeight;
        this.urls = urls;
    }

    @Override
    protected int getCircularCount() {
        // The real number of pictures, as opposed to the positions the list asks for.
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(getCircularPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return getCircularPosition(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are built in code, not inflated: a new row gets full width, the fixed itemHeight
        // and centre-crop scaling so a picture of any aspect fills it, and a recycled row keeps
        // these and only gets a new picture.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        CatFaceApplication.getImageLoader().displayImage(getItem(position), imageView,
                CatFaceApplication.getDisplayImageOptions());
        return imageView;
    }
}
