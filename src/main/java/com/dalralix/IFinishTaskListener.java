/*
 * Callback with a single method, onFinishTask, that takes no arguments and returns nothing, used
 * to signal that a task has finished.
 */
package com.dalralix;

public interface IFinishTaskListener {
    void onFinishTask();
}
