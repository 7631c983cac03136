/*
 * Plain holder for one playlist entry. The setters fill in the link, name, group and the image and
 * type attributes, and the getters read them back. Every field stays null until it is set.
 */
package com.dalralix.parser;

/**
 * One #EXTINF entry of an #EXTM3U list: its link and the attributes of its info line.
 */
public class NodoM3U {

	private String url;
	private String name;
	private String group;
	private String urlImagen;
	private String urlType;
	private String urlImageCat;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getUrlImagen() {
		return urlImagen;
	}

	public void setUrlImagen(String urlImagen) {
		this.urlImagen = urlImagen;
	}

	public String getUrlType() {
		return urlType;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	public String getUrlImageCat() {
		return urlImageCat;
	}

	public void setUrlImageCat(String urlImageCat) {
		this.urlImageCat = urlImageCat;
	}
}
