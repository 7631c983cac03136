/*
 * Two view-switching operations: the regular view and a forced-update view.
 */
package com.dalralix.app.lists;

public interface IVideoListNavigatorController {
	
	void showCorrectView();
	
	void showForceUpdateView();
}
