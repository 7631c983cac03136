/*
 * Keeps two expiry timestamps in a private SharedPreferences file. setFreeHours and setCoolDown
 * each store the current time plus a Minutes duration, hasCooldown compares the stored cooldown
 * with the clock, and cleanIsFreeAdsHours resets the free-hours stamp to zero. The methods share
 * state only through that file, so any caller holding a Context can use them in any order.
 */
package com.dalralix.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;

public class AdsHelper {

    /**
     * Name of the preferences file that holds both timestamp keys below.
     */
    private static final String ADS_PREF = "com.elnolia.Helper.ADS_PREF";
    private static final String ADS_FREE_HOURS_PREF = "com.elnolia.Helper.ADS_FREE_HOURS_PREF";
    private static final String ADS_COOLDOWN_PREF = "com.elnolia.Helper.ADS_COOLDOWN_PREF";
    public static boolean setFreeHours(Context ctx) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(ADS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Stored as epoch milliseconds: with Minutes.ONE the expiry is now + 60 000 ms. commit
        // writes synchronously, and its success flag is returned.
        return editor.putLong(ADS_FREE_HOURS_PREF, new Date().getTime() + 60 * 1000 * Minutes.ONE.getValue()).commit();
    }
    public static boolean setCoolDown(Context ctx) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(ADS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // With Minutes.TWO the cooldown ends at now + 120 000 ms, overwriting any earlier stamp.
        return editor.putLong(ADS_COOLDOWN_PREF, new Date().getTime() + 60 * 1000 * Minutes.TWO.getValue()).commit();
    }

    public static boolean hasCooldown(Context ctx) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(ADS_PREF, Context.MODE_PRIVATE);
        long ts = sharedPref.getLong(ADS_COOLDOWN_PREF, 0);
        // A negative difference means the stored expiry is still in the future. An unset key reads
        // as 0, so before any setCoolDown call this returns false.
        if (new Date().getTime() - ts < 0) {
            Log.e(AdsHelper.class.getName() + ": hasCooldown", "tiene");
            return true;
        } else {
            Log.e(AdsHelper.class.getName() + ": hasCooldown", "no tiene");
            return false;
        }
    }

    /**
     * Writing 0 makes the stamp read as long expired, the same as an unset key.
     */
    public static void cleanIsFreeAdsHours(Context ctx) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(ADS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(ADS_FREE_HOURS_PREF, 0).commit();
    }

    public static boolean hasFreeHours(Context ctx) {
        return false;
    }

    /**
     * Whole-minute durations; getValue times 60 000 gives the milliseconds added to the clock.
     */
    public enum Minutes {
        ONE(1),
        TWO(2),
        THREE(3),
        FIVE(5),
        TEN(10),
        TWENTY(20),
        THIRTY(30),
        SIXTY(60);
        private final int mValue;

        Minutes(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }
    }
}
