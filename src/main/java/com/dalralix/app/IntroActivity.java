/*
 * Shows a three-slide tutorial built on the AppIntro library. Both the skip and the done buttons
 * lead to salir. salir records in the PREF_CACHE preferences that the intro was shown, returns
 * RESULT_OK and closes the screen.
 */
package com.dalralix.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalralix.AnalyticsApplication;
import com.github.paolorotolo.appintro.AppIntro;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        addSlide(new Slide1Fragment());
        addSlide(new Slide2Fragment());
        addSlide(new Slide3Fragment());
        // Color of the separator line drawn by AppIntro.
        setSeparatorColor(Color.parseColor("#00b685"));

        // Skip button closes the tutorial
        showSkipButton(true);
        // Keeps the next/done button visible, so the last slide can be closed with done as well as
        // skip.
        setProgressButtonEnabled(true);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        salir();
    }

    /**
     * commit writes synchronously, so the shown flag is saved before finish returns control to the
     * launching screen.
     */
    private void salir() {
        getSharedPreferences(AnalyticsApplication.PREF_CACHE, MODE_PRIVATE).edit().putString(AnalyticsApplication.PREF_INTRO_SHOWED, "1").commit();
        // The launching screen goes on from its onActivityResult.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        salir();
    }

    /**
     * Only delegates to AppIntro; slide changes have no extra handling here.
     */
    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    /**
     * Each slide fragment only inflates its own layout, with attachToRoot false because the intro
     * pager attaches the view itself.
     */
    public static class Slide1Fragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_intro_content_s1, container, false);
        }
    }

    public static class Slide2Fragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_intro_content_s2, container, false);
        }
    }

    public static class Slide3Fragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_intro_content_s3, container, false);
        }
    }
}
