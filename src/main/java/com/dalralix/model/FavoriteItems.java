/*
 * Holds a favorite's URL, image and favorite flag as strings; fields are package-private and have
 * getters only.
 */
package com.dalralix.model;

public class FavoriteItems {

    String Url_fav;
    String Img_fav;

    public String getUrl_fav() {
        return Url_fav;
    }

    public String getImg_fav() {
        return Img_fav;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    String isFavorite;
}
