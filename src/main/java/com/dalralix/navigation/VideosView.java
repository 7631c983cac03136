/*
 * Drives a video list screen and decides how a tapped item is opened. A tap on a leaf item is
 * routed to a mail client, to playlist synchronization, or to playback. Playback in turn goes to a
 * connected cast session, a YouTube handler app, the Wiseplay SDK, or the in-app player, after
 * scraping host pages for a stream address. The selected cast media is kept in a field shared
 * between `reproducir`, the cast confirmation listener and `buildMediaInfo`, so a cast dialog
 * always refers to the last item prepared. The list itself is laid out from orientation and device
 * class, and concrete subclasses render each navigation level.
 */
package com.dalralix.navigation;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalralix.AnalyticsApplication;
import com.dalralix.ListActivity;
import com.dalralix.R;
import com.dalralix.ServiceHandler;
import com.dalralix.model.MediaItem;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoItem;
import com.dalralix.nativeplayer.HandlerReproduceVideoInstance;
import com.dalralix.resolver.IFrameResolver;
import com.dalralix.resolver.SeekM3u8Resolver;
import com.dalralix.service.PlayListHandler;
import com.dalralix.util.UtilsAppDF;
import com.dalralix.widget.CustomDialogCastPlay;
import com.dalralix.widget.ListActionListener;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.commons.util.OnFinishListener;
import com.google.android.exoplayer2.C;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;
import com.wiseplay.sdk.Wiseplay;

import java.util.ArrayList;
import java.util.List;

public abstract class VideosView implements NavigationItemsView {

  protected Toolbar toolbar;
  protected FloatingActionButton fab;
  protected OnFinishListener onFinishListener;
  /**
   * Media prepared for casting by `reproducir`; the cast listener and `buildMediaInfo` read it
   * later, so it must be set before the cast dialog is shown.
   */
  private MediaItem mSelectedMedia;
  private LayoutMarginDecoration landscapelayoutMargin;
  private LayoutMarginDecoration portraitlayoutMargin;
  protected ListActivity parent;
  private RecyclerView recyclerView;
  private ProgressDialog progressDialog;
  private View empty_view;
  private LinearLayout contentForceUpdate;

  private CastContext mCastContext;
  private CastSession mCastSession;
  private ListActionListener listActionListener;

  /**
   * Last pending cast load request; its callback reports failures.
   */
  private PendingResult<RemoteMediaClient.MediaChannelResult> castResult;

  /**
   * Only stores the given views and collaborators; it changes no visibility. The cast session is
   * looked up later, on each playback.
   */
  protected VideosView(final ListActivity parent, final CastContext castContext, final Toolbar toolbar,
                       final FloatingActionButton fab, final RecyclerView recyclerView,
                       final ProgressDialog progressDialog, View emptyView,final LinearLayout contentSinListas,
                       LinearLayout contentForceUpdate, final OnFinishListener onFinishListener) {
    this.parent = parent;
    this.mCastContext = castContext;
    this.recyclerView = recyclerView;
    this.progressDialog = progressDialog;
    this.fab = fab;
    this.toolbar=toolbar;
    this.empty_view=emptyView;
    this.contentSinListas=contentSinListas;
    this.contentForceUpdate=contentForceUpdate;
    this.onFinishListener=onFinishListener;
  }


