/*
 * Converts SQLite cursor rows into the app's model objects, and converts lists and maps to and
 * from bytes and JSON for storage. The single-row converters read the row the cursor is already
 * on, look up each column by name and turn "1" text flags into booleans. The plural converters
 * move the cursor to its first row, convert that row with the matching single-row method and close
 * the cursor. Blob columns use Java object serialization, as cursorToList does through
 * byteToArrayList, while Gson handles JSON maps. All members are static and there are no fields,
 * so no state is shared between calls.
 */
package com.dalralix.database;

import android.database.Cursor;

import com.dalralix.model.InfoUsuario;
import com.dalralix.model.VideoCategory;
import com.dalralix.model.VideoItem;
import com.dalralix.model.VideoPlayList;
import com.dalralix.model.VideoRecentlyReproduced;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SQLiteConverter {

    /**
     * Reads the cursor's current row without moving it, so the caller must position the cursor
     * first; the "autor" column feeds the author field.
     */
    public static final VideoPlayList cursorToVideoPlayList(Cursor cursor) {
        VideoPlayList videoPlayList = new VideoPlayList();
        videoPlayList.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        videoPlayList.setName(cursor.getString(cursor.getColumnIndex("name")));
        videoPlayList.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        videoPlayList.setAuthor(cursor.getString(cursor.getColumnIndex("autor")));
        videoPlayList.setType(cursor.getString(cursor.getColumnIndex("type")));
        videoPlayList.setCountItem(cursor.getInt(cursor.getColumnIndex("count_item")));
        // Text flag: only the exact string "1" makes the playlist editable.
        videoPlayList.setEditable(cursor.getString(cursor.getColumnIndex("editable")).equals("1"));
        // If reading the image column throws, a fixed fallback image URL is stored instead, so one
        // bad column does not abort the whole conversion.
        try {
            videoPlayList.setImage(cursor.getString(cursor.getColumnIndex("image")));
        } catch (Exception ex) {
            videoPlayList.setImage("http://www.pvhc.net/img204/pbynllvqhhsidkpxdjif.jpg");
        }


        // The null check means a missing value, or any text other than "1", gives false instead of
        // throwing.
        final String fav = cursor.getString(cursor.getColumnIndex("fav"));
        videoPlayList.setFav(fav!= null && fav.equals("1"));
        videoPlayList.setVersion(cursor.getInt(cursor.getColumnIndex("version")));

        return videoPlayList;
    }


    public static final VideoCategory cursorToVideoCategory(Cursor cursor) {
        VideoCategory videoCategory = new VideoCategory();
        videoCategory.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        videoCategory.setName(cursor.getString(cursor.getColumnIndex("name")));
        // The "list" column is stored as the parent id, while "parent_cat" holds the parent
        // category id as text.
        videoCategory.setParentId(cursor.getInt(cursor.getColumnIndex("list")));
        videoCategory.setParentCatId(cursor.getString(cursor.getColumnIndex("parent_cat")));


        // Only an integer 1 marks the category parental; for any other value setParental is not
        // called and the field keeps whatever default VideoCategory gives it.
        if (cursor.getInt(cursor.getColumnIndex("parent")) == 1)
            videoCategory.setParental(true);

        videoCategory.setImageUrl(cursor.getString(cursor.getColumnIndex("image")));
        videoCategory.setImageUri(cursor.getString(cursor.getColumnIndex("image_uri")));
        videoCategory.setCountItem(cursor.getInt(cursor.getColumnIndex("count_item")));
        // The "idef" column is stored as the list URL, the same mapping cursorToVideoItem uses.
        videoCategory.setListUrl(cursor.getString(cursor.getColumnIndex("idef")));

        return videoCategory;

    }

    /**
     * Reads the current row. The isHost, wiseplay and embed flags call equals directly on the
     * column text, whereas playInNatPlayer, noVisible and fav are null-checked first.
     */
    public static final VideoItem cursorToVideoItem(Cursor cursor) {
        VideoItem item = new VideoItem();
        item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setImageUrl(cursor.getString(cursor.getColumnIndex("image")));
        item.setImageUri(cursor.getString(cursor.getColumnIndex("image_uri")));
        item.setListUrl(cursor.getString(cursor.getColumnIndex("idef")));
        item.setCategory(cursor.getString(cursor.getColumnIndex("cat")));
        item.setReferer(cursor.getString(cursor.getColumnIndex("referer")));
        item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        item.setIsHost(cursor.getString(cursor.getColumnIndex("isHost")).equals("1"));
        item.setWisePlayEnabled(cursor.getString(cursor.getColumnIndex("wiseplay")).equals("1"));
        item.setIsEmbed(cursor.getString(cursor.getColumnIndex("embed")).equals("1"));
        String playInNativePlayer = cursor.getString(cursor.getColumnIndex("playInNatPlayer"));
        item.setPlayInNativePlayer(playInNativePlayer!=null&&playInNativePlayer.equals("1"));
        item.setPlayerType(cursor.getString(cursor.getColumnIndex("playerType")));
        item.setWebviewType(cursor.getString(cursor.getColumnIndex("webviewType")));
        String noVisible = cursor.getString(cursor.getColumnIndex("noVisible"));
        item.setNoVisible(noVisible != null && noVisible.equals("1"));
        String userAgent = cursor.getString(cursor.getColumnIndex("userAgent"));
        // A null user agent becomes an empty string, so the item never holds null here.
        if(userAgent == null)item.setUserAgent("");
        else item.setUserAgent(userAgent);
        String urlType = cursor.getString(cursor.getColumnIndex("urlType"));
        // A null or empty urlType falls back to VideoItem.URL_TYPE_URL, so "" becomes
        // URL_TYPE_URL; any other text is kept as it is.
        if(Strings.isNullOrEmpty(urlType))item.setUrlType(VideoItem.URL_TYPE_URL);
        else item.setUrlType(urlType);
        String fav = cursor.getString(cursor.getColumnIndex("fav"));
        item.setFav(fav!= null && fav.equals("1"));
        return item;
    }

    public static InfoUsuario cursorToInfoUsuario(Cursor cursor){
        InfoUsuario usr = new InfoUsuario();
        usr.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        // Integer flags: exactly 1 means true and any other number means false, for both premium
        // and no-subs-to-ads.
        usr.setPremium(cursor.getInt(cursor.getColumnIndex("key_prmn")) == 1);
        usr.setNoSubsToAds(cursor.getInt(cursor.getColumnIndex("key_subs")) == 1);

        // The remaining fields are copied as raw strings with no parsing, including the
        // subscription price and creation date.
        usr.setIdCliBT(cursor.getString(cursor.getColumnIndex("key_usr_id_cli_bt")));
        usr.setIdSuscBT(cursor.getString(cursor.getColumnIndex("key_usr_id_subs_bt")));
        usr.setIdStatusSuscBT(cursor.getString(cursor.getColumnIndex("key_usr_status_subs_bt")));
        usr.setPriceSubsBT(cursor.getString(cursor.getColumnIndex("key_usr_price_subs_bt")));
        usr.setIdPlanSubsBT(cursor.getString(cursor.getColumnIndex("key_usr_id_plan_subs_bt")));
        usr.setDateSubsBT(cursor.getString(cursor.getColumnIndex("key_usr_creat_date_subs_BT")));

        return usr;
    }

    /**
     * Deserializes the blob in the "video" column with byteToArrayList and copies the entries into
     * a new list.
     */
    public static List<Map<String, String>> cursorToList(Cursor cursor) {
        List<Map<String, String>> videos = new ArrayList<>();
        // The cast is unchecked, so elements that are not string maps only fail later, when they
        // are read as such.
        videos.addAll((List<Map<String, String>>)byteToArrayList(cursor.getBlob(cursor.getColumnIndex("video"))));
        return videos;
    }


    /**
     * Converts only the first row, so the list has zero or one element, and an empty cursor gives
     * an empty list. The cursor is closed before returning, so the caller must not use it
     * afterwards.
     */
    public static List<VideoPlayList> cursorToVideoPlayLists(Cursor cursor) {
        List<VideoPlayList> lista = new ArrayList<>();
        if (cursor.moveToFirst()) {
            lista.add(cursorToVideoPlayList(cursor));
        }
        cursor.close();
        return lista;
    }

    /**
     * Same pattern as cursorToVideoPlayLists: at most one category, taken from the first row, and
     * the cursor is closed.
     */
    public static final List<VideoCategory> cursorToVideoCategorys(Cursor cursor){
        List<VideoCategory> list = new ArrayList<>();
        if (cursor.moveToFirst()){
            list.add(cursorToVideoCategory(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Same pattern: at most one item, taken from the first row, and the cursor is closed before
     * returning.
     */
    public static final List<VideoItem> cursorToVideoItems(Cursor cursor){
        List<VideoItem> list = new ArrayList<>();
        if (cursor.moveToFirst()){
            list.add(cursorToVideoItem(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Serializes a list into a byte array
     * @param object
     */
    public static byte[] arrayListToByte(Object object) {
        // The output is one stream header followed by a single serialized ArrayList. Write errors
        // are printed, not thrown, and the bytes written up to that point are returned.
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        // serialize and pass the object
        try {
            objectOutputStream = new ObjectOutputStream(arrayOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The argument must be an ArrayList, or the cast throws ClassCastException. The bytes
            // can be read back with byteToArrayList.
            objectOutputStream.writeObject((ArrayList) object);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arrayOutputStream.toByteArray();

    }


    /**
     * Reads the serialized lists from a byte array and joins them into one list
     * @param object
     * @return List
     */
    public static List<?> byteToArrayList(Object object) {
        ObjectInputStream objectInputStream = null;
        // The argument must be a byte array, otherwise this cast throws ClassCastException.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream((byte[])object);
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<Map<String, String>> maps = new ArrayList<>();

        try {
            try {
                // Reads objects until the stream ends or a null is read, appending the maps of
                // each list read. For example, two stored lists holding 2 and 3 maps give 5 maps.
                // Running out of data raises EOFException, which is the normal way this loop ends.
                while (true) {
                    Object read = objectInputStream.readObject();

                    if (read != null) {
                        maps.addAll((ArrayList<Map<String, String>>)read);
                    } else {
                        break;
                    }
                }
            } catch (EOFException e) {
                System.out.println("End of file reached.");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            // Close failures are only printed and do not change the result.
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On a read error, the maps gathered before the failure are returned, which may be an
        // empty list.
        return maps;
    }

    /**
     * Serializes a map into a byte array
     * @param object
     */
    public static byte[] hashMapToByte(Object object) {
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        // serialize and pass the object
        try {
             // The first block writes a stream header and then the object.
             objectOutputStream = new ObjectOutputStream(arrayOutputStream);
             objectOutputStream.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // A second ObjectOutputStream on the same buffer adds another stream header and then
            // writes the object again, so the returned bytes hold two header-plus-object sections
            // back to back.
            objectOutputStream = new ObjectOutputStream(arrayOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
            try {
                objectOutputStream.writeObject(object);
            } catch (IOException e) {
                e.printStackTrace();
            }

        return arrayOutputStream.toByteArray();

    }


    /**
     * Reads a map from a byte array
     * @param object
     * @return Map
     */
    public static Map<String,String[]> byteTohashMapValueArrayString(Object object) throws IOException {
        // Reads exactly one object and casts it to a map of string arrays. The cast is unchecked,
        // so wrong value types surface only when entries are used. Read errors are printed rather
        // than thrown.
        ObjectInputStream in = null;
        Map<String, String[]> map = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) object);
            in = new ObjectInputStream(bis);
            map = (Map<String, String[]>) in.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println( map.toString());
        return map;
    }

    /**
     * Same steps as byteTohashMapValueArrayString, but the value type is Object[].
     */
    public static Map<String,Object[]> byteTohashMapValueArrayObject(Object object) throws IOException {
        ObjectInputStream in = null;
        Map<String, Object[]> map = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) object);
            in = new ObjectInputStream(bis);
            map = (Map<String, Object[]>) in.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println( map.toString());
        return map;
    }

    /**
     * Gson serializes any object, not only maps, using its default settings, under which null
     * fields are left out.
     */
    public static String mapTojson(Object object) throws IOException {
        Gson gson = new Gson();
        return  gson.toJson(object);
    }

    /**
     * The TypeToken keeps the generic type so Gson builds String[] values; for example,
     * {"a":["x","y"]} gives key a with a two-element array.
     */
    public static Map<String, String[]> jsonTomapString(String object) throws IOException {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(object, new TypeToken<Map<String, String[]>>() {}.getType());
    }

    /**
     * With Object[] values Gson chooses the element types itself, so JSON numbers come back as
     * Double: [1] gives 1.0.
     */
    public static Map<String, Object[]> jsonTomapObject(String object) throws IOException {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(object, new TypeToken<Map<String, Object[]>>() {}.getType());
    }

    /**
     * JSON object keys are text, and Gson converts them to Long, so {"7":[...]} gives the key 7L.
     */
    public static Map<Long,Object[]> jsonLongObject(String object) throws IOException {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(object, new TypeToken<Map<Long, Object[]>>() {}.getType());
    }

    /**
     * The same key conversion with boolean values: {"7":true} maps 7L to true.
     */
    public static Map<Long,Boolean> jsonLongBoolean(String object) throws IOException {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(object, new TypeToken<Map<Long, Boolean>>() {}.getType());
    }


    /**
     * Reads the current row without moving the cursor; embed and playInNatPlayer are text flags
     * where only "1" counts as true.
     */
    public static VideoRecentlyReproduced cursorToVideoRecentlyReproduced(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String userAgent = cursor.getString(cursor.getColumnIndex("userAgent"));
        boolean isEmbed = cursor.getString(cursor.getColumnIndex("embed")).equals("1");
        String referer = cursor.getString(cursor.getColumnIndex("referer"));
        boolean playInNativePlayer = cursor.getString(cursor.getColumnIndex("playInNatPlayer")).equals("1");
        String url = cursor.getString(cursor.getColumnIndex("url"));
        // The Date(String) constructor parses the created_at text and throws
        // IllegalArgumentException on text it cannot parse.
        Date createdAt = new Date(cursor.getString(cursor.getColumnIndex("created_at")));



        return new VideoRecentlyReproduced(id, url, isEmbed, userAgent, referer, playInNativePlayer, createdAt);
    }
}
