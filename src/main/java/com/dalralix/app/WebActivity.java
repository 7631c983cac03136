/*
 * Loads a page URL passed in the intent into a fullscreen WebView and watches it for a video
 * stream, then hands the first stream it finds to the native player and closes itself. There are
 * two ways to find a stream: onLoadResource catches resource URLs that contain "m3u8" or ".ts",
 * and onPageFinished injects script that passes the page HTML to MyJavaScriptInterface.showHTML,
 * which runs SeekM3u8Resolver. Both paths check and share redireccionToPlayerDone, so nothing more
 * is redirected once one of them has fired. When the start URL begins with a key of
 * redireccionesMap, navigation is limited to that key's prefixes. onResume and onPause post
 * restart and end tracking, and onResume may schedule a rewarded video that onStop cancels.
 */
package com.dalralix.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dalralix.app.lists.OperationOverVideoItemHandler;
import com.dalralix.model.VideoItem;
import com.dalralix.resolver.SeekM3u8Resolver;
import com.elnolia.commons.banner.AdVideoShowedCounter;
import com.elnolia.commons.banner.BannerAds;
import com.elnolia.commons.cast.Casty;
import com.elnolia.commons.tracking.ETrackingType;
import com.elnolia.commons.tracking.HandlerTracking;
import com.elnolia.commons.util.OnFinishListener;
import com.elnolia.playersdf.tracking.HttpPostTrackingUrlTask;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends FragmentActivity {
    private String contentName;
    private String userAgent;
    private WebView webView;
    private String referer;
    private WebView webViewSpam;
    private String origin;
    private String playerType;
    private String urlImagenChannel;
    private boolean errorOnPlay;
    private String trackingId;
    private String trackingUrl;
    private int contentType;
    private Timer showPublicidadTimer;
    private String chainTracking;
    private String firstUrl;
    private Casty casty;
    private boolean isPremium;
    private ProgressDialog progressDialog;
    /**
     * When true, the page is scanned for streams and the stream is played natively. When false,
     * detection is off, the screen is tracked instead, and the ad counter is marked on destroy.
     */
    private boolean nativa;

    /**
     * True when the start URL matched a map key. In that case subListRedirect is never null,
     * because both are computed by scanning the same keys.
     */
    private boolean mustRedirect = false;
    private List<String> subListRedirect;
    /**
     * Maps a start-URL prefix to the URL prefixes that navigation may reach from it.
     */
    private Map<String, List<String>> redireccionesMap;
    private int cantRedirecciones = 0;
    /**
     * Set by redirectToPlayer. After that, later stream hits from either detection path are
     * ignored.
     */
    private boolean redireccionToPlayerDone = false;

    @SuppressLint({"NewApi", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_web);
        // This must run before mustRedirect and getRedirectSubList below, which both read the map.
        initializeRedireccionesMap();


        Intent i = getIntent();
        String urlToWebView = i.getStringExtra("url");
        isPremium = i.getBooleanExtra("isPremium", false);
        userAgent = i.getStringExtra("userAgent");
        contentName = i.getStringExtra("contentName");
        referer = i.getStringExtra("referer");
        // Defaults to true when the caller sends no flag, so stream detection is on unless it is
        // turned off.
        nativa = i.getBooleanExtra("nativa",true);
        origin = i.getStringExtra("origin");
        playerType = i.getStringExtra("playerType");
        urlImagenChannel = i.getStringExtra("urlImagenChannel");
        contentType = i.getIntExtra("contentType", 2);
        chainTracking = i.getStringExtra("chainTracking");
        trackingId = i.getStringExtra("tracking_id");
        trackingUrl = i.getStringExtra("tracking_url");


        webView = findViewById(R.id.fullscreen_content);

        // Kept so redirectToPlayer can give the cast session to the video item handler.
        casty = Casty.create(this)
                .withMiniController();

        Log.d("WebPlayerURL", urlToWebView);
        // The name "HtmlViewer" must match the window.HtmlViewer call that onPageFinished injects.
        webView.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
        //We enable third party cookies if LOLLIPOP or upper
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Lets page media start without a tap, which the page needs to begin requesting stream
        // files that onLoadResource can catch.
        if (Build.VERSION.SDK_INT > 16) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        try {
            // On platforms without this method, getMethod throws, and the catch below only logs
            // it. On Lollipop and later the mode set here is replaced by
            // MIXED_CONTENT_ALWAYS_ALLOW further down.
            Method m = WebSettings.class.getMethod("setMixedContentMode", new Class[]{Integer.TYPE});
            if (m == null) {
                Log.e("WebSettings", "Error getting setMixedContentMode method");
            } else {
                m.invoke(webView.getSettings(), new Object[]{WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE});
                Log.i("WebSettings", "Successfully set MIXED_CONTENT_COMPATIBILITY_MODE");
            }
        } catch (Exception ex) {
            Log.e("WebSettings", "Error calling setMixedContentMode: " + ex.getMessage(), ex);
        }

        // The Referer header goes only on this first request. Later navigations and resource loads
        // do not get it from here.
        if (referer == null) {
            webView.loadUrl(urlToWebView);
        } else {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", referer);

            webView.loadUrl(urlToWebView, extraHeaders);
        }
        mustRedirect = mustRedirect(urlToWebView);
        subListRedirect = getRedirectSubList(urlToWebView);


        WebChromeClient webChromeClient = new WebChromeClient() {


            public void onReceivedTitle(WebView view, String Title) {
            }

            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("Calypso Player", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId());
                return super.onConsoleMessage(cm);
            }

            //Evitar el popUp del popUp

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false for this one message lets the WebView show its default alert.
                // Every other alert is confirmed silently below.
                if (message != null && message.equalsIgnoreCase("para ver el canal presiona..."))
                    return false;

                // The alert is not shown, but the page must hear that it was closed to go on.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Cancelling makes the page's confirm() return false, without any dialog.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Cancelling makes the page's prompt() return null, without any dialog.
                result.cancel();
                return true;
            }

        };
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String urlR) {
                // This is a substring test anywhere in the URL, query string included.
                if ((urlR.contains("m3u8") || urlR.contains(".ts"))) {

                    if (!redireccionToPlayerDone){
                        if (nativa) {
                            String urlLoadToPlayer = null;
                            int posMuLink = urlR.indexOf("mu=");
                            if (posMuLink != -1) {
                                String muLink = urlR.substring(posMuLink + 3, urlR.length());
                                try {
                                    muLink = URLDecoder.decode(muLink, "UTF-8");
                                    urlLoadToPlayer = muLink;
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                urlLoadToPlayer = urlR;
                            }


                            redirectToPlayer(urlLoadToPlayer);
                        }


                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL, and returning true cancels it.
                // When the start URL has no map entry, every navigation is allowed.
                if (mustRedirect) {
                    if (isAllowed(url, subListRedirect)) {
                        return false;
                    } else {
                        Toast.makeText(view.getContext(), "Se bloqueó un popup", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                return false;
            }

            // This runs after every finished page, including later navigations, so showHTML may be
            // called several times. The shared flag stops repeats after a redirect.
            @Override
            public void onPageFinished(WebView webView, String urlLoaded) {
                // Hands the loaded page to HtmlViewer.showHTML, which looks for a stream in it.
                webView.loadUrl("javascript:window.HtmlViewer.showHTML(document.documentElement.outerHTML);");
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This is set after the reflective call above, so on Lollipop and later it is the mode
            // that takes effect.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only pages that are not scanned for streams are tracked as a video screen here.
        if (!nativa)
            HandlerTracking.getInstance().trackScreenName(this, chainTracking, ETrackingType.TYPE_VIDEO);
    }

    private boolean isAllowed(String url, List<String> subListRedirect) {
        for (String strRedirect : subListRedirect) {
            if (url.startsWith(strRedirect)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the list of the first key that prefixes the URL, or null when none does. That
     * matches the case where mustRedirect returns false.
     */
    private List<String> getRedirectSubList(String url) {
        for (String key : redireccionesMap.keySet()) {
            if (url.startsWith(key)) {
                return redireccionesMap.get(key);
            }
        }
        return null;
    }

    /**
     * Each key is also the first entry of its own list, so pages on the starting host always stay
     * allowed.
     */
    private void initializeRedireccionesMap() {
        redireccionesMap = new HashMap<>();
        List<String> listRedirect = new ArrayList<>();
        listRedirect.add("https://vile.zone");
        listRedirect.add("https://vcstream.to");
        listRedirect.add("https://vidcloud.co");
        redireccionesMap.put("https://vile.zone", listRedirect);

        List<String> listRedirectCV = new ArrayList<>();
        listRedirectCV.add("https://clipwatching.com");
        redireccionesMap.put("https://clipwatching.com", listRedirectCV);

        List<String> listRedirectSZ = new ArrayList<>();
        listRedirectSZ.add("https://streamz.cc");
        redireccionesMap.put("https://streamz.cc", listRedirectSZ);

        List<String> listRedirectSCRYPT = new ArrayList<>();
        listRedirectSCRYPT.add("https://streamcrypt.net");
        listRedirectSCRYPT.add("https://sc.streamcrypt.net/");
        listRedirectSCRYPT.add("https://www.streamcrypt.net");
        redireccionesMap.put("https://streamcrypt.net", listRedirectSCRYPT);

        List<String> listRedirectOS = new ArrayList<>();
        listRedirectOS.add("https://onlystream.tv");
        redireccionesMap.put("https://onlystream.tv", listRedirectOS);

        List<String> listRedirectVIDOZA = new ArrayList<>();
        listRedirectVIDOZA.add("https://vidoza.net");
        redireccionesMap.put("https://vidoza.net", listRedirectVIDOZA);


    }

    /**
     * Called from onLoadResource on the UI thread and from showHTML on the JavaScript bridge
     * thread.
     */
    private void redirectToPlayer(String urlLoadToPlayer) {
        // The flag is set before anything else, so stream hits that arrive while this method runs
        // are skipped.
        redireccionToPlayerDone = true;
        // finish only marks the activity to close, so it can still serve as the handler's parent
        // below.
        finish();
        VideoItem videoItem = new VideoItem();
        videoItem.setUrl(urlLoadToPlayer);
        videoItem.setPlayInNativePlayer(true);
        videoItem.setPlayerType(playerType);
        videoItem.setName(contentName);
        videoItem.setImageUrl(urlImagenChannel);
        videoItem.setUserAgent(userAgent);
        videoItem.setReferer(referer);
        // The item is given the intent's player type, name, image, user agent and referer, so the
        // player can request the stream the way the page did. The finish listener does nothing.
        new OperationOverVideoItemHandler()
                .withChainTracking(chainTracking)
                .withParent(WebActivity.this)
                .withCasty(casty)
                .withTrackingId(trackingId)
                .withTrackingUrl(trackingUrl)
                .withOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish() {

                    }
                })
                .onTouchOnVideoItem(videoItem);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Posts an end record to trackingUrl whenever the activity leaves the foreground, which
        // pairs with the restart record sent from onResume.
        if (trackingId != null) {
            new HttpPostTrackingUrlTask(null, trackingUrl, getJsonEndTracking()).execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the WebView releases its page, scripts and bridge, which this activity owns.
        webView.destroy();
        // Only pages that are not scanned for streams count as a watched video for the ad counter.
        if (!nativa)
            AdVideoShowedCounter.getInstance().markVideoShowed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is consumed with no action.
        return true;
    }

    /**
     * Called on a fresh object, accumulate acts like put. It gives, for example,
     * {"functionality":"end_tracking_object","tracking_id":"<id>","status_id":"1"}, with "2" when
     * errorOnPlay is set.
     */
    private String getJsonEndTracking() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("functionality", "end_tracking_object");
            jsonObject.accumulate("tracking_id", trackingId);
            jsonObject.accumulate("status_id", errorOnPlay ? "2" : "1");
        } catch (JSONException e) {//Should not happen
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private String getJsonRestartTracking() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("functionality", "restart_tracking_object");
            jsonObject.accumulate("tracking_id", trackingId);
        } catch (JSONException e) {//Should not happen
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private boolean mustRedirect(String url) {

        for (String key : redireccionesMap.keySet()) {
            if (url.startsWith(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish explicitly after the default back handling.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For non-premium users whose ad counter asks for a video, a rewarded video is scheduled
        // 30000 ms (30 s) after each resume.
        if (!isPremium && AdVideoShowedCounter.getInstance().mustShowVideo()) {
            showPublicidadTimer = new Timer();
            showPublicidadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the ad must be shown on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            BannerAds.showRewardedVideo(WebActivity.this);

                        }
                    });
                }
            }, 30000);
        }
        // Posts a restart record on each resume, including the first one, to the same trackingUrl
        // as the end record.
        if (trackingId != null) {
            new HttpPostTrackingUrlTask(null, trackingUrl, getJsonRestartTracking()).execute();
        }
    }

    public void openURLinBrowser() {
        // Opens the rate_url string resource with whatever app handles ACTION_VIEW for it.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rate_url)));
        startActivity(i);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling drops the ad if the user leaves before 30 s. Only the Timer from the latest
        // resume is held here.
        if (showPublicidadTimer != null) {
            showPublicidadTimer.cancel();
        }
    }

    private void showProgressDialog(String message) {
        // Does nothing when the dialog has no owner activity or the owner is finishing.
        if (progressDialog.getOwnerActivity() == null
                || progressDialog.getOwnerActivity().isFinishing()) {
            return;
        }
        // Set progressdialog style
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Set progressdialog message
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        // Cancelable
        progressDialog.setCancelable(false);
        // Set ProgressDialog should NOT close when touched outside of the ProgressDialog's area
        progressDialog.setCanceledOnTouchOutside(false);
        // Show progressdialog
        progressDialog.show();
    }

    class MyJavaScriptInterface {

        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void showHTML(String html) {
            // Searches only when no redirect has happened yet and native play is on. A null result
            // from the resolver leaves the page open.
            if (!redireccionToPlayerDone) {
                if (nativa) {
                    SeekM3u8Resolver seekM3u8Resolver = new SeekM3u8Resolver(html);
                    String urlLoadToPlayer = seekM3u8Resolver.resolve();
                    if (urlLoadToPlayer != null) {
                        redirectToPlayer(urlLoadToPlayer);

                    }
                }
            }
        }
    }

}
