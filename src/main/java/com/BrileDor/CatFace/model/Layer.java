package com.BrileDor.CatFace.model;

import com.BrileDor.CatFace.widget.CatFaceImageViewCustom;

/**
 * One view on the editor canvas and the sticker it shows. Type 1 is a photo, 2 a frame, 3 an
 * effect and 4 a sticker placed on top.
 */
public class Layer {

	private Sticker					source;
	private CatFaceImageViewCustom	view;
	private int						type;
	private boolean					visible;

	/**
	 * With no type given, the layer is a sticker placed on top (type 4).
	 */
	public Layer(Sticker source, CatFaceImageViewCustom view, boolean visible) {
		this(source, view, 4, visible);
	}

	public Layer(Sticker source, CatFaceImageViewCustom view, int type, boolean visible) {
		this.source = source;
		this.view = view;
		this.type = type;
		this.visible = visible;
	}

	public CatFaceImageViewCustom getView() {
		return view;
	}

	/**
	 * 1 photo, 2 frame, 3 effect, 4 sticker on top. Other values are never set by the shorter
	 * constructor.
	 */
	public int getType() {
		return type;
	}

	public Sticker getSource() {
		return source;
	}
}
