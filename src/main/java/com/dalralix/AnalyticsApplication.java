/*
 * Application class that, on creation, stores itself and its application context in static fields,
 * initialises mobile ads and OneSignal push, and attaches a Firebase-backed DFTracker to the
 * shared HandlerTracking. It also decrypts strings: decryptIFNeccesary returns null, blank, URL
 * and e-mail input unchanged, and otherwise Base64-decodes the input and DES-decrypts it with a
 * key taken from a lazily built Zenith. A second Zenith is exposed through getX. An in-memory map
 * records which list paths have been refreshed while the process runs.
 */
package com.dalralix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.dalralix.tracker.DFTracker;
import com.elnolia.commons.tracking.HandlerTracking;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AnalyticsApplication extends MultiDexApplication {
    public static final String PREF_CACHE = "PREF_CACHE";

    public static final String PREF_INTRO_SHOWED = "PREF_INTRO_SHOWED";
    public static final String PREF_VERSION_CODE = "PREF_VERSION_CODE";
    private static AnalyticsApplication instance;
    @SuppressLint("StaticFieldLeak")
    private static Context
            mContext;
    private Zenith zenithUk, zenithAu;
    private int MINUTOS_TOLERANCIA_ADD_VIDEO = 5;
    private Map<String, Boolean> mapRefreshedListStatus;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes from secondary
        // dex files can be loaded from the start.
        MultiDex.install(this);
    }

    public AnalyticsApplication() {
    }

    public static AnalyticsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run, so callers must not use it before the
        // application is created.
        instance = this;
        mContext = getApplicationContext();

        MobileAds.initialize(this);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId("ONESIGNAL_APP_ID");


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        HandlerTracking.getInstance().withTracker(new DFTracker(mFirebaseAnalytics));

    }


    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        AnalyticsApplication.mContext = mContext;
    }

    /**
     * Built on first use and cached. getZ and getX pass different string resources, so they hold
     * two separate Zenith objects.
     */
    private Zenith getZ() {
        if (zenithUk == null) {
            zenithUk = new Zenith(getBaseContext(), R.string.uk);
        }
        return zenithUk;
    }

    public Zenith getX() {
        if (zenithAu == null) {
            zenithAu = new Zenith(getBaseContext(), R.string.au);
        }
        return zenithAu;
    }

    /**
     * Cipher.getInstance("DES") uses the provider's default mode and padding. Invalid Base64, a
     * wrong key length or bad padding throws, and decryptIFNeccesary catches it. The plaintext
     * bytes are decoded with the platform default charset.
     */
    private String decrypt(String data) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(getZ().getATR(), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] decodedValue = Base64.decode(data, Base64.DEFAULT);
        byte[] decValue = cipher.doFinal(decodedValue);
        return new String(decValue);
    }

    public String decryptIFNeccesary(String os) {
        if (os == null || os.trim().length() <= 0) return os;
        if (os.toLowerCase().startsWith("http://") || os.toLowerCase().startsWith("https://")) return os;
        if (os.contains("@") && os.trim().matches("\\b[A-Za-z0-9._%+-]+@(?:[A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}\\b")) return os;

        try {
            return decrypt(os);
        } catch (Exception e) {
            e.printStackTrace();
            return os;
        }
    }

    /**
     * True when the path was never marked or maps to false. markListAsRefreshed only stores TRUE,
     * and the map exists only in memory, so every path needs a refresh again in a new process.
     */
    public boolean mustRefreshList(String absolutePath) {
        return getMapRefreshedListStatus().get(absolutePath) == null || !getMapRefreshedListStatus().get(absolutePath);
    }

    public void markListAsRefreshed(String absolutePath) {
        getMapRefreshedListStatus().put(absolutePath, Boolean.TRUE);
    }

    /**
     * Created lazily on first use, without synchronisation.
     */
    private Map<String, Boolean> getMapRefreshedListStatus() {
        if (mapRefreshedListStatus == null) {
            mapRefreshedListStatus = new HashMap<String, Boolean>();
        }
        return mapRefreshedListStatus;
    }
}