  @Override
  public void touchLeafItem(ObjectBasic selected, String chainTracking) {
    // The cast assumes every leaf passed here is a `VideoItem`; any other subtype throws
    // `ClassCastException`.
    VideoItem itemSelected = (VideoItem) selected;
    String url = itemSelected.getUrl();
    // URLs ending in "w3u" (case-insensitive) are not played but synchronized as a list. Other
    // URLs containing "@" are treated as mail only when the whole trimmed text matches the address
    // pattern; anything else goes to playback.
    if (!url.toLowerCase().endsWith("w3u")){
      if (url.contains("@")){
        if (url.trim().matches("\\b[A-Za-z0-9._%+-]+@(?:[A-Za-z0-9-]+\\.)+[A-Za-z]{2,}\\b")){ //es un mail
          Intent mailTo= new Intent(android.content.Intent.ACTION_SENDTO);
          mailTo.setType("text/plain");
          mailTo.setData(Uri.parse("mailto:"+url));
          // The new-task flag lets the mail client start outside this activity's task. A missing
          // client is reported with a toast instead of crashing.
          mailTo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          try {
            parent.startActivity(mailTo);
          } catch( ActivityNotFoundException e ) {
            Toast.makeText(parent,"No hay clientes de mail instalados...",Toast.LENGTH_SHORT).show();
          }
        }else{
          playVideo(itemSelected,chainTracking);
        }
      }else{
        playVideo(itemSelected,chainTracking);
      }

    }else{
      synchronization(url);
    }
  }

  private void playVideo(VideoItem selectedVideo, String chainTracking) {
    String userAgent = selectedVideo.getUserAgent();
    AnalyticsApplication application = (AnalyticsApplication) parent.getApplication();

    // A null or empty per-item user agent falls back to one built by `UtilsAppDF` from the
    // application's stored bytes.
    if (userAgent == null || userAgent.length() < 1) {
      userAgent = UtilsAppDF.getUserAgent(parent, new String(application.getX().getATR()));
    }
    reproducir(selectedVideo, userAgent, chainTracking);
  }

  /**
   * Container shown when there are no lists; `showRecycler` and `showForceUpdateView` toggle it.
   */
  private LinearLayout contentSinListas;

