/*
 * Keeps items and their optional fonts in two parallel lists filled by addItem. Each show call
 * builds the popup from scratch: one inflated row per item in a LinearLayout, wrapped in a scroll
 * view that matches the orientation, inside a focusable PopupWindow dropped below the anchor. A
 * row's click handler captures its position and item, dismisses the window held in popupWindow,
 * and then calls the listener.
 */
package com.Lorbenix.library.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Lorbenix.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of icon and title rows shown in a popup window under an anchor view. Tapping a row
 * closes the popup and tells the listener the row's position and its item id.
 */
public class PopupMenu {

	public interface PopupMenuListener {
		void onItemSelected(PopupMenu menu, int position, int id);
	}

	private Context					context;
	// LinearLayout.VERTICAL (1) or HORIZONTAL (0): how the rows are laid out.
	private int						orientation;
	private List<PopupMenuItem>		items	= new ArrayList<PopupMenuItem>();
	/**
	 * Indexed like items; a null entry leaves the title in the layout's typeface.
	 */
	private List<String>			fonts	= new ArrayList<String>();
	private PopupMenuListener		listener;
	private PopupWindow				popupWindow;

	public PopupMenu(Context context, int orientation) {
		this.context = context;
		this.orientation = orientation;
	}

	public void addItem(PopupMenuItem item) {
		addItem(item, null);
	}

	/** fontAssetPath: the font, under assets, the item's title is shown in. */
	public void addItem(PopupMenuItem item, String fontAssetPath) {
		items.add(item);
		// Both lists grow together, so fonts.get(i) always belongs to items.get(i).
		fonts.add(fontAssetPath);
	}

	public void setListener(PopupMenuListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(orientation);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			final PopupMenuItem item = items.get(i);
			View row = inflater.inflate(R.layout.photoqueen_popup_menu_item, rows, false);
			((ImageView) row.findViewById(R.id.photoqueen_popup_menu_icon)).setImageDrawable(item.getIcon());
			TextView title = (TextView) row.findViewById(R.id.photoqueen_popup_menu_title);
			title.setText(item.getTitle());
			if (fonts.get(i) != null) {
				// The typeface is loaded from assets again for each row on every show.
				title.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts.get(i)));
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// popupWindow holds the window from the latest show, which is the window
					// containing this row.
					popupWindow.dismiss();
					if (listener != null) {
						listener.onItemSelected(PopupMenu.this, position, item.getId());
					}
				}
			});
			rows.addView(row);
		}

		// Horizontal rows scroll sideways and vertical rows scroll up and down, so every item of a
		// long menu can be reached.
		ViewGroup content = orientation == LinearLayout.HORIZONTAL ? new HorizontalScrollView(context) : new ScrollView(context);
		content.addView(rows);
		// The final true makes the window focusable so it receives key events such as back; with
		// the background and outside-touchable setting below, a touch outside dismisses it.
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.photoqueen_widget_popup_background)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
	}
}
