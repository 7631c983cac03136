/*
 * Supplies CastOptions to the Cast framework. A preset in Casty.customCastOptions is returned
 * unchanged. Otherwise, options are built around Casty.receiverId, with a media notification and
 * expanded controls that both open ExpandedControlsActivity. The notification buttons come from
 * createButtonActions, and no additional session providers are given.
 */
package com.elnolia.commons.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        CastOptions options = Casty.customCastOptions;

        // The options are rebuilt on every call that finds no preset, and the result is not stored
        // back into Casty.
        if (options == null) {
            List<String> buttonActions = createButtonActions();
            // These indices are 0-based into the four actions, so 1 and 3 select TOGGLE_PLAYBACK
            // and STOP_CASTING for the compact notification view.
            int[] compatButtonActionsIndices = new int[] { 1, 3 };

            NotificationOptions notificationOptions = new NotificationOptions.Builder()
                                                        .setActions(buttonActions, compatButtonActionsIndices)
                                                        .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                                                        .build();


            CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                    .setNotificationOptions(notificationOptions)
                    .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                    .build();

            options = new CastOptions.Builder()
                    .setReceiverApplicationId(Casty.receiverId)
                    .setCastMediaOptions(mediaOptions)
                    .build();
        }

        return options;
    }

    private List<String> createButtonActions() {
        // Order matters here: the compat indices point into this list, so reordering or removing
        // an entry changes which buttons the compact view shows.
        return Arrays.asList(
                "com.google.android.gms.cast.framework.action.REWIND",
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.FORWARD",
                "com.google.android.gms.cast.framework.action.STOP_CASTING");
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // This returns null rather than a list, so only the receiver set in getCastOptions is
        // configured here.
        return null;
    }



}
