/*
 * Operations on a playlist: set or clear its favorite flag, and delete it.
 */
package com.dalralix.app.lists;

import com.dalralix.model.VideoPlayList;

public interface IOperatorOverList {
	
	void handleFavorita(VideoPlayList lst, boolean favorita);
	
	void deleteList(VideoPlayList videoPlayList);
}
