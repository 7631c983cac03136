/*
 * Reads table_fav rows into maps from column name to string value. The constructor loads every
 * row. getConsulta reruns the query for one relationvideo and returns the same list object, which
 * prepareResult clears and refills, so a list handed out earlier changes too.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.elnolia.commons.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FindAllFavorites extends SQLFacade<String, ArrayList<Map>> {

	/**
	 * One instance is shared by every query: getListFavorites and getConsulta both return this
	 * same list.
	 */
	private ArrayList<Map> resultado;
	private static final String sqlStatement = "Select * from table_fav";
	private int numItems;

	public FindAllFavorites() {

		resultado = new ArrayList<Map>();
		numItems = 0;

		openDBReadable();
		setSQLSentence(sqlStatement);
		runSentence();
		closeDBReadable();
	}

	public ArrayList<Map> getListFavorites() {
		return resultado;
	}

	public int getVideosCount() {
		return numItems;
	}

	public ArrayList<Map> getConsulta(String relationVideo) {

		// This local string shadows the static sqlStatement, and only rows for the given
		// relationvideo are selected.
		String sqlStatement = "Select * from table_fav"
				+ " Where relationvideo = '"
				+ Utils.escapeTextForDB(relationVideo) + "'";

		openDB();
		setSQLSentence(sqlStatement);
		runSentence();
		closeDB();

		return resultado;
	}

	@Override
	public ArrayList<Map> prepareResult(Cursor c) throws SQLiteException {
		resultado.clear();
		while (c.moveToNext()) {
			resultado.add(getData(c));
			// numItems is never reset after construction, so it keeps adding across queries.
			numItems++;
		}
		return resultado;
	}

	/**
	 * Columns are read by position 0 to 6, so the map keys match the data only while table_fav
	 * keeps this column order.
	 */
	private Map<String, String> getData(Cursor c) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("id", c.getString(0));
		map.put("key_url_favorite", c.getString(1));
		map.put("key_img_url_favorite", c.getString(2));
		map.put("key_name_channel_favorite", c.getString(3));
		map.put("relationvideo", c.getString(4));
		map.put("key_is_embed", c.getString(5));
		map.put("key_is_favorite", c.getString(6));

		return map;
	}
}
