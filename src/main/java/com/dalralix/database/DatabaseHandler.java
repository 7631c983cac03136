/*
 * Stores the app's lists, categories, items, settings, cp values, local videos, user data,
 * favorites and recently reproduced items in one SQLite database. onCreate builds all nine tables
 * through inicializarBd, and onUpgrade drops every table and builds them again, so a version
 * change discards all stored rows. Public methods open a connection through getReadableDatabase or
 * getWritableDatabase on each call, then run one query or write. Categories and items are filtered
 * by a shared idef value, which deleteList uses to remove both. The confs and cp tables hold a
 * single row: writes touch every row once one exists, and reads take the first row.
 * handleNewColumnsAddedInDataBase adds later columns to databases built with fewer of them, and
 * two static helpers download an image and save it as a PNG in app-private storage.
 */
package com.dalralix.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dalralix.AnalyticsApplication;
import com.dalralix.database.DAO.FindUserDAO;
import com.dalralix.model.InfoUsuario;
import com.dalralix.network.response.SubscriptionInfo;
import com.dalralix.network.response.SubscriptionResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/**
 * SQLiteOpenHelper subclass; the framework decides from DATABASE_VERSION whether the first open
 * calls onCreate or onUpgrade.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    public static final int DATABASE_VERSION = 3;
    // Database Name
    public static final String DATABASE_NAME = "com.dragos.feeldragons";
    // Table names
    //ITEM
    public static final String TABLE_ITEMS = "items";
    //CATEGORIA
    public static final String TABLE_CAT = "cat";
    //LISTA
    public static final String TABLE = "list";
    //CONFIGURACIONES
    public static final String TABLE_CONFS = "confs";
    //CP
    public static final String TABLE_CPS = "cp";
    // for local
    public static final String TABLE_LOCALS = "local_video";
    //USR
    public static final String TABLE_USR = "table_usr";
    //FAV
    public static final String TABLE_FAVORITE = "table_fav";
    //ITEM REPRODUCED NOW
    public static final String TABLE_VIDEO_RECENTLY_REPRODUCED = "items_rec_reprod";



    //Favorite Table Columns names
    public static final String KEY_URL_FAVORITE = "key_url_favorite";
    /**
     * The favorites table's columns are all TEXT, including the embed and favorite flags, so
     * readers must compare them as strings.
     */
    public static final String KEY_IMG_URL_FAVORITE = "key_img_url_favorite";
    public static final String KEY_NAME_CHANNEL_FAVORITE = "key_name_channel_favorite";
    public static final String KEY_RELATION_VIDEO_FAVORITE = "relationvideo";
    public static final String KEY_IS_EMBED = "key_is_embed";
    public static final String KEY_IS_FAVORITE = "key_is_favorite";

    //item e cat Table Columns names
    public static final String KEY_PLAYER_TYPE = "playerType";
    /**
     * Several of these columns are missing from older databases, and
     * handleNewColumnsAddedInDataBase adds them with ALTER TABLE when they are absent.
     */
    public static final String KEY_PLAY_IN_NATIVE = "playInNatPlayer";
    public static final String KEY_WEBVIEW_TYPE_ITEM = "webviewType";
    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_ANUNCIOS_PERS = "anpers";
    public static final String KEY_ANALITYCS = "analitycs";
    public static final String KEY_OPENSL = "opensl";
    /**
     * Same text as KEY_NAME and KEY_NAME_CAT, so methods can use any of the three for the name
     * column of the items, cat or list tables.
     */
    public static final String KEY_NAME_ITEM = "name";
    /**
     * Same text as KEY_URL, which is why addItem can write the items url column through KEY_URL.
     */
    public static final String KEY_URL_ITEM = "url";
    public static final String KEY_IMAGE_ITEM = "image";
    public static final String KEY_EMBED_ITEM = "embed";
    public static final String KEY_USERAGENT_ITEM = "userAgent";
    public static final String KEY_HOST_ITEM = "isHost";
    public static final String KEY_REFERER_ITEM = "referer";
    public static final String KEY_URL_TYPE_ITEM = "urlType";
    public static final String KEY_ELEM_NO_VISIBLE = "noVisible";

    //DETALLES table
    public static final String KEY_EDITABLE = "editable";
    public static final String KEY_AUTOR = "autor";
    public static final String KEY_TYPE = "type";
    public static final String KEY_HW = "hw";
    /**
     * The items column shares its text with TABLE_CAT but is only a column name holding the
     * category name passed to addItem.
     */
    public static final String KEY_CAT_ITEM = "cat";
    public static final String KEY_PARENT = "parent";
    public static final String KEY_VIDEO_LOCAL = "video";
    /**
     * Same text as the TABLE constant; here it names a column of the cat table.
     */
    public static final String KEY_LIST_CAT = "list";
    public static final String KEY_PARENT_CAT = "parent_cat";
    public static final String KEY_NAME_CAT = "name";
    public static final String KEY_IDEF = "idef";

    //LOGIN table
    public static final String KEY_URL = "url";
    public static final String KEY_CP = "cp";
    public static final String KEY_CP_PASS = "pass";

    //USR table
    public static final String KEY_PREMN = "key_prmn";

    public static final String KEY_SUBS = "key_subs";

    /**
     * Has the same value as the row id that isSubs hardcodes in its query against the user table.
     */
    public static final int KEY_VALUE_ID = 1;

    public static final String KEY_USR_ID_CLI_BT = "key_usr_id_cli_bt";

    public static final String KEY_USR_ID_SUBS_BT = "key_usr_id_subs_bt";

    public static final String KEY_USR_STATUS_SUBS_BT = "key_usr_status_subs_bt";

    public static final String KEY_USR_PRICE_SUBS_BT = "key_usr_price_subs_bt";

    public static final String KEY_USR_ID_PLAN_SUBS_BT = "key_usr_id_plan_subs_bt";

    /**
     * Mixed case is harmless, because SQLite matches column names without regard to case.
     */
    public static final String KEY_USR_CREAT_DATE_SUBS_BT = "key_usr_creat_date_subs_BT";



    //common
    public static final String KEY_NAME = "name";
    /**
     * Primary key column in every table; the list, items, cat, confs, cp, local, favorite and
     * recently reproduced tables let SQLite assign it through AUTOINCREMENT.
     */
    public static final String KEY_ID = "_id";

    /**
     * Set only by inicializarBd and eliminarTablas from the database passed to them, and both run
     * their DDL through this field, so the first call to either needs a non-null argument.
     */
    private SQLiteDatabase db;

    /**
     * Does not open the file; SQLiteOpenHelper opens it lazily on the first getReadableDatabase or
     * getWritableDatabase, and that open is what triggers onCreate or onUpgrade.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public synchronized void close() {
        // Closes the shared connection held by the helper; later getReadableDatabase or
        // getWritableDatabase calls open a new one.
        super.close();
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase inDatabase) {
        // Called by the framework only when the database file does not exist yet, inside the
        // transaction it opens for creation.
        inicializarBd(inDatabase);
    }

    /**
     * Uses plain CREATE TABLE without IF NOT EXISTS, so it throws if any table already exists;
     * onUpgrade and resetTables drop every table first.
     */
    private void inicializarBd(SQLiteDatabase inDatabase) {
        if (inDatabase != null) {
            this.db = inDatabase;
        }
        // These two statements come from helper methods so that recreateTableUser and
        // handleNewColumnsAddedInDataBase run the same DDL as a fresh install.
        String sqlTableRecentlyVideoReproduced = getDDLCreateTableRecentlyVideoReproduced();
        String sqlTableUsr = getDDLCreateTableUser();

        // Every items column except _id is TEXT, so the booleans addItem stores come back as the
        // strings "1" or "0", not as Java booleans.
        this.db.execSQL("CREATE TABLE " + TABLE_ITEMS + "(" + KEY_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "updated_at TEXT," +
                "created_at TEXT," + KEY_NAME_ITEM +
                " TEXT," + KEY_URL_ITEM +
                " TEXT," + KEY_HOST_ITEM +
                " TEXT," + KEY_EMBED_ITEM +
                " TEXT," + KEY_USERAGENT_ITEM +
                " TEXT," + KEY_REFERER_ITEM +
                " TEXT," + KEY_IDEF +
                " TEXT," + KEY_PLAY_IN_NATIVE +
                " TEXT," + KEY_PLAYER_TYPE +
                " TEXT," + KEY_WEBVIEW_TYPE_ITEM +
                " TEXT," + KEY_ELEM_NO_VISIBLE +
                " TEXT," + KEY_CAT_ITEM +
                " TEXT," +
                "wiseplay TEXT," +
                "image_uri TEXT," + KEY_IMAGE_ITEM +
                " TEXT," + KEY_URL_TYPE_ITEM +
                " TEXT," + "fav" + " TEXT )");

        // The recently reproduced table is created second, before cat; its statement names the
        // table literally instead of using TABLE_VIDEO_RECENTLY_REPRODUCED.
        this.db.execSQL(sqlTableRecentlyVideoReproduced);

        // count is TEXT while count_item is INTEGER; addCat writes count as the caller's string
        // and parent as "1" or "0".
        this.db.execSQL("CREATE TABLE " + TABLE_CAT + "(" + KEY_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "updated_at TEXT," +
                "created_at TEXT," + KEY_NAME +
                " TEXT," + KEY_IMAGE_ITEM +
                " TEXT," + "count" +
                " TEXT," + KEY_PARENT +
                " TEXT," + KEY_PARENT_CAT +
                " TEXT," + KEY_LIST_CAT +
                " TEXT," + "count_item" +
                " INTEGER," + "image_uri" +
                " TEXT," + KEY_IDEF + " TEXT )");

        // List rows are read back by _id in getName and getAutor and by name in getUrl.
        this.db.execSQL("CREATE TABLE " + TABLE + "(" + KEY_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "updated_at TEXT," +
                "created_at TEXT," + KEY_NAME +
                " TEXT," + KEY_IMAGE_ITEM +
                " TEXT," + KEY_URL +
                " TEXT," + KEY_EDITABLE +
                " TEXT," + "count_item" +
                " INTEGER," + "version" +
                " TEXT," + KEY_AUTOR +
                " TEXT," + KEY_TYPE +
                " TEXT," + "fav" + " TEXT )");

        // One column per setting; saveOrUpdateValueFromTableConf keeps a single row and fills its
        // columns one at a time.
        this.db.execSQL("CREATE TABLE " + TABLE_CONFS + "(" + KEY_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "updated_at TEXT," +
                "created_at TEXT," + KEY_OPENSL +
                " TEXT," + KEY_ANALITYCS +
                " TEXT," + KEY_ANUNCIOS_PERS +
                " TEXT," + KEY_HW +
                " TEXT," + KEY_NOTIFICATION +
                " TEXT," + KEY_IMAGE_ITEM + " TEXT )");

        // Holds at most one row when written only through createCP, which inserts only while the
        // table is empty.
        this.db.execSQL("CREATE TABLE " + TABLE_CPS + "(" + KEY_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "updated_at TEXT," +
                "created_at TEXT," + KEY_CP +
                " TEXT, " + KEY_CP_PASS + " TEXT )");

        // Local video
        this.db.execSQL("CREATE TABLE " + TABLE_LOCALS + "(" + KEY_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_VIDEO_LOCAL + " TEXT)");
        // USR TABLE
        this.db.execSQL(sqlTableUsr);
        //FAVORITE TABLE
        this.db.execSQL("CREATE TABLE " + TABLE_FAVORITE + "(" + KEY_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_URL_FAVORITE + " TEXT," + KEY_IMG_URL_FAVORITE + " TEXT," +
                KEY_NAME_CHANNEL_FAVORITE + " TEXT," + KEY_RELATION_VIDEO_FAVORITE + " TEXT," + KEY_IS_EMBED + " TEXT," + KEY_IS_FAVORITE + " TEXT)");



    }

    /**
     * Runs for any version change, whatever oldVersion and newVersion are, and moves no data
     * across, so every list, setting and user row is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase inDatabase, int oldVersion, int newVersion) {
        // Dropping Table
        eliminarTablas(inDatabase);
        // Creating tables again
        onCreate(inDatabase);
    }

    // Adding new list
    public void add(String name, String autor, String url, String image, String type) {
        // The connection is opened before the null check, and db.close() runs only when a row is
        // inserted.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // A list needs both a name and a url; with either one null the call does nothing. Example:
        // add("News", null, u, img, "m3u") inserts a row whose author is the fixed placeholder
        // text, while add(null, "A", u, img, "m3u") inserts nothing.
        if (name != null && url != null) {
            values.put(KEY_NAME, name); // List Name
            values.put(KEY_AUTOR, autor == null ? "Sin reconocer" : autor); // List Autor
            values.put(KEY_URL, url); // URL
            values.put(KEY_IMAGE_ITEM, image);// List IMAGE
            values.put(KEY_TYPE, type);
            // Inserting Row
            db.insert(TABLE, null, values);
            // The log line prints the ContentValues, so it contains every value inserted.
            Log.i("Se añadió a la tabla:", "list " + "values(" + values + ")");
            db.close(); // Closing database connection
        }
    }

    /**
     * Both values must be non-null, and existeCP must report an empty table; otherwise the call
     * leaves the table unchanged, so a second call with a different password is ignored.
     */
    public void createCP(String inCpPass, String inCpStr) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (inCpPass != null && inCpStr != null) {
            if (!existeCP()) {
                values.put(KEY_CP_PASS, inCpPass); // CP password
                values.put(KEY_CP, inCpStr); // CP status
                // Inserting Row
                db.insert(TABLE_CPS, null, values);
                // the password is left out of the log
                Log.i("Se añadió a la tabla:", "cp " + "values(" + KEY_CP + "=" + inCpStr + ")");
                db.close(); // Closing database connection
            }
        }
    }

    /**
     * True when the cp table has at least one row, whatever its cp value is.
     */
    public Boolean existeCP() {
        String selectQuery = "SELECT cp FROM " + TABLE_CPS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            return true;
        } else {
            cursor.close();
            return false;
        }

    }

    /**
     * Reads the pass column of the first row; an empty table yields the empty string, not null.
     */
    public String getPassCP() {
        String selectQuery = "SELECT pass FROM " + TABLE_CPS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        String cps = "";

        if (c.getCount() > 0) {
            cps = c.getString(0);
            return cps;
        } else {
            c.close();
            return cps;
        }
    }

    /**
     * Same lookup as getPassCP for the cp column; toggleCP compares this value with "1".
     */
    public String getCPstatus() {
        String selectQuery = "SELECT cp FROM " + TABLE_CPS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        String cps = "";

        if (c.getCount() > 0) {
            cps = c.getString(0);
            return cps;
        } else {
            c.close();
            return cps;
        }
    }

    /**
     * Flips the stored status only when a row exists. Example: "1" becomes "0", while "0" or any
     * other value becomes "1". The null where clause makes the update hit every row in the table.
     */
    public void toggleCP() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (existeCP()) {
            String cps = getCPstatus().equals("1") ? "0" : "1";
            values.put(KEY_CP, cps);
            db.update(TABLE_CPS, values, null, null);
            Log.i("Se updateó a la tabla:", "cp " + "values(" + values + ")");
        }
    }

    // Adding new categoria
    public void addCat(String name, String idef, String image, String count, String parent, String parent_cat) {
        // name and idef are required; parent is then dereferenced, so it must be non-null whenever
        // both are set.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (name != null && idef != null) {

            values.put(KEY_NAME, name); // Categoria Name
            values.put(KEY_IDEF, idef); // Categoria IDEF
            values.put(KEY_IMAGE_ITEM, image); // Categoria IMAGE
            values.put("count", count); // Categoria COUNT
            // Only the exact text "true" is stored as "1"; any other text, such as "TRUE" or
            // "yes", is stored as "0". isParent compares this column with "1".
            values.put(KEY_PARENT, parent.equals("true") ? "1" : "0"); // PARENT
            // Inserting Row
            db.insert(TABLE_CAT, null, values);
            Log.i("Se añadió a la tabla:", "cat " + "values(" + values + ")");
            db.close(); // Closing database connection
        }
    }

    // Deleting all cat
    public void deleteCats(String inIdef) {
        // A null or empty idef deletes nothing; the value is bound through the ? placeholder, not
        // concatenated into the SQL.
        SQLiteDatabase db = this.getWritableDatabase();
        if (inIdef != null && inIdef.length() > 0) {
            String sql = "DELETE FROM " + TABLE_CAT + " WHERE " + KEY_IDEF + "=?";
            db.execSQL(sql, new Object[]{inIdef});
            db.close();
        }
    }

    public void deleteItems(String inIdef) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (inIdef != null && inIdef.length() > 0) {
            // Removes every item row carrying this idef, whatever category it was stored under.
            String sql = "DELETE FROM " + TABLE_ITEMS + " WHERE " + KEY_IDEF + "=?";
            db.execSQL(sql, new Object[]{inIdef});
            db.close();
        }
    }

    /**
     * Removes the categories and the items stored under one idef; each delete opens and closes its
     * own connection.
     */
    public void deleteList(String idef) {
        this.deleteCats(idef);
        this.deleteItems(idef);
    }

    /**
     * Only name and cat_idef are required; the other arguments may be null and are stored as SQL
     * NULL.
     */
    public void addItem(String name, String url, String image, String cat_name, String cat_idef, String isHost, String isRefer, String isEmbed, String userAgent, boolean playInNatPlayer, String playerType, String webviewType, boolean noVisibleElem) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (name != null && cat_idef != null) {

            values.put(KEY_NAME, name); // Item Name
            values.put(KEY_URL, url); // Item URL
            values.put(KEY_HOST_ITEM, isHost);
            values.put(KEY_EMBED_ITEM, isEmbed);
            // ContentValues binds a boolean as the integer 1 or 0, and the column's TEXT type
            // makes SQLite store it as the text "1" or "0".
            values.put(KEY_PLAY_IN_NATIVE, playInNatPlayer);
            values.put(KEY_PLAYER_TYPE, playerType);
            values.put(KEY_WEBVIEW_TYPE_ITEM, webviewType);
            values.put(KEY_ELEM_NO_VISIBLE, noVisibleElem);
            values.put(KEY_USERAGENT_ITEM, userAgent);
            values.put(KEY_REFERER_ITEM, isRefer);
            values.put(KEY_IMAGE_ITEM, image); // Item IMAGE
            // Items are found later by the pair of this category name and cat_idef, so both must
            // match the values readers pass in.
            values.put(KEY_CAT_ITEM, cat_name); // Categoria Name
            values.put(KEY_IDEF, cat_idef); // Categoria IDEF

            db.insert(TABLE_ITEMS, null, values);// Inserting Row

            Log.i("Se añadió a la tabla:", "items " + "values(" + values + ")");
            db.close(); // Closing database connection
        }

    }

    /**
     * Each setting accessor below passes its column constant to the two shared confs helpers, so
     * adding a setting needs a column in the confs DDL and a pair of one-line wrappers.
     */
    public void setOpenSlFromTableConf(String inOpenslValue) {
        saveOrUpdateValueFromTableConf(KEY_OPENSL, inOpenslValue);
    }

    public String getOpenSlFromTAbleConf() {
        return getValueFromTableConf(KEY_OPENSL);
    }

    public void setHWFromTableConf(String inHWValue) {
        saveOrUpdateValueFromTableConf(KEY_HW, inHWValue);
    }

    public String getHWFromTableConf() {
        return getValueFromTableConf(KEY_HW);
    }

    public void setNotification(String inNotificationValue) {
        saveOrUpdateValueFromTableConf(KEY_NOTIFICATION, inNotificationValue);
    }

    public String getNotificationValueFromTableConf() {
        return getValueFromTableConf(KEY_NOTIFICATION);
    }

    public String getAnunPersValueFromTableConf() {
        return getValueFromTableConf(KEY_ANUNCIOS_PERS);
    }

    public String getAnalitycsValueFromTableConf() {
        return getValueFromTableConf(KEY_ANALITYCS);
    }

    /**
     * inKey is concatenated into the SQL, so it must be a column name; the callers here pass only
     * constants. Returns null when the table is empty or the column was never set, unlike the cp
     * getters, which return "".
     */
    private String getValueFromTableConf(String inKey) {

        String selectQuery = "SELECT " + inKey + " FROM " + TABLE_CONFS;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();
        String value = null;

        if (c.getCount() > 0)
            value = c.getString(0);

        c.close();

        return value;

    }

    public void setAnalitycsValueFromTableConf(String inAnalitycsValue) {
        saveOrUpdateValueFromTableConf(KEY_ANALITYCS, inAnalitycsValue);
    }

    public void setAnunPersValueFromTableConf(String inAnunPersValue) {
        saveOrUpdateValueFromTableConf(KEY_ANUNCIOS_PERS, inAnunPersValue);
    }

    /**
     * Any row counts, whatever its columns hold; saveOrUpdateValueFromTableConf uses this to
     * choose between insert and update.
     */
    private boolean existsRecordInTableConf() {
        String selectQuery = "SELECT * FROM " + TABLE_CONFS;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        boolean existsRecord = c.getCount() > 0;
        c.close();
        return existsRecord;
    }

    /**
     * The first write inserts a row holding only that column, and later writes update every row
     * but change only that column. Example: setHWFromTableConf("1") on an empty table inserts
     * {hw="1"}; setOpenSlFromTableConf("0") then updates that row, so hw stays "1" and opensl
     * becomes "0".
     */
    private void saveOrUpdateValueFromTableConf(String inKey, String inValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(inKey, inValue);
        if (existsRecordInTableConf()) {
            db.update(TABLE_CONFS, values, null, null);
        } else {
            db.insert(TABLE_CONFS, null, values);
        }

    }

    /**
     * Collects the names of items stored under one category name and idef, in the order SQLite
     * returns them, since the query has no ORDER BY.
     */
    public ArrayList<String> getNombreItem(String catName, String catIdef) {

        ArrayList<String> nombre = new ArrayList<String>();
        String selectQuery = "SELECT " + KEY_NAME + " FROM " + TABLE_ITEMS +
                " WHERE " + KEY_CAT_ITEM + "=? and " + KEY_IDEF + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null argument into the text "null", so a null category or idef
        // matches only rows storing that literal text and usually yields an empty list.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(catName), String.valueOf(catIdef)});

        int i = 0;
        if (c != null && c.getCount() != 0) {

            c.moveToFirst();
            do {

                i++;
                nombre.add(c.getString(0));
                // The loop returns as soon as it reads the last row, so the list holds one name
                // per matching row; the counter i reaches getCount() on that same row.
                if (c.isLast()) {
                    return nombre;
                } else if (c.getCount() == i) {
                    return nombre;
                }
            }
            while (c.moveToNext());
            c.close();
            db.close();
        }

        return nombre;
    }

    /**
     * True only when the first matching category row exists and its parent column is the text "1"
     * written by addCat.
     */
    public Boolean isParent(String catName, String catIdef) {

        String selectQuery = "SELECT " + KEY_PARENT + " FROM " + TABLE_CAT +
                " WHERE " + KEY_NAME + "=? and " + KEY_IDEF + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(catName), String.valueOf(catIdef)});

        c.moveToFirst();

        if (c.getCount() > 0 && c.getString(0).equals("1")) {
            return true;
        } else {
            c.close();
            return false;
        }

    }

    /**
     * Returns every url for the category and idef; its rows come from the same query shape as the
     * other item readers, so lists built by them line up index by index only as long as SQLite
     * returns rows in the same order.
     */
    public ArrayList<String> getURLItem(String cat, String idef, int inRowPosition) {

        ArrayList<String> url = new ArrayList<String>();
        String selectQuery = "SELECT " + KEY_URL + " FROM " + TABLE_ITEMS + " WHERE " + KEY_CAT_ITEM + "=? and " + KEY_IDEF + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(cat), String.valueOf(idef)});

        if (c != null && c.getCount() != 0) {

            c.moveToFirst();

            do {

                url.add(c.getString(0));

                if (c.isLast()) {
                    return url;
                }
            }
            while (c.moveToNext());
            c.close();
            db.close();
        }

        return url;
    }


    /**
     * Same query and loop as getURLItem, reading the isHost column.
     */
    public ArrayList<String> getHostsItem(String cat, String idef, int inRowPosition) {

        ArrayList<String> hosts = new ArrayList<String>();
        String selectQuery = "SELECT " + KEY_HOST_ITEM + " FROM " + TABLE_ITEMS + " WHERE " + KEY_CAT_ITEM + "=? and " + KEY_IDEF + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(cat), String.valueOf(idef)});

        if (c != null && c.getCount() != 0) {

            c.moveToFirst();

            do {

                hosts.add(c.getString(0));

                if (c.isLast()) {
                    return hosts;
                }
            }
            while (c.moveToNext());
            c.close();
            db.close();
        }

        return hosts;
    }

    /**
     * Same query and loop as getURLItem, reading the referer column.
     */
    public ArrayList<String> getRefererItem(String cat, String idef, int inRowPosition) {

        ArrayList<String> referers = new ArrayList<String>();
        String selectQuery = "SELECT " + KEY_REFERER_ITEM + " FROM " + TABLE_ITEMS + " WHERE " + KEY_CAT_ITEM + "=? and " + KEY_IDEF + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(cat), String.valueOf(idef)});

        if (c != null && c.getCount() != 0) {

            c.moveToFirst();

            do {

                referers.add(c.getString(0));

                if (c.isLast()) {
                    return referers;
                }
            }
            while (c.moveToNext());
            c.close();
            db.close();
        }

        return referers;
    }

    // Searching categoria names by prefix
    public ArrayList<String> searchCatName(String inCatPopName, String idef) {
        // Prefix search over category names within one idef.
        ArrayList<String> nombre = new ArrayList<String>();

        String selectQuery = "SELECT " + KEY_NAME + " FROM " + TABLE_CAT + " WHERE " + KEY_NAME + " LIKE" + " ?" + " and " + KEY_IDEF + "=?";

        @SuppressWarnings("static-access")
        SQLiteDatabase db = this.getReadableDatabase();
        // The % is appended to the bound value, so "Ro" becomes LIKE 'Ro%' and matches "Rock" and
        // "Romance"; SQLite's LIKE ignores ASCII case, and a % or _ typed by the user acts as a
        // wildcard.
        Cursor c = db.rawQuery(selectQuery, new String[]{inCatPopName + "%", String.valueOf(idef)});
        if (c != null && c.getCount() != 0) {

            c.moveToFirst();

            do {

                nombre.add(c.getString(0));

                if (c.isLast()) {
                    return nombre;
                }
            }
            while (c.moveToNext());
            c.close();
            db.close();
        }

        return nombre;
    }

    // Getting Item
    public ArrayList<String> getImageItem(String cat, String idef, int inRowPosition) {

        // Same query and loop as getURLItem, reading the image column.
        ArrayList<String> image = new ArrayList<String>();
        String selectQuery = "SELECT " + KEY_IMAGE_ITEM + " FROM " + TABLE_ITEMS +
                " WHERE " + KEY_CAT_ITEM + "=? and " + KEY_IDEF + "=?";

        @SuppressWarnings("static-access")
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(cat), String.valueOf(idef)});

        if (c != null && c.getCount() != 0) {

            c.moveToFirst();

            do {

                image.add(c.getString(0));

                if (c.isLast()) {
                    return image;
                }
            }

            while (c.moveToNext());
            c.close();
            db.close();
        }

        return image;
    }

    // Getting cateogria
    public ArrayList<String> getName_cat(String idef) {

        // Returns the names of every category under the idef, in the order SQLite returns them.
        ArrayList<String> name = new ArrayList<String>();
        String selectQuery = "SELECT " + KEY_NAME + " FROM " + TABLE_CAT + " WHERE " + KEY_IDEF + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(idef)});
        int i = 0;

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();

            do {
                i++;
                name.add(c.getString(0));
                if (c.isLast()) {
                    return name;
                } else if (c.getCount() == i) {
                    return name;
                }
            }
            while (c.moveToNext());
            c.close();
            db.close();
        }

        return name;
    }

    // Getting Image Cat
    public ArrayList<String> getImageCat(String idef) {

        // Returns the category images for the idef; the query matches getName_cat's, so the two
        // lists pair up by index while SQLite returns rows in the same order.
        ArrayList<String> image = new ArrayList<String>();
        String selectQuery = "SELECT " + KEY_IMAGE_ITEM + " FROM " + TABLE_CAT + " WHERE " + KEY_IDEF + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(idef)});

        if (c != null && c.getCount() != 0) {

            c.moveToFirst();

            do {

                image.add(c.getString(0));

                if (c.isLast()) {
                    return image;
                }

            }
            while (c.moveToNext());
            c.close();
            db.close();

        }

        return image;
    }

    /**
     * The method takes name before idef, but the bind array lists idef first to match the order of
     * the placeholders in the SQL; returns "" when no category matches.
     */
    public String getImageFromNameCat(String name, String idef) {
        String selectQuery = "SELECT " + KEY_IMAGE_ITEM + " FROM " + TABLE_CAT
                + " WHERE " + KEY_IDEF + "=? and " + KEY_NAME + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(idef), String.valueOf(name)});
        c.moveToFirst();

        String image = "";

        if (c.getCount() > 0) {
            image = c.getString(0);
        }

        c.close();
        db.close();

        return image;
    }

    /**
     * Takes idef first, unlike getImageFromNameCat; returns the count text addCat stored, or ""
     * when nothing matches.
     */
    public String getCountCat(String idef, String name) {
        String selectQuery = "SELECT " + "count" + " FROM " + TABLE_CAT
                + " WHERE " + KEY_IDEF + "=? and " + KEY_NAME + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(idef), String.valueOf(name)});
        c.moveToFirst();

        String count = "";

        if (c.getCount() > 0) {
            count = c.getString(0);
        }

        c.close();
        db.close();

        return count;
    }

    // Getting Nombre
    public String getName(int id) {

        // Looks a list up by its _id; the int is concatenated into the SQL, and "" is returned
        // when no row has that id.
        String nombre = "";

        String selectQuery = "SELECT " + KEY_NAME + " FROM " + TABLE + " WHERE " + KEY_ID + "=" + id;

        @SuppressWarnings("static-access")
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();

        if (c.getCount() > 0) {
            nombre = c.getString(0);
        }


        c.close();
        db.close();

        return nombre;
    }

    // Getting Autor
    public String getAutor(int inListId) {

        // Same lookup as getName, reading the autor column.
        String autor = "";

        String selectQuery = "SELECT " + KEY_AUTOR + " FROM " + TABLE + " WHERE " + KEY_ID + "=" + inListId;

        @SuppressWarnings("static-access")
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();

        if (c.getCount() > 0) {
            autor = c.getString(0);
        }

        c.close();
        db.close();

        return autor;
    }

    // Getting URL
    public String getUrl(String name) {
        // Lists are not unique by name, so with duplicates this returns the url of whichever
        // matching row SQLite returns first; "" when none match.
        String url = "";
        String selectQuery = "SELECT " + KEY_URL + " FROM " + TABLE + " WHERE " + KEY_NAME + "=?";

        @SuppressWarnings("static-access")
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});

        c.moveToFirst();

        if (c.getCount() > 0) {
            url = c.getString(0);
        }

        c.close();
        db.close();

        return url;

    }

    // Verificacion de Listas fijas
    public Boolean yaExistenListasFijas() {

        // True when at least one list row carries the fixed author value in the query; only the
        // row count is read.
        SQLiteDatabase db = this.getReadableDatabase();

        String countQuery = "SELECT  * FROM " + TABLE + " WHERE " + KEY_AUTOR + "='DemoAuthor'";
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        db.close();
        cursor.close();

        if (count > 0) {
            return true;
        }
        return false;
    }

    // Getting Listas Count
    public int getRowCount() {

        // Counts rows by loading them all into a cursor and reading getCount.
        int filas = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE;
        Cursor cursor = db.rawQuery(countQuery, null);
        filas = cursor.getCount();

        db.close();
        cursor.close();

        return filas;
    }

    // Getting Cat Count
    public int getRowCountCat(String idef) {

        // Number of categories under the idef.
        int filas = 0;

        String countQuery = "SELECT  * FROM " + TABLE_CAT + " WHERE " + KEY_IDEF + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(idef)});
        filas = cursor.getCount();

        db.close();
        cursor.close();

        return filas;
    }

    public int getRowCountItems(String cat, String idef) {

        // Number of items for a category name and idef, using the same filter as the item readers
        // above.
        int filas = 0;

        String countQuery = "SELECT  * FROM " + TABLE_ITEMS + " " + " WHERE " + KEY_CAT_ITEM + "=? and " + KEY_IDEF + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(cat), String.valueOf(idef)});
        filas = cursor.getCount();

        db.close();
        cursor.close();


        return filas;
    }

    // Deleting tables
    private void eliminarTablas(SQLiteDatabase inDatabase) {

        // IF EXISTS lets this run on a database where some tables were never created; the order of
        // the drops does not matter because no table declares a foreign key.
        if (inDatabase != null) {
            this.db = inDatabase;
        }
        this.db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        this.db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAT);
        this.db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        this.db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFS);
        this.db.execSQL("DROP TABLE IF EXISTS " + TABLE_CPS);
        this.db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCALS);
        this.db.execSQL("DROP TABLE IF EXISTS " + TABLE_USR);
        this.db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
        this.db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEO_RECENTLY_REPRODUCED);



    }

    /**
     * Drops and rebuilds every table on the writable connection, also pointing the db field at it;
     * the final delete runs on a list table that was just created empty.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        eliminarTablas(db);
        inicializarBd(db);

        db.delete(TABLE, null, null);
        db.close();
    }


    /*USER BUSINESS*/


    public SubscriptionResponse getSubscripcionInfoFromDB() {
        // Builds the response from FindUserDAO's result and returns null when that result is null;
        // only the fields set here are filled.
        FindUserDAO findUserDAO = new FindUserDAO();
        InfoUsuario infoOfDB = findUserDAO.getResult();
        if (infoOfDB == null) {
            return null;
        }

        SubscriptionResponse subscriptionResponse = new SubscriptionResponse();
        subscriptionResponse.idCliente = infoOfDB.getIdCliBT();
        subscriptionResponse.subscription = new SubscriptionInfo();
        subscriptionResponse.subscription.id = infoOfDB.getIdSuscBT();
        subscriptionResponse.subscription.status = infoOfDB.getIdStatusSuscBT();
        subscriptionResponse.subscription.price = infoOfDB.getPriceSubsBT();
        subscriptionResponse.subscription.planId = infoOfDB.getPriceSubsBT();
        subscriptionResponse.subscription.createdAt = new SubscriptionInfo.CreatedAtInfo();
        subscriptionResponse.subscription.createdAt.date = infoOfDB.getDateSubsBT();
        return subscriptionResponse;
    }


    /**
     * Reads key_prmn from the user row with _id 1 and reports true only for the exact text "1";
     * with no such row it returns false.
     */
    public boolean isSubs() {

        boolean isSubs = false;
        String selectQuery = "SELECT " + KEY_PREMN + " FROM " + TABLE_USR + " WHERE _id=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();

        String premnsStr = "";

        if (c.getCount() > 0) {
            premnsStr = c.getString(c.getColumnIndex(KEY_PREMN));
        }

        c.close();
        db.close();

        if (premnsStr.equals("1")) {
            isSubs = true;
        }

        return isSubs;
    }


    //save image in local

    public static final String saveLocalImage(String inImgUrl) {

        // Opens a network connection synchronously, so it must run off the main thread, where
        // Android throws NetworkOnMainThreadException; any exception is caught, printed and turned
        // into the empty string.
        String dir = "";

        try {

            URL url = new URL(inImgUrl);
            Bitmap bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());

            // The file name is the text after the last slash, so "img/logo.png" gives "logo.png";
            // with no slash, lastIndexOf returns -1 and the whole string is used. Two urls ending
            // in the same name write to the same file.
            String imgName = inImgUrl.substring(inImgUrl.lastIndexOf("/") + 1, inImgUrl.length());
            AnalyticsApplication analyticsApplication = new AnalyticsApplication();
            dir = saveToInternalStorage(imgName, bitmap, analyticsApplication.getmContext());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dir;

    }

    /**
     * getDir("thumbnails", MODE_PRIVATE) creates the app-private directory if it does not exist,
     * and an existing file with the same name is overwritten. Returns the absolute path, or ""
     * when opening or writing fails.
     */
    public static final String saveToInternalStorage(String imgname, Bitmap img, Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("thumbnails", Context.MODE_PRIVATE);

        File mypath = new File(directory, imgname);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(mypath);
            // PNG is lossless, so the quality value of 100 has no effect; a null bitmap throws
            // here, and the catch turns that into "".
            img.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The return value is computed before the finally block runs, so the stream is closed
            // before the path reaches the caller.
            return mypath.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // fos stays null when the file could not be opened.
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Drops and recreates only the user table, erasing its row while every other table keeps its
     * data.
     */
    public void recreateTableUser() {

        SQLiteDatabase inDatabase = this.getWritableDatabase();
        inDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_USR);
        inDatabase.execSQL(this.getDDLCreateTableUser());
        inDatabase.close();

    }

    /**
     * Adds the columns and the table that may be missing in a database created with an older structure.
     * **/
    public void handleNewColumnsAddedInDataBase() {
        // getReadableDatabase normally returns the same writable connection as
        // getWritableDatabase, which is why the ALTER TABLE statements below can run on it.
        SQLiteDatabase inDatabase = this.getReadableDatabase();

        // The analytics and anpers columns are added together, and only when both are missing; if
        // either one exists, neither is added.
        if (!isColumnExists(TABLE_CONFS, KEY_ANALITYCS)) {
            if (!isColumnExists(TABLE_CONFS, KEY_ANUNCIOS_PERS)) {
                String ddl = "ALTER TABLE " + TABLE_CONFS + " ADD COLUMN " + KEY_ANALITYCS + " TEXT";
                inDatabase.execSQL(ddl);
                inDatabase.execSQL("ALTER TABLE confs ADD COLUMN anpers TEXT");
            }
        }

        if (!isColumnExists(TABLE_ITEMS, KEY_PLAY_IN_NATIVE)) {
            String ddl = "ALTER TABLE " + TABLE_ITEMS + " ADD COLUMN " + KEY_PLAY_IN_NATIVE + " TEXT";
            inDatabase.execSQL(ddl);
        }

        if (!isColumnExists(TABLE_ITEMS, KEY_URL_TYPE_ITEM)) {
            String ddl = "ALTER TABLE " + TABLE_ITEMS + " ADD COLUMN " + KEY_URL_TYPE_ITEM + " TEXT";
            inDatabase.execSQL(ddl);
        }

        if (!isColumnExists(TABLE_ITEMS, KEY_PLAYER_TYPE)) {
            String ddl = "ALTER TABLE " + TABLE_ITEMS + " ADD COLUMN " + KEY_PLAYER_TYPE + " TEXT";
            inDatabase.execSQL(ddl);
        }

        if (!isColumnExists(TABLE_ITEMS, KEY_WEBVIEW_TYPE_ITEM)) {
            String ddl = "ALTER TABLE " + TABLE_ITEMS + " ADD COLUMN " + KEY_WEBVIEW_TYPE_ITEM + " TEXT";
            inDatabase.execSQL(ddl);
        }

        if (!isColumnExists(TABLE_ITEMS, KEY_ELEM_NO_VISIBLE)) {
            String ddl = "ALTER TABLE " + TABLE_ITEMS + " ADD COLUMN " + KEY_ELEM_NO_VISIBLE + " TEXT";
            inDatabase.execSQL(ddl);
        }

        if (!isColumnExists(TABLE, KEY_TYPE)) {
            String ddl = "ALTER TABLE " + TABLE + " ADD COLUMN " + KEY_TYPE + " TEXT";
            inDatabase.execSQL(ddl);
        }


        if (!isColumnExists(TABLE, "fav")) {
            String ddl = "ALTER TABLE " + TABLE + " ADD COLUMN " + "fav" + " TEXT";
            inDatabase.execSQL(ddl);
        }


        if (!isColumnExists(TABLE_ITEMS, "fav")) {
            String ddl = "ALTER TABLE " + TABLE_ITEMS + " ADD COLUMN " + "fav" + " TEXT";
            inDatabase.execSQL(ddl);
        }


        // The check needs the open connection; the later close and reopen give a writable
        // connection for the CREATE TABLE, and each branch closes the connection before returning.
        if (!isTableExists(inDatabase, TABLE_VIDEO_RECENTLY_REPRODUCED)) {

            inDatabase.close();
            inDatabase = this.getWritableDatabase();

            String ddl = this.getDDLCreateTableRecentlyVideoReproduced();
            inDatabase.execSQL(ddl);
            inDatabase.close();

        } else {
            inDatabase.close();
        }


    }



    /**
     * Checks whether a column exists in a table.
     */
    // PRAGMA table_info(table_name)
    private boolean isColumnExists(String inTable, String inColumn) {
        String query = "PRAGMA table_info(" + inTable + ")";
        SQLiteDatabase inDatabase = this.getReadableDatabase();
        Cursor cursor = inDatabase.rawQuery(query, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                // Compared ignoring case because SQLite matches column names without regard to
                // case.
                if (columnName.equalsIgnoreCase(inColumn)) {
                    return true;
                }

            }
        }
        return false;
    }


    private boolean isTableExists(SQLiteDatabase db, String tableName){

        boolean isTableExists = false;

        // Looks the name up among table entries in sqlite_master; the name is concatenated into
        // the SQL, and the one caller passes a constant.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='"+tableName+"'", null);
        if(cursor.getCount()>0) isTableExists = true;
        else cursor.close();
        return isTableExists;
    }


    private String getDDLCreateTableRecentlyVideoReproduced(){
        // The column names are written literally and match the values of KEY_ID, KEY_URL_ITEM,
        // KEY_EMBED_ITEM, KEY_USERAGENT_ITEM, KEY_REFERER_ITEM and KEY_PLAY_IN_NATIVE, so changing
        // those constants would not change this table.
        String sqlTable = "CREATE TABLE items_rec_reprod(_id INTEGER PRIMARY KEY AUTOINCREMENT,created_at TEXT,url TEXT,embed TEXT,userAgent TEXT,referer TEXT,playInNatPlayer TEXT)";
        return sqlTable;
    }

    private String getDDLCreateTableUser(){
        // _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so a row can be stored with an
        // explicit id, such as the _id 1 that isSubs reads.
        String sqlTable  =  "CREATE TABLE " + "table_usr" + "("
                + "_id INTEGER PRIMARY KEY,"
                + KEY_PREMN + " TEXT,"
                + KEY_SUBS + " TEXT,"
                + KEY_USR_ID_CLI_BT + " TEXT,"
                + KEY_USR_ID_SUBS_BT + " TEXT,"
                + KEY_USR_STATUS_SUBS_BT + " TEXT,"
                + KEY_USR_PRICE_SUBS_BT + " TEXT,"
                + KEY_USR_ID_PLAN_SUBS_BT + " TEXT,"
                + KEY_USR_CREAT_DATE_SUBS_BT + " TEXT)";

        return sqlTable;
    }




}
