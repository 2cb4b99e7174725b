/*
 * Backs a grid from a list of FrameItem owned by the caller. It inflates one cell layout and fills
 * its picture and caption from the item at each position. The list is held by reference, so
 * changes to it show after notifyDataSetChanged.
 */
package com.BrileDor.CatFace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.model.FrameItem;

import java.util.ArrayList;

/**
 * Grid adapter for the frames screen: each cell shows the frame's picture and name.
 */
public class FrameListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	private ArrayList<FrameItem> frames;

	public FrameListAdapter(Activity activity, ArrayList<FrameItem> frames) {
		this.frames = frames;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return frames.size();
	}

	@Override
	public Object getItem(int i) {
		return frames.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an id matches the same frame only while the list
		// order stays unchanged.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// Recycled cells are reused as they are; picture and name are both set below, so no
		// earlier frame's content remains.
		if (view == null) {
			view = inflater.inflate(R.layout.cat_face_item_frame, viewGroup, false);
		}
		FrameItem frame = frames.get(i);
		((ImageView) view.findViewById(R.id.img_item_frame)).setImageResource(frame.getDrawableRes());
		((TextView) view.findViewById(R.id.tv_item_frame)).setText(frame.getTitle());
		return view;
	}
}
