/*
 * Hosts FragmentReproducir in the container view and closes the screen when the back button is
 * tapped.
 */
package com.dalralix.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dalralix.app.lists.FragmentReproducir;

public class ReproducirVideoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reproducir_video);
        // The back button finishes the activity directly, with no result set.
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        // After recreation the restored FragmentReproducir keeps its place and state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new FragmentReproducir()).commit();
    }
}
