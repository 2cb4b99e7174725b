/*
 * Backs the layer list of CatFaceCreativeActivity: each row shows a thumbnail of one Layer, a
 * radio-style toggle for the layer view's visibility and an edit button that opens a popup menu. A
 * thumbnail reuses the layer view's current bitmap when it has one; otherwise it comes from the
 * layer source, either a resource id or a URL loaded by the shared image loader. Toggles and menu
 * actions change the layer's view directly, then call back into the activity to hide or show the
 * opacity slider, move the selected layer index and clear its saved flag. Deleting removes the
 * layer from both the activity's views and this adapter's list.
 */
package com.BrileDor.CatFace.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.BrileDor.CatFace.CatFaceApplication;
import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.model.Layer;
import com.BrileDor.CatFace.tool.BitmapSaver;
import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;
import com.Lorbenix.library.menu.PopupMenu;
import com.Lorbenix.library.menu.PopupMenuItem;
import com.Lorbenix.library.ads.prefs.AdLogger;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class LayerAdapter extends ArrayAdapter {
    CatFaceCreativeActivity activity;
    /**
     * The same list handed to ArrayAdapter, so ArrayAdapter.remove in the delete action shrinks
     * this list too and getCount follows it.
     */
    List<Layer> layers;
    LayoutInflater inflater;
    public String TAG = "LayerAdapter";

    public LayerAdapter(CatFaceCreativeActivity catFaceCreativeActivity,
                        int resId, List<Layer> layers) {
        super(catFaceCreativeActivity, resId, layers);
        this.layers = layers;
        this.activity = catFaceCreativeActivity;
        inflater = LayoutInflater.from(catFaceCreativeActivity);
    }

    public Layer getLayer(int index) {
        return this.layers.get(index);
    }

    public int getCount() {
        return this.layers.size();
    }

    public Object getItem(int position) {
        return getLayer(position);
    }

    public boolean hasStableIds() {
        // Item ids are positions, which shift when a layer is deleted or moved.
        return false;
    }

    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Positions 0, 1, 2, 3 get types 0, 1, 2, 0, so a recycled view passed to getView always comes
     * from a row whose position has the same remainder by 3.
     */
    public int getItemViewType(int position) {
        return position % 3;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; the images and listeners
        // below are reassigned on every bind, since a recycled view still carries the previous
        // layer's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cat_face_item_mini_layer, parent, false);
        }
        final Layer layer = getLayer(position);
        final ImageView miniImg = (ImageView) convertView.findViewById(R.id.mini_img);
        if (layer != null) {
            // Once the layer's ImageView holds a bitmap, for example after a rotate or flip below,
            // the thumbnail reuses that same bitmap instead of reloading the source.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) layer.getView().getDrawable();
            if (bitmapDrawable != null) {
                Bitmap bmp = bitmapDrawable.getBitmap();
                if (bmp != null) {
                    miniImg.setImageBitmap(bmp);
                }
            } else {
                // With no drawable yet, the thumbnail falls back to the layer source: URL sources
                // go through the image loader, and resource sources are set directly by id.
                if (!getLayer(position).getSource().isResource()) {
                    CatFaceApplication.getImageLoader().displayImage(layer.getSource().getUrl(), miniImg, CatFaceApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                    });
                } else {
                    miniImg.setImageResource(layer.getSource().getResId());
                }
            }
        }
        final ImageView showImg = (ImageView) convertView.findViewById(R.id.show_my_layer);
        // The radio icon mirrors the layer view's visibility at bind time; the click handler then
        // flips both together, using GONE rather than INVISIBLE to hide.
        if (layer.getView().getVisibility() == View.VISIBLE) {
            showImg.setImageResource(R.drawable.cat_face_radio_on);
        } else {
            showImg.setImageResource(R.drawable.cat_face_radio_off);
        }
        showImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Any animation running on the layer view is stopped before its visibility is
                // toggled; the slider is hidden and the activity marked unsaved after each toggle.
                layer.getView().clearAnimation();
                AdLogger.logDebug("TAG", "TAG" + layer.getView().getVisibility());
                if (layer.getView().getVisibility() != View.VISIBLE) {
                    showImg.setImageResource(R.drawable.cat_face_radio_on);
                    layer.getView().setVisibility(View.VISIBLE);
                } else {
                    showImg.setImageResource(R.drawable.cat_face_radio_off);
                    layer.getView().setVisibility(View.GONE);
                }
                activity.hideOpacitySlider();
                activity.setSaved(false);
            }
        });

        ImageView editImg = (ImageView) convertView.findViewById(R.id.tools_edit_img);
        editImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                activity.hideOpacitySlider();
                // The menu is rebuilt on each click, and its listener captures this row's layer,
                // position and thumbnail view.
                PopupMenuItem rotate = new PopupMenuItem(1, activity.getString(R.string.cat_face_rotate), activity.getResources().getDrawable(R.drawable.cat_face_icon_rotate));
                PopupMenuItem flip_v = new PopupMenuItem(2, activity.getString(R.string.cat_face_flip_vertical), activity.getResources().getDrawable(R.drawable.cat_face_icon_flip_v));
                PopupMenuItem flip_h = new PopupMenuItem(3, activity.getString(R.string.cat_face_flip_horizontal), activity.getResources().getDrawable(R.drawable.cat_face_icon_flip_h));
                PopupMenuItem opacity = new PopupMenuItem(4, activity.getString(R.string.cat_face_menu_opacity), activity.getResources().getDrawable(R.drawable.cat_face_icon_opacity));
                PopupMenuItem delete = new PopupMenuItem(5, activity.getString(R.string.cat_face_delete), activity.getResources().getDrawable(R.drawable.cat_face_ico_delete));

                PopupMenu popupMenu = new PopupMenu(activity, LinearLayout.VERTICAL);
                popupMenu.addItem(rotate);
                popupMenu.addItem(flip_v);
                popupMenu.addItem(flip_h);
                popupMenu.addItem(opacity);
                popupMenu.addItem(delete);
                popupMenu.setListener(new PopupMenu.PopupMenuListener() {
                    @Override
                    public void onItemSelected(PopupMenu menu, int layout, int item_id) {
                        if (layer != null) {
                            layer.getView().clearAnimation();
                            Bitmap bmp = null;
                            BitmapDrawable bitmapDrawable;
                            // item ids match the menu items built above
                            switch (item_id) {
                                // Rotate, vertical flip and horizontal flip share one shape: take
                                // the current bitmap, produce a new one through BitmapSaver, and
                                // install it as both the layer's drawable and the row thumbnail so
                                // the two stay in step; setFirst(false) is called on the layer
                                // view before each swap.
                                case 1:
                                    bitmapDrawable = (BitmapDrawable) layer.getView().getDrawable();
                                    // A layer with no drawable yet has nothing to rotate or flip.
                                    if (bitmapDrawable != null)
                                        bmp = bitmapDrawable.getBitmap();
                                    if (bmp != null) {
                                        layer.getView().setFirst(false);
                                        Bitmap bitmap = BitmapSaver.rotate(90.0F, bmp);
                                        layer.getView().setImageDrawable(new BitmapDrawable(bitmap));
                                        miniImg.setImageDrawable(new BitmapDrawable(bitmap));
                                        activity.setSaved(false);
                                    }
                                    break;
                                case 2:
                                    bitmapDrawable = (BitmapDrawable) layer.getView().getDrawable();
                                    if (bitmapDrawable != null)
                                        bmp = bitmapDrawable.getBitmap();
                                    if (bmp != null) {
                                        layer.getView().setFirst(false);
                                        // The flip direction passed to BitmapSaver.flip is the
                                        // menu item id itself: 2 for the vertical-flip item, 3 for
                                        // the horizontal one.
                                        Bitmap bitmap = BitmapSaver.flip(bmp, 2);
                                        layer.getView().setImageDrawable(new BitmapDrawable(bitmap));
                                        miniImg.setImageDrawable(new BitmapDrawable(bitmap));
                                        activity.setSaved(false);
                                    }
                                    break;
                                case 3:
                                    bitmapDrawable = (BitmapDrawable) layer.getView().getDrawable();
                                    if (bitmapDrawable != null)
                                        bmp = bitmapDrawable.getBitmap();
                                    if (bmp != null) {
                                        layer.getView().setFirst(false);
                                        Bitmap bitmap = BitmapSaver.flip(bmp, 3);
                                        layer.getView().setImageDrawable(new BitmapDrawable(bitmap));
                                        miniImg.setImageDrawable(new BitmapDrawable(bitmap));
                                        activity.setSaved(false);
                                    }
                                    break;
                                case 4:
                                    // The slider that the edit-button click hid is shown again
                                    // here, after this row's position has become the selected
                                    // layer index.
                                    if (activity.getSelectedLayerIndex() != position) {
                                        activity.setSelectedLayerIndex(position);
                                    }
                                    activity.showOpacitySlider();
                                    break;
                                case 5:
                                    // Removal runs in this order: first the activity's view, then
                                    // the selection update, then the adapter list;
                                    // refreshLayerOrder runs only when the selection had to move.
                                    activity.removeChildView(layer.getView());
                                    if (activity.getSelectedLayerIndex() == position) {
                                        // When the deleted layer was the selected one, the
                                        // selection moves to the last layer that remains; the list
                                        // still holds the deleted layer here, so with 3 layers the
                                        // index becomes 1.
                                        activity.setSelectedLayerIndex(getCount() - 2);
                                        activity.refreshLayerOrder();
                                    }
                                    if (getCount() > 0)
                                        remove(layer);
                                    activity.setSaved(false);
                                    break;
                            }
                        }
                    }
                });
                popupMenu.show(view);
            }
        });
        return convertView;
    }
}
