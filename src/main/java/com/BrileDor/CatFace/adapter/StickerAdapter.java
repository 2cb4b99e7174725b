/*
 * Shows one row per Sticker, loading each sticker's URL image into a recycled row through the
 * application's shared image loader. getView reuses a view holder kept in the view tag. The load
 * listener shows the holder's number progress bar when loading starts, and hides it and resets it
 * to 0 on success or failure, while a progress listener fills the bar with a percentage.
 */
package com.BrileDor.CatFace.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.BrileDor.CatFace.CatFaceApplication;
import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.model.Sticker;
import com.Lorbenix.library.progress.PhotoqueenNumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class StickerAdapter extends BaseAdapter {

    ImageLoader imageLoader = ImageLoader.getInstance();

    private final LayoutInflater inflater;

    List<Sticker> stickers;
    Activity activity;

    public StickerAdapter(Activity activty, List<Sticker> stickers) {
        activity = activty;
        this.stickers = stickers;
        inflater = LayoutInflater.from(activty);
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int i) {
        return stickers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids use Sticker.hashCode, so whether two stickers share an id depends on how Sticker
        // defines its hash.
        return stickers.get(i).hashCode();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final StickerViewHolder holder;
        if (view == null) {
            holder = new StickerViewHolder();
            // Inflated with a null parent and paired with a holder kept in the view tag, so
            // recycled rows skip the view lookups.
            view = inflater.inflate(R.layout.cat_face_more_sticker_item, null);
            holder.image = (ImageView) view.findViewById(R.id.image_show_sticker_item);
            holder.progressBar = (PhotoqueenNumberProgressBar) view.findViewById(R.id.progress_show_sticker_item);
            view.setTag(holder);
        } else {
            holder = (StickerViewHolder) view.getTag();
        }
        // The bar is not hidden on bind; it keeps the visibility left by the row's last load until
        // onLoadingStarted or a finishing callback changes it.
        final Sticker sticker = stickers.get(i);
        CatFaceApplication.getImageLoader().displayImage(sticker.getUrl(), holder.image,
                CatFaceApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        if (holder.progressBar.getVisibility() == View.GONE) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                        super.onLoadingStarted(s, view);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (holder.progressBar.getVisibility() == View.VISIBLE) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        // Resetting to 0 keeps a recycled row from starting its next load at the
                        // previous image's percentage.
                        holder.progressBar.setProgress(0);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        if (holder.progressBar.getVisibility() == View.VISIBLE)
                            holder.progressBar.setVisibility(View.GONE);
                        holder.progressBar.setProgress(0);

                        super.onLoadingFailed(s, view, failReason);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View v) {
                        super.onLoadingCancelled(imageUri, v);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int current, int total) {
                        // Bytes read as a whole-number percentage: 300 of 1200 gives 30000 / 1200
                        // = 25.
                        holder.progressBar.setProgress(current * 100 / total);
                    }
                }
        );
        return view;
    }

    private class StickerViewHolder {

        ImageView image;
        PhotoqueenNumberProgressBar progressBar;
    }
}
