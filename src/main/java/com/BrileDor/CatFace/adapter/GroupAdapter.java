/*
 * Fills a row layout chosen by the caller with a GroupItem's icon and caption, leaving the list
 * itself to ArrayAdapter.
 */
package com.BrileDor.CatFace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.model.GroupItem;

import java.util.List;

/**
 * Icon and caption of each group or tool in the editor's horizontal strips.
 */
public class GroupAdapter extends ArrayAdapter<GroupItem> {

	private int				layoutRes;
	private LayoutInflater	inflater;

	/**
	 * layoutRes must contain views with the ids cat_face_group_icon and cat_face_group_caption,
	 * since getView looks both up and casts them.
	 */
	public GroupAdapter(Context context, int layoutRes, List<GroupItem> items) {
		super(context, layoutRes, items);
		this.layoutRes = layoutRes;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate only when no recycled row is given; icon and caption are set on every call so a
		// reused row shows the current item.
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, parent, false);
		}
		GroupItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.cat_face_group_icon)).setImageResource(item.getIconRes());
		((TextView) convertView.findViewById(R.id.cat_face_group_caption)).setText(item.getCaption());
		return convertView;
	}
}
