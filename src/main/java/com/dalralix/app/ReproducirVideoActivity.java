package com.dalralix.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dalralix.app.lists.FragmentReproducir;

public class ReproducirVideoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reproducir_video);
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        // Runs on every onCreate, so after recreation a fresh FragmentReproducir replaces the
        // restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new FragmentReproducir()).commit();
    }
}
