package com.BrileDor.CatFace.model;

import com.BrileDor.CatFace.utils.PhotoUtils.Category;
import com.BrileDor.CatFace.utils.PhotoUtils.StickerType;

/**
 * An entry of the editor's group and tool strips: an icon, a caption and the group or tool it opens.
 */
public class GroupItem {

	private int			iconRes;
	private String		caption;
	private Category	category;
	private StickerType	stickerType;

	/**
	 * A group entry. stickerType stays null.
	 */
	public GroupItem(int iconRes, String caption, Category category) {
		this.iconRes = iconRes;
		this.caption = caption;
		this.category = category;
	}

	/**
	 * A tool entry. category stays null, so callers tell the two kinds apart by which getter is
	 * non-null.
	 */
	public GroupItem(int iconRes, String caption, StickerType stickerType) {
		this.iconRes = iconRes;
		this.caption = caption;
		this.stickerType = stickerType;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getCaption() {
		return caption;
	}

	public Category getCategory() {
		return category;
	}

	public StickerType getStickerType() {
		return stickerType;
	}
}
