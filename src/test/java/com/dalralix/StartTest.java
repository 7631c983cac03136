/*
 * Robolectric tests of how the app starts. They cover the Application object and its per-URL
 * refresh bookkeeping, the launcher's routing according to the intro flag and the location
 * permissions, and how SplashActivity and InterceptorDeepLinkActivity forward incoming list URLs
 * to ListActivity with an action extra. Each test builds one activity, then reads the next started
 * intent and whether the activity is finishing.
 */
package com.dalralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1, A2, A4, A6, A7: the app starts and routes its launcher and incoming links. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The intro was seen on an earlier launch. */
    private static void introShown() {
        // Stores PREF_INTRO_SHOWED as "1" in the PREF_CACHE preferences. commit writes
        // synchronously, so the flag is in place before the splash is built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AnalyticsApplication.PREF_CACHE, 0).edit()
                .putString(AnalyticsApplication.PREF_INTRO_SHOWED, "1").commit();
    }

    /**
     * Removes and returns the next recorded started intent. Each call consumes one, so the next
     * call yields the following intent, or null if there is none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theApplicationStartsAsTheManifestNamesIt() {
        // Robolectric creates the Application class that the manifest names, so the cast holds and
        // getInstance must return that same object.
        AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AnalyticsApplication.getInstance());
        // A plain URL comes out of decryptIFNeccesary unchanged. mustRefreshList stays true for a
        // URL until markListAsRefreshed is called with it.
        assertEquals("http://host/a.m3u", app.decryptIFNeccesary("http://host/a.m3u"));
        assertTrue(app.mustRefreshList("http://host/a.m3u"));
        app.markListAsRefreshed("http://host/a.m3u");
        assertTrue(!app.mustRefreshList("http://host/a.m3u"));
    }

    @Test
    public void withLocationGrantedTheLauncherOpensTheListsAndCloses() {
        introShown();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(ListActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theLauncherAsksForLocationAndADenialClosesIt() {
        introShown();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without grants the splash requests permissions with code 100. The request is also
        // recorded as a started activity, so the next line pops it before the result is checked.
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        next(splash); // the system's permission dialog

        // The result is delivered by hand. Fine location denied on its own starts nothing and
        // closes the splash.
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(next(splash));
        assertTrue(splash.isFinishing());

        // Approximate location alone is enough to go on.
        SplashActivity approximate = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(approximate);
        approximate.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ListActivity.class.getName(), next(approximate).getComponent().getClassName());
    }

    @Test
    public void aW3uListSentByAnotherAppIsOpenedForImport() {
        // There is no intro flag and no permission here, yet the first started intent is
        // ListActivity with action addList and the same url. The content_name and url extras are
        // therefore routed before any intro or permission step.
        Intent intent = new Intent().putExtra("content_name", "Lista").putExtra("url", "http://host/lista.w3u");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();

        Intent started = next(splash);
        assertEquals(ListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("addList", started.getStringExtra("action"));
        assertEquals("http://host/lista.w3u", started.getStringExtra("url"));

        // A name without a url is no list: the launcher hands it to the player and closes.
        SplashActivity noUrl = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("content_name", "Canal")).setup().get();
        assertTrue(noUrl.isFinishing());
    }

    @Test
    public void deepLinksToListsOpenTheImportAndOthersOpenTheMainScreen() {
        // Each row is an incoming URL and the action extra expected for it. An .m3u URL and the
        // paste-site link are treated as lists and get addList, while an .html page gets an empty
        // action. Every case still opens ListActivity with the URL and finishes the interceptor.
        String[][] cases = {
                {"http://host/tv.m3u", "addList"},
                {"https://pastebin.com/abc", "addList"},
                {"http://host/page.html", ""}};
        for (String[] c : cases) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(c[0]));
            InterceptorDeepLinkActivity link = Robolectric.buildActivity(InterceptorDeepLinkActivity.class, view).setup().get();
            Intent started = next(link);
            assertEquals(ListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(c[0], started.getStringExtra("url"));
            assertEquals(c[1], started.getStringExtra("action"));
            assertTrue(link.isFinishing());
        }
    }
}
