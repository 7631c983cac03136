/*
 * Checks that each route into playback starts the player or app that the item's data selects. The
 * routes are a deep link, an extern app intent, a touch on a list item, a web page, the preview
 * screen and the floating window. Tests serve streams and pages from a local ListServer, and reach
 * other hosts through OutsideHosts and PlayerServices. nextStarted waits for the started intent,
 * whose extras the tests inspect; some tests then build the player and wait until the server has
 * logged a GET of the stream or a POST to /track. The server and hosts are closed after each test.
 */
package com.dalralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dalralix.app.R;
import com.dalralix.app.WebActivity;
import com.dalralix.app.lists.OperationOverVideoItemHandler;
import com.dalralix.model.VideoItem;
import com.dalralix.resolver.IFrameResolver;
import com.elnolia.playersdf.VideoOrChannelDFParams;
import com.elnolia.playersdf.exoplayerv2.PlayerActivityNewVersion;
import com.elnolia.playersdf.exoplayerv2.PreWatchVideoItemActivity;
import com.elnolia.playersdf.exoplayerv2.floating.FloatingPlayerWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.OutsideHosts;
import standin.PlayerServices;

/** A3, A5, E1-E15: each way to play reaches the player its data selects. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Smallest HLS media playlist: one 10-second segment seg0.ts and an end tag. That is enough
     * for a player to fetch the playlist, which is all the tests wait for.
     */
    private static final String HLS = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n";

    /**
     * Its requests list holds lines that begin with the method and path; requested and tracked
     * search it.
     */
    private ListServer server;
    private OutsideHosts hosts;
    /**
     * Built on hosts; tests register channels on it with channel before touching a channel item.
     */
    private PlayerServices services;
    /**
     * Parent activity for the item handler, so items are touched the way a list would touch them.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        AppHost.startHost();
        server = new ListServer();
        hosts = new OutsideHosts();
        services = new PlayerServices(hosts);
        host = Robolectric.buildActivity(ProgressHostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Closed after each test, including failed ones, so the next setUp starts fresh ones.
        server.close();
        hosts.close();
    }

    /**
     * Player type "tv" and no embed, host, token or app flags: each test sets the one flag it
     * routes on.
     */
    private static VideoItem item(String name, String url) {
        VideoItem item = new VideoItem();
        item.setName(name);
        item.setUrl(url);
        item.setPlayerType("tv");
        return item;
    }

    private void touch(VideoItem item) {
        // Chain tracking "Lista/" plus the item name, as a list touch would pass.
        new OperationOverVideoItemHandler().withParent(host).withChainTracking("Lista/" + item.getName()).onTouchOnVideoItem(item);
    }

    /** The next activity the app starts, waiting for work that runs off the main thread. */
    private static Intent nextStarted() {
        // The one-slot array keeps the intent once it is found. Because || short-circuits, later
        // polls don't call getNextStartedActivity again, which would take the next intent from the
        // queue.
        Intent[] next = new Intent[1];
        ListServer.waitUntil(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static VideoOrChannelDFParams playerParams(Intent intent) {
        // Checks the target class before the cast, so a wrong target fails with both class names
        // instead of a ClassCastException.
        assertEquals(PlayerActivityNewVersion.class.getName(), intent.getComponent().getClassName());
        return (VideoOrChannelDFParams) intent.getSerializableExtra("videoParams");
    }

    private boolean requested(String path) {
        // The trailing space after the path means only that exact path without a query matches.
        for (String request : server.requests) if (request.startsWith("GET " + path + " ")) return true;
        return false;
    }

    @Test
    public void aM3u8DeepLinkOpensTheNativePlayerWhichLoadsTheStream() {
        String url = server.serve("/live.m3u8", HLS);
        // A VIEW intent whose data is an .m3u8 URL.
        Robolectric.buildActivity(InterceptorDeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
        Intent player = nextStarted();
        assertEquals(url, playerParams(player).url);

        // Building the player from the same intent shows that it really fetches the URL it was
        // handed.
        Robolectric.buildActivity(PlayerActivityNewVersion.class, player).setup();
        ListServer.waitUntil(() -> requested("/live.m3u8"));
    }

    private boolean tracked(String functionality) {
        // A POST to /track counts when its logged text contains the tracking function's name.
        return server.requests.stream().anyMatch(r -> r.startsWith("POST /track ") && r.contains(functionality));
    }

    @Test
    public void anExternalAppIntentPlaysItsProgressiveFileAndTracksItsSession() {
        // The body isn't playable; the test only checks that the file is requested.
        String url = server.serve("/movie.mp4", "not really a movie");
        // An outside app's launch intent: the title, the URL, the player type and a tracking id
        // and endpoint.
        Intent intent = new Intent().putExtra("content_name", "Peli").putExtra("url", url).putExtra("playerType", "series")
                .putExtra("tracking_id", "5").putExtra("tracking_url", server.url("/track"));
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        Intent player = nextStarted();
        VideoOrChannelDFParams params = playerParams(player);
        assertEquals(url, params.url);
        assertEquals("Peli", params.videoTitle);

        org.robolectric.android.controller.ActivityController<PlayerActivityNewVersion> full =
                Robolectric.buildActivity(PlayerActivityNewVersion.class, player).setup();
        ListServer.waitUntil(() -> requested("/movie.mp4"));
        // Starting playback posts restart_tracking_object; pausing the player then posts
        // end_tracking_object.
        ListServer.waitUntil(() -> tracked("restart_tracking_object"));
        full.pause();
        ListServer.waitUntil(() -> tracked("end_tracking_object"));
    }

    @Test
    public void aStreamThatFailsToLoadShowsTheErrorAndClosesThePlayer() {
        VideoOrChannelDFParams params = new VideoOrChannelDFParams();
        // Nothing is served at this path, so loading fails.
        params.url = server.url("/missing.m3u8");
        PlayerActivityNewVersion player = Robolectric.buildActivity(PlayerActivityNewVersion.class,
                new Intent().putExtra("videoParams", params)).setup().get();
        // The failure shows this toast and then the player finishes.
        ListServer.waitUntil(() -> "No ha sido posible cargar el video".equals(ShadowToast.getTextOfLatestToast()));
        ListServer.waitUntil(player::isFinishing);
    }

    @Test
    public void anEmbedItemOpensTheWebPlayerOrACustomTab() {
        VideoItem embed = item("Web", "http://127.0.0.1/page.html");
        embed.setIsEmbed(true);
        // Embed items hand their referer to the web player as an extra.
        embed.setReferer("http://ref");
        touch(embed);
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page.html", web.getStringExtra("url"));
        assertEquals("http://ref", web.getStringExtra("referer"));

        // With webview type "chrome" the same item opens as a Custom Tab: a VIEW intent carrying
        // the session extra.
        embed.setWebviewType("chrome");
        touch(embed);
        Intent tab = nextStarted();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://127.0.0.1/page.html", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void theWebPlayerHandsAStreamItFindsToTheNativePlayer() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/page.html").putExtra("playerType", "tv")).setup().get();
        WebView view = web.findViewById(R.id.fullscreen_content);
        // A .ts resource loaded by the page counts as a stream: the native player gets that URL
        // and the web screen finishes.
        shadowOf(view).getWebViewClient().onLoadResource(view, "http://cdn/x/seg1.ts");
        assertEquals("http://cdn/x/seg1.ts", playerParams(nextStarted()).url);
        assertTrue(web.isFinishing());
    }

    @Test
    public void aHostPageItemIsResolvedToTheStreamItHolds() {
        String stream = server.serve("/canal.m3u8", HLS);
        // The host page holds the stream URL only inside its script, so playing it means reading
        // the URL out of the page.
        String page = server.serve("/host.html", "<html><script>var src = '" + stream + "'; play(src);</script></html>");
        VideoItem hosted = item("Host", page);
        hosted.setIsHost(true);
        touch(hosted);
        assertEquals(stream, playerParams(nextStarted()).url);

        String frame = server.serve("/frame.html", "<div><iframe src=\"" + page + "\" width=\"640\" allowfullscreen></iframe></div>");
        // IFrameResolver returns the iframe's src from the markup, with the other attributes
        // ignored; the served frame page is only checked to exist.
        assertEquals(page, new IFrameResolver("<div><iframe src=\"" + page + "\" width=\"640\" allowfullscreen></iframe></div>").resolve());
        assertNotNull(frame);
    }

    @Test
    public void tokenAndChannelItemsGetTheirSignedUrlFromTheServices() {
        VideoItem token = item("Token", "http://cdn.example/live/canal.m3u8");
        token.setUrlType(VideoItem.URL_TYPE_TOKEN);
        touch(token);
        Uri signed = Uri.parse(playerParams(nextStarted()).url);
        assertEquals("/live/canal.m3u8", signed.getPath());
        assertEquals("127.0.0.1", signed.getQueryParameter("ip"));
        assertTrue(Long.parseLong(signed.getQueryParameter("expires")) > System.currentTimeMillis() / 1000);

        // Registers canal7 with the services, so a channel item resolves to that stream, signed in
        // the same way.
        services.channel("canal7", "http://cdn.example/canal7/index.m3u8");
        VideoItem channel = item("Canal 7", "http://canal7/stream");
        channel.setUrlType(VideoItem.URL_TYPE_API_CHANNEL);
        touch(channel);
        Uri channelUrl = Uri.parse(playerParams(nextStarted()).url);
        assertEquals("/canal7/index.m3u8", channelUrl.getPath());
        assertEquals("127.0.0.1", channelUrl.getQueryParameter("ip"));

        // A channel the services don't know ends in a toast that begins "No se pudo reproducir el
        // video.".
        VideoItem unknown = item("Otro", "http://nadie/stream");
        unknown.setUrlType(VideoItem.URL_TYPE_API_CHANNEL);
        touch(unknown);
        ListServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("No se pudo reproducir el video."));

        // An IP service that answers with an error page is a service that is not there.
        hosts.on("api.videoapp.example/getmyip.php", request -> "<html>Error 500</html>");
        // The same token item now meets the error page from the IP service and shows that the
        // service is unavailable.
        touch(token);
        ListServer.waitUntil(() -> "Servicio getmyip no disponible.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aYoutubeLinkGoesToAnAppThatPlaysItOrShowsTheError() {
        VideoItem youtube = item("Tema", "https://www.youtube.com/watch?v=abc123&list=PL9&index=2");
        touch(youtube);
        // No app resolves the link yet, so the touch shows the error toast.
        assertEquals("Error playing this video... ", ShadowToast.getTextOfLatestToast());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=abc123&list=PL9&index=2"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.google.android.youtube";
        app.activityInfo.name = "Player";
        // Registers an activity for the exact VIEW intent, so the next touch finds an app to
        // handle the link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, app);
        touch(youtube);
        // The link is handed over unchanged, list and index parameters included.
        assertEquals(view.getData(), nextStarted().getData());
    }

    @Test
    public void aWiseplayItemWithoutTheAppOpensItsStorePage() {
        VideoItem wiseplay = item("W", "http://cdn/w.m3u8");
        wiseplay.setWisePlayEnabled(true);
        touch(wiseplay);
        // Wiseplay is not installed, so the touch opens its store page.
        assertEquals("market://details?id=com.wiseplay", nextStarted().getDataString());
    }

    /**
     * Each call serves /prev.m3u8 again and returns a new intent, with title, chain and tracking
     * set.
     */
    private Intent preview() {
        VideoOrChannelDFParams params = new VideoOrChannelDFParams();
        params.url = server.serve("/prev.m3u8", HLS);
        params.videoTitle = "Prev";
        params.chainTracking = "Lista/Prev";
        params.trackingId = "7";
        params.trackingUrl = server.url("/track");
        return new Intent().putExtra("videoParams", params);
    }

    @Test
    public void thePreviewPlaysTracksItsSessionAndOpensTheOtherPlayers() {
        PreWatchVideoItemActivity prewatch = Robolectric.buildActivity(PreWatchVideoItemActivity.class, preview()).setup().get();
        ListServer.waitUntil(() -> requested("/prev.m3u8"));
        ListServer.waitUntil(() -> tracked("restart_tracking_object"));

        prewatch.findViewById(R.id.sound_on_video).performClick();
        // Turning sound on swaps in the sound-off control.
        assertTrue(prewatch.findViewById(R.id.sound_off_video).isShown());
        prewatch.findViewById(R.id.fullscreen_video).performClick();
        assertEquals("Prev", playerParams(nextStarted()).videoTitle);
        // Going fullscreen passes the title on to the full player and closes the preview.
        assertTrue(prewatch.isFinishing());

        // Overlay permission is granted, so the floating player may start.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        PreWatchVideoItemActivity second = Robolectric.buildActivity(PreWatchVideoItemActivity.class, preview()).setup().get();
        second.findViewById(R.id.show_video_in_floating_player).performClick();
        Intent floating = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatingPlayerWindow.class.getName(), floating.getComponent().getClassName());
        // The floating service gets the stream URL as its intent data.
        assertEquals(server.url("/prev.m3u8"), floating.getDataString());

        // Opened at a position, it goes on from where it was after a stay in the background.
        Intent later = preview();
        VideoOrChannelDFParams at = (VideoOrChannelDFParams) later.getSerializableExtra("videoParams");
        at.currentPosition = 5000;
        ActivityController<PreWatchVideoItemActivity> third = Robolectric.buildActivity(PreWatchVideoItemActivity.class, later.putExtra("videoParams", at)).setup();
        com.google.android.exoplayer2.Player player = ((com.google.android.exoplayer2.ui.PlayerView) third.get().findViewById(R.id.exoplayer)).getPlayer();
        // Opened with currentPosition 5000, the player starts within 1000 ms of it.
        assertEquals(5000, player.getCurrentPosition(), 1000);
        // A full background and return cycle; the position must survive it.
        third.pause().stop().start().resume();
        assertEquals(5000, player.getCurrentPosition(), 1000);
    }

    @Test
    public void theFloatingPlayerPlaysAndGoesFullscreenEndingItsTracking() {
        // The service reads the stream from the intent data; the title, position and tracking come
        // as string extras.
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse(server.serve("/float.m3u8", HLS)))
                .putExtra("content_name", "Flota").putExtra("current_position", "0")
                .putExtra("tracking_id", "9").putExtra("tracking_url", server.url("/track"));
        // create only; onStartCommand is called by hand, with this intent and start id 1.
        FloatingPlayerWindow window = Robolectric.buildService(FloatingPlayerWindow.class, start).create().get();
        window.onStartCommand(start, 0, 1);
        ListServer.waitUntil(() -> requested("/float.m3u8"));

        // The floating window's views live in the WindowManager, so the fullscreen button is
        // looked for in every added root view.
        for (android.view.View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                window.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews()) {
            if (root.findViewById(com.elnolia.playersdf.R.id.btn_fullscreen) != null) {
                root.findViewById(com.elnolia.playersdf.R.id.btn_fullscreen).performClick();
            }
        }
        Intent full = nextStarted();
        assertEquals(PlayerActivityNewVersion.class.getName(), full.getComponent().getClassName());
        assertEquals("Flota", full.getStringExtra("content_name"));
        // Going fullscreen ends the floating session's tracking and stops the service.
        ListServer.waitUntil(() -> tracked("end_tracking_object"));
        assertTrue(shadowOf(window).isStoppedBySelf());
    }
}
