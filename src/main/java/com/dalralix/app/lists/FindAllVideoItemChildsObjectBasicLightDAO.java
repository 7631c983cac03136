/*
 * Loads the video items that belong to one category of one list from the items table, running the
 * query from the constructor. The query runs between opening and closing the readable database.
 * prepareResult maps each returned row to a VIDEO ObjectBasicLight.
 */
package com.dalralix.app.lists;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.elnolia.commons.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FindAllVideoItemChildsObjectBasicLightDAO extends SQLFacade<Long, List<ObjectBasicLight>> {
    private String categoryId;
    private String listUrl;

    public FindAllVideoItemChildsObjectBasicLightDAO(String categoryId, String listUrl) {
        this.categoryId = categoryId;
        this.listUrl = listUrl;
        fetchAllVideoItemsChilds();
    }

    private void fetchAllVideoItemsChilds() {
        openDBReadable();
        // Both conditions must hold, so an item is returned only when its idef equals listUrl and
        // its cat equals categoryId. Rows come back sorted by name.
        String sql = "SELECT _id " +
                ", name " +
                "FROM items " +
                "WHERE idef = '" + Utils.escapeTextForDB(listUrl) + "' " +
                "AND cat = '" + Utils.escapeTextForDB(categoryId) + "' " +
                "ORDER BY name";
        setSQLSentence(sql);
        runSentence();
        closeDBReadable();
        setResult(getResult());
    }

    @Override
    public List<ObjectBasicLight> prepareResult(Cursor c) throws SQLiteException {
        List<ObjectBasicLight> resultList = new ArrayList<>();
        // With no matching rows the loop body never runs and an empty list is returned. The cursor
        // is closed before returning in either case.
        if (c.moveToFirst()) {
            do {
                ObjectBasicLight objectBasicLight = new ObjectBasicLight(
                        c.getInt(c.getColumnIndex("_id")),
                        c.getString(c.getColumnIndex("name")),
                        EObjectBasicType.VIDEO
                );
                resultList.add(objectBasicLight);
            } while (c.moveToNext());
        }
        c.close();
        return resultList;
    }
}
