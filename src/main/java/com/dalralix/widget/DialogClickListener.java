/*
 * Listener with a single no-argument onClick callback.
 */
package com.dalralix.widget;

public interface DialogClickListener {
    public void onClick();
}
