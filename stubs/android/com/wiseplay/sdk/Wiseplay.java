package com.wiseplay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for the Wiseplay SDK, which is not served here: hands a media URL to the Wiseplay app
 * when it is installed, else opens its store page.
 */
public class Wiseplay {

    public static final String PACKAGE = "com.wiseplay";

    public static class Media {
        private final String url;

        public Media(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launch(Activity activity, Media media) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(media.getUrl())).setPackage(PACKAGE));
    }

    public static void openStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)));
    }
}
