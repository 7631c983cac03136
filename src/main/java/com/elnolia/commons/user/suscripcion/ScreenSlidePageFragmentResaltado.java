package com.elnolia.commons.user.suscripcion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elnolia.R;

/**
 * A page showing the highlighted subscription pack layout.
 */
public class ScreenSlidePageFragmentResaltado extends Fragment {

    /**
     * Inflates the same layout as ScreenSlidePageFragment but binds no pack. The page shows only
     * the layout's own defaults.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
    	ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.pack_suscripcion_resaltado, container, false);

        return rootView;
    }
}
