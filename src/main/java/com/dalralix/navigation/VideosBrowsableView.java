/*
 * Sets up the toolbar and floating action button of the lists screen according to the navigation
 * level being shown. decorateViewByLevel is the entry point: it picks the title, the grid mode and
 * the recycler state, then calls toggleActionButton to decide what the button does. At level 1 the
 * button opens a dialog for adding a list by URL. At deeper levels it re-synchronizes the parent
 * element's URL through the inherited synchronization method.
 */
package com.dalralix.navigation;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.DialogAddList;
import com.dalralix.ListActivity;
import com.dalralix.R;
import com.dalralix.model.ObjectBasic;
import com.elnolia.commons.util.OnFinishListener;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class VideosBrowsableView extends VideosView {

    public VideosBrowsableView(ListActivity parent, CastContext castContext, Toolbar toolbar, FloatingActionButton fab,
                               RecyclerView videosViewRecycler, ProgressDialog pd,
                               View videosViewScrollable,
                               LinearLayout noDataToShow,
                               LinearLayout noInternetConnection,
                               OnFinishListener onFinishListener) {
        super(parent,castContext,toolbar,fab,videosViewRecycler,pd,videosViewScrollable,noDataToShow,noInternetConnection,onFinishListener);
    }

    /**
     * readItems must be non-null at level 1 and currentItem must be non-null at any other level,
     * since each is dereferenced there.
     */
    @Override
    public void decorateViewByLevel(int level, ObjectBasic currentItem,
                                    List<ObjectBasic> readItems, String urlParentElement) {
        if(level == 1){
            showRecycler(readItems.isEmpty());
            this.toolbar.setTitle(parent.getResources().getString(R.string.title_mis_listas));
        }else{
            this.toolbar.setTitle(currentItem.getName());
        }
        if(level == 2){
            this.fab.setVisibility(View.VISIBLE);
        }
        // Passes true only at level 1, so the lists overview and the inner levels get different
        // grid settings.
        adaptGridView(level == 1);

        toggleActionButton(level,urlParentElement);
    }

    /**
     * The button is always made visible here, and each call replaces its image and click listener,
     * so decorating again does not stack handlers.
     */
    private void toggleActionButton(int level,final String urlParentElement){
        this.fab.setVisibility(View.VISIBLE);
        if(level == 1){
            this.fab.setImageResource(R.drawable.ic_action_add);
            this.fab.setBackgroundResource(R.color.colorPrimary);

            this.fab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    final DialogAddList dg = new DialogAddList(parent);
                    dg.show();

                    dg.ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null or empty URL just closes the dialog without synchronizing.
                            if(dg.getUrl()!=null && !dg.getUrl().isEmpty()) {
                                synchronization(dg.getUrl());
                            }
                            dg.dismiss();
                        }
                    });

                    dg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dg.dismiss();
                        }
                    });
                }
            });

        }else{
            this.fab.setImageResource(R.drawable.ic_sync_black_24dp);
            this.fab.setBackgroundColor(Color.parseColor("#FFD23302"));
            this.fab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The URL captured when the view was decorated is the one re-synchronized on
                    // every click.
                    synchronization(urlParentElement);
                }
            });

        }
    }
}
