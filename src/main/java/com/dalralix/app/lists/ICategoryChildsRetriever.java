/*
 * Contract for reading a category's children: a light id, name and type list, a paged searchable
 * full list, and single lookups of a category or video by id.
 */
package com.dalralix.app.lists;

import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoCategory;
import com.dalralix.model.VideoItem;

import java.util.List;

public interface ICategoryChildsRetriever {
	
	List<ObjectBasicLight> findAllCatChildsLight(VideoCategory parentCategory, String rootParentId);
	
	List<ObjectBasic> findAllCategoryChilds(String searchText, ObjectBasic parentCategory, String rootParentId, int pageSize, int currentPage);
	
	VideoCategory getCategoryById(Integer videoCategoryRef);
	
	VideoItem getVideoItemById(int id);
}
