/*
 * Activity that receives a link in its intent data, classifies it with getAction and then finishes
 * at once. Links that getAction marks as play are passed straight to HandlerReproduceVideoInstance
 * with fixed external-source parameters. All other links, including unrecognised ones whose action
 * is empty, are forwarded to ListActivity with the URL and the action as extras.
 */
package com.dalralix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalralix.nativeplayer.HandlerReproduceVideoInstance;
import com.dalralix.util.UtilsAppDF;
import com.elnolia.commons.user.DatosUsuariosHandler;

public class InterceptorDeepLinkActivity extends AppCompatActivity {

    public static final String PARAMS_URL = "url";
    public static final String PARAMS_ACTION = "action";
    public static final String ACTION_PLAY_VIDEO = "play";
    public static final String ACTION_ADD_LIST = "addList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();
        // The intent must carry a data URI; if it is missing, data is null and this call throws.
        String action = getAction(data.toString());

        if (action.equalsIgnoreCase(ACTION_PLAY_VIDEO)) {
            // The user agent is built from the bytes returned by the getX Zenith's getATR, turned
            // into a String with the platform charset.
            String userAgent = UtilsAppDF.getUserAgent(InterceptorDeepLinkActivity.this
                    , new String(((AnalyticsApplication) getApplication()).getX().getATR()));


            HandlerReproduceVideoInstance.ReproduceVideoParams reproduceVideoParams = new HandlerReproduceVideoInstance.ReproduceVideoParams();

            reproduceVideoParams.url = data.toString();
            reproduceVideoParams.contentType = intent.getIntExtra("content_type", -1);
            reproduceVideoParams.chainTracking = "external";

            reproduceVideoParams.urlImageChannel = "";

            reproduceVideoParams.userAgent = userAgent;
            reproduceVideoParams.playerType = "tv";
            reproduceVideoParams.playInNatPlayer = true;
            reproduceVideoParams.webviewType = "";
            // Ads are shown only when DatosUsuariosHandler does not report the user as premium.
            reproduceVideoParams.showAds = !DatosUsuariosHandler.getInstance().isPremium(getApplicationContext());
            reproduceVideoParams.fromExternalApp = true;
            reproduceVideoParams.trackingId = "1";
            reproduceVideoParams.trackingUrl = "url";

            HandlerReproduceVideoInstance.getInstance().play(InterceptorDeepLinkActivity.this,
                    false,
                    reproduceVideoParams);
        } else {
            startActivity(new Intent(InterceptorDeepLinkActivity.this, ListActivity.class)
                    .putExtra(PARAMS_URL, data.toString())
                    .putExtra(PARAMS_ACTION, action));
        }
        // finish runs on both paths, so this activity never stays on the back stack after handing
        // off.
        finish();
    }

    /**
     * The suffix tests ignore case and surrounding spaces, but the pastebin test is
     * case-sensitive. For example, "list.m3u" gives addList and "live.M3U8" gives play, because
     * m3u8 does not end in m3u. Since the first branch wins, a pastebin URL ending in m3u8 also
     * gives addList.
     */
    private String getAction(String url) {
        if (url.toLowerCase().trim().endsWith("m3u")
                || url.toLowerCase().trim().endsWith("w3u")
                || url.contains("pastebin"))
            return ACTION_ADD_LIST;
        else if (url.toLowerCase().trim().endsWith("m3u8"))
            return ACTION_PLAY_VIDEO;
        return "";
    }
}
