package com.BrileDor.CatFace.model;

import com.BrileDor.CatFace.utils.PhotoUtils.IntentType;

/**
 * One entry of the frames grid: its name, the editor mode it opens and its picture.
 */
public class FrameItem {
	private String title;
	private IntentType intentType;
	private int drawableRes;

	/**
	 * drawableRes is what FrameListAdapter shows in the grid cell.
	 */
	public FrameItem(String title, IntentType intentType, int drawableRes) {
		this.title = title;
		this.intentType = intentType;
		this.drawableRes = drawableRes;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * This decides which editor mode is opened when the cell is tapped.
	 */
	public IntentType getIntentType() {
		return intentType;
	}

	public int getDrawableRes() {
		return drawableRes;
	}
}
