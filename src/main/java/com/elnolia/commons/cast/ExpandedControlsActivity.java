/*
 * Adds a cast button to the options menu of the Cast framework's expanded media controller screen,
 * inflating the menu resource and binding the route item to it.
 */
package com.elnolia.commons.cast;

import android.view.Menu;

import com.elnolia.R;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

public class ExpandedControlsActivity extends ExpandedControllerActivity {
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.casty_discovery, menu);
		CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.casty_media_route_menu_item);
		return true;
	}
}
