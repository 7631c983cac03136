/*
 * Shows the user's favourite videos as one flat, paged list. initState loads the first page
 * synchronously, filters it, adds at most one native ad and installs a new
 * CustomItemFavoriteAdapter; loadMoreItems appends later pages through a repository callback.
 * Every selection is a leaf handed to the view and back always leaves the section, so the stack is
 * only cleared, never pushed. The favourites total read from the repository bounds paging, and
 * deleteFavorito re-reads it before reloading.
 */
package com.dalralix.navigation;

import android.content.Context;

import com.dalralix.database.DAO.DeleteItemsFavorite;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoCategory;
import com.dalralix.widget.CustomItemFavoriteAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class NavigatorFavoritosController implements INavigatorController {

    /**
     * Holds page, fetched count and search text; setState swaps it for all later paging and
     * searches.
     */
    private NavigationState state;
    private Context context;
    private NavigationItemsView view;
    private NavigationFavoritosRepository itemRepository;
    private NativeAdHandler nativeAdHandler;
    /**
     * Page size for every findAllFavoritos request.
     */
    private int paginationItemSize;
    /**
     * The total is read only in the constructor and in deleteFavorito. hasMoreElementsToFetch
     * compares the fetched count against this value.
     */
    private int cantTotalFavoritos;

    private boolean controlParentalActivated;
    private boolean loadingItems;

    private CustomItemFavoriteAdapter adapter;


    /**
     * Nothing is loaded here; the list appears after startNavigation, resume or
     * updateWithSearchText.
     */
    public NavigatorFavoritosController(Context context, NavigationItemsView view, int paginationItemSize, NativeAdHandler nativeAdHandler, boolean controlParentalActivated) {
        this.context = context;
        this.view = view;
        this.paginationItemSize = paginationItemSize;
        this.itemRepository = new NavigationFavoritosRepositoryDB();
        this.nativeAdHandler = nativeAdHandler;
        this.state = new NavigationState();

        this.setControlParentalActivated(controlParentalActivated);
        this.cantTotalFavoritos = this.itemRepository.getCantTotalFavoritos();
    }

    private Stack<ObjectBasic> getNavStack() {
        return this.state.getNavStack();
    }

    @Override
    public void downLevel(ObjectBasic selected) {
        // Every item is a leaf; the label is the fixed section prefix, a space and the item name.
        this.view.touchLeafItem(selected,this.getChainTracking() + " " + selected.getName());
    }

    @Override
    public void upLevel() {
        this.view.handleBackToUpestLevel();
    }


    @Override
    public void resume() {
        // Resets paging without re-reading the total, then reloads from the first page.
        this.state.resetNavigationStatusVariables();
        this.initState();
    }


    private void initState() {
        this.view.getRecyclerView().setAdapter(null);
        this.setLoadingItems(true);
        this.view.showLoadingDialog();

        // The request uses the page before it is incremented; ads are not counted and the count is
        // taken before filtering, so hidden rows still move toward the total.
        List<ObjectBasic> items = this.itemRepository.findAllFavoritos(this.state.getSearchText(), this.paginationItemSize, this.state.getCurrentPage());
        this.state.incrCurrentPage();
        this.state.incrElementsFetched(this.getCantItemsNoAds(items));
        // The first page hides what the next ones hide.
        items = this.filterObjectsIFNecessary(items);
        this.inyectNativeAd(items);
        this.setLoadingItems(false);
        this.refreshView(items);
        this.view.hideLoadingDialog();
    }

    /**
     * Drops items marked not visible and, with parental control on, categories whose parental flag
     * is true; null flags count as false.
     */
    private List<ObjectBasic> filterObjectsIFNecessary(List<ObjectBasic> items) {
        List<ObjectBasic> myItems = new ArrayList();
        for (ObjectBasic currentItem: items) {
            boolean filterEnabled = false;
            if (this.isControlParentalActivated() && currentItem instanceof VideoCategory) {
                VideoCategory currentItemCategory = (VideoCategory)currentItem;
                if (currentItemCategory.getParental() != null && currentItemCategory.getParental()) {
                    filterEnabled = true;
                }
            }

            boolean visible = true;
            if (currentItem.getNoVisible() != null && currentItem.getNoVisible()) {
                visible = false;
            }

            if (!filterEnabled && visible) {
                myItems.add(currentItem);
            }
        }
        return myItems;
    }

    /**
     * Counts items that are not native ads; an empty list gives 0.
     */
    private int getCantItemsNoAds(List<ObjectBasic> items) {
        int cantItems = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof NativeAdObjectBasic)) {
                cantItems++;
            }
        }
        return cantItems;

    }

    // Añado un ads para mostrar
    protected void inyectNativeAd(List<ObjectBasic> items) {
        // Adds at most one ad at the end of a non-empty list, changing it in place.
        if (!items.isEmpty()) {
            NativeAdObjectBasic ad = this.nativeAdHandler.any();
            if (ad != null) {
                items.add(ad);
            }
        }
    }


    @Override
    public void loadMoreItems() {
        this.setLoadingItems(true);
        // The callback appends to whatever adapter is installed when it runs, not to the one shown
        // when the request was made.
        this.itemRepository.findAllFavoritos(this.state.getSearchText(), this.paginationItemSize, this.state.getCurrentPage(), new NavigationItemRepositoryFinishListener() {
            @Override
            public void onFinish(List<ObjectBasic> items) {
                // Page and count advance only when the answer arrives, so a second call before
                // then requests the same page.
                state.incrCurrentPage();
                state.incrElementsFetched(getCantItemsNoAds(items));
                items = filterObjectsIFNecessary(items);
                inyectNativeAd(items);
                adapter.getItems().addAll(items);

                adapter.notifyDataSetChanged();
                adapter.setLoaded();

                setLoadingItems(false);
            }
        });
    }


    @Override
    public void showForceUpdateView() {
        this.view.showForceUpdateView();
    }


    @Override
    public void startNavigation() {
        this.getNavStack().clear();
        this.initState();
    }

    /**
     * Always decorates as level 3 with no parent and no root id, and replaces the adapter on every
     * call.
     */
    protected void refreshView(List<ObjectBasic> items) {
        this.view.decorateViewByLevel(3,null, items, null);
        this.adapter = new CustomItemFavoriteAdapter(this.context, items, view.getRecyclerView(), this);
        this.view.getRecyclerView().setAdapter(this.adapter);
    }

    private void setLoadingItems(boolean loadingItems) {
        this.loadingItems = loadingItems;
    }

    @Override
    public boolean hasMoreElementsToFetch() {
        // Example: with 25 favourites and pages of 10, counts of 10 and 20 return true and 25
        // returns false.
        return this.state.getCantElementsFetched() < this.cantTotalFavoritos;
    }

    @Override
    public boolean isLoadingItems() {
        return this.loadingItems;
    }

    @Override
    public void updateWithSearchText(String text) {
        this.state.setSearchText(text);
        this.state.resetNavigationStatusVariables();
        this.initState();
    }

    @Override
    public NavigationState getState() {
        return this.state;
    }

    @Override
    public void setState(NavigationState state) {
        this.state = state;
    }

    @Override
    public void setControlParentalActivated(boolean controlParentalActivated) {
        this.controlParentalActivated = controlParentalActivated;
    }

    @Override
    public boolean isControlParentalActivated() {
        return this.controlParentalActivated;
    }

    /**
     * Deletes by URL without checking that it is a favourite, then rebuilds the list from its
     * first page.
     */
    public void deleteFavorito(String urlVideo) {
        new DeleteItemsFavorite(urlVideo);
        // Paging is reset and the total re-read before reloading, so hasMoreElementsToFetch uses
        // the count after the deletion.
        this.state.resetNavigationStatusVariables();
        this.cantTotalFavoritos = this.itemRepository.getCantTotalFavoritos();
        this.initState();
    }


    @Override
    public String getChainTracking() {
        // Fixed prefix used in the label of a selected favourite.
        return "Favoritos | ";
    }

}
