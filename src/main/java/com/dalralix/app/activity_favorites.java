/*
 * Shows the favourites list by adding FragmentFavoritos to a container, with a back button that
 * closes the screen. It implements IProgressable, so the hosted code can get one shared
 * ProgressDialog from getProgressDialog. The screen view is tracked once it is created.
 */
package com.dalralix.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalralix.app.lists.FragmentFavoritos;
import com.dalralix.app.lists.IProgressable;
import com.elnolia.commons.tracking.ETrackingType;
import com.elnolia.commons.tracking.HandlerTracking;

public class activity_favorites extends AppCompatActivity implements IProgressable {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        // Hosts the progress of a list that a favourite imports.
        progressDialog = new ProgressDialog(this);
        // Sets the owner that getOwnerActivity returns to code that gets this dialog through
        // getProgressDialog.
        progressDialog.setOwnerActivity(this);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Load the FragmentFavoritos
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, new FragmentFavoritos(), "FavFragment")
                .commit();
        // The screen is tracked under this class's full name, as a screen rather than a video.
        HandlerTracking.getInstance().trackScreenName(this, getClass().getName(), ETrackingType.TYPE_PANTALLA);
    }

    /**
     * Returns the single dialog made in onCreate, so this is null before onCreate runs.
     */
    @Override
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
