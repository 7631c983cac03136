/*
 * Hosts a two-page ViewPager with a tab strip. Page 0 is FragmentVideoList and page 1 is
 * FragmentReproducir. The pager adapter creates each child and records it in fragmentTabMap by
 * position. Selecting a tab swaps its icon to the selected version and calls refreshItems on the
 * child recorded for that position. tabLayout and viewPager are static and set in onCreateView, so
 * the select and query methods work only after a view has been created.
 */
package com.dalralix.app.lists;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.Map;

public class FragmentTabListas extends Fragment {
    /**
     * Each onCreateView overwrites these static fields, so they always point at the views of the
     * most recently created instance.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Used both as the pager page count and as the icon loop bound, so both icon arrays need at
     * least tabCount entries.
     */
    public static int tabCount = 2;

    private static int[] tabIcons = {
            R.drawable.ic_baseline_playlist_play,
            R.drawable.ic_baseline_link_24px};

    private static int[] tabIconsDeselected = {
            R.drawable.ic_baseline_playlist_play_des,
            R.drawable.ic_baseline_link_24px_des};

    //Identificamos con un map los fragmentos que se van a mostrar
    private Map<Integer, Fragment> fragmentTabMap;

    /**
     * Each page fragment is cast to this type when its tab is selected, so every page must
     * implement it.
     */
    public interface IFragmentTabChildList {
        public void refreshItems();
    }

    public FragmentTabListas() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout, container, false);

        // The map is rebuilt with every view. A page fragment that has not passed through getItem
        // since then has no entry, and its tab selection skips the refresh.
        fragmentTabMap = new HashMap<>();

        AppBarLayout appBarLayout = view.findViewById(R.id.tab_appbar_layout);
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(new AppBarLayoutBehavior());

        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new ListasPagerAdapter(this.getChildFragmentManager()));

        // Posted so it runs after the current pass. setupWithViewPager rebuilds the tabs from the
        // adapter's page titles, so icons are set only after it. Tab 0 gets the selected icon and
        // the others get the deselected one.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                for (int i = 0; i < tabCount; i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (i == 0)
                        tab.setIcon(tabIcons[i]);
                    else
                        tab.setIcon(tabIconsDeselected[i]);
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes both icon arrays and the fragment map.
                tab.setIcon(tabIcons[tab.getPosition()]);
                // Refresh the selected child fragment if it has already been created
                IFragmentTabChildList fragTabChild = (IFragmentTabChildList) fragmentTabMap.
                        get(tab.getPosition());
                if( fragTabChild != null) {
                    fragTabChild.refreshItems();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setIcon(tabIconsDeselected[tab.getPosition()]);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The screen always opens on the lists page, position 0.
        selectTabListas();
        return view;
    }

    public boolean isTabReproducirSelected() {
        // Position 1 is the FragmentReproducir page, as assigned in getItem.
        return viewPager.getCurrentItem() == 1;
    }

    public void selectReproducir() {
        viewPager.setCurrentItem(1);
    }

    public void selectTabListas() {
        viewPager.setCurrentItem(0);
    }

    class ListasPagerAdapter extends FragmentPagerAdapter {
        public ListasPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            // Each call creates a new fragment for position 0 or 1 and replaces the map entry. Any
            // other position stores nothing and returns whatever the map holds, which is null
            // unless set earlier.
            switch (position) {
                case 0:
                    FragmentVideoList fragmentVideoList = new FragmentVideoList();
                    fragmentTabMap.put(position, fragmentVideoList);
                    break;
                case 1:
                    FragmentReproducir fragmentReproducir = new FragmentReproducir();
                    fragmentTabMap.put(position, fragmentReproducir);
                    break;
            }
            return fragmentTabMap.get(position);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.title_mis_listas);
                case 1:
                    // Only this title is upper-cased. The page 0 title is used as the resource
                    // provides it.
                    return getResources().getString(R.string.title_activity_reproducir_video).toUpperCase();
            }
            return null;
        }
    }


}
