package com.dalralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.dalralix.app.R;
import com.dalralix.app.activity_favorites;
import com.dalralix.app.lists.VerListActivity;
import com.dalralix.model.VideoPlayList;
import com.dalralix.nativeplayer.HandlerReproduceVideoInstance;
import com.dalralix.navigation.NavigationItemRepositoryDB;
import com.dalralix.network.response.SubscriptionInfo;
import com.dalralix.service.DFFirebaseMessagingService;
import com.elnolia.commons.tracking.ETrackingType;
import com.elnolia.commons.tracking.HandlerTracking;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.commons.user.api.model.LoginResponseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AccountServices;
import standin.OutsideHosts;

/** J1-J9: ads for users who are not premium, tracking of screens and videos, push tokens. */
@RunWith(RobolectricTestRunner.class)
public class AdsTrackingTest {

    private OutsideHosts hosts;
    private AccountServices accounts;

    @Before
    public void setUp() throws Exception {
        // Creates the manifest's content providers and media browser bindings before any activity
        // or repository in these tests is built.
        AppHost.startHost();
        hosts = new OutsideHosts();
        // Built on the hosts above; pushTokens collects each token map it receives.
        accounts = new AccountServices(hosts);
    }

    @After
    public void tearDown() {
        hosts.close();
        // The stored login lives in a singleton that outlasts the test.
        DatosUsuariosHandler.getInstance().persist(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * Any non-null subs_info, even an empty one, is what the premium test relies on to make the
     * screens drop their ads.
     */
    private static void premium() {
        LoginResponseInfo login = new LoginResponseInfo();
        login.user_info = new LoginResponseInfo.UserInfo();
        login.user_info.id = "1";
        login.subs_info = new SubscriptionInfo();
        DatosUsuariosHandler.getInstance().persist(RuntimeEnvironment.getApplication(), login);
    }

    /**
     * Imports one list (one group, one station) from a local server, which closes after the
     * import, then opens the first stored playlist; get(0) throws if the import stored nothing.
     */
    private static VerListActivity listScreen() throws Exception {
        try (ListServer server = new ListServer()) {
            ListServer.importLists(Robolectric.buildActivity(ProgressHostActivity.class).setup().get(),
                    server.serve("/l.json", "{\"name\":\"L\",\"author\":\"a\",\"groups\":[{\"name\":\"G\",\"stations\":[{\"name\":\"S\",\"url\":\"http://m/s\"}]}]}"));
        }
        VideoPlayList list = (VideoPlayList) new NavigationItemRepositoryDB().findAllPlayLists(null).get(0);
        return Robolectric.buildActivity(VerListActivity.class, new Intent().putExtra("videoPlayList", list)).setup().get();
    }

    /**
     * A hidden ad container counts as zero banners even when it still holds children.
     */
    private static int emptyStateBanners() {
        ListActivity main = Robolectric.buildActivity(ListActivity.class).setup().get();
        LinearLayout adView = main.findViewById(R.id.empty_view).findViewById(R.id.adView);
        return adView.getVisibility() == View.VISIBLE ? adView.getChildCount() : 0;
    }

    @Test
    public void screensAskForAdsForUsersWhoAreNotPremium() throws Exception {
        // One banner is expected in the empty state of the main list screen.
        assertEquals(1, emptyStateBanners());
        assertTrue(listScreen().findViewById(R.id.admob_banner_2).isShown());
    }

    @Test
    public void screensAskForNoAdsForAPremiumUser() throws Exception {
        premium();
        assertEquals(0, emptyStateBanners());
        assertFalse(listScreen().findViewById(R.id.admob_banner_2).isShown());
    }

    @Test
    public void screensAndVideosAreTracked() {
        List<String> events = new ArrayList<>();
        // Events are kept as "type name" strings in call order, so the assertion below checks both
        // content and sequence.
        HandlerTracking.getInstance().withTracker((context, name, type) -> events.add(type + " " + name));
        Robolectric.buildActivity(activity_favorites.class).setup();
        HandlerReproduceVideoInstance.ReproduceVideoParams params = new HandlerReproduceVideoInstance.ReproduceVideoParams();
        params.url = "http://m/v.m3u8";
        // This chain, not the URL, is the name the video event is expected to carry.
        params.chainTracking = "Lista/Canal";
        HandlerReproduceVideoInstance.getInstance().play(Robolectric.buildActivity(ProgressHostActivity.class).setup().get(), false, params);
        assertEquals(List.of(ETrackingType.TYPE_PANTALLA + " " + activity_favorites.class.getName(),
                ETrackingType.TYPE_VIDEO + " Lista/Canal"), events);
    }

    @Test
    public void aNewPushTokenIsPostedWithTheDeviceFields() {
        // A known device id lets the posted userId be checked against it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-9");
        Robolectric.buildService(DFFirebaseMessagingService.class).create().get().onNewToken("fcm-token");
        ListServer.waitUntil(() -> accounts.pushTokens.size() == 1);
        Map<String, String> posted = accounts.pushTokens.get(0);
        assertEquals("fcm-token", posted.get("token"));
        assertEquals("phone-9", posted.get("userId"));
        assertEquals(Build.MODEL, posted.get("model"));
        assertEquals(Build.MANUFACTURER, posted.get("manufacturer"));
        // The expected value is the SDK level and release joined by a hyphen, e.g. "30-11".
        assertEquals(Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE, posted.get("osVersion"));
    }
}
