/*
 * Contract for paging favourites that match a search text, fetched either directly or through a
 * completion listener, plus their total count.
 */
package com.dalralix.navigation;

import com.dalralix.model.ObjectBasic;

import java.util.List;

public interface NavigationFavoritosRepository {

    public List<ObjectBasic> findAllFavoritos( String searchText, int cantObjectRequired, int currentPage );

    public void findAllFavoritos( String searchText, int cantObjectRequired, int currentPage,
                                     NavigationItemRepositoryFinishListener onFinishListener );

    public int getCantTotalFavoritos();
}
