/*
 * Called by both adapters when scrolling comes near the end of the list.
 */
package com.dalralix.widget;

public interface LoadMoreListener {
    void onLoadMore();
}
