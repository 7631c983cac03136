/*
 * Models a single playable video entry together with the settings that control how it is opened:
 * host flag, referer, user agent, embed mode, native player choice, player and webview types and a
 * URL type. The long constructor sets all of these at once and passes the name, image URI and
 * three flags to the inherited ObjectBasic setters. The no-arg constructor only sets the URL type,
 * so every other field keeps its default until a setter runs. The KEY_ constants name the "items"
 * table and its columns, and the URL_TYPE_ constants list the three URL type values.
 */
package com.dalralix.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoItem extends ObjectBasic implements Serializable {

    public static final String TABLE_ITEMS = "items";

    public static final String KEY_NAME_ITEM = "name";
    public static final String KEY_URL_ITEM = "url";
    public static final String KEY_CAT_ITEM = "cat";
    public static final String KEY_HOST_ITEM = "isHost";
    public static final String KEY_REFERER_ITEM = "referer";
    public static final String KEY_EMBED_ITEM = "embed";
    public static final String KEY_PLAY_NATIVE_ITEM = "playInNatPlayer";
    public static final String KEY_PLAYER_TYPE_ITEM = "playerType";
    public static final String KEY_WEBVIEW_TYPE_ITEM = "webviewType";
    public static final String KEY_URL_TYPE_ITEM = "urlType";
    public static final String KEY_USERAGENT_ITEM = "userAgent";
    public static final String KEY_IMAGE_ITEM = "image";
    public static final String KEY_IS_FAV = "fav";
    public static final String KEY_ID = "_id";
    public static final String KEY_IDEF = "idef";
    /**
     * These three are not final, so any code can reassign them, and a change to URL_TYPE_URL
     * alters the default the no-arg constructor assigns.
     */
    public static String URL_TYPE_URL = "url";
    public static String URL_TYPE_TOKEN = "urlOk";
    public static String URL_TYPE_API_CHANNEL = "urlAC";

    private boolean isHost;
    private String referer;
    private String category;
    private Bitmap image;
    private String imageUrl;
    private String listUrl;
    private boolean embed;
    private boolean playInNativePlayer;
    private String playerType;
    private String webviewType;
    private String urlType;
    private String url;
    private String userAgent;
    private boolean fav;

    /**
     * Several booleans sit side by side in positional order (isHost, wiseplay, embed,
     * playInNativePlayer, noShow), so callers must keep this exact order, because swapped
     * arguments still compile. The wiseplay and noShow values are not stored in this class; they
     * go to the inherited setters.
     */
    public VideoItem(String name, String url, boolean isHost, String referer, String category, String imageUrl, String listUrl, String imageUri, boolean wiseplay, boolean embed, boolean playInNativePlayer, String playerType, String webviewType, boolean noShow, String urlType) {
        this.setName(name);
        this.url = url;
        this.isHost = isHost;
        this.referer = referer;
        this.category = category;
        this.imageUrl = imageUrl;
        this.listUrl = listUrl;
        this.embed = embed;
        // Objects built here start with an empty user agent, while those from the no-arg
        // constructor keep null, so callers should handle both.
        this.userAgent = "";
        this.urlType = urlType;
        this.setImageUri(imageUri);
        this.setWisePlayEnabled(wiseplay);
        this.setPlayInNativePlayer(playInNativePlayer);
        this.setPlayerType(playerType);
        this.setWebviewType(webviewType);
        this.setNoVisible(noShow);
    }

    /**
     * Sets only the URL type to the plain "url" value; the booleans start false and the strings
     * other than urlType start null.
     */
    public VideoItem(){
        urlType = URL_TYPE_URL;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean getIsEmbed() {
        return embed;
    }

    public void setIsEmbed(boolean embed) {
        this.embed = embed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsHost() {
        return isHost;
    }

    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getListUrl() {
        return listUrl;
    }

    public void setListUrl(String listUrl) {
        this.listUrl = listUrl;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns a boxed copy of the primitive field, so the result is never null.
     */
    public Boolean getPlayInNativePlayer() {
        return playInNativePlayer;
    }

    public void setPlayInNativePlayer(boolean playInNativePlayer) {
        this.playInNativePlayer = playInNativePlayer;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getWebviewType() {
        return webviewType;
    }

    public void setWebviewType(String webviewType) {
        this.webviewType = webviewType;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
