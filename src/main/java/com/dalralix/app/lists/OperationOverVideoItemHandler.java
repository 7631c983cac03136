/*
 * Routes a tapped video item by its URL. An m3u list opens a nested category screen, a w3u list
 * starts a playlist sync behind a progress dialog, and an email-like string opens a mail app;
 * anything else goes to playback. The with* setters fill shared fields that must be set before
 * onTouchOnVideoItem, because every path with a non-empty URL uses the parent activity. Playback
 * tries, in order, a cast device, YouTube, Wiseplay, host-page resolution, then token or
 * channel-API URL rewriting before the shared native player. Host items and token lookups make
 * blocking network calls on new threads and post their toasts back to the UI thread.
 */
package com.dalralix.app.lists;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dalralix.AnalyticsApplication;
import com.dalralix.ServiceHandler;
import com.dalralix.apichannel.ChannelApi;
import com.dalralix.apichannel.ChannelResultListener;
import com.dalralix.apichannel.InfoUrl;
import com.dalralix.app.R;
import com.dalralix.model.VideoCategory;
import com.dalralix.model.VideoItem;
import com.dalralix.nativeplayer.HandlerReproduceVideoInstance;
import com.dalralix.resolver.IFrameResolver;
import com.dalralix.resolver.SeekM3u8Resolver;
import com.dalralix.service.PlayListHandler;
import com.dalralix.tokenresolver.InfoIpJson;
import com.dalralix.tokenresolver.URLByTokenResolver;
import com.dalralix.util.UtilsAppDF;
import com.dalralix.youtube.YoutubeURLParser;
import com.elnolia.commons.cast.Casty;
import com.elnolia.commons.cast.MediaData;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.commons.util.OnFinishListener;
import com.google.android.exoplayer2.C;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wiseplay.sdk.Wiseplay;

import java.util.ArrayList;
import java.util.List;

public class OperationOverVideoItemHandler {

   private Activity parent;
   /**
    * Breadcrumb text passed into the player parameters; VerCategoriaActivity builds it as parent
    * title plus "/" plus the item name.
    */
   private String chainTracking;
   /**
    * Null when no cast session exists (VerCategoriaActivity never creates one on TV devices), so
    * every use first checks for null.
    */
   private Casty casty;
   /**
    * Optional, and used only by synchronization to show and hide its dialog.
    */
   private IProgressable iProgressable;
   /**
    * Called only when a playlist sync finishes, before the progress dialog is hidden.
    */
   private OnFinishListener onFinishListener;

   /**
    * Copied, together with trackingId, into each ReproduceVideoParams that reproducir builds.
    */
   private String trackingUrl;
   private String trackingId;

   public OperationOverVideoItemHandler withCasty(Casty casty) {
      this.casty = casty;
      return this;
   }

   public OperationOverVideoItemHandler withProgressable(IProgressable iProgressable) {
      this.iProgressable = iProgressable;
      return this;
   }

   public OperationOverVideoItemHandler withParent(Activity parent) {
      this.parent = parent;
      return this;
   }

   public OperationOverVideoItemHandler withChainTracking(String chainTracking) {
      this.chainTracking = chainTracking;
      return this;
   }

   public OperationOverVideoItemHandler withOnFinishListener(
           OnFinishListener onFinishListener) {
      this.onFinishListener = onFinishListener;
      return this;
   }

   public OperationOverVideoItemHandler withTrackingId(String trackingId) {
      this.trackingId = trackingId;
      return this;
   }

   public OperationOverVideoItemHandler withTrackingUrl(String trackingUrl) {
      this.trackingUrl = trackingUrl;
      return this;
   }

