/*
 * Shows the videos found on the device in the shared video screen with one fixed layout. It takes
 * a ScrollView as the scrollable area and passes it to VideosView. decorateViewByLevel ignores
 * level, currentItem and urlParentElement. It toggles the recycler by whether readItems is empty,
 * sets a fixed title and uses the grid mode passed for levels other than 1.
 */
package com.dalralix.navigation;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.ListActivity;
import com.dalralix.model.ObjectBasic;
import com.elnolia.commons.util.OnFinishListener;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class VideosLocalesView extends VideosView {

    public VideosLocalesView(ListActivity parent, CastContext castContext, Toolbar toolbar, FloatingActionButton fab,
                             RecyclerView videosViewRecycler, ProgressDialog pd,
                             ScrollView videosViewScrollable, LinearLayout noDataToShow,
                             LinearLayout noInternetConnection,
                             OnFinishListener onFinishListener) {
        super(parent,castContext,toolbar,fab,videosViewRecycler,pd,videosViewScrollable,noDataToShow, noInternetConnection,onFinishListener);
    }

    @Override
    public void decorateViewByLevel(int level, ObjectBasic currentItem, List<ObjectBasic> readItems, String urlParentElement) {
        // readItems must not be null, since isEmpty is called on it.
        showRecycler(readItems.isEmpty());
        toolbar.setTitle("Mis Videos Locales");
        adaptGridView(false);
        // Hidden at every level, so no add or sync action is offered for local videos.
        fab.setVisibility(View.GONE);
    }
}
