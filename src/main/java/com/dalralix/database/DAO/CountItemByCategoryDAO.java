/*
 * Counts items rows that match both an idef value and a cat value, running the query from the
 * constructor on a read-only open.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.elnolia.commons.util.Utils;

public class CountItemByCategoryDAO extends SQLFacade<Integer, Integer> {
	
	public CountItemByCategoryDAO(String category,String idef) {
		super();
		execute(category,idef);
	}

	/**
	 * The category argument comes first here and in the constructor, so it is bound to the cat
	 * column and idef to the idef column.
	 */
	public void execute(String cat, String idef) {
		openDBReadable();
		setSQLSentence("SELECT _id FROM items where idef = '" + Utils.escapeTextForDB(idef) 
									+ "' and cat = '" + Utils.escapeTextForDB(cat) + "';");
		runSentence();
		closeDBReadable();
	}

	@Override
	public Integer prepareResult(Cursor c) throws SQLiteException {
		// Only _id is selected because the count is all that is used.
		int rows = c.getCount();
		c.close();
		return rows;
	}
}