   /**
    * Null or empty URLs are ignored before parent is touched.
    */
   public void onTouchOnVideoItem(VideoItem videoItem) {
      String url = videoItem.getUrl();
      if (url == null || url.isEmpty()) {
         return;
      }

      // The suffix test is case-insensitive, so ".M3U" matches too, while an HLS URL ending in
      // "m3u8" does not end with "m3u" and falls through to playback.
      if (url.toLowerCase().endsWith("m3u")) {
         VideoCategory categoria = new VideoCategory();
         categoria.setName(videoItem.getName());
         categoria.setListUrl(videoItem.getUrl());
         // VerCategoriaActivity reads these extras: a non-empty "itemRepositoryType" makes it
         // parse the list in memory, and the empty "tituloParent" makes its title " / " plus the
         // item name.
         Intent intent = new Intent(parent, VerCategoriaActivity.class)
                 .putExtra("videoCategoria", categoria)
                 .putExtra("tituloParent", "")
                 .putExtra("rootParentId", videoItem.getListUrl())
                 .putExtra("itemRepositoryType", "inMemory")
                 .putExtra("userAgent",videoItem.getUserAgent());
         // With this request code, a child screen that finishes with RESULT_ADD_LIST_OK makes the
         // calling VerCategoriaActivity finish as well.
         parent.startActivityForResult(intent, VerCategoriaActivity.REQUEST_CODE_ADD_LIST_OK);

      } else if (url.toLowerCase().endsWith("w3u")){
         synchronization(url);
      } else if (url.contains("@")
              && url.trim().matches(
              "\\b[A-Za-z0-9._%+-]+@(?:[A-Za-z0-9-]+\\.)+[A-Za-z]{2,}\\b")) {
         // Reached only when the trimmed URL matches an address with a top-level label of two or
         // more letters, but the untrimmed URL goes into the mailto URI.
         Intent intent = new Intent(Intent.ACTION_SENDTO);
         intent.setType("text/plain");
         intent.setData(Uri.parse("mailto:" + url));
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         try {
            parent.startActivity(intent);
         } catch (ActivityNotFoundException e) {
            Toast.makeText(parent,
                    "No hay clientes de mail instalados...", Toast.LENGTH_SHORT).show();
         }
      } else {
         playVideo(videoItem, chainTracking);
      }
   }

   /**
    * Picks the user agent, then runs reproducir on the calling thread or, for host items, on a new
    * thread.
    */
   private void playVideo(VideoItem videoItem, String chainTracking) {

      String userAgent = videoItem.getUserAgent();
      AnalyticsApplication application = (AnalyticsApplication) parent.getApplication();
      if ((userAgent == null) || (userAgent.length() < 1)) {
         // Falls back to a user agent that UtilsAppDF builds from bytes held by the application
         // object.
         userAgent = UtilsAppDF.getUserAgent(parent,
                 new String(application.getX().getATR()));
      }
      // Resolving a host page makes blocking requests, which Android refuses on the main thread.
      if (videoItem.getIsHost()) {
         final String hostUserAgent = userAgent;
         new Thread(new Runnable() {
            @Override
            public void run() {
               reproducir(videoItem, hostUserAgent, chainTracking);
            }
         }).start();
         return;
      }
      reproducir(videoItem, userAgent, chainTracking);
   }


