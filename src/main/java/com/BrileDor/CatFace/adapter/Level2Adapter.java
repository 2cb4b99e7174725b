/*
 * Shows one thumbnail per Sticker. A resource sticker is set straight from its id; any other goes
 * through the shared ImageLoader with its thumbnail URL and the app-wide display options.
 */
package com.BrileDor.CatFace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.BrileDor.CatFace.CatFaceApplication;
import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.model.Sticker;

import java.util.List;

/**
 * Thumbnails of the items of the chosen tool: drawables, or server pictures loaded by their
 * thumbnail URL.
 */
public class Level2Adapter extends ArrayAdapter<Sticker> {

	private int				layoutRes;
	private LayoutInflater	inflater;

	public Level2Adapter(Context context, int layoutRes, List<Sticker> items) {
		super(context, layoutRes, items);
		this.layoutRes = layoutRes;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Typed alias of getItem for callers that need the Sticker at a position.
	 */
	public Sticker getSticker(int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, parent, false);
		}
		Sticker sticker = getSticker(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.cat_face_level2_image);
		// A Sticker built from URLs leaves resource false and takes the loader branch; the display
		// options reset the view before loading, so a reused cell does not keep the previous
		// thumbnail.
		if (sticker.isResource()) {
			image.setImageResource(sticker.getResId());
		} else {
			CatFaceApplication.getImageLoader().displayImage(sticker.getThumbUrl(), image, CatFaceApplication.getDisplayImageOptions());
		}
		return convertView;
	}
}
