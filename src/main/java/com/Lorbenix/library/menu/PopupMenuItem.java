package com.Lorbenix.library.menu;

import android.graphics.drawable.Drawable;

/**
 * One row of a PopupMenu: the id handed to the listener, a title and an icon.
 */
public class PopupMenuItem {

	private int			id;
	private String		title;
	private Drawable	icon;

	/**
	 * id is what onItemSelected receives. It is separate from the row's position.
	 */
	public PopupMenuItem(int id, String title, Drawable icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
