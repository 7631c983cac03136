/*
 * Drives hierarchical browsing of playlists, categories and videos over a navigation stack kept in
 * a NavigationState. downLevel pushes a playlist or category and rebuilds the list for it, and
 * upLevel pops and rebuilds for the new top; a video is handed to the view as a leaf instead. Each
 * rebuild goes through initStateForItem, which loads the first page synchronously, filters it,
 * appends at most one native ad below the root and installs a new adapter. loadMoreItems then
 * appends later pages through repository callbacks. The page number and fetched count in the state
 * drive both the next request and hasMoreElementsToFetch, and favourites are cached in
 * allFavoritos until a change clears them.
 */
package com.dalralix.navigation;

import android.content.Context;

import com.dalralix.database.DAO.DeleteItemsFavorite;
import com.dalralix.database.DAO.InsertFavoriteVideo;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoCategory;
import com.dalralix.model.VideoItem;
import com.dalralix.model.VideoPlayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Controller use case.
 */
public final class NavigatorElementsController implements INavigatorController {


    /**
     * Only playlists and categories are ever pushed on the navigation stack. Videos go to the view
     * as leaves, and hasMoreElementsToFetch casts every non-playlist on the stack to
     * VideoCategory.
     */
    private Context context;
    private NavigationItemsView view; /* Abstraccion de la vista. */
    private NavigationItemRepository itemRepository;
    private NativeAdHandler nativeAdHandler;
    /**
     * Holds the navigation stack, page, fetched count, search text and root playlist id; after
     * setState every method reads these from the new object.
     */
    private NavigationState state;
    /**
     * Page size passed to the playlist and category child queries; the root query takes none.
     */
    private int paginationItemSize;
    private boolean controlParentalActivated;
    /**
     * Set before a load starts and cleared once its items are counted; isLoadingItems exposes it
     * to callers.
     */
    private boolean loadingItems;

    /**
     * Lazily filled cache of favourite rows, each a map matched on its key_url_favorite entry;
     * null means it is re-read on next use.
     */
    private List<Map> allFavoritos;
    /**
     * Replaced on every refreshView; loadMoreItems compares against it to drop answers meant for a
     * level no longer shown.
     */
    private CustomItemNavegableAdapter adapter;

    /**
     * Nothing is loaded here; the first list appears only when startNavigation, resume, downLevel
     * or updateWithSearchText reaches initStateForItem.
     */
    public NavigatorElementsController(Context context, NavigationItemsView view, int paginationItemSize, NativeAdHandler nativeAdHandler, boolean isControlParentalActivado) {
        this.context = context;
        this.view = view;
        this.paginationItemSize = paginationItemSize;
        this.itemRepository = new NavigationItemRepositoryDB();
        this.nativeAdHandler = nativeAdHandler;
        state = new NavigationState();
        setControlParentalActivated(isControlParentalActivado);
    }

    private Stack<ObjectBasic> getNavStack() {
        return state.getNavStack();
    }

    /**
     * Example: a VideoItem leaves the stack untouched and the view gets the tracking chain, a
     * space and the video name; a playlist is pushed, its URL becomes the root parent id and the
     * level reloads with reset paging.
     */
    public void downLevel(ObjectBasic selected) {
        if (this.isVideo(selected)) {
            view.touchLeafItem(selected, this.getChainTracking() + " " + selected.getName());

        } else {
            // The push must come before the load, because later pages read their parent from the
            // stack top, not from this argument.
            this.getNavStack().push(selected);
            // Categories do not set the root parent id, so a category query gets whatever id the
            // state already holds.
            if (this.isPlayList(selected)) {
                /* Guardo el identificador de la Play List. */
                state.setRootParentId(((VideoPlayList)selected).getUrl());
            }

            // Resets the state's paging and clears the ad handler before the new level is fetched.
            this.resetNavigationStatusVariables();

            /* Initialize State */
            initStateForItem(selected);
        }
    }

    /**
     * With an empty stack the view is told it is already at the top; otherwise the top is popped
     * and the item below, or the root once the stack is empty, is reloaded.
     */
    public void upLevel() {
        if (this.getItemAtPeek() == null) {
            view.handleBackToUpestLevel();
        } else {
            this.getNavStack().pop();
            this.resetNavigationStatusVariables();

            /* Initialize State */
            this.initStateForItem(this.getItemAtPeek());
        }
    }

    /**
     * Reloads the current top from its first page; unlike downLevel and upLevel it does not clear
     * the ad handler.
     */
    public void resume() {
        this.state.resetNavigationStatusVariables();
        this.initStateForItem(this.getItemAtPeek());
    }

