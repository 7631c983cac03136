/*
 * View contract for the navigation screen: loading dialog, decoration per navigation level, leaf
 * taps, back handling and a forced-update view. The int constants tag the kinds of entries:
 * playlist, category, video, ad and PROG.
 */
package com.dalralix.navigation;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.model.ObjectBasic;

import java.util.List;

public interface NavigationItemsView {

    int PLAYLIST = 1;
    int CATEGORY = 2;
    int VIDEO = 3;
    int ADS = 4;
    int PROG = 5;

    void showLoadingDialog();
    void hideLoadingDialog();

    void decorateViewByLevel( int level, ObjectBasic parentObjectBasic, List<ObjectBasic> entries, String searchText );

    RecyclerView getRecyclerView();

    void touchLeafItem( ObjectBasic objectBasic, String chainTracking );

    void handleBackToUpestLevel();

    void showForceUpdateView();

}
