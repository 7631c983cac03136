/*
 * Contract for browsing the navigation tree of playlists, categories and videos, paging their
 * children by search text, and updating favourite flags. The three list lookups come in pairs: one
 * returns the list directly, the other delivers it later through
 * NavigationItemRepositoryFinishListener. The Light variants return ObjectBasicLight entries
 * rather than full objects.
 */
package com.dalralix.navigation;

import com.dalralix.app.lists.ObjectBasicLight;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoCategory;
import com.dalralix.model.VideoItem;

import java.util.List;
import java.util.Map;

public interface NavigationItemRepository {

    public void findAllPlayLists( String searchText,
                                     NavigationItemRepositoryFinishListener onFinishListener );
    public List<ObjectBasic> findAllPlayLists( String searchText );

    /**
     * currentPage is 1-based and, with cantObjectRequired as the page size, selects which slice of
     * children comes back.
     */
    public void findAllPlayListsChilds( String searchText,
                                               ObjectBasic parentPlayList,
                                               int cantObjectRequired,
                                               int currentPage,
                                               NavigationItemRepositoryFinishListener onFinishListener );

    public List<ObjectBasic> findAllPlayListsChilds(String searchText,
                                                       ObjectBasic currentParentItem,
                                                       int cantObjectRequired,
                                                       int currentPage);

    /**
     * Yields both the child categories and the videos of parentCategory; rootParentId goes into
     * the video lookup.
     */
    public void findAllCategoryChilds(  String searchText,
                                          ObjectBasic parentCategory,
                                          String rootParentId,
                                          int cantObjectRequired,
                                          int currentPage,
                                          NavigationItemRepositoryFinishListener onFinishListener );

    public List<ObjectBasic>         findAllCategoryChilds( String searchText, ObjectBasic parentCategory, String rootParentId,
                                                            int cantObjectRequired, int currentPage );

    /**
     * Removes a top-level element and reports completion through the listener.
     */
    public void                 deleteRootElement( ObjectBasic element, NavigationItemRepositoryFinishListener onFinishListener );

    public List<Map> findAllFavorities();
    public List<ObjectBasicLight> findAllPlayListChildsLight( String playListUrl );
    /**
     * Looks up a single category by its numeric id.
     */
    public VideoCategory          getCategoryById(Integer categId);

    public List<ObjectBasicLight>   findAllCatChildsLight( VideoCategory parentCategory, String rootParentId );
    public VideoItem getVideoItemById(int videoId);
    /**
     * Renames the playlist and sets its favourite flag, then calls the listener.
     */
    public void updateVideoPlayList(int playListId, String name, boolean isFavourite, NavigationUpdateItemRepositoryFinishListener navigationUpdateItemRepositoryFinishListener);
    /**
     * Changes only the favourite flag of a video; the listener's onFinish carries no result.
     */
    public void updateVideoItem(int videoId, boolean isFavourite, NavigationUpdateItemRepositoryFinishListener navigationUpdateItemRepositoryFinishListener);

    public List<VideoItem> findVideoItemWithFavoritoFlag();
}