    private void initStateForItem(ObjectBasic parentItem) {
        // Without a recycler view nothing is loaded and the loading flag keeps its previous value.
        if (this.view.getRecyclerView() == null) {
            return;
        }
        this.view.getRecyclerView().setAdapter(null);
        setLoadingItems(true);
        this.view.showLoadingDialog();
        if (parentItem == null) {
            List<ObjectBasic> items = this.itemRepository.findAllPlayLists(this.state.getSearchText());
            this.state.incrCurrentPage();
            // The root level is neither filtered nor given an ad. hasMoreElementsToFetch returns
            // false at the root, so it is never paged.
            this.state.incrElementsFetched(items.size());
            setLoadingItems(false);
            this.refreshView(parentItem, items);
        } else if (this.isPlayList(parentItem)) {
            // The request uses the page before it is incremented, so after a reset the first query
            // asks for the page the state starts at.
            List<ObjectBasic> items = itemRepository.findAllPlayListsChilds(this.state.getSearchText(), parentItem, this.paginationItemSize, this.state.getCurrentPage());
            this.state.incrCurrentPage();
            // Ads are not counted and counting happens before filtering, so hidden or parental
            // rows still count toward the parent's total. Example: 20 rows with 3 hidden add 20,
            // and the view shows 17 plus at most one ad.
            this.state.incrElementsFetched(this.getCantItemsNoAds(items));
            setLoadingItems(false);
            items = filterObjectsIFNecessary(items);
            this.inyectNativeAd(items);
            this.refreshView(parentItem, items);
            this.adapter.setLoaded();
        } else {
            // Category children are queried with the root parent id as well as the category
            // itself.
            List<ObjectBasic> items = itemRepository.findAllCategoryChilds(this.state.getSearchText(), parentItem, this.state.getRootParentId(), this.paginationItemSize, this.state.getCurrentPage());
            this.state.incrCurrentPage();
            this.state.incrElementsFetched(this.getCantItemsNoAds(items));
            setLoadingItems(false);

            items = filterObjectsIFNecessary(items);
            this.inyectNativeAd(items);
            this.refreshView(parentItem, items);
        }
        this.view.hideLoadingDialog();
    }