   /**
    * Fills one ReproduceVideoParams from the item, then may overwrite its url on the chosen branch
    * before playing. Only the final fallback plays at the end of this method. The token and
    * channel branches play from their own callbacks.
    */
   private void reproducir(VideoItem videoItem, String userAgent, String chainTracking) {

      Log.d("log2 OperationOverVid..","reproducir video");

      String urlStr = videoItem.getUrl();

      // Las peticiones de red no envian el user agent si contiene "DFP".
      final String requestUserAgent = userAgent.contains("DFP") ? null : userAgent;
      HandlerReproduceVideoInstance.ReproduceVideoParams reproduceVideoParams =
              new HandlerReproduceVideoInstance.ReproduceVideoParams(videoItem.getUrl(),
              userAgent,
              videoItem.getReferer(),
              null, //origin
              videoItem.getImageUrl(),
              videoItem.getPlayInNativePlayer(),
              videoItem.getName(),
              !DatosUsuariosHandler.getInstance().isPremium(this.parent.getApplicationContext()),
              null,
              videoItem.getPlayerType(),
              videoItem.getWebviewType(), chainTracking, videoItem.getUrlType());
      reproduceVideoParams.trackingId = this.trackingId;
      reproduceVideoParams.trackingUrl = this.trackingUrl;
      String protocol = extractProtocol(urlStr);
      boolean isEmbed = videoItem.getIsEmbed();
      // The token and channel branches clear this because they start playback asynchronously, and
      // a second play here would use the unrewritten URL.
      boolean playAtEnd = true;

      final Resources resources = this.parent.getResources();

      //Si esta conectado al chromecast reproduce el video en el dispositivo.
      if (casty != null && casty.isConnected()) {
         // Casting sends only the URL, title, image and a content type guessed from the URL
         // suffix; the user agent and referer are not passed.
         casty.getPlayer().loadMediaAndPlay(createMediaData(resources.getString(R.string.app_name),
                 urlStr, videoItem.getName(), videoItem.getImageUrl()));
      } else {
         YoutubeURLParser youtubeURLParser = new YoutubeURLParser(urlStr);
         if (youtubeURLParser.isUrlToPlayInYoutube()) {
            setYouTubeVideo(youtubeURLParser.getYoutubeParamsBundle());
         } else {
            if (videoItem.getWisePlayEnabled()) {
               if (Wiseplay.isAvailable(this.parent.getApplicationContext())) {
                  Wiseplay.Media media = new Wiseplay.Media(urlStr);
                  Wiseplay.launch(this.parent, media);
               } else {
                  Wiseplay.openStore(this.parent);
               }
            } else {
               if (videoItem.getIsHost()) {
                  // A URL that already names an .m3u8 or .ts stream is not fetched as a page. It
                  // goes straight to the redirect check below.
                  if (urlStr != null && !urlStr.trim().isEmpty()
                          && !urlStr.contains(".m3u8") && !urlStr.contains(".ts")) {
                     //Se intenta resolver el host, localizar la url a reproducir:
                     String res = new ServiceHandler().makeServiceCall(urlStr,
                             ServiceHandler.GET, new ArrayList<>(), requestUserAgent,
                             videoItem.getReferer());
                     if(res == null){
                        // This path runs on the worker thread that playVideo started, so the toast
                        // is posted to the main looper.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                           @Override
                           public void run() {
                              Toast.makeText(parent.getApplicationContext(),
                                      "No ha sido posible cargar el video",
                                      Toast.LENGTH_SHORT).show();
                           }
                        });
                      return;
                     }

                     // The page is searched for an m3u8 link first and for an iframe only if none
                     // is found. Only a found m3u8 link gets the protocol prefix; an iframe result
                     // is used as returned.
                     SeekM3u8Resolver m3U8Resolver = new SeekM3u8Resolver(res);
                     String m3u8Url = m3U8Resolver.resolve();
                     if (m3u8Url == null) {
                        IFrameResolver iFrameResolver = new IFrameResolver(res);
                        m3u8Url = iFrameResolver.resolve();
                     } else if (extractProtocol(m3u8Url) == null) {
                        m3u8Url = protocol + m3u8Url;
                     }
                     // If both resolvers return null, the check below is skipped and params.url
                     // keeps the item's original URL.
                     urlStr = m3u8Url;
                  }
                  if (urlStr != null) {
                     try {
                        ServiceHandler serviceHandler = new ServiceHandler();
                        // The response is discarded and only the redirect target is used. Every
                        // "?" is removed from the requested URL, while the fallback assignment
                        // keeps urlStr unchanged.
                        serviceHandler.makeServiceCall(urlStr.replaceAll("\\?", ""), ServiceHandler.GET,
                                new ArrayList<>(), requestUserAgent,
                                videoItem.getReferer());

                        String urlR = serviceHandler.getRedirectURL();
                        // A redirect is preferred only when it contains "m3u8"; otherwise the
                        // resolved URL plays.
                        if (urlR != null && urlR.contains("m3u8")) {
                           reproduceVideoParams.url = urlR;
                        } else {
                           reproduceVideoParams.url = urlStr;
                        }
                     } catch (Exception e) {
                        if (parent != null) {

                           parent.runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                 Toast.makeText(parent,
                                         "No se pudo reproducir el video",
                                         Toast.LENGTH_LONG).show();
                              }
                           });

                        }
                        // Any exception in the redirect check stops playback after a long toast.
                        return;
                     }
                  }
               } else {
                  if (reproduceVideoParams.urlType.
                          equalsIgnoreCase(VideoItem.URL_TYPE_TOKEN)) {
                     playWhenUrlTypeIsToken(videoItem, requestUserAgent,
                             reproduceVideoParams, isEmbed);
                     playAtEnd = false;
                  } else if (reproduceVideoParams.urlType.
                          equalsIgnoreCase(VideoItem.URL_TYPE_API_CHANNEL)) {
                     // The app id, auth token and base URL all come from string resources, and
                     // Integer.valueOf throws if the id resource is not numeric.
                     ChannelApi channelApi = new ChannelApi(
                             Integer.valueOf(resources.getString(R.string.app_id_ac)),
                             resources.getString(R.string.auth_token_ac),
                             resources.getString(R.string.url_ac));
                     channelApi.execute(reproduceVideoParams.url, new ChannelResultListener() {
                        @Override
                        public void onResultOk(InfoUrl infoUrl) {
                           reproduceVideoParams.url = infoUrl.url;
                           // contentType HLS is set wherever the final URL contains "m3u8"; this
                           // rule is repeated at each play site.
                           if (reproduceVideoParams.url.contains("m3u8")) {
                              reproduceVideoParams.contentType = C.TYPE_HLS;
                           }
                           // A channel result is also passed through the token rewrite, so channel
                           // URLs get the same IP and expiry treatment as token URLs.
                           playWhenUrlTypeIsToken(videoItem, requestUserAgent,
                                   reproduceVideoParams, isEmbed);
                        }
                        @Override
                        public void onError(String msg) {
                           if (parent != null) {
                              parent.runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                    Toast.makeText(parent,
                                            "No se pudo reproducir el video. "+msg,
                                    Toast.LENGTH_LONG).show();
                                 }
                              });
                           }

                        }
                     });
                     playAtEnd = false;
                  }
               }
               if (playAtEnd) {
                  // Any URL containing "m3u8" anywhere, including in its query, is marked as HLS.
                  if (reproduceVideoParams.url.contains("m3u8")) {
                     reproduceVideoParams.contentType = C.TYPE_HLS;
                  }
                  HandlerReproduceVideoInstance.getInstance().
                          play(this.parent, isEmbed, reproduceVideoParams);
               }
            }

         }
      }

   }


   /**
    * Runs on a new thread. It fetches the caller's IP and an expiry as JSON, rebuilds the URL from
    * them through URLByTokenResolver, and plays. An empty, null or non-JSON reply shows a toast on
    * the UI thread and nothing plays.
    */
   private void playWhenUrlTypeIsToken(final VideoItem videoItem, final String userAgent,
                                 HandlerReproduceVideoInstance.ReproduceVideoParams reproduceVideoParams,
                                       boolean isEmbed) {
      Log.d("log2 ","playWhenUrlTypeIsToken");
      new Thread(new Runnable() {
         @Override
         public void run() {
            // A POST with no parameters, sent with the same user agent and referer as the item
            // request.
            String resIp = new ServiceHandler().makeServiceCall(
                    "http://api.videoapp.example/getmyip.php" ,
                    ServiceHandler.POST, new ArrayList<>(), userAgent,
                    videoItem.getReferer());

            // A reply that is empty or not JSON, such as an error page, means the service failed.
            InfoIpJson infoIp = null;
            try {
               infoIp = new Gson().fromJson(resIp, InfoIpJson.class);
            } catch (JsonSyntaxException e) {
               e.printStackTrace();
            }
            if (infoIp == null) {
               parent.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     Toast.makeText(parent,
                             "Servicio getmyip no disponible.",
                             Toast.LENGTH_LONG).show();
                  }
               });
               return;
            }
            // The resolver receives the current params URL. In the channel flow this is already
            // the URL returned by the channel service.
            URLByTokenResolver urlByTokenResolver =
                    new URLByTokenResolver(parent,
                    reproduceVideoParams.url, infoIp.getIp(), infoIp.getExpires());
            reproduceVideoParams.url = urlByTokenResolver.getNewUrl();
            if (reproduceVideoParams.url.contains("m3u8")) {
               reproduceVideoParams.contentType = C.TYPE_HLS;
            }
            // Playback starts from this worker thread, not the UI thread.
            HandlerReproduceVideoInstance.getInstance().
                    play(parent, isEmbed, reproduceVideoParams);
         }
      }).start();
   }

   private String extractProtocol(String urlStr) {
      String extractedProtocol = null;
      if (urlStr.startsWith("https:")) {
         extractedProtocol = "https:";
      } else if (urlStr.startsWith("http:")) {
         extractedProtocol = "http:";
      }
      return extractedProtocol;
   }

   //se debe implementar logica de montar el video a reproducir a partir de la url proporcionada.
   private void setYouTubeVideo(Bundle youTubeVideoBundle) {
      // Without a "video_id" nothing happens and no message is shown. The playlist id defaults to
      // "" and the track to 0, and any exception shows a short toast.
      try {
         if (youTubeVideoBundle.getString("video_id") != null) {
            String playListId = "";
            if (youTubeVideoBundle.getString("playlist_id") != null) {
               playListId = youTubeVideoBundle.getString("playlist_id");
            }
            playVideo(youTubeVideoBundle.getString("video_id"),
                    youTubeVideoBundle.getBoolean("is_playlist", false),
                    playListId, youTubeVideoBundle.getInt("playlist_track", 0));
         }
      } catch (Exception e) {
         Toast.makeText(parent, "Error playing this video... ", Toast.LENGTH_SHORT).show();
      }
   }


   /**
    * For example, id "abc" in playlist "PL1" at index 2 builds "watch?v=abc&list=PL1&index=2";
    * when isPlaylist is false, playlistId and index are ignored.
    */
   private void playVideo(String idVideo, boolean isPlaylist,
                          String playlistId, int index) {
      // Handed to an installed app that plays YouTube links.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + idVideo
              + (isPlaylist ? "&list=" + playlistId + "&index=" + index : "")));
      // Checking first avoids the ActivityNotFoundException that startActivity throws when no app
      // handles the intent.
      if (canResolveIntent(intent)) {
         parent.startActivity(intent);
      } else {
         Toast.makeText(parent, "Error playing this video... ", Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * A null or empty match list both count as unresolvable.
    */
   private boolean canResolveIntent(Intent intent) {
      List<ResolveInfo> resolveInfo = parent.getPackageManager().queryIntentActivities(intent, 0);
      return resolveInfo != null && !resolveInfo.isEmpty();
   }

   public void synchronization(String urlChannels) {
      if (!urlChannels.startsWith("http://") && !urlChannels.startsWith("https://")) {
         urlChannels = "http://" + urlChannels;
      }
      if (urlChannels.contains("pastebin.com")) {
         // A non-raw paste link is rewritten to its raw form by inserting "raw/" before the last
         // path segment, so ".../abc" becomes ".../raw/abc".
         if (!urlChannels.contains("/raw/")) {
            String[] splitArray = urlChannels.split("/");
            String lastStr = splitArray[splitArray.length-1];
            urlChannels = urlChannels.replace(lastStr, "") + "raw/" + lastStr;
         }
      }

      // The dialog is shown before the task starts and hidden only in the finish callback below.
      if (iProgressable != null) {
         iProgressable.getProgressDialog().setMessage(
                 parent.getResources().getString(R.string.synchronizing));
         iProgressable.getProgressDialog().show();
      }

      PlayListHandler playListHandler = new PlayListHandler(parent,
              new OnFinishListener() {
         @Override
         public void onFinish() {
            // The caller's listener runs first; in VerCategoriaActivity it sets the result and
            // finishes the activity, and only then is the dialog hidden.
            if (onFinishListener != null) {
               onFinishListener.onFinish();
            }
            if (iProgressable != null) {
               iProgressable.getProgressDialog().hide();
            }

         }
      });
      // One UPDATE action for this URL is queued before the task list starts.
      PlayListHandler.PlayListAction playListAction = new PlayListHandler.PlayListAction(urlChannels,
              null, PlayListHandler.EPlayListAction.UPDATE, null);
      playListHandler.add(playListAction);
      playListHandler.startTasksList();
   }

   /**
    * Create a MediaData instance for the item, with the app name as subtitle
    */
   private MediaData createMediaData(String appName, String url, String titulo, String photoUrl) {
      return new MediaData.Builder(url)
              .setStreamType(MediaData.STREAM_TYPE_BUFFERED)
              .setContentType(getType(url))
              .setMediaType(MediaData.MEDIA_TYPE_MOVIE)
              .setTitle(titulo)
              .setSubtitle(appName)
              .addPhotoUrl(photoUrl)
              .build();
   }

   /**
    * Only an ".mp4" suffix maps to "video/mp4". Every other URL, including one with a query after
    * ".mp4", is reported with the HLS MIME type.
    */
   private String getType(String url) {
      if (url.endsWith(".mp4")) {
         return "video/mp4";
      }
      if (url.endsWith(".m3u8")) {
         return "application/x-mpegurl";
      }

      return "application/x-mpegurl";
   }

}
