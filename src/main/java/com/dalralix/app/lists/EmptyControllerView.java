/*
 * Drives the empty-list placeholder view: its add button opens AddListActivity, and hideRootView
 * or showRootView toggle the whole view. Showing it also settles the ad area, hiding it for
 * premium users and otherwise filling it with a fresh banner.
 */
package com.dalralix.app.lists;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalralix.app.R;
import com.elnolia.commons.banner.BannerAds;
import com.elnolia.commons.user.DatosUsuariosHandler;

public class EmptyControllerView {
    private View rootView;
    private View btnAddList;
    private Activity activity;


    public EmptyControllerView(final Activity activity, View rootView) {
        this.activity = activity;

        this.rootView = rootView;
        btnAddList = rootView.findViewById(R.id.layBtnAddList);
        btnAddList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AddListActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    public void hideRootView() {
        rootView.setVisibility(View.GONE);
    }

    public void showRootView() {
        rootView.setVisibility(View.VISIBLE);
        // For premium users the adView container is hidden and the add button gains
        // CENTER_VERTICAL; the button's parent must be a RelativeLayout for this cast, and the
        // premium check runs on every show.
        if (DatosUsuariosHandler.getInstance().isPremium(activity.getApplicationContext())) {
            rootView.findViewById(R.id.adView).setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnAddList.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            // Shown again on each refresh: the banner replaces the one added before.
            ((LinearLayout) rootView.findViewById(R.id.adView)).removeAllViews();
            BannerAds.showBanner320x50AdsInContainer(activity, (LinearLayout) rootView.findViewById(R.id.adView));
        }
    }
}
