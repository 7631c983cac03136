/*
 * Callback that receives a repository lookup's result list once it is ready.
 */
package com.dalralix.navigation;

import com.dalralix.model.ObjectBasic;

import java.util.List;

public interface NavigationItemRepositoryFinishListener {

    public void onFinish( List<ObjectBasic> result );

}
