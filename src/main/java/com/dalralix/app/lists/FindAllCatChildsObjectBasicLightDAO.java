/*
 * Loads the categories under one parent from the cat table as ObjectBasicLight entries, and runs
 * the query as soon as the object is built. The constructor picks one of two queries by parent
 * type. Each query opens the readable database, runs the SQL and closes it again. prepareResult
 * turns the cursor rows into CATEGORY items sorted by name.
 */
package com.dalralix.app.lists;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.elnolia.commons.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FindAllCatChildsObjectBasicLightDAO extends SQLFacade<Long, List<ObjectBasicLight>> {
    private String rootParentId;
    private EObjectBasicType parentType;

    public FindAllCatChildsObjectBasicLightDAO(String rootParentId, EObjectBasicType parentType) {
        this.rootParentId = rootParentId;
        this.parentType = parentType;
        // A LIST parent is matched against the idef column and any other type against parent_cat.
        // In both cases the id is escaped and compared as quoted text.
        if( parentType == EObjectBasicType.LIST) {
            fetchAllPlayListChilds();
        } else {
            fetchAllCatChilds();
        }
    }

    private void fetchAllPlayListChilds() {
        openDBReadable();
        String sql = "SELECT _id " +
                ",name FROM cat " +
                "WHERE idef = '" + Utils.escapeTextForDB(rootParentId) + "' " +
                "ORDER BY name";
        setSQLSentence(sql);
        runSentence();
        closeDBReadable();
        setResult(getResult());
    }

    private void fetchAllCatChilds() {
        openDBReadable();
        String sql = "SELECT _id " +
                ",name FROM cat " +
                "WHERE parent_cat = '" + Utils.escapeTextForDB(rootParentId) + "' " +
                "ORDER BY name";
        setSQLSentence(sql);
        runSentence();
        closeDBReadable();
        setResult(getResult());
    }

    @Override
    public List<ObjectBasicLight> prepareResult(Cursor c) throws SQLiteException {
        List<ObjectBasicLight> resultList = new ArrayList<>();
        // An empty cursor makes moveToFirst false, so the result is an empty list rather than
        // null. Every row is tagged CATEGORY whichever query produced it.
        if (c.moveToFirst()) {
            do {
                ObjectBasicLight objectBasicLight = new ObjectBasicLight(
                        c.getInt(c.getColumnIndex("_id")),
                        c.getString(c.getColumnIndex("name")),
                        EObjectBasicType.CATEGORY
                );
                resultList.add(objectBasicLight);
            } while (c.moveToNext());
        }
        // The cursor is closed here once all rows are copied, so callers get a plain list with no
        // open cursor.
        c.close();
        return resultList;
    }
}
