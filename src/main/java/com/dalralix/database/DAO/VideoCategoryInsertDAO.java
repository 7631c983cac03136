/*
 * Inserts or replaces a category row in cat, then reads it back and stores the found category as
 * this object's result. The constructor runs both steps, so getResult after construction gives the
 * stored row.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;
import com.dalralix.model.VideoCategory;

import java.util.Date;

public class VideoCategoryInsertDAO extends SQLFacade<VideoCategory, VideoCategory> {


	private static final String SQL_SENTENCE = "INSERT OR REPLACE INTO cat ( name " +
            ", idef "+
			",count_item " +
			",parent " +
			",image " +
			",image_uri " +
			",created_at " +
			",list " +
			",parent_cat " +
			") VALUES ( ?" +
            ", ?, " +
			"?, " +
			"?, " +
			"?, " +
			"?, " +
			"?, " +
			"?, " +
			"?"+");";
	
	public VideoCategoryInsertDAO(VideoCategory category){
        setSQLSentence(SQL_SENTENCE);
		execute(category);
	}

	/**
	 * The list URL fills both idef and list, and created_at gets the current time. The lookup by
	 * name, list URL and parent category runs after the database is closed, even when the insert
	 * failed, so a failed insert can still leave a result from an existing row matching those
	 * three values.
	 */
	public void execute(VideoCategory category){
		try {
			openDB();
            runSentenceInsert(prepareStatement(category.getName(), category.getListUrl(),
                    category.getCountItem(),category.getParental(),category.getImageUrl(),
                    category.getImageUri(), new Date(), category.getListUrl(), category.getParentCat()));

			Log.d("InsertDAO -> categ", category.getName());
		} catch (Exception e) {
			Log.i("error", e.toString());
		} finally {
			closeDB();
		}
		
		FindCategoryByNameAndPlaylistDAO categoryDao = new FindCategoryByNameAndPlaylistDAO(category.getName(), category.getListUrl(), category.getParentCat());
		setResult(categoryDao.getResult());
	}

	/**
	 * Returns an empty VideoCategory; the real result comes from the finder through setResult.
	 */
	@Override
	public VideoCategory prepareResult(Cursor cursor) throws SQLiteException {
		return new VideoCategory();
	}

}
