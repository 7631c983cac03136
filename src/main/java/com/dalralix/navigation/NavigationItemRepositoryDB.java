/*
 * Serves the navigation repository from the local database by building DAO objects whose getResult
 * holds the rows, and filters what the screens show under parental control. Each asynchronous
 * lookup packs an operation name and its arguments into one LoadAsyncItemsFromDB task, whose
 * doInBackground branches on that name and whose onPostExecute hands the list to the listener on
 * the main thread. Updates go through two smaller AsyncTasks that run a DAO and then call a
 * no-argument onFinish. Paging converts a 1-based page into a row offset of (currentPage - 1) *
 * pageSize.
 */
package com.dalralix.navigation;

import android.os.AsyncTask;

import com.dalralix.AnalyticsApplication;
import com.dalralix.app.lists.EObjectBasicType;
import com.dalralix.app.lists.FindAllCatChildsObjectBasicLightDAO;
import com.dalralix.app.lists.FindAllVideoItemChildsObjectBasicLightDAO;
import com.dalralix.app.lists.ICategoryChildsRetriever;
import com.dalralix.app.lists.ObjectBasicLight;
import com.dalralix.database.DatabaseHandler;
import com.dalralix.database.DAO.DeletePlayListDAO;
import com.dalralix.database.DAO.FindAllCategoryOnDemandDAO;
import com.dalralix.database.DAO.FindAllFavorites;
import com.dalralix.database.DAO.FindAllItemOnDemandDAO;
import com.dalralix.database.DAO.FindAllPlayListOnDemandDAO;
import com.dalralix.database.DAO.UpdateFavouriteFlagVideoItemDAO;
import com.dalralix.database.DAO.UpdateVideoPlayListDAO;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoCategory;
import com.dalralix.model.VideoItem;
import com.dalralix.model.VideoPlayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NavigationItemRepositoryDB implements NavigationItemRepository, ICategoryChildsRetriever {

    /**
     * Operation keys that pick the branch taken in LoadAsyncItemsFromDB.doInBackground; they are
     * compared ignoring case.
     */
    private static final String FIND_ALL_PLAY_LIST_OPERATION = "FIND_ALL_PLAY_LIST_OPERATION";
    private static final String FIND_ALL_PLAY_LIST_CHILDS_OPERATION = "FIND_ALL_PLAY_LIST_CHILDS_OPERATION";
    private static final String FIND_ALL_CATEGORY_CHILDS_OPERATION = "FIND_ALL_CATEGORY_CHILDS_OPERATION";
    private static final String DELETE_ROOT_ELEMENT_OPERATION = "DELETE_ROOT_ELEMENT_OPERATION";

    @Override
    public void  findAllPlayLists( String searchText, NavigationItemRepositoryFinishListener onFinishListener ) {

        // Playlists need no parent, root id or paging, so those slots are null and -1.
        new LoadAsyncItemsFromDB(FIND_ALL_PLAY_LIST_OPERATION, searchText, null, null,  -1, -1,  onFinishListener).execute();
    }

    @Override
    public List<ObjectBasic> findAllPlayLists( String searchText ) {

        List<ObjectBasic>  result = new ArrayList<>();

        // Uses the same DAO call as the asynchronous FIND_ALL_PLAY_LIST_OPERATION branch.
        result.addAll( new FindAllPlayListOnDemandDAO(true).getResult() );

        return result;
    }

    @Override
    public void  findAllPlayListsChilds( String searchText, ObjectBasic parentPlayList, int cantObjectRequired,
                                         int currentPage, NavigationItemRepositoryFinishListener onFinishListener ) {

        // parentPlayList must be a VideoPlayList, since the background branch casts it to read its
        // URL.
        new LoadAsyncItemsFromDB(FIND_ALL_PLAY_LIST_CHILDS_OPERATION, searchText, parentPlayList, null,
                cantObjectRequired, currentPage, onFinishListener).execute();
    }

    @Override
    public List<ObjectBasic> findAllPlayListsChilds(String searchText, ObjectBasic currentParentItem, int cantObjectRequired, int currentPage) {

        List<ObjectBasic>  result = new ArrayList<>();

        // A playlist's children are categories looked up by the playlist's URL and name, then
        // filtered by shownUnderParentalControl. The cast throws ClassCastException if
        // currentParentItem is not a VideoPlayList. With currentPage 2 and 10 per page the DAO
        // gets offset 10.
        result.addAll( shownUnderParentalControl( new FindAllCategoryOnDemandDAO( ( (VideoPlayList)currentParentItem).getUrl(),
                                                    currentParentItem.getName(),searchText,  cantObjectRequired, ( (currentPage-1) * cantObjectRequired)).getResult() ) );

        return result;
    }

    @Override
    public void  findAllCategoryChilds(  String searchText, ObjectBasic parentCategory, String rootParentId,
                                         int cantObjectRequired, int currentPage,
                                         NavigationItemRepositoryFinishListener onFinishListener) {

        // parentCategory must be a VideoCategory, as the background branch casts it.
        new LoadAsyncItemsFromDB(FIND_ALL_CATEGORY_CHILDS_OPERATION, searchText, parentCategory, rootParentId,
                                cantObjectRequired, currentPage, onFinishListener).execute();
    }

    @Override
    public void                     deleteRootElement( ObjectBasic element, NavigationItemRepositoryFinishListener onFinishListener ) {

        // Deletion yields no rows, so the listener receives an empty list.
        new LoadAsyncItemsFromDB(DELETE_ROOT_ELEMENT_OPERATION, null, element, null,  -1, -1,  onFinishListener ).execute();
    }

    public ArrayList<Map> findAllFavorities() {

        // Returns the DAO result as it is; the ArrayList return type narrows the interface's
        // List<Map>.
        return new FindAllFavorites().getResult();
    }

    public List<ObjectBasicLight> findAllPlayListChildsLight( String playListUrl ) {

        // Lists the light children stored under the given playlist URL, tagged with the LIST type.
        return new FindAllCatChildsObjectBasicLightDAO(playListUrl, EObjectBasicType.LIST).getResult();
    }

    public VideoCategory          getCategoryById(Integer categId) {

        // Takes the first row; an id with no match leaves the result empty and get(0) throws.
        return new FindAllCategoryOnDemandDAO(categId).getResult().get(0);
    }

    @Override
    public List<ObjectBasic>    findAllCategoryChilds( String searchText, ObjectBasic parentCategory, String rootParentId, int cantObjectRequired, int currentPage ) {

        List<ObjectBasic>  result = new ArrayList<>();

        // Child categories come first, found by the parent's computed key, then videos found by
        // the parent's id and rootParentId. Both queries get the same limit and offset, so one
        // page can hold up to twice cantObjectRequired entries: page 2 with 10 per page asks each
        // DAO for 10 rows from offset 10.
        result.addAll( new FindAllCategoryOnDemandDAO( null, ((VideoCategory) parentCategory).calculateParentCatKey(), searchText ,  cantObjectRequired, ( (currentPage-1) * cantObjectRequired)).getResult() );

        result.addAll( new FindAllItemOnDemandDAO( "" + parentCategory.getId(), rootParentId, searchText, cantObjectRequired, ( (currentPage-1) * cantObjectRequired)).getResult() );

        // The merged list is filtered once, after both queries.
        return shownUnderParentalControl(result);
    }

    /**
     * Leaves out the parental categories while parental control is on, and the items marked not
     * visible, as the lists of the screens show them.
     */
    private List<ObjectBasic> shownUnderParentalControl(List<? extends ObjectBasic> elements) {
        // Reads the parental-control status from the database on every call; only the string "1"
        // counts as on.
        boolean parentalOn = "1".equals(new DatabaseHandler(AnalyticsApplication.getInstance()).getCPstatus());
        List<ObjectBasic> shown = new ArrayList<>();
        for (ObjectBasic element : elements) {
            // Boolean.TRUE.equals treats a null flag as false, so entries without the flag are
            // kept.
            boolean parental = parentalOn && element instanceof VideoCategory && Boolean.TRUE.equals(((VideoCategory) element).getParental());
            // An element is dropped if it is a parental category while control is on, or if its
            // not-visible flag is true whether control is on or not.
            if (!parental && !Boolean.TRUE.equals(element.getNoVisible())) shown.add(element);
        }
        return shown;
    }

    public List<ObjectBasicLight>   findAllCatChildsLight( VideoCategory parentCategory, String rootParentId ) { //LIGHT

        // Categories come first, and the videos are appended to the same list the category DAO
        // returned.
        List<ObjectBasicLight> resultCats = new FindAllCatChildsObjectBasicLightDAO(parentCategory.calculateParentCatKey(), EObjectBasicType.CATEGORY).getResult();
        resultCats.addAll(new FindAllVideoItemChildsObjectBasicLightDAO("" + parentCategory.getId(), rootParentId).getResult());
        return resultCats;
    }


    /**
     * A single task type serves four operations chosen by the operation string; fields an
     * operation does not use hold null or -1.
     */
    class LoadAsyncItemsFromDB extends AsyncTask<String, String, List<ObjectBasic> > {

        private String                                                  operation;
        private String                                                  searchText;
        /**
         * The parent, or for deletion the playlist to delete, which each branch casts to the
         * concrete type it needs.
         */
        private ObjectBasic                                             element;
        private String                                                  rootParentId;
        private int                                                     paginationItemSize;
        private NavigationItemRepositoryFinishListener                  onFinishListener;
        private int                                                     currentPage;

        LoadAsyncItemsFromDB (String operation, String searchText, ObjectBasic element, String rootParentId, int paginationItemSize, int currentPage,
                              NavigationItemRepositoryFinishListener onFinishListener ) {
            super();
            this.operation = operation;
            this.searchText = searchText;
            this.element = element;
            this.rootParentId = rootParentId;
            this.paginationItemSize = paginationItemSize;
            this.currentPage = currentPage;
            this.onFinishListener = onFinishListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected List<ObjectBasic> doInBackground( String... params ) {

            if (operation.equalsIgnoreCase(FIND_ALL_PLAY_LIST_OPERATION) ) {

                List<ObjectBasic>  result = new ArrayList<>();

                result.addAll( new FindAllPlayListOnDemandDAO(true).getResult() );

                return result;
            }
            else  if (operation.equalsIgnoreCase(FIND_ALL_PLAY_LIST_CHILDS_OPERATION)) {

                List<ObjectBasic>  result = new ArrayList<>();

                // Same query as the synchronous playlist-children method, run off the main thread
                // with the task's paging fields.
                result.addAll( new FindAllCategoryOnDemandDAO( ( (VideoPlayList)element).getUrl(),
                        element.getName(), this.searchText, this.paginationItemSize, ( (currentPage-1) * paginationItemSize)).getResult() );

                return result;
            }
            else  if (operation.equalsIgnoreCase(FIND_ALL_CATEGORY_CHILDS_OPERATION)) {

                List<ObjectBasic>  result = new ArrayList<>();

                // Categories then videos share one limit and offset, as in the synchronous
                // category method.
                result.addAll( new FindAllCategoryOnDemandDAO( null, ((VideoCategory) element).calculateParentCatKey(),
                                                        this.searchText ,  this.paginationItemSize, ( (currentPage-1) * paginationItemSize)).getResult() );

                result.addAll( new FindAllItemOnDemandDAO( "" + element.getId(), rootParentId, this.searchText, this.paginationItemSize, ( (currentPage-1) * paginationItemSize)).getResult() );

                return result;
            }
            else  if (operation.equalsIgnoreCase(DELETE_ROOT_ELEMENT_OPERATION)) {

                // The DAO is only constructed; the deletion happens as a side effect of building
                // it.
                new DeletePlayListDAO( ( (VideoPlayList)element).getUrl(), true );
            }


            // Reached by the delete branch and by any unmatched operation, so the listener gets a
            // non-null, immutable empty list.
            return Collections.emptyList();
        }

        protected void onPostExecute( List<ObjectBasic> entries ) {
            // Runs on the main thread after doInBackground returns and passes its list on
            // unchanged.
            onFinishListener.onFinish( entries );
        }
    }



    public VideoItem getVideoItemById(int videoId ) {

        // The id must match a row; an empty result makes get(0) throw.
        return new FindAllItemOnDemandDAO(Integer.valueOf(videoId)).getResult().get(0);
    }

    public void updateVideoPlayList(int playListId, String name,
                                    boolean isFavourite, NavigationUpdateItemRepositoryFinishListener navigationUpdateItemRepositoryFinishListener) {

        new NavigationItemRepositoryDB.UpdateAsyncVideoPlayListFromDB(playListId, name, isFavourite,
                navigationUpdateItemRepositoryFinishListener).execute();
    }

    public void updateVideoItem(int videoId, boolean isFavourite, NavigationUpdateItemRepositoryFinishListener navigationUpdateItemRepositoryFinishListener) {

        new NavigationItemRepositoryDB.UpdateAsyncVideoItemFromDB(videoId, isFavourite,
                navigationUpdateItemRepositoryFinishListener).execute();
    }


    /**
     * Writes the playlist's new name and favourite flag in the background; the String result is
     * unused and always null.
     */
    class UpdateAsyncVideoPlayListFromDB extends AsyncTask<String, String, String> {

        private int id;
        private String nombre;
        private final boolean isFav;
        private NavigationUpdateItemRepositoryFinishListener             onFinishListener;

        UpdateAsyncVideoPlayListFromDB(int id, String nombre, boolean isFavourite, NavigationUpdateItemRepositoryFinishListener onFinishListener ) {
            super();
            this.id = id;
            this.nombre = nombre;
            this.isFav = isFavourite;
            this.onFinishListener = onFinishListener;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground( String... params ) {

            // As with the other DAOs here, the update happens when the object is constructed.
            new UpdateVideoPlayListDAO(id, nombre, isFav);

            return null;
        }

        protected void onPostExecute( String result ) {
            // Signals completion only; no data is passed back.
            onFinishListener.onFinish( );
        }
    }

    /**
     * Same pattern as the playlist update, but only the video's favourite flag changes.
     */
    class UpdateAsyncVideoItemFromDB extends AsyncTask<String, String, String> {

        private int id;
        private final boolean isFav;
        private NavigationUpdateItemRepositoryFinishListener             onFinishListener;

        UpdateAsyncVideoItemFromDB(int id, boolean isFavourite, NavigationUpdateItemRepositoryFinishListener onFinishListener ) {
            super();
            this.id = id;
            this.isFav = isFavourite;
            this.onFinishListener = onFinishListener;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground( String... params ) {

            new UpdateFavouriteFlagVideoItemDAO(id, isFav);

            return null;
        }

        protected void onPostExecute( String result ) {
            onFinishListener.onFinish( );
        }
    }

    public List<VideoItem> findVideoItemWithFavoritoFlag()  {

        // Delegates to the no-argument DAO constructor and returns its result as it is.
        return new FindAllItemOnDemandDAO().getResult();
    }

}
