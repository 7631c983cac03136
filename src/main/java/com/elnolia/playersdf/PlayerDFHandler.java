package com.elnolia.playersdf;

import android.app.Activity;
import android.content.Intent;

import com.elnolia.playersdf.exoplayerv2.PlayerActivityNewVersion;

/**
 * Opens the full-screen player for a video or channel.
 */
public class PlayerDFHandler {

    private static PlayerDFHandler instance;

    public static PlayerDFHandler getInstance() {
        if (instance == null) {
            instance = new PlayerDFHandler();
        }
        return instance;
    }

    public void play(Activity activity, VideoOrChannelDFParams params) {
        activity.startActivity(new Intent(activity, PlayerActivityNewVersion.class).putExtra("videoParams", params));
    }
}
