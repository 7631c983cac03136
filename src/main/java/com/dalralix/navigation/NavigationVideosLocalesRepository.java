/*
 * Contract for finding local videos by search text, delivered through a listener.
 */
package com.dalralix.navigation;

public interface NavigationVideosLocalesRepository {

    public void findAllVideosLocales( String searchText, NavigationItemRepositoryFinishListener onFinishListener );
}
