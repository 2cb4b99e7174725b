/*
 * Adapts a list of AdsItem objects to a grid. getView reuses or inflates a cell, has AdImageLoader
 * show the item's picture, and sets the cell's text and click target. The caller's list is stored
 * as is, so later changes to it appear once the grid is refreshed.
 */
package com.Lorbenix.library.ads.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lorbenix.library.ads.R;
import com.Lorbenix.library.ads.loader.AdImageLoader;
import com.Lorbenix.library.ads.model.AdsItem;
import com.Lorbenix.library.ads.prefs.AdUtils;

import java.util.ArrayList;

/**
 * Grid of ad items: each shows its picture and name, and a tap opens its link.
 */
public class AdsGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<AdsItem> items;
    private final AdImageLoader imageLoader;

    public AdsGridAdapter(Activity activity, ArrayList<AdsItem> items) {
        this.activity = activity;
        this.items = items;
        // Each adapter creates its own loader from the activity.
        this.imageLoader = new AdImageLoader(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AdsItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep the data of an earlier position, so the picture, text and click
        // listener are all set again below; without this, a reused cell would open the previous
        // item's link.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.ads_item_grid, parent, false);
        }
        final AdsItem item = items.get(position);
        imageLoader.displayAd((ImageView) convertView.findViewById(R.id.ads_item_image), item);
        ((TextView) convertView.findViewById(R.id.ads_item_name)).setText(item.getAdsText());
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdUtils.openUrl(activity, item.getAdsLink());
            }
        });
        return convertView;
    }
}
