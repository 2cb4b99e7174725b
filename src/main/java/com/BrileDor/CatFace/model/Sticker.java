package com.BrileDor.CatFace.model;

/**
 * One picture the editor can place: a drawable resource or a picture URL with its thumbnail URL.
 */
public class Sticker {

	private int		resId;
	private boolean	resource;
	private String	url;
	private String	thumbUrl;
	private String	name;

	/**
	 * resource decides whether resId or the URLs are used.
	 */
	public Sticker(int resId, boolean resource) {
		this.resId = resId;
		this.resource = resource;
	}

	/**
	 * resource stays false and resId stays 0, so isResource tells the URL kind apart.
	 */
	public Sticker(String url, String thumbUrl) {
		this.url = url;
		this.thumbUrl = thumbUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public boolean isResource() {
		return resource;
	}

	/**
	 * Only meaningful when isResource is true.
	 */
	public int getResId() {
		return resId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
