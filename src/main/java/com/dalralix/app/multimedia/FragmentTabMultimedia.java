/*
 * Hosts three media pages (videos, images, music) in a ViewPager linked to a TabLayout. A map from
 * page position to IFragmentMultimedia is filled as the pager creates or restores pages. The
 * back-press, selection and refresh calls go to the page whose tab is selected. A song id from
 * this fragment's "id" argument is forwarded to the music page, and a non-null id also makes
 * onResume switch to that page. Tab icons switch between the highlighted and deselected sets as
 * tabs are selected.
 */
package com.dalralix.app.multimedia;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalralix.app.R;
import com.dalralix.util.AppBarLayoutBehavior;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTabMultimedia extends Fragment {

    /**
     * Static, so every instance shares these two fields, and each onCreateView overwrites them
     * with its own views.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;

    /**
     * Used by getCount and by the icon loop; both icon arrays hold three entries.
     */
    private static int tabCount = 3;

    /**
     * Indexed by tab position: 0 videos, 1 images, 2 music, matching getItem and getPageTitle.
     * Both arrays need tabCount entries.
     */
    private static int[] tabIcons = {
            R.drawable.ic_baseline_video_library_24px,
            R.drawable.ic_baseline_photo_library_24px,
            R.drawable.ic_baseline_library_music_24px
    };

    private static int[] tabIconsDeselected = {
            R.drawable.ic_baseline_video_library_des_24px,
            R.drawable.ic_baseline_photo_library_des_24px,
            R.drawable.ic_baseline_library_music_des_24px
    };

    /**
     * Recreated empty in each onCreateView and refilled by the pager adapter's getItem and
     * instantiateItem.
     */
    private Map<Integer, IFragmentMultimedia> fragmentMultimediaMap;
    private String idSongInNotification;


    public FragmentTabMultimedia() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, as a Fragment view must be.
        View viewRoot = inflater.inflate(R.layout.tab_layout, container, false);
        fragmentMultimediaMap = new HashMap<>();

        // Null when there are no arguments or no "id" key; when set, it is passed to the music
        // page and triggers the jump in onResume.
        idSongInNotification = getArguments() == null? null : getArguments().getString("id");
        Log.d("SS", "SS " + idSongInNotification);

        AppBarLayout appBarLayout = viewRoot.findViewById(R.id.tab_appbar_layout);
        // The cast requires the app bar's parent to be a CoordinatorLayout; the custom behavior
        // replaces the default one.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayoutBehavior appBarLayoutBehavior = new AppBarLayoutBehavior();
        lp.setBehavior(appBarLayoutBehavior);

        tabLayout = viewRoot.findViewById(R.id.tabs);
        viewPager = viewRoot.findViewById(R.id.viewpager);


        // Every page the pager shows is entered in fragmentMultimediaMap, also the ones it restores.
        viewPager.setAdapter(new MultimediaPagerAdapter(getChildFragmentManager()));

        // Se enlazan las pestañas con el ViewPager y se asignan sus iconos en el siguiente ciclo del hilo de UI
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // setupWithViewPager rebuilds the tabs, so the icons are set afterwards. The
                // pager's current tab gets the highlighted icon.
                tabLayout.setupWithViewPager(viewPager);
                // Example: when the pager's current item is 2, tabs 0 and 1 get their deselected
                // icons and tab 2 gets the highlighted one.
                for(int i=0; i<tabCount; i++){
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if(i == viewPager.getCurrentItem())  tab.setIcon(tabIcons[i]);
                    else tab.setIcon(tabIconsDeselected[i]);
                }
            }
        });

        // After the initial pass, this listener keeps the icons in step, using the tab position as
        // the index into both arrays.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setIcon(tabIcons[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setIcon(tabIconsDeselected[tab.getPosition()]);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        return viewRoot;
    }



    /**
     * Guards against a page that the pager has not yet registered. The methods below it have no
     * such check and need the selected page to be present.
     */
    public boolean haveToDoWhenBackPressed(){
        return getSelectedFragment() != null && getSelectedFragment().haveToDoWhenBackPressed();
    }

    public void handleBackPressed(){
        getSelectedFragment().handleBackPressed();
    }

    public List<BucketImage> getSelectedItems(){
        return getSelectedFragment().getSelectedItems();
    }

    public void refreshSelectedFragment(){
        getSelectedFragment().refresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * The selected tab position equals the pager page because setupWithViewPager links them. The
     * result is null when no tab is selected, since the position is then -1, or when no page is
     * registered at that position.
     */
    private IFragmentMultimedia getSelectedFragment(){
        return fragmentMultimediaMap.get(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Si se viene desde la notificación de una canción, se muestra la pestaña de música
        if(idSongInNotification != null){
            // Position 2 is the music page in getItem and getPageTitle.
            viewPager.setCurrentItem(2);
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only for pages that do not exist yet in the child
     * fragment manager.
     */
    class MultimediaPagerAdapter extends FragmentPagerAdapter {

        public MultimediaPagerAdapter(FragmentManager fragmentManager){
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            switch(position){

                case 0:
                    FragmentMultimediaVideos fragmentMultimediaVideos = new FragmentMultimediaVideos();
                    fragmentMultimediaMap.put(0, fragmentMultimediaVideos);
                    break;

                case 1:
                    FragmentMultimediaImagenes fragmentMultimediaImagenes = new FragmentMultimediaImagenes();
                    fragmentMultimediaMap.put(1, fragmentMultimediaImagenes);
                    break;

                case 2:
                    FragmentMultimediaMusica fragmentMultimediaMusica = new FragmentMultimediaMusica();

                    // The "id" key is what FragmentMultimediaMusica reads in onCreateView.
                    if(idSongInNotification != null){
                        Bundle bundle = new Bundle();
                        bundle.putString("id", idSongInNotification);
                        fragmentMultimediaMusica.setArguments(bundle);
                    }
                    fragmentMultimediaMap.put(2, fragmentMultimediaMusica);
                    break;

                default: break;
            }

            // Positions outside 0..2 are not reached, because getCount returns tabCount.
            return (Fragment) fragmentMultimediaMap.get(position);
        }

        /**
         * A page the child manager restores skips getItem, so it is entered here.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Registered after super, so the map holds the exact instance the pager shows; for a
            // new page this rewrites the entry getItem made with the same object.
            fragmentMultimediaMap.put(position, (IFragmentMultimedia) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        /**
         * Titles follow the same position order as getItem; setupWithViewPager uses them as tab
         * labels.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch(position){
                case 0: return getResources().getString(R.string.tab_videos);
                case 1: return getResources().getString(R.string.tab_imagenes);
                case 2: return getResources().getString(R.string.tab_musica);
                default: return null;
            }
        }

    }

}
