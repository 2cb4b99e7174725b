/*
 * Feeds ad items to a RecyclerView. onCreateViewHolder inflates a row and caches its image and
 * name views in a ViewHolder, and onBindViewHolder fills them from the item at the bound position.
 * The list starts empty and setItems replaces it as a whole.
 */
package com.Lorbenix.library.ads.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lorbenix.library.ads.R;
import com.Lorbenix.library.ads.loader.AdImageLoader;
import com.Lorbenix.library.ads.model.AdsItem;
import com.Lorbenix.library.ads.prefs.AdUtils;

import java.util.ArrayList;

/**
 * Horizontal list of ad items: each shows its picture and name, and a tap opens its link.
 */
public class AdsListAdapter extends RecyclerView.Adapter<AdsListAdapter.ViewHolder> {
    private final Activity activity;
    private final AdImageLoader imageLoader;
    /**
     * Starts empty, so no rows appear until setItems is called.
     */
    private ArrayList<AdsItem> items = new ArrayList<>();

    public AdsListAdapter(Activity activity) {
        this.activity = activity;
        this.imageLoader = new AdImageLoader(activity);
    }

    public void setItems(ArrayList<AdsItem> items) {
        this.items = items;
        // Any part of the list may have changed, so every row is rebound instead of reporting
        // single inserts or removals.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.ads_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AdsItem item = items.get(position);
        imageLoader.displayAd(holder.image, item);
        holder.name.setText(item.getAdsText());
        // Holders move between positions, so the listener is replaced on each bind and captures
        // the item for this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdUtils.openUrl(activity, item.getAdsLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            // The views are looked up once per holder, so binding during scrolling needs no
            // findViewById.
            image = (ImageView) view.findViewById(R.id.ads_item_image);
            name = (TextView) view.findViewById(R.id.ads_item_name);
        }
    }
}
