/*
 * Finds a list row by url regardless of the scheme and returns it as a VideoPlayList.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.dalralix.database.SQLiteConverter;
import com.dalralix.model.VideoPlayList;
import com.elnolia.commons.util.Utils;

public class FindPlayListByURLDAO extends SQLFacade<String, VideoPlayList> {

	public FindPlayListByURLDAO(String url) {
		super();
		execute(url);
	}

	public void execute(String url) {

		openDBReadable();
		setSQLSentence("select * from list WHERE url like '%" + Utils.escapeTextForDB(url.replaceAll("(http://)|(https://)", "")) + "';");
		runSentence();
		closeDBReadable();
		setResult(getResult());
	}


	@Override
	public VideoPlayList prepareResult(Cursor c) throws SQLiteException {

		// With no match, a new VideoPlayList is returned; with several matches, only the first row
		// is converted.
		VideoPlayList resultado = new VideoPlayList();
		if (c.moveToFirst()) {
			resultado = SQLiteConverter.cursorToVideoPlayList(c);
		}
		c.close();
		return resultado;
	}
}
