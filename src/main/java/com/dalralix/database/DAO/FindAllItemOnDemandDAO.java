/*
 * Loads VideoItem rows from items in four ways: rows with fav = 1, one row by _id, a page of one
 * cat and idef with an optional name prefix, or a page of items joined to table_fav. Every
 * constructor runs its query at once. prepareResult converts each cursor row with SQLiteConverter
 * into a list, which is empty when nothing matches.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.dalralix.database.SQLiteConverter;
import com.dalralix.model.VideoItem;
import com.elnolia.commons.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FindAllItemOnDemandDAO extends SQLFacade<Long, List<VideoItem>> {


	public FindAllItemOnDemandDAO() {
		super();
		executeAndFetchOnlyFavs();
	}

	public FindAllItemOnDemandDAO(String category, String idef, String txtSearch, int limit, int offset) {
		super();
		execute(category, idef, txtSearch, limit, offset);
	}

	public FindAllItemOnDemandDAO(Integer id) {
		super();
		execute(id);
	}

	private void executeAndFetchOnlyFavs() {

		openDBReadable();
		// Filters on the fav column of items itself, unlike the constructor that takes a search
		// text, which goes through table_fav.
		setSQLSentence("SELECT * FROM items WHERE fav = 1;");
		runSentence();
		closeDBReadable();
		setResult(getResult());

	}

	private void execute(Integer id) {

		openDBReadable();
		// The id is joined in without quotes; a null id gives _id = null, which matches no row.
		setSQLSentence("SELECT * FROM items WHERE _id = " + id + ";");
		runSentence();
		closeDBReadable();
		setResult(getResult());

	}

	public void execute(String category, String idef, String txtSearch, int limit, int offset) {

		openDBReadable();

		// A null or empty search leaves out the name filter. Both branches require cat and idef to
		// match and differ only in the order of the conditions.
		if (txtSearch == null || txtSearch.equals("")) {
			setSQLSentence("select * from items where idef = '" + Utils.escapeTextForDB(idef) + "' and cat = '"
					+ Utils.escapeTextForDB(category) + "' LIMIT " + limit + " OFFSET " + offset + ";");
		} else {
			// The search is a prefix: txtSearch "rock" adds name like 'rock%'.
			setSQLSentence("select * from items where cat = '" + Utils.escapeTextForDB(category) + "' and idef = '" + Utils.escapeTextForDB(idef) + "' and name like '"
					+ Utils.escapeTextForDB(txtSearch) + "%' LIMIT " + limit + " OFFSET " + offset
					+ ";");
		}
		runSentence();
		closeDBReadable();
		setResult(getResult());
	}

	/* This data is obtained from the db favorites */
	private static final String sqlStatement_favs = "select vii.* from items vii "
			+ " inner join table_fav fav on fav.key_url_favorite = vii.url ";

	/**
	 * Only items whose url appears as key_url_favorite in table_fav are returned; an items row
	 * with two matching table_fav rows appears twice.
	 */
	public FindAllItemOnDemandDAO(String txtSearch, int limit, int offset) {
		super();
		executeOnlyFavs(txtSearch, limit, offset);
	}

	private void executeOnlyFavs(String txtSearch, int limit, int offset) {

		openDBReadable();

		if (txtSearch == null || txtSearch.equals("")) {
			setSQLSentence(sqlStatement_favs + " LIMIT " + limit + " OFFSET " + offset + ";");
		} else {
			// The join text has no WHERE of its own, so appending one here forms a single valid
			// filter ahead of LIMIT and OFFSET.
			setSQLSentence(sqlStatement_favs + " WHERE vii.name like '" + Utils.escapeTextForDB(txtSearch) + "%' LIMIT " + limit + " OFFSET " + offset
					+ ";");
		}
		runSentence();
		closeDBReadable();

		setResult(getResult());
	}

	@Override
	public List<VideoItem> prepareResult(Cursor c) throws SQLiteException {
		List<VideoItem> resultado = new ArrayList<VideoItem>();
		if (c.moveToFirst()) {
			do {
				resultado.add(SQLiteConverter.cursorToVideoItem(c));
			} while (c.moveToNext());
		}
		c.close();
		return resultado;
	}
}
