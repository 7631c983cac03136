/*
 * Models a video category built from a JSON object, with its display name and image, a parental
 * flag, an item count and the URL of the list it came from. The static factory reads the JSON,
 * applies defaults for optional keys and passes the result to the full constructor. Name and image
 * URI are stored through the inherited ObjectBasic setters, and calculateParentCatKey combines the
 * list URL with the cleaned name into a key. The string constants hold the table name and the
 * column or JSON key names for this type.
 */
package com.dalralix.model;

import android.graphics.Bitmap;

import com.elnolia.commons.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCategory extends ObjectBasic {


    public static final String TABLE_CAT = "cat";

    public static final String KEY_COUNT_ITEM = "count_item";
    public static final String KEY_ID = "_id";
    public static final String KEY_IDEF = "idef";
    public static final String KEY_IMAGE_ITEM = "image";
    public static final String KEY_LIST_CAT = "list";
    public static final String KEY_NAME_CAT = "name";
    public static final String KEY_PARENT = "parent";
    public static final String KEY_PARENT_CAT = "parent_cat";

    private Bitmap image;
    private String imageUrl;
    private Boolean parental;
    /**
     * A primitive int, so it reads as 0 until set.
     */
    private int parentId;
    private String listUrl;
    private int countItem;
    private String parentCatId;

    /**
     * The primitive parental argument is boxed into the Boolean field, so objects built here never
     * have a null parental value, unlike those from the no-arg constructor.
     */
    public VideoCategory(String name, boolean parental, int countItem, String listUrl, String imageUrl, String imageUri) {
        this.setName(name);
        this.imageUrl = imageUrl;
        this.parental = parental;
        this.listUrl = listUrl;
        this.setImageUri(imageUri);
        this.countItem = countItem;
    }

    public VideoCategory() {

    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }




    public String getListUrl() {
        return listUrl;
    }

    public void setListUrl(String listUrl) {
        this.listUrl = listUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Boolean getParental() {
        return parental;
    }

    public void setParental(Boolean parental) {
        this.parental = parental;
    }

    public int getCountItem() {
        return countItem;
    }

    public void setCountItem(int countItem) {
        this.countItem = countItem;
    }


    /**
     * Only "name" is required: if it is missing, getString throws JSONException and the method
     * returns null. The count and list URL come from the arguments, not from the JSON.
     */
    public final static VideoCategory jsonObjectToVideoCategory(JSONObject jsonObject, String listUrl, String imageUri, int countItem) {
        String titleItem;
        VideoCategory videoCatItem;
        try {
            titleItem = jsonObject.getString("name");
            // A fixed fallback image URL, kept whenever the "image" key is missing or cannot be
            // read.
            String imageURL = "http://www.pvhc.net/img204/pbynllvqhhsidkpxdjif.jpg";
            try {
                imageURL = jsonObject.getString("image");
            } catch (Exception e) {
            }
            // Parental is true only when the value's string form equals "true" ignoring case, so
            // "TRUE" yields true while "yes", "1" or a missing key leave it false.
            boolean isParental = false;
            try {
                if (jsonObject.getString("parental") != null)
                    if (jsonObject.getString("parental").equalsIgnoreCase("true"))
                        isParental = true;
            } catch (Exception e) {
            }
            videoCatItem = new VideoCategory(titleItem, isParental, countItem, listUrl, imageURL, imageUri);
        } catch (JSONException e1) {
            e1.printStackTrace();
            videoCatItem = null;
        }

        return videoCatItem;
    }


    public void setParentCatId(String parentCatId) {
        this.parentCatId = parentCatId;
    }

    public String getParentCat() {
        return this.parentCatId;
    }

    /**
     * Joins the list URL and the cleaned name with a hyphen, for example list URL "L" and a
     * cleaned name "news" give "L-news"; a null list URL is concatenated as the text "null".
     */
    public String calculateParentCatKey() {
        return this.getListUrl()+"-"+ Utils.cleanString(this.getName());
    }
}
