/*
 * Contract the tab host uses to drive each media page: levels, back presses, selection and
 * reloads.
 */
package com.dalralix.app.multimedia;

import java.util.List;

public interface IFragmentMultimedia {

    void showItems(BucketImage parentBucket);

    boolean haveToDoWhenBackPressed();

    void handleBackPressed();

    List<BucketImage> getSelectedItems();

    void refresh();

    void refreshSorted(boolean asc);
}