  /**
   * Asks for confirmation before leaving the top level. Only the positive answer finishes the
   * activity; the negative button just closes the dialog.
   */
  public void handleBackToUpestLevel() {
    AlertDialog.Builder salida = new AlertDialog.Builder(parent, R.style.MyDialogTheme);
    salida.setMessage("¿Desea salir de Calypso Player?")
        .setPositiveButton("SI", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialogo1, int id) {
            parent.finish();
          }
        })
        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialogo1, int id) {
          }
        }).show();
  }

  @Override
  public abstract void decorateViewByLevel(int level, ObjectBasic parent, List<ObjectBasic> childs, String urlParentElement);

  @Override
  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  /**
   * Rebuilds the list layout for the current orientation. `linkType` selects a single-column
   * linear list, otherwise a staggered grid. Portrait uses 4 columns on TV, 3 on tablets and 2 on
   * phones; landscape uses 4, 5 and 3.
   */
  protected void adaptGridView(boolean linkType) {
    int cols;
    // Existing decorations are copied first and removed afterwards, because removing while
    // indexing would shift later decorations and skip some of them.
    List<RecyclerView.ItemDecoration> itemList = new ArrayList<>();
    for (int i = 0; i < getRecyclerView().getItemDecorationCount(); i++) {
      RecyclerView.ItemDecoration item = getRecyclerView().getItemDecorationAt(i);
      itemList.add(item);
    }
    for (RecyclerView.ItemDecoration item : itemList) {
      getRecyclerView().removeItemDecoration(item);
    }
    // If the orientation is neither portrait nor landscape, only the decoration removal above
    // takes effect.
    if (parent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (linkType) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent);
        getRecyclerView().setLayoutManager(layoutManager);
        getRecyclerView().setPadding(0, 0, 0, 0);
      } else {
        if (isTV(parent.getApplicationContext())) {
          cols = 4;
        } else if (isTablet(parent.getApplicationContext())) {
          cols = 3;
        } else {
          cols = 2;
        }
        getRecyclerView().setLayoutManager(new StaggeredGridLayoutManager(cols, StaggeredGridLayoutManager.VERTICAL));

        //Aplicar márgenes a las celdas del RecyclerView
        portraitlayoutMargin = new LayoutMarginDecoration(cols, 20);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        parent.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int pixelWidth = displayMetrics.widthPixels;
        // Padding is 2.5% of the display width on every side, truncated to int; a 1080 px wide
        // screen gets 27 px.
        int paddingWidth = (int) (pixelWidth * 0.025);
        getRecyclerView().setPadding(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
        getRecyclerView().addItemDecoration(portraitlayoutMargin);
      }
    } else if (parent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (linkType) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent);
        getRecyclerView().setLayoutManager(layoutManager);
      } else {
        if (isTV(parent.getApplicationContext())) {
          cols = 4;
        } else if (isTablet(parent.getApplicationContext())) {
          cols = 5;
        } else {
          cols = 3;
        }

        getRecyclerView().setLayoutManager(new StaggeredGridLayoutManager(cols, StaggeredGridLayoutManager.VERTICAL));

        //Aplicar márgenes a las celdas del RecyclerView
        landscapelayoutMargin = new LayoutMarginDecoration(cols, 20);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        parent.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int pixelWidth = displayMetrics.widthPixels;
        int paddingWidth = (int) (pixelWidth * 0.025);
        getRecyclerView().setPadding(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
        getRecyclerView().addItemDecoration(landscapelayoutMargin);
      }
    }
  }

  private static boolean isTablet(Context context) {
    // True for the large and extra-large size buckets, since both compare at or above
    // `SCREENLAYOUT_SIZE_LARGE`.
    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  private static boolean isTV(Context context) {
    // Requires API 13 or later and a television UI mode.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2
            && ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION ;
  }

  @Override
  public void showLoadingDialog() {
    showProgressDialog("Cargando ...");
  }

  //Conjunto de métodos para actualizar dialogs
  @Override
  public void hideLoadingDialog() {
    hideProgressDialog();
  }

  protected void showProgressDialog(String msg) {
    if (parent != null) {
      // Showing a dialog for an activity that is finishing or destroyed would fail, so the call is
      // skipped in that case.
      if (!parent.isFinishing() && !parent.isDestroyed()) {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
      }
    }
  }

  protected void hideProgressDialog() {
    // Dismissal only happens when the dialog has an owner activity that is not finishing and the
    // dialog is currently showing.
    if (progressDialog!=null && progressDialog.getOwnerActivity() != null) {
      if (!progressDialog.getOwnerActivity().isFinishing()) {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
      }
    }
  }

  /**
   * Realiza la reproducción de un elemento VideoItem
   * Utilizado en el touch Item
   *
   */
  private void reproducir(VideoItem video, String userAgent, String chainTracking) {
    // `urlReal` starts as the item URL and may be replaced by a scraped stream or iframe address
    // before it reaches `params.url`.
    String urlReal = video.getUrl();
    String requestUserAgent = userAgent;
    // When the user agent contains "DFP", host requests send no custom user agent, but the player
    // parameters still get the original value.
    if (userAgent.contains("DFP")) {
      requestUserAgent = null; //Las peticiones al host usarán el user agent por defecto
    }
    // Player parameters are built up front from the item's original URL; only the host branch
    // below overwrites `params.url`. The boolean derived from premium status is passed negated.
    HandlerReproduceVideoInstance.ReproduceVideoParams params = new HandlerReproduceVideoInstance.ReproduceVideoParams(video.getUrl(), userAgent, video.getReferer(), null, video.getImageUrl(), video.getPlayInNativePlayer(), video.getName(), !DatosUsuariosHandler.getInstance().isPremium(parent.getApplicationContext()), null, video.getPlayerType(), video.getWebviewType(), chainTracking, video.getUrlType());
    String protocol = extractProtocol(urlReal);
    boolean isEmbed = video.getIsEmbed();
    // A connected cast session takes priority over every other route. The media is stored in
    // `mSelectedMedia` and a confirmation dialog is shown instead of playing locally.
    if (mCastContext != null) {
      mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
      if (mCastSession != null && mCastSession.isConnected()){
        ArrayList<String> images = new ArrayList<>();
        // The image URL is added twice because `buildMediaInfo` reads image index 0 and index 1.
        images.add(video.getImageUrl());images.add(video.getImageUrl());
        MediaItem mi = new MediaItem();
        Bundle mediaItem = new Bundle();
        mediaItem.putAll(mi.toBundle(video.getName(),video.getName(),urlReal,"",images));
        mSelectedMedia = MediaItem.fromBundle(mediaItem);
        showCastPlayDialog(parent.getFragmentManager(), mediaItem);
        return;
      }
    }
    if (urlReal.contains("youtube.com")) {
      // Keeps the text after the last "youtube.com" and splits it on "&", so each query parameter
      // becomes one segment for `setParametersYouTubePlay`.
      String videoId = urlReal.substring(urlReal.lastIndexOf("youtube.com"), urlReal.length()).replace("youtube.com", "");
      setYouTubeVideo(videoId.split("&"));
    }else if (video.getWisePlayEnabled()){
      // Launches the Wiseplay app when it is installed; otherwise it opens the store for it.
      if (Wiseplay.isAvailable(this.parent.getApplicationContext())) {
        Wiseplay.Media media = new Wiseplay.Media(urlReal);
        Wiseplay.launch(parent, media);
      } else {
        Wiseplay.openStore(parent);
      }
    } else {
      if (video.getIsHost()) {
        // For host items, a page is fetched only when the URL is not already a playlist or segment
        // address.
        if (urlReal != null && !urlReal.trim().isEmpty() && !urlReal.contains(".m3u8") && !urlReal.contains(".ts")) {
          // making a request to url and getting response
          String html = new ServiceHandler().makeServiceCall(urlReal, ServiceHandler.GET, new ArrayList<>(), requestUserAgent, video.getReferer());
          if (html == null) {
            // The toast is posted to the main looper so it can be shown whatever thread runs this
            // code; playback is then abandoned.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
              public void run() {
                Toast.makeText(parent.getApplicationContext(), "No ha sido posible cargar el video", Toast.LENGTH_SHORT).show();
              }
            });
            return;
          } else {
            // A stream address found in the page wins. Otherwise an iframe address is used and the
            // item is marked embedded; if neither is found, `urlReal` becomes null and
            // `params.url` keeps the original item URL.
            String m3u8Resolved = new SeekM3u8Resolver(html).resolve();
            if (m3u8Resolved == null) {
              String iframeResolved = new IFrameResolver(html).resolve();
              if (iframeResolved != null) {
                urlReal = iframeResolved;
                isEmbed = true;
              } else {
                urlReal = null;
              }
            } else {
              if (extractProtocol(m3u8Resolved) == null){
                m3u8Resolved = protocol + m3u8Resolved;
              }
              urlReal = m3u8Resolved;
            }
          }
        }

        //Para resolver si el host lo necesita
        if (urlReal != null) {
          // making a request to the real url and getting the redirect. This is our final Url to play.
          ServiceHandler sh = new ServiceHandler();
          // A second request, with every "?" removed from the URL, is made only to learn the
          // redirect target. The redirect replaces the URL only when it contains "m3u8".
          sh.makeServiceCall(urlReal.replaceAll("\\?",""), ServiceHandler.GET, new ArrayList<>(), requestUserAgent, video.getReferer());
          params.url = sh.getRedirectURL() != null && sh.getRedirectURL().contains("m3u8") ? sh.getRedirectURL() : urlReal;
        }
      }

      // Any final URL containing "m3u8" is flagged as HLS so the player picks the matching source
      // type.
      if (params.url.contains("m3u8")){
        params.contentType = C.TYPE_HLS;
      }
      HandlerReproduceVideoInstance.getInstance().play(parent, isEmbed, params);
    }
  }

  /**
   * Returns the scheme including its colon ("https:" or "http:"), or null for any other start,
   * including scheme-relative URLs.
   */
  private String extractProtocol(String urlReal) {
    String protocol = null;
    if (urlReal.startsWith("https:")) {
      protocol = "https:";
    } else if (urlReal.startsWith("http:")) {
      protocol = "http:";
    }
    return protocol;
  }

  /**
   * `true` hides the list and shows the empty view together with the no-lists container; `false`
   * shows the list and hides the empty view.
   */
  protected void showRecycler(boolean showList) {
    if (!showList) {
      empty_view.setVisibility(View.GONE);
      getRecyclerView().setVisibility(View.VISIBLE);
    } else {
      getRecyclerView().setVisibility(View.GONE);
      empty_view.setVisibility(View.VISIBLE);
      contentSinListas.setVisibility(View.VISIBLE);
    }
  }

  private void playVideo(final String videoId, final boolean isPlaylist, String playlistId, int playlistTrack) {
    // Handed to an installed app that plays YouTube links.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId
        + (isPlaylist ? "&list=" + playlistId + "&index=" + playlistTrack : "")));
    // The URL is opened only when some activity can handle it; otherwise a toast is shown.
    if (canResolveIntent(intent)) {
      parent.startActivity(intent);
    } else {
      Toast.makeText(parent, "Error playing this video... ", Toast.LENGTH_SHORT).show();
    }
  }

  private void showCastPlayDialog(FragmentManager frag, Bundle mediaItem) {
    // The dialog shares one cached listener, so its play action reads `mSelectedMedia` as it is
    // when the user confirms.
    CustomDialogCastPlay customDialogCastPlay = new CustomDialogCastPlay(getActionListener());
    customDialogCastPlay.setArguments(mediaItem);
    customDialogCastPlay.show(frag,"customDialogCastPlay");
  }

  private ListActionListener getActionListener() {
    // Created lazily once and reused. `playCast` ignores its argument and acts only while the
    // session is still connected.
    if (listActionListener == null) {
      listActionListener = new ListActionListener() {
        @Override
        public void playCast(Object selectedMedia) {
          if ((mCastSession != null && mCastSession.isConnected())) {
            if (mSelectedMedia.getUrl() != null && !mSelectedMedia.getUrl().trim().isEmpty() ){
              // Loads the stored media with autoplay, passing 500 as the start position.
              loadRemoteMedia(500, true);
            }else{
              Toast.makeText(parent,"Error al reproducir el título "+(mSelectedMedia==null?"[DESCONOCIDO]":mSelectedMedia.getTitle()),Toast.LENGTH_LONG).show();
            }
          }
        }
      };
    }
    return listActionListener;
  }

  protected void synchronization(String url) {
    if (!url.startsWith("http://") && !url.startsWith("https://")) {
      url = "http://" + url;
    }
    // Los enlaces de pastebin se descargan en su versión raw
    if (url.contains("pastebin.com") && !url.contains("/raw/")) {
      String[] urlParts = url.split("/");
      String pasteId = urlParts[urlParts.length - 1];
      url = url.replace(pasteId, "") + "raw/" + pasteId;
    }
    showProgressDialog(parent.getResources().getString(R.string.synchronizing));
    // The spinner shown just before is hidden in `onFinish`, after the external finish listener
    // has run.
    PlayListHandler playListHandler = new PlayListHandler(parent, new OnFinishListener() {
      @Override
      public void onFinish() {
        if (onFinishListener != null ) {
          onFinishListener.onFinish();
        }
        hideProgressDialog();
      }
    });
    // A single UPDATE action for the URL is queued and the task list is started.
    PlayListHandler.PlayListAction action = new PlayListHandler.PlayListAction(url, null, PlayListHandler.EPlayListAction.UPDATE, null);
    playListHandler.add(action);
    playListHandler.startTasksList();
  }

  private void loadRemoteMedia(int position, boolean autoPlay) {
    // Without a session or a remote client, nothing is loaded and nothing is reported.
    if (mCastSession == null) {
      return;
    }
    RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
    if (remoteMediaClient == null) {
      return;
    }
    castResult = remoteMediaClient.load(buildMediaInfo(), new MediaLoadOptions.Builder().setAutoplay(autoPlay).setPlayPosition(position).build());
    castResult.setResultCallback(new ResultCallbacks<RemoteMediaClient.MediaChannelResult>() {
      @Override
      public void onSuccess(RemoteMediaClient.MediaChannelResult mediaChannelResult) {

      }

      @Override
      public void onFailure(Status status) {
        // The failure toast appends the status code, its message and the code's name from
        // `CastStatusCodes`, or "status null!" when no status is given.
        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.cast_video_failure) + " " + (status == null ? "status null!" : status.getStatusCode() + " - " + status.getStatusMessage() + " - " + CastStatusCodes.getStatusCodeString(status.getStatusCode())), Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * Builds the cast payload from `mSelectedMedia` as a live stream of unknown duration. The
   * content type defaults to "application/x-mpegurl" when the stored one is null or blank.
   */
  private MediaInfo buildMediaInfo() {
    MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
    movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mSelectedMedia.getStudio());
    movieMetadata.putString(MediaMetadata.KEY_TITLE, mSelectedMedia.getTitle());
    // Reads images at index 0 and 1, which `reproducir` always fills.
    movieMetadata.addImage(new WebImage(Uri.parse(mSelectedMedia.getImage(0))));
    movieMetadata.addImage(new WebImage(Uri.parse(mSelectedMedia.getImage(1))));
    return new MediaInfo.Builder(mSelectedMedia.getUrl())
        .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
        .setContentType((mSelectedMedia.getContentType() != null && mSelectedMedia.getContentType().trim().length() != 0 ?
            mSelectedMedia.getContentType() : "application/x-mpegurl"))
        .setMetadata(movieMetadata)
        .setStreamDuration(MediaInfo.UNKNOWN_DURATION)
        .build();
  }

  private void setYouTubeVideo(String[] paramSplit) {
    // Any exception while reading the parameters or starting playback is reported with a toast.
    // Nothing happens when no video id was found.
    try {
      Bundle params = setParametersYouTubePlay(paramSplit);
      if (params.getString("video_id") != null) {
        // A missing playlist id becomes an empty string, and a missing track defaults to 0.
        String playlistId = "";
        if (params.getString("playlist_id") != null) {
          playlistId = params.getString("playlist_id");
        }
        playVideo(
          params.getString("video_id"),
          params.getBoolean("is_playlist", false),
          playlistId,
            params.getInt("playlist_track", 0));
      }
    } catch (Exception e) {
      Toast.makeText(parent, "Error playing this video... ", Toast.LENGTH_SHORT).show();
    }
  }

  private Bundle setParametersYouTubePlay(String[] paramsSplit) {
    Bundle reqParams = new Bundle();
    // Segments are tested in the order "v=", "list=", "index="; a segment matching several keys is
    // filed only under the first, and a later segment for the same key overwrites an earlier one.
    for (String s : paramsSplit) {
      if (s.contains("v=")) {
        reqParams.putString("video_id", s.replace("v=", ""));
      } else if (s.contains("list=")) {
        reqParams.putString("playlist_id", s.replace("list=", ""));
        reqParams.putBoolean("is_playlist", true);
      } else if (s.contains("index=")) {
          reqParams.putString("playlist_track", s.replace("index=", ""));
      }
    }
    return reqParams;
  }

  private boolean canResolveIntent(Intent intent) {
    // An empty or null result means no installed activity can handle the intent.
    List<ResolveInfo> resolveInfo =  parent.getPackageManager().queryIntentActivities(intent, 0);
    return resolveInfo != null && !resolveInfo.isEmpty();
  }

  @Override
  public void showForceUpdateView() {
    contentSinListas.setVisibility(View.GONE);
    getRecyclerView().setVisibility(View.GONE);
    fab.setVisibility(View.GONE);
    this.empty_view.setVisibility(View.VISIBLE);
    contentForceUpdate.setVisibility(View.VISIBLE);
  }

}
