package com.dalralix.app;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalralix.app.lists.FragmentFavoritos;
import com.elnolia.commons.tracking.ETrackingType;
import com.elnolia.commons.tracking.HandlerTracking;

public class activity_favorites extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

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
        HandlerTracking.getInstance().trackScreenName(this, getClass().getName(), ETrackingType.TYPE_PANTALLA);
    }
}
