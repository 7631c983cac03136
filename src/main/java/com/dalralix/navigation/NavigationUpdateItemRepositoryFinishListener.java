/*
 * Callback signalling that an update finished, with no result.
 */
package com.dalralix.navigation;

public interface NavigationUpdateItemRepositoryFinishListener {

    public void onFinish( );

}
