/*
 * Loads VideoCategory rows from cat, either a single row by _id or a page filtered by idef or
 * parent_cat with an optional name prefix. Each constructor runs its query at once. prepareResult
 * converts every cursor row through SQLiteConverter into a list, which is empty when nothing
 * matches.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.dalralix.database.SQLiteConverter;
import com.dalralix.model.VideoCategory;
import com.elnolia.commons.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FindAllCategoryOnDemandDAO extends SQLFacade<Long, List<VideoCategory>> {
	
	public FindAllCategoryOnDemandDAO(String idef,String parentCat, String txtSearch, int limit, int offset) {
		super();
		execute(idef, parentCat, txtSearch, limit, offset);
	}
	
	public FindAllCategoryOnDemandDAO(Integer id) {
		super();
		execute(id);
	}
	
	private void execute(Integer id) {
		
		openDBReadable();
		// The id is joined in without quotes; a null id gives the text _id = null, which matches
		// no row.
		setSQLSentence("select * from cat where _id = " + id);
		runSentence();
		closeDBReadable();
		setResult(getResult());
	}

	public void execute(String idef,String parentCat, String txtSearch, int limit, int offset) {

		openDBReadable();
		// A null or empty search leaves out the name filter. idef takes precedence: with idef "x"
		// and parentCat "y", only idef = 'x' is used, and parentCat is read only when idef is
		// null.
		if (txtSearch == null || txtSearch.equals("")) {
			// There is no ORDER BY, so the rows that fall in each page follow SQLite's scan order;
			// limit 20 with offset 40 skips 40 rows and returns up to 20.
			setSQLSentence("select * from cat where " + (idef == null ? "parent_cat = '" + Utils.escapeTextForDB(parentCat) : "idef = '" + Utils.escapeTextForDB(idef)) +  "' LIMIT " + limit + " OFFSET " + offset + ";");
		} else {
			// The search text is a prefix: "ab" becomes name like 'ab%'.
			setSQLSentence("select * from cat where " + (idef == null ? "parent_cat = '" + Utils.escapeTextForDB(parentCat) : "idef = '" + Utils.escapeTextForDB(idef)) +  "' AND " 
																		+ "name" + " like '" + Utils.escapeTextForDB(txtSearch) + "%' LIMIT " 
																		+ limit + " OFFSET " + offset + ";");
		}
		runSentence();
		closeDBReadable();
		setResult(getResult());
	}

	@Override
	public List<VideoCategory> prepareResult(Cursor c) throws SQLiteException {
		List<VideoCategory> resultado = new ArrayList<VideoCategory>();
		if (c.moveToFirst()) {
			do {
				resultado.add(SQLiteConverter.cursorToVideoCategory(c));
			} while (c.moveToNext());
		}
		c.close();
		return resultado;
	}
}
