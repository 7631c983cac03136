/*
 * Converts density-independent pixels to physical pixels using the default display's density.
 */
package com.dalralix.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class UserInterface {
    public static final int dp2px(Context context, int dp) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;
        // Adding 0.5 before truncating rounds the result: dp 3 at density 1.5 gives 4.5 + 0.5 = 5.
        return  (int) (dp * density + 0.5f);
    }
}
