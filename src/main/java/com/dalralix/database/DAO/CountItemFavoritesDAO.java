/*
 * Counts table_fav rows that have a matching items row, joining the two tables on the favourite
 * url, with the query run in the constructor.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;

public class CountItemFavoritesDAO extends SQLFacade<String, Integer> {

	private static final String sqlStatement = "SELECT * FROM table_fav fav inner join items vii on fav.key_url_favorite = vii.url;";

	public CountItemFavoritesDAO() {

		openDBReadable();
		setSQLSentence(sqlStatement);
		runSentence();
		closeDBReadable();
		setResult(getResult());
	}

	@Override
	public Integer prepareResult(Cursor c) throws SQLiteException {
		// Rows in table_fav with no items row of the same url drop out of the join and are not
		// counted.
		return c.getCount();
	}
}
