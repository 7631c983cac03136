/*
 * Switches between a content view and a force-update view. The constructor receives both views,
 * and each method sets their visibility. showForceUpdateView hides the content and shows the
 * update view, while showCorrectView only makes the content visible and leaves the update view as
 * it is.
 */
package com.dalralix.app.lists;

import android.content.Context;
import android.view.View;

import com.dalralix.navigation.NavigationItemRepository;
import com.dalralix.navigation.NavigationItemRepositoryDB;

public class VideoListNavigatorController implements IVideoListNavigatorController {
	
	private NavigationItemRepository itemRepository;
	private View forceUpdateView;
	private View nonEmptyView;
	private Context ctx;
	private EmptyControllerView emptyControllerView;

	public VideoListNavigatorController(Context ctx,View nonEmptyView,View forceUpdateView){
		this.ctx=ctx;
		this.nonEmptyView=nonEmptyView;
		this.forceUpdateView=forceUpdateView;
		itemRepository=new NavigationItemRepositoryDB();
	}
	
	
	@Override
	public void showCorrectView() {
		
		nonEmptyView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void showForceUpdateView() {
		nonEmptyView.setVisibility(View.GONE);
		forceUpdateView.setVisibility(View.VISIBLE);
	}




}
