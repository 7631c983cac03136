/*
 * Routes a play request either to a web view or to a native player. On the web path, a webviewType
 * of "chrome" opens the URL in a Custom Tab, and any other value starts WebActivity with the
 * request fields as intent extras. Otherwise the fields are copied into VideoOrChannelDFParams,
 * along with a resolved player type and a fallback user agent, and handed to PlayerDFHandler,
 * after which the screen is tracked as a video. Callers reach the shared object through
 * getInstance and describe each request with ReproduceVideoParams.
 */
package com.dalralix.nativeplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.dalralix.AnalyticsApplication;
import com.dalralix.R;
import com.dalralix.app.WebActivity;
import com.dalralix.util.UtilsAppDF;
import com.elnolia.commons.banner.AdVideoShowedCounter;
import com.elnolia.commons.tracking.ETrackingType;
import com.elnolia.commons.tracking.HandlerTracking;
import com.elnolia.playersdf.EPlayerDFType;
import com.elnolia.playersdf.PlayerDFHandler;
import com.elnolia.playersdf.VideoOrChannelDFParams;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class HandlerReproduceVideoInstance {
    /**
     * Created eagerly when the class loads, so getInstance never returns null. The object keeps no
     * per-call state.
     */
    private static HandlerReproduceVideoInstance instance = new HandlerReproduceVideoInstance();
    public static HandlerReproduceVideoInstance getInstance(){return instance;}

    /**
     * Lower-case player type names that play compares against the incoming playerType, ignoring
     * case.
     */
    public static final String PLAYER_SERIES_ONLINE = "series";
    public static final String PLAYER_TV = "tv";
    public static final String PLAYER_TV_OLD = "tv_old";


    /**
     * When playInWebPlayer is false, the Activity's Application must be an AnalyticsApplication,
     * because the native branch casts it.
     */
    public void play(Activity context, boolean playInWebPlayer, ReproduceVideoParams reproduceVideoParams){

        // Runs on every call, before either branch tries to launch anything.
        AdVideoShowedCounter.getInstance().incVideosTouched();

        if (playInWebPlayer){
            // The null check comes first, and the match ignores case, so "Chrome" also opens a
            // Custom Tab. Null and every other value fall through to WebActivity.
            if (reproduceVideoParams.webviewType != null && (reproduceVideoParams.webviewType.equalsIgnoreCase("chrome"))){
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(context.getResources().getColor(R.color.colorPrimary));
                // Besides the primary-colour toolbar, the tab uses a left-arrow bitmap as its
                // close icon and hides the page title.
                builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_arrow_left));
                builder.setShowTitle(false);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(context, Uri.parse(reproduceVideoParams.url));
            }else{
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", reproduceVideoParams.url);
                // isPremium is the inverse of showAds, so a request with showAds=false sends
                // isPremium=true. currentPosition is not passed on this path.
                intent.putExtra("isPremium", !reproduceVideoParams.showAds);
                intent.putExtra("userAgent", reproduceVideoParams.userAgent);
                intent.putExtra("contentName", reproduceVideoParams.videoTitle);
                intent.putExtra("contentType", reproduceVideoParams.contentType);
                intent.putExtra("nativa", reproduceVideoParams.playInNatPlayer);
                intent.putExtra("referer", reproduceVideoParams.referer);
                intent.putExtra("origin", reproduceVideoParams.origin);
                intent.putExtra("playerType", reproduceVideoParams.playerType);
                intent.putExtra("urlImagenChannel", reproduceVideoParams.urlImageChannel);
                intent.putExtra("chainTracking", reproduceVideoParams.chainTracking);
                intent.putExtra("tracking_id", reproduceVideoParams.trackingId);
                intent.putExtra("tracking_url", reproduceVideoParams.trackingUrl);
                context.startActivity(intent);
            }
        }else {



            VideoOrChannelDFParams videoOrChannelDFParams = new VideoOrChannelDFParams();
            // The incoming value is lower-cased before the lookup so it agrees with the
            // equalsIgnoreCase checks below. For example, "TV_OLD" lowers to "tv_old", is found in
            // the list, and maps to EPlayerDFType.TV_OLD.
            final List<String> videoPlayerTypes = Arrays.asList(PLAYER_SERIES_ONLINE, PLAYER_TV, PLAYER_TV_OLD);
            if (reproduceVideoParams.playerType != null && videoPlayerTypes.contains(reproduceVideoParams.playerType.toLowerCase())) {
                if (reproduceVideoParams.playerType.equalsIgnoreCase(PLAYER_TV)) {
                    videoOrChannelDFParams.playerDFType = EPlayerDFType.TV;
                }
                if (reproduceVideoParams.playerType.equalsIgnoreCase(PLAYER_TV_OLD)) {
                    videoOrChannelDFParams.playerDFType = EPlayerDFType.TV_OLD;
                }
                if (reproduceVideoParams.playerType.equalsIgnoreCase(PLAYER_SERIES_ONLINE)) {
                    videoOrChannelDFParams.playerDFType= EPlayerDFType.SERIES;
                }
            } else {
                // A null or unlisted playerType, such as "radio", defaults to TV.
                videoOrChannelDFParams.playerDFType = EPlayerDFType.TV;
            }
            AnalyticsApplication application = (AnalyticsApplication)context.getApplication();
            // The default user agent is computed on every native call, even when the caller's own
            // value ends up being used.
            String userAgent = UtilsAppDF.getUserAgent(context,new String(application.getX().getATR()));
            videoOrChannelDFParams.url = reproduceVideoParams.url;
            videoOrChannelDFParams.contentType = reproduceVideoParams.contentType;
            videoOrChannelDFParams.urlImageChannel = reproduceVideoParams.urlImageChannel;
            videoOrChannelDFParams.origin = reproduceVideoParams.origin;
            videoOrChannelDFParams.referer = reproduceVideoParams.referer;
            // The caller's user agent wins unless it is null or empty; an empty string falls back
            // to the computed one.
            videoOrChannelDFParams.userAgent= reproduceVideoParams.userAgent!=null && !reproduceVideoParams.userAgent.isEmpty() ? reproduceVideoParams.userAgent : userAgent;
            videoOrChannelDFParams.videoTitle = reproduceVideoParams.videoTitle;
            videoOrChannelDFParams.showAds = reproduceVideoParams.showAds;
            // Only the native branch forwards the resume position set through setCurrentPosition.
            videoOrChannelDFParams.currentPosition = reproduceVideoParams.currentPosition;
            videoOrChannelDFParams.chainTracking = reproduceVideoParams.chainTracking;
            videoOrChannelDFParams.trackingId = reproduceVideoParams.trackingId;
            videoOrChannelDFParams.trackingUrl = reproduceVideoParams.trackingUrl;
            PlayerDFHandler.getInstance().play(context, videoOrChannelDFParams );
            Log.d("log2", "HandlerReproduceVideoInstance play");
            // Only the native path records this video screen event; neither web branch tracks
            // anything here.
            HandlerTracking.getInstance().trackScreenName( context, reproduceVideoParams.chainTracking, ETrackingType.TYPE_VIDEO);
        }
    }


    /**
     * A Serializable bundle of request fields. Callers fill the public fields directly or through
     * the long constructor.
     */
    public static class ReproduceVideoParams implements Serializable {
        public String url;
        public String userAgent;
        public String referer;
        public String origin;
        public String urlImageChannel;
        public boolean playInNatPlayer;
        public String videoTitle;
        public boolean showAds;
        public Integer contentType;
        public String playerType;
        public String webviewType;
        public String chainTracking;
        public String trackingId;
        public String trackingUrl;
        /**
         * Unlike the other fields this one is private; it is written only by setCurrentPosition,
         * read only by play's native branch, and defaults to 0.
         */
        private long currentPosition;

        public void setCurrentPosition(long currentPosition) {
            this.currentPosition=currentPosition;
        }
        /**
         * Neither urlType nor fromExternalApp is read by play.
         */
        public String urlType;
        public boolean fromExternalApp;

        /**
         * Leaves every field at its Java default: null references, false booleans and a position
         * of 0.
         */
        public ReproduceVideoParams(){

        }
        /**
         * Does not set trackingId, trackingUrl, currentPosition or fromExternalApp; callers assign
         * those afterwards when needed.
         */
        public ReproduceVideoParams(String url, String userAgent, String referer, String origin, String urlImageChannel,
                                    boolean playInNatPlayer, String videoTitle, boolean showAds, Integer contentType,
                                    String playerType, String webviewType, String chainTracking, String urlType ) {
            this.url = url;
            this.userAgent = userAgent;
            this.referer = referer;
            this.origin = origin;
            this.urlImageChannel = urlImageChannel;
            this.playInNatPlayer = playInNatPlayer;
            this.videoTitle = videoTitle;
            this.showAds = showAds;
            this.contentType = contentType;
            this.playerType = playerType;
            this.webviewType = webviewType;
            this.chainTracking = chainTracking;
            this.urlType = urlType;
        }
    }
}
