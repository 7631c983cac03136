/*
 * Models a playlist source: a name, a URL, an author, an image, an item count, a type and edit and
 * favorite flags. The static factory reads the name, author, image, version and URL from a JSON
 * object, decrypting the URL through the application object, and passes everything to the full
 * constructor. Both full constructors replace a null or empty author with "Anonimo" and pass the
 * version to the inherited setter. The string constants hold the table name, the column names and
 * the two playlist type values.
 */
package com.dalralix.model;

import android.app.Application;
import android.util.Log;

import com.dalralix.AnalyticsApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayList extends ObjectBasic {


    public final static String TABLE = "list";

    public final static String KEY_NAME = "name";
    public final static String KEY_URL = "url";
    public final static String KEY_AUTOR = "autor";
    public final static String KEY_COUNT_ITEM = "count_item";
    public final static String KEY_EDITABLE = "editable";
    public final static String KEY_IS_FAV = "fav";
    public final static String KEY_ID = "_id";
    public final static String KEY_IMAGE = "image";
    public final static String KEY_TYPE = "type";
    public final static String TYPE_IPTV = "IPTV";
    public final static String TYPE_JSON = "JSON";

    private String url;
    private String author;
    private boolean editable;
    private boolean favorito;
    private String image;
    private int countItem;
    private boolean fav;
    private String type;

    /**
     * The first constructor keeps the given image as is and logs it; the second sets an empty
     * image instead. Neither checks the type argument.
     */
    public VideoPlayList(String name, String url, String author, boolean editable, int countItem, int version, String image, String type) {
        this.setName(name);
        this.url = url;
        if (author != null && !author.equals(""))
            this.author = author;
        else
            this.author = "Anonimo";
        this.editable = editable;
        this.countItem = countItem;
        this.image = image;
        this.type = type;
        Log.d("VideoPlaylist1", String.valueOf(image));
        this.setVersion(version);
    }

    public VideoPlayList(String name, String url, String author, boolean editable, int countItem, int version, String type) {
        this.setName(name);
        this.url = url;

        if (author != null && !author.equals(""))
            this.author = author;
        else
            this.author = "Anonimo";
        this.editable = editable;
        this.countItem = countItem;
        this.image = "";
        this.setVersion(version);
        this.type = type;
    }

    /**
     * Leaves every field at its default: strings null, booleans false and the count 0, with no
     * "Anonimo" author fallback.
     */
    public VideoPlayList() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public int getCountItem() {
        return countItem;
    }

    public void setCountItem(int countItem) {
        this.countItem = countItem;
    }

    public String getType(){return type;};

    public void setType(String type){this.type = type;}


    /**
     * Requires "name" and "author" in the JSON; if either is missing, getString throws
     * JSONException and the method returns null. The application must be an AnalyticsApplication,
     * otherwise the cast throws ClassCastException. The count and editable flag come from the
     * arguments, and the type is always passed as null.
     */
    public final static VideoPlayList jsonObjectToVideoPlaylist(Application application, JSONObject jsonObject, String url, int countItem, boolean editable) {
        String titleItem;
        String autor;
        String image;
        int version = 0;
        AnalyticsApplication app = (AnalyticsApplication) application;
        VideoPlayList videoPlayList;

        try {
            titleItem = jsonObject.getString(KEY_NAME);
            autor = jsonObject.getString("author");
            image = "";
            // Image and version are optional: a missing or unreadable value keeps "" and 0.
            try {
                image = jsonObject.getString(KEY_IMAGE);
            } catch (Exception e) {
                // do Nothing;
            }
            Log.d("VideoPlayListClass", image);

            try {
                version = jsonObject.getInt("version");
            } catch (Exception e) {
                //do nothing
            }
            // The url argument is only a fallback: when the JSON has a readable "url", its
            // decrypted value replaces it, and if the read or the decryption throws, the argument
            // is kept and only a log line is written.
            try {
                url = app.decryptIFNeccesary(jsonObject.getString(KEY_URL));
            } catch (Exception ignore) {
                Log.d("VideoPlaylist", "URLnotavailabel");
            }
            if (titleItem == null)
                titleItem = "Not Available";
            if (autor == null)
                autor = "Not Available";
            videoPlayList = new VideoPlayList(titleItem, url, autor, editable, countItem, version, image, null);
        } catch (JSONException e1) {
            e1.printStackTrace();
            videoPlayList = null;
        }

        return videoPlayList;
    }
}
