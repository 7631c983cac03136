/*
 * Loads VideoPlayList rows from list, either every row, only rows with editable = '0', or a page
 * ordered by editable. Each constructor runs its query at once, and prepareResult converts every
 * row into the returned list, which is empty when nothing matches.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.dalralix.database.SQLiteConverter;
import com.dalralix.model.VideoPlayList;

import java.util.ArrayList;
import java.util.List;

public class FindAllPlayListOnDemandDAO extends SQLFacade<Long, List<VideoPlayList>> {

	/**
	 * Read by executeAllNonEditableList, so the constructor sets it before making that call.
	 */
	private boolean showAll;

	public FindAllPlayListOnDemandDAO(boolean showAll) {
		super();
		this.showAll = showAll;
		executeAllNonEditableList();
	}

	private void executeAllNonEditableList() {

		openDBReadable();
		// With showAll false the text is select * from list WHERE editable = '0'; with showAll
		// true there is no filter and no trailing semicolon.
		setSQLSentence("select * from list" + (showAll ? "" : " WHERE editable = '0';"));
		runSentence();
		closeDBReadable();
		setResult(getResult());

	}

	public FindAllPlayListOnDemandDAO(int limit, int offset) {
		super();
		execute(limit, offset);
	}

	public void execute(int limit, int offset) {

		openDBReadable();
		// Sorting by editable ascending puts the lowest editable values first; rows with equal
		// values have no fixed order between pages.
		setSQLSentence("select * from list ORDER BY editable" + " LIMIT " + limit + " OFFSET " + offset + ";");
		runSentence();
		closeDBReadable();
		setResult(getResult());
	}

	@Override
	public List<VideoPlayList> prepareResult(Cursor c) throws SQLiteException {
		List<VideoPlayList> resultado = new ArrayList<VideoPlayList>();
		if (c.moveToFirst()) {
			do {
				resultado.add(SQLiteConverter.cursorToVideoPlayList(c));
			} while (c.moveToNext());
		}
		c.close();
		return resultado;
	}
}