    /**
     * Returns a new list without any item marked not visible, or, when parental control is on, any
     * category whose parental flag is true; a null flag counts as false.
     */
    private List<ObjectBasic> filterObjectsIFNecessary(List<ObjectBasic> items) {
        List<ObjectBasic> myItems = new ArrayList();
        for (ObjectBasic currentItem: items) {
            boolean filterEnabled = false ;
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
     * Counts the items that are not native ads; an empty list gives 0.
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
        // Adds at most one ad, at the end, and only to a non-empty list; a null from the handler
        // adds nothing. The list is changed in place, so it must be mutable.
        if (!items.isEmpty()) {
            NativeAdObjectBasic ad = nativeAdHandler.any();
            if (ad != null) {
                items.add(ad);
            }
        }
    }

    /**
     * The repository answers through the callback. Page and count are advanced there, so the
     * request uses the page number from before this call. An answer that comes after the user
     * moved to another level, whose adapter is new, is dropped.
     */
    public void loadMoreItems() {
        this.setLoadingItems(true);
        // Captured so each callback can tell whether the adapter it was meant for is still
        // installed.
        final CustomItemNavegableAdapter requestAdapter = this.adapter;
        ObjectBasic parentItem = this.getItemAtPeek();
        if (parentItem == null) {
            this.itemRepository.findAllPlayLists(this.state.getSearchText(), new NavigationItemRepositoryFinishListener() {
                @Override
                public void onFinish(List<ObjectBasic> items) {
                    if (adapter != requestAdapter) return;
                    // Root answers are appended unfiltered and with no ad, like the first root
                    // page.
                    adapter.getItems().addAll(items);
                    state.incrCurrentPage();
                    state.incrElementsFetched(getCantItemsNoAds(items));
                    setLoadingItems(false);
                }
            });
        } else if (isPlayList(parentItem)) {
            this.itemRepository.findAllPlayListsChilds(this.state.getSearchText(), parentItem, this.paginationItemSize, this.state.getCurrentPage(), new NavigationItemRepositoryFinishListener() {
                @Override
                public void onFinish(List<ObjectBasic> items) {
                    if (adapter != requestAdapter) return;
                    // Counting uses the raw answer before filtering, matching initStateForItem.
                    state.incrCurrentPage();
                    state.incrElementsFetched(getCantItemsNoAds(items));

                    items = filterObjectsIFNecessary(items);
                    inyectNativeAd(items);

                    // Appends to the adapter's own list, then notifies so the new rows are shown.
                    adapter.getItems().addAll(items);
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                    setLoadingItems(false);
                }
            });
        } else {
            this.itemRepository.findAllCategoryChilds(this.state.getSearchText(), parentItem, this.state.getRootParentId(), this.paginationItemSize, this.state.getCurrentPage(), new NavigationItemRepositoryFinishListener() {
                @Override
                public void onFinish(List<ObjectBasic> items) {
                    if (adapter != requestAdapter) return;
                    state.incrCurrentPage();
                    state.incrElementsFetched(getCantItemsNoAds(items));

                    items = filterObjectsIFNecessary(items);
                    inyectNativeAd(items);

                    adapter.getItems().addAll(items);
                    adapter.setLoaded();
                    adapter.notifyDataSetChanged();
                    setLoadingItems(false);
                }
            });
        }
    }

    public void showForceUpdateView() {
        this.view.showForceUpdateView();
    }

    /**
     * Once the repository reports the deletion, navigation restarts at the root with an empty
     * stack.
     */
    public void deleteRootElement(ObjectBasic selectedItem) {
        this.itemRepository.deleteRootElement(selectedItem, new NavigationItemRepositoryFinishListener() {
            @Override
            public void onFinish(List<ObjectBasic> items) {
                startNavigation();
            }
        });
    }

    public void startNavigation() {
        this.getNavStack().clear();
        this.initStateForItem(null);
    }


    /**
     * Level 1 is the root, 3 a video parent and 2 anything else; the new adapter built below makes
     * answers to earlier loadMoreItems calls stale.
     */
    private void refreshView(ObjectBasic parentItem, List<ObjectBasic> items) {
        if (parentItem == null) {
            this.view.decorateViewByLevel(1, parentItem, items, this.getRootParentListId());
        } else if (isVideo(parentItem)) {
            this.view.decorateViewByLevel(3, parentItem, items, this.getRootParentListId());
        } else {
            this.view.decorateViewByLevel(2, parentItem, items, this.getRootParentListId());
        }

        this.adapter = new CustomItemNavegableAdapter(context, items, view.getRecyclerView(), this);
        this.view.getRecyclerView().setAdapter(adapter);
    }

    /**
     * Returns null for an empty stack, which every caller treats as the root level.
     */
    private ObjectBasic getItemAtPeek() {
        if (this.getNavStack().isEmpty()) {
            return null;
        }
        return this.getNavStack().peek();
    }

    private boolean isVideo(ObjectBasic item) {
        return item instanceof VideoItem;
    }

    private boolean isPlayList(ObjectBasic item) {
        return item instanceof VideoPlayList;
    }

    private void resetNavigationStatusVariables() {
        this.state.resetNavigationStatusVariables();
        this.nativeAdHandler.clear();
    }

    public boolean isLoadingItems() {
        return loadingItems;
    }

    private void setLoadingItems(boolean loadingItems) {
        this.loadingItems = loadingItems;
    }

    /**
     * Example: a playlist with countItem 45 returns true after 40 counted rows and false at 45;
     * the root never pages.
     */
    public boolean hasMoreElementsToFetch() {
        boolean result = false;
        ObjectBasic item = this.getItemAtPeek();
        if (item == null) {
            return false;
        } else if (isPlayList(item)) {
            int cantTotalItemsFromParentToSearch = ((VideoPlayList)item).getCountItem();
            result = this.state.getCantElementsFetched() < cantTotalItemsFromParentToSearch;
        } else {
            int cantTotalItemsFromParentToSearch = ((VideoCategory)item).getCountItem();
            result = this.state.getCantElementsFetched() < cantTotalItemsFromParentToSearch;
        }
        return result;
    }

    /**
     * Linear scan of the cached favourites, loading them on first use; the first matching URL
     * returns true.
     */
    public boolean isFav(String urlVideo) {
        List<Map> favoritos = this.getAllFavoritos();
        for (int i = 0; i < favoritos.size(); i++) {
            if (favoritos.get(i).get("key_url_favorite").equals(urlVideo)) {
                return true;
            }
        }
        return false;
    }

    private List<Map> getAllFavoritos() {
        if (allFavoritos == null) {
            allFavoritos = this.itemRepository.findAllFavorities();
        }
        return allFavoritos;
    }

    /**
     * Clearing the cache after the insert makes the next isFav or deleteFavorite re-read the
     * favourites.
     */
    public void addToFavorite(String url, String imageUrl, String name, String listUrl, boolean isEmbed, boolean isFavorite) {
        new InsertFavoriteVideo().addVideoToFavorite(url, imageUrl, name, listUrl, isEmbed, isFavorite);
        // Que se actualize la lista de favoritos.
        this.allFavoritos = null;
    }

    /**
     * Deletes only when the URL is among the cached favourites, and at most once; an unknown URL
     * leaves the cache as it is.
     */
    public void deleteFavorite(String url) {
        List<Map> favoritos = this.getAllFavoritos();
        for (int i = 0; i < favoritos.size(); i++) {
            if (favoritos.get(i).get("key_url_favorite").equals(url)) {
                new DeleteItemsFavorite(url);
                this.allFavoritos = null;
                break;
            }
        }
    }

    private String getRootParentListId() {
        return this.state.getRootParentId();
    }

    /**
     * Stores the text, resets paging and reloads the current level; the ad handler is not cleared
     * here.
     */
    public void updateWithSearchText(String text) {
        this.state.setSearchText(text);
        this.state.resetNavigationStatusVariables();
        this.initStateForItem(this.getItemAtPeek());
    }

    public NavigationState getState() {
        return state;
    }

    public void setState(NavigationState state) {
        this.state = state;
    }

    /**
     * Used as the prefix of the label passed to the view for a selected leaf.
     */
    public String getChainTracking() {
        return getState().getChainTracking();
    }

    public void setControlParentalActivated(boolean controlParentalActivated) {
        this.controlParentalActivated = controlParentalActivated;
    }

    public boolean isControlParentalActivated() {
        return controlParentalActivated;
    }
}
