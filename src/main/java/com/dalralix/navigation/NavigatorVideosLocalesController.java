/*
 * Lists the videos found on the device in one unpaged pass, after checking storage permissions.
 * initState asks the file-system repository for all videos matching the search text and, in its
 * callback, places a native ad after every full block of paginationSize videos before installing a
 * new CustomItemVideoLocalAdapter. Without both read and write permission it shows an empty list
 * instead. Every selection is a leaf handed to the view, and back always leaves the section.
 */
package com.dalralix.navigation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalralix.model.ObjectBasic;
import com.dalralix.widget.CustomItemVideoLocalAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Local videos are loaded in one pass with no paging. loadMoreItems and hasMoreElementsToFetch
 * throw, so callers must not page this controller.
 */
public final class NavigatorVideosLocalesController implements INavigatorController {
    private NavigationState state;
    private Context context;
    private NavigationItemsView view;
    private NavigationVideosLocalesRepository itemRepository;
    private NativeAdHandler nativeAdHandler;
    private boolean controlParentalActivated;
    private boolean loadingItems;
    private CustomItemVideoLocalAdapter adapter;
    /**
     * Used only as the ad interval; it must be non-null and non-zero, since it is unboxed as the
     * divisor in the block test.
     */
    private Integer paginationSize;

    /**
     * Request code used by showDialog; checkPermissionREAD_EXTERNAL_STORAGE passes 1 for its own
     * request, so a result handler sees two different codes.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;


    public NavigatorVideosLocalesController(Context context, NavigationItemsView view, Integer paginationSize, NativeAdHandler nativeAdHandler, boolean controlParentalActivated) {
        this.context = context;
        this.view = view;
        // The repository is built from the same context that the permission checks use.
        this.itemRepository = new NavigatorVideosLocalesRepositoryFileSystem(context);
        this.nativeAdHandler = nativeAdHandler;
        this.state = new NavigationState();
        this.paginationSize = paginationSize;
        this.setControlParentalActivated(controlParentalActivated);
    }


    private Stack<ObjectBasic> getNavStack() {
        return this.state.getNavStack();
    }

    @Override
    public void downLevel(ObjectBasic selected) {
        this.view.touchLeafItem(selected, this.getChainTracking() + " " + selected.getName());
    }

    @Override
    public void upLevel() {
        this.view.handleBackToUpestLevel();
    }


    @Override
    public void resume() {
        // Resets paging and rescans the device, which also rechecks the permissions.
        this.state.resetNavigationStatusVariables();
        this.initState();
    }

    private void initState() {
        this.view.getRecyclerView().setAdapter(null);
        this.setLoadingItems(true);
        this.view.showLoadingDialog();

        // With both permissions the loading dialog is hidden in the callback; otherwise the empty
        // list is shown and the dialog hidden at once.
        if (checkPermissionREAD_EXTERNAL_STORAGE(context)) {
            this.itemRepository.findAllVideosLocales(this.state.getSearchText(), new NavigationItemRepositoryFinishListener(){
                @Override
                public void onFinish(List<ObjectBasic> items)  {
                    List<ObjectBasic> myItems = new ArrayList();

                    // Un anuncio tras cada bloque de paginationSize videos
                    for (int i = 1 ; i <= items.size(); i++) {
                        myItems.add(items.get(i-1));
                        // Example: with paginationSize 10 and 25 videos, i reaches 10 and 20, so
                        // at most two ads follow the tenth and twentieth videos and none follows
                        // the last 5.
                        if (i % paginationSize == 0) {
                            NativeAdObjectBasic ad = nativeAdHandler.any();
                            if (ad != null) {
                                myItems.add(ad);
                            }
                        }
                    }

                    state.incrCurrentPage();
                    // Ads are counted here too; nothing pages on this count, since
                    // hasMoreElementsToFetch throws.
                    state.incrElementsFetched(myItems.size());

                    setLoadingItems(false);

                    refreshView(myItems);
                    view.hideLoadingDialog();

                }
            });

        } else {
            this.setLoadingItems(false);
            this.refreshView(new ArrayList<ObjectBasic>());
            this.view.hideLoadingDialog();
        }
    }

    /**
     * On API 23 and later it requests both permissions when either is missing; the request is
     * asynchronous, so this call still returns false until they are granted and a later load runs.
     * The context must be an Activity for the cast.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int readAccess = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeAccess = ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readAccess != PackageManager.PERMISSION_GRANTED || writeAccess != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        // The answer is read from the stored context field, not the argument, and needs both
        // permissions granted.
        int writeGrant = this.context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readGrant = this.context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        return (writeGrant == PackageManager.PERMISSION_GRANTED && readGrant == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Builds a cancelable dialog whose message ends in " permission is necessary" and whose
     * positive button requests only the given permission with
     * MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE.
     */
    private void showDialog(final String msg, final Context context, final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();

    }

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
        throw new UnsupportedOperationException(" loadMoreItems ");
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

    protected void refreshView(List<ObjectBasic> items) {
        // Always decorates as level 3 with no parent and no root id; the adapter, unlike the
        // others, gets no recycler view.
        this.view.decorateViewByLevel(3,null, items, null);
        this.adapter = new CustomItemVideoLocalAdapter(this.context, items, this);
        this.view.getRecyclerView().setAdapter(this.adapter);
    }

    private void setLoadingItems(boolean loadingItems) {
        this.loadingItems = loadingItems;
    }

    @Override
    public boolean hasMoreElementsToFetch() {
        throw new UnsupportedOperationException(" hasMoreElementsToFetch ");
    }

    @Override
    public boolean isLoadingItems() {
        return this.loadingItems;
    }

    @Override
    public void updateWithSearchText(String text) {
        // The new text takes effect only on the rescan started below.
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

    @Override
    public String getChainTracking() {
        // Fixed prefix used in the label of a selected local video.
        return "Zona Multimedia | ";
    }
}
