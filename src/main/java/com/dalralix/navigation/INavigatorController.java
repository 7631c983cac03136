/*
 * Declares what a navigation controller offers: parental-control and loading flags, a
 * NavigationState, starting, resuming and moving up or down levels of ObjectBasic elements,
 * search-text updates, paging, a tracking chain and a forced-update view.
 */
package com.dalralix.navigation;

import com.dalralix.model.ObjectBasic;

public interface INavigatorController {

    boolean isControlParentalActivated();
    void setControlParentalActivated(boolean active);
    boolean isLoadingItems();

    void setState(NavigationState state);
    NavigationState getState();

    void startNavigation();
    void upLevel();
    void resume();

    void updateWithSearchText(final String searchText);

    String getChainTracking();

    boolean hasMoreElementsToFetch();
    void loadMoreItems();

    void downLevel(final ObjectBasic objectBasic);

    void showForceUpdateView();
}
