/*
 * Reads favourite items from the database page by page, either on the calling thread or in an
 * AsyncTask that hands the page to a listener when it completes. Both paths turn the 1-based page
 * number into a row offset of (currentPage - 1) * pageSize, so page 3 with 20 per page starts at
 * row 40.
 */
package com.dalralix.navigation;

import android.os.AsyncTask;

import com.dalralix.database.DAO.CountItemFavoritesDAO;
import com.dalralix.database.DAO.FindAllItemOnDemandDAO;
import com.dalralix.model.ObjectBasic;

import java.util.ArrayList;
import java.util.List;

public class NavigationFavoritosRepositoryDB  implements  NavigationFavoritosRepository {

    @Override
    public List<ObjectBasic>  findAllFavoritos( String searchText, int cantObjectRequired, int currentPage ) {

        List<ObjectBasic>  result = new ArrayList<>();

        // The DAO rows are copied into a new ArrayList, so the caller gets a list of its own.
        result.addAll( new FindAllItemOnDemandDAO(searchText, cantObjectRequired, ( (currentPage-1) * cantObjectRequired)).getResult() );

        return result;
    }
    @Override
    public void  findAllFavoritos( String searchText, int cantObjectRequired, int currentPage,
                                             NavigationItemRepositoryFinishListener onFinishListener ) {

        new LoadAsyncItemsFromDB(searchText, cantObjectRequired, currentPage, onFinishListener).execute();
    }

    @Override
    public int getCantTotalFavoritos() {

        // Counts all favourites without any search text, on the calling thread.
        return new CountItemFavoritesDAO().getResult().intValue();
    }

    /**
     * One-shot background load; the listener is called from onPostExecute, which AsyncTask runs on
     * the main thread.
     */
    class LoadAsyncItemsFromDB extends AsyncTask<String, String, List<ObjectBasic> > {

        private String                      searchText = null;
        private int                         paginationItemSize;
        private NavigationItemRepositoryFinishListener                  onFinishListener;
        private int                         currentPage;

        LoadAsyncItemsFromDB(String searchText, int paginationItemSize, int currentPage,
                                    NavigationItemRepositoryFinishListener onFinishListener) {
            super();

            this.searchText = searchText;
            this.paginationItemSize = paginationItemSize;
            this.currentPage = currentPage;
            this.onFinishListener = onFinishListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected List<ObjectBasic>  doInBackground(String... params ) {

            List<ObjectBasic>  result = new ArrayList<>();

            // Runs off the main thread and uses the same offset rule as the synchronous method.
            result.addAll( new FindAllItemOnDemandDAO(searchText, this.paginationItemSize, ( (currentPage-1) * paginationItemSize)).getResult() );

            return result;
        }

        protected void onPostExecute( List<ObjectBasic> entries ) {
            onFinishListener.onFinish(entries);
        }
    }

}
