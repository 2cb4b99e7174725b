/*
 * Supplies an AdapterView with one row per image path, loading each path's picture asynchronously
 * through the application's shared image loader. getView reuses rows through a view holder kept in
 * the view tag and hides the row's number progress bar. It then starts a load whose listener shows
 * the bar when loading starts and hides it on completion, failure or cancellation, while a
 * separate progress listener feeds the bar a percentage. The path list is the only data source for
 * count, items and ids.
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
import com.Lorbenix.library.progress.PhotoqueenNumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private final LayoutInflater inflater;

    /**
     * Held by reference, not copied, so changes the caller makes to this list are what the adapter
     * reports on its next refresh.
     */
    private ArrayList<String> paths;

    private Activity activity;

    public AlbumAdapter(Activity activty, ArrayList<String>paths) {
        activity = activty;
        this.paths = paths;
        inflater = LayoutInflater.from(activty);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int i) {
        return paths.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the path string's hash, so the same path listed twice yields the same id,
        // and two different paths can also collide.
        return paths.get(i).hashCode();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final AlbumViewHolder holder;
        if (view == null) {
            holder = new AlbumViewHolder();
            // Inflated without a parent, then paired with a holder stored in the view tag so that
            // recycled rows skip the findViewById lookups.
            view = inflater.inflate(R.layout.cat_face_item_album, null);
            holder.image = (ImageView) view.findViewById(R.id.img_item_album);
            holder.progressBar = (PhotoqueenNumberProgressBar) view.findViewById(R.id.progress_item_album);
            view.setTag(holder);
        } else {
            holder = (AlbumViewHolder) view.getTag();
        }

        final PhotoqueenNumberProgressBar pb = holder.progressBar;
        // Hidden on every bind so a recycled row does not keep showing the previous image's
        // progress; onLoadingStarted makes it visible again.
        pb.setVisibility(View.GONE);
        final ImageView imageView = holder.image;
        CatFaceApplication.getImageLoader().displayImage(paths.get(i), holder.image,
                CatFaceApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        if(pb.getVisibility()!=View.VISIBLE)
                            pb.setVisibility(View.VISIBLE);
                        imageView.setBackgroundResource(R.drawable.cat_face_transparent_overlay);
                        super.onLoadingStarted(s, view);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if(pb.getVisibility()!=View.GONE)
                            pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        if(pb.getVisibility()!=View.GONE)
                            pb.setVisibility(View.GONE);
                        super.onLoadingFailed(s, view, failReason);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        super.onLoadingCancelled(s, view);
                        if(pb.getVisibility()!=View.GONE)
                            pb.setVisibility(View.GONE);
                    }

                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int current, int total) {
                        // Bytes read so far as a whole percentage: 512 of 2048 gives 51200 / 2048
                        // = 25.
                        pb.setProgress(current * 100 / total);
                    }
                }
        );

        return view;
    }

    private class AlbumViewHolder {

        ImageView image;
        PhotoqueenNumberProgressBar progressBar;
    }
}
