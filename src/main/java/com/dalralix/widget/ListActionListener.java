/*
 * Callback that receives a selected media item typed only as Object.
 */
package com.dalralix.widget;

public interface ListActionListener {

    public void playCast(Object selectedMedia);
}
