/*
 * Looks up one cat row by name and idef, narrowed further by parent_cat when one is given, and
 * returns it as a VideoCategory.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.dalralix.database.SQLiteConverter;
import com.dalralix.model.VideoCategory;
import com.elnolia.commons.util.Utils;

public class FindCategoryByNameAndPlaylistDAO extends SQLFacade<String, VideoCategory> {

	public FindCategoryByNameAndPlaylistDAO(String name, String idef,String parentCat) {
		super();
		execute(name, idef, parentCat);
	}

	public void execute(String name, String idef, String parentCat) {
		openDBReadable();
		setSQLSentence("SELECT * FROM cat"
							+ " WHERE name = '" + Utils.escapeTextForDB(name) + "' AND " 
									+ "idef = '" + Utils.escapeTextForDB(idef) + "'"
									+ (parentCat == null ? ";" : " AND parent_cat = '" + Utils.escapeTextForDB(parentCat) + "';"));
		runSentence();
		closeDBReadable();
		setResult(getResult());
	}

	@Override
	public VideoCategory prepareResult(Cursor c) throws SQLiteException {
		// With no match, the VideoCategory from the no-argument constructor is returned, so the
		// result is never null; with several matches, only the first cursor row is used.
		VideoCategory resultado = new VideoCategory();
		if (c.moveToFirst()) {
			resultado = SQLiteConverter.cursorToVideoCategory(c);
		}
		c.close();
		return resultado;
	}
}
