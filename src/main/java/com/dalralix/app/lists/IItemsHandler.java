/*
 * Callbacks for a video item list: touches, paging for more items, and refresh with a completion
 * listener.
 */
package com.dalralix.app.lists;

import com.dalralix.model.VideoItem;
import com.elnolia.commons.util.OnFinishListener;

public interface IItemsHandler {
	
	void onTouchVideoItem(VideoItem videoItem);
	boolean hasMoreElementsToFetch();
	void loadMoreItems();
	void refreshItems(OnFinishListener onFinishListener);
}
