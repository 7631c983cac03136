/*
 * Runs the media screen: a tab fragment lists media, and a sliding-up panel holds a music player,
 * a video player and a list of the items that sit beside the chosen one. When an item is picked,
 * selectItemMultimedia stores it in bucketAudio, rebuilds the panel list for music or video mode,
 * shows the matching player container and expands the panel. Music is driven through a
 * MediaBrowserHelper bound to MusicService, and its controller callbacks update the play/pause
 * buttons, the collapsed texts and the playing marks of every registered IAudioItemsContainer. The
 * read-storage permission controls when the fragment and the session connection are created, and
 * the write-storage permission controls deletion of selected items. The fields playingMusic,
 * bucketAudio, oldPathSelected and items are shared by the selection methods, the adapters and the
 * player callbacks.
 */
package com.dalralix.app.multimedia;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalralix.app.R;
import com.dalralix.app.multimedia.mediasession.client.MediaBrowserHelper;
import com.dalralix.app.multimedia.mediasession.service.MusicService;
import com.dalralix.app.multimedia.mediasession.ui.MediaSeekBar;
import com.dalralix.util.MultimediaReader;
import com.dalralix.util.UserInterface;
import com.dalralix.util.UtilsAppDF;
import com.elnolia.commons.tracking.ETrackingType;
import com.elnolia.commons.tracking.HandlerTracking;
import com.elnolia.commons.util.PreguntaListener;
import com.elnolia.commons.util.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the player target for the list adapters through IPlayerMultimediaItems, and as the
 * target of selection mode through IManipulableItems, which shows the delete and share bar.
 */
public class MultimediaActivity extends AppCompatActivity implements IPlayerMultimediaItems, IManipulableItems {

    /**
     * Shown while a deletion runs; its message is replaced by each progress string the delete
     * observer reports.
     */
    private ProgressDialog progressDialog;
    /**
     * Both request codes are passed to UtilsAppDF.checkPermission and matched again in
     * onRequestPermissionsResult, so they must stay distinct.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 124;
    /**
     * Holds the most recently selected item, audio or video, set by both selection methods before
     * the players are told; the play callbacks read its name for the collapsed bar.
     */
    private BucketImage bucketAudio;
    /**
     * Keeps the list from deleteItems until the user confirms, because the write permission result
     * and the dialog answer both arrive after deleteItems has returned.
     */
    private List<BucketImage> selectedItems;



    private boolean onPause;
    private SlidingUpPanelLayout slidingUpPanelLayout;

    /**
     * Lets prepareRecyclerViewItemsMusic find a fragment restored with the screen, so it does not
     * add a second one.
     */
    private static final String COLLAPSING_TOOLBAR_FRAGMENT_TAG = "collapsing_toolbar";


    /**
     * Both hold media paths, taken from getPath.
     */
    private String pathOldMultimediaPlaying = null;
    /**
     * The selection methods shift the value forward: picking path A and then path B leaves this
     * field at B and the old field at A.
     */
    private String pathMultimediaPlaying = null;


    /**
     * The music player view; its root holds seekBar1, and it reports user actions through
     * IControllsViewMusicListener.
     */
    private PlayerZonaMultimediaMusicHolder playerHolderMusic;
    private PlayerZonaMultimediaVideoHolder playerHolderVideo;

    /**
     * The title bar and the selection bar swap visibility in prepareGuiManipulableItems; the
     * counter is set by itemsSelected.
     */
    private View layActionsTitle;
    private View layActionsSelected;
    private View btnDeleteItemsSelected;
    private View btnShareItemsSelected;
    private TextView txtItemsSelectedCounter;

    /**
     * Only one of these two collapsed buttons is visible at a time, through the two sincronize
     * methods.
     */
    private View btnPlayCollapsed;
    private View btnPauseCollapsed;


    private boolean mIsPlaying;
    private MediaSeekBar mSeekBarAudio;
    /**
     * Stays null until the read permission is granted, so onStart and onStop test for null; the
     * music listener callbacks use it without a test.
     */
    private MediaBrowserHelper mMediaBrowserHelper;

    /**
     * Holds a BucketMusicAdapter in music mode and a BucketImageAdapter in video mode; the video
     * span lookup reads this field each time it is called.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> bucketMusicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any adapter can register itself, so registerAudioItemsContainer never
        // adds to a null list.
        audioItemsContainers = new ArrayList<>();

        setContentView(R.layout.activity_multimedia);


        progressDialog = new ProgressDialog(this);
        progressDialog.setOwnerActivity(this);
        progressDialog.setMessage("Procesando....");


        playerHolderMusic =  new PlayerZonaMultimediaMusicHolder(this);
        // The seek bar reports positions and durations in milliseconds through this notifier, and
        // the holder shows them as text formatted by MultimediaUtils.getTimeFormat.
        mSeekBarAudio = playerHolderMusic.getRootView().findViewById(R.id.seekBar1);
        mSeekBarAudio.setNotifierListener(new MediaSeekBar.MediaSeekNotifierListener() {
            @Override
            public void updateProgress(int progress) {
                playerHolderMusic.updateProgress(MultimediaUtils.getTimeFormat(progress));
            }

            @Override
            public void setDuration(long duration) {
                playerHolderMusic.setDuration(MultimediaUtils.getTimeFormat(duration));
            }

            @Override
            public void trackFinish() {
                // When the seek bar reports that the track has ended, the holder moves on to its
                // next track.
                playerHolderMusic.nextTrack();
            }
        });

        playerHolderMusic.registerListener(new IControllsViewMusicListener() {
            @Override
            public void minimize() {
                getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

            @Override
            public void play(BucketImage audio) {
                // The collapsed texts come from bucketAudio, the last selected item, not from the
                // audio argument; the playing marks then move from oldPathSelected to the new
                // path.
                sincronizeButtonsCollapsedInPlay();

                View contenedor = getSlidingUpPanelLayout().findViewById(R.id.slidingPanel).findViewById(R.id.laySlidingPanelCollapsed);
                ((TextView)contenedor.findViewById(R.id.audio_title_collapsed)).setText(bucketAudio.getName());
                ((TextView)contenedor.findViewById(R.id.audio_album_collapsed)).setText(bucketAudio.getDescr());


                for (IAudioItemsContainer item:audioItemsContainers){
                    item.resetPlayingDecoration();
                    item.addPlayingDecoration(oldPathSelected,audio.getPath());
                }
                // The session is prepared with the item id and its metadata bundle before play is
                // sent, so the service has a media item to start; this needs the helper built by
                // the read-permission path.
                mMediaBrowserHelper.getTransportControls().prepareFromMediaId(audio.getId(), MultimediaReader.getInstance().getMetadata(audio.getId()).getBundle());
                mMediaBrowserHelper.getTransportControls().play();

            }

            @Override
            public void pause() {
                mMediaBrowserHelper.getTransportControls().pause();
                sincronizeButtonsCollapsedInPause();
            }

            @Override
            public void selectNext() {
                mMediaBrowserHelper.getTransportControls().skipToNext();
            }

            @Override
            public void selectPrev() {
                mMediaBrowserHelper.getTransportControls().skipToPrevious();
            }
        });
        // For video the collapsed title is blanked and the item name goes in the second row,
        // because there is no artist to show.
        playerHolderVideo =  new PlayerZonaMultimediaVideoHolder(this, new IPlayerHolderListener() {
            @Override
            public void onPlay(BucketImage multimedia) {
                sincronizeButtonsCollapsedInPlay();

                View contenedor = getSlidingUpPanelLayout().findViewById(R.id.slidingPanel).findViewById(R.id.laySlidingPanelCollapsed);
                ((TextView)contenedor.findViewById(R.id.audio_title_collapsed)).setText("");
                ((TextView)contenedor.findViewById(R.id.audio_album_collapsed)).setText(bucketAudio.getName());
            }

            @Override
            public void onPause(BucketImage multimedia) {
                sincronizeButtonsCollapsedInPause();

            }

            @Override
            public void onMinimize() {
                getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });


        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both roots are kept so getPlayerContainer can switch between them according to
        // playingMusic.
        playerAudioContainer = playerHolderMusic.getRootView();
        playerVideoContainer = playerHolderVideo.getRootView();


        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        layActionsTitle = findViewById(R.id.layActionsTitle);
        layActionsSelected = findViewById(R.id.layActionsSelected);

        btnDeleteItemsSelected = findViewById(R.id.btnDeleteItemsSelected);
        btnDeleteItemsSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no fragment there is no selection to read, so the click does nothing.
                if (getFragmentTabMultimedia() == null) return;
                deleteItems(getFragmentTabMultimedia().getSelectedItems());
            }
        });
        btnShareItemsSelected = findViewById(R.id.btnShareItemsSelected);
        btnShareItemsSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareItems(getFragmentTabMultimedia().getSelectedItems());
            }
        });
        txtItemsSelectedCounter = findViewById(R.id.txtItemsSelectedCounter);


        // Returns true when access is already granted; otherwise the fragment and the session
        // connection are set up later, in onRequestPermissionsResult, for this request code.
        if (UtilsAppDF.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)){
            prepareRecyclerViewItemsMusic();
        }

        btnPlayCollapsed = getSlidingUpPanelLayout().findViewById(R.id.btnPlayCollapsed);
        btnPlayCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // playingMusic decides which player the collapsed buttons control, and it reflects
                // the mode of the last selection.
                if (playingMusic){
                    playerHolderMusic.play();
                }else{
                    playerHolderVideo.play();
                }
            }
        });
        btnPauseCollapsed = getSlidingUpPanelLayout().findViewById(R.id.btnPausedCollapsed);
        btnPauseCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playingMusic){
                    playerHolderMusic.pause();
                }else{
                    playerHolderVideo.pause();
                }
            }
        });

        // The list inside the expanded panel; it is filled with either music or video siblings by
        // the two prepareAdapter methods.
        recyclerAudioItems = getSlidingUpPanelLayout().findViewById(R.id.laySlidingPanelExtended).findViewById(R.id.rec_audio_items);

        getSlidingUpPanelLayout().findViewById(R.id.slidingPanel).findViewById(R.id.expandir_view_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });

        // With touch off the panel moves only through setPanelState calls: the arrow, minimize,
        // back and item selection.
        getSlidingUpPanelLayout().setTouchEnabled(false);

        getSlidingUpPanelLayout().addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Each settled state swaps the collapsed and the extended layouts, so only one of
                // them is visible.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED){
                    expand();
                }
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED){
                    collapse();
                }

            }
        });

        findViewById(R.id.more_options_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds an overflow menu 130 dp wide, converted to pixels, shown below the
                // pressed button.
                final PopupWindow popup = new PopupWindow(MultimediaActivity.this);
                LayoutInflater layoutInflater = (LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.dialog_menu_multimedia, null);
                popup.setFocusable(true);
                popup.setWidth(UserInterface.dp2px(MultimediaActivity.this,130));
                popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_dialog_background_white));

                popup.setContentView(popupView);
                popup.showAsDropDown(view);
                // On every version except Android N the popup is resized to wrap its content after
                // it has been shown.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                    popup.update(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                popupView.findViewById(R.id.op_sincronize).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        // The reader's state is cleared before the fragment is refreshed, so the
                        // refresh reads the media again.
                        MultimediaReader.getInstance().clear();
                        if (MultimediaActivity.this.getFragmentTabMultimedia() != null)
                        MultimediaActivity.this.getFragmentTabMultimedia().refreshSelectedFragment();
                    }
                });

            }
        });

        HandlerTracking.getInstance().trackScreenName(this,getClass().getName(), ETrackingType.TYPE_PANTALLA);

    }

    private void sincronizeButtonsCollapsedInPlay() {
        btnPlayCollapsed.setVisibility(View.GONE);
        btnPauseCollapsed.setVisibility(View.VISIBLE);
    }

    private void sincronizeButtonsCollapsedInPause() {
        btnPauseCollapsed.setVisibility(View.GONE);
        btnPlayCollapsed.setVisibility(View.VISIBLE);
    }

    private void shareItems(List<BucketImage> selectedItems) {
        MultimediaUtils.shareItems(this,selectedItems);
    }

    /**
     * An empty selection returns without asking anything; otherwise the list is stored for the
     * confirmation dialog.
     */
    private void deleteItems(List<BucketImage> selectedItems) {
        if (selectedItems.isEmpty())return;
        this.selectedItems = selectedItems;
        if (UtilsAppDF.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)){
            deleteItemsWithPermissionGranted();
        }

    }

    /**
     * Creates the session helper and the tab fragment; an intent extra named id is passed to the
     * fragment as an argument with the same key.
     */
    private void prepareRecyclerViewItemsMusic() {

        // Only built here; connecting is left to onStart, or to the permission result when the
        // screen has already started.
        mMediaBrowserHelper = new MediaBrowserConnection(this);
        mMediaBrowserHelper.registerCallback(new MediaBrowserListener());


        FragmentTabMultimedia multimedia = new FragmentTabMultimedia();
        String id = getIntent().getStringExtra("id");
        if (id != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id",id);
            multimedia.setArguments(bundle);
        }
        // getFragmentTabMultimedia casts the first fragment in the manager, so this fragment is
        // expected to be the first one added. A recreated screen keeps the one it restored.
        if (getSupportFragmentManager().findFragmentByTag(COLLAPSING_TOOLBAR_FRAGMENT_TAG) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,multimedia,COLLAPSING_TOOLBAR_FRAGMENT_TAG).commit();

    }

    /**
     * Music mode uses a single-column vertical grid with the fixed header item first; the adapter
     * is registered so that playing marks reach its rows.
     */
    private void prepareAdapterForPlayMusic() {
        items = getBucketImages();
        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerAudioItems.setLayoutManager(sgm);
        recyclerAudioItems.setNestedScrollingEnabled(false);
        bucketMusicAdapter = new BucketMusicAdapter(this, items, null, this, this, "Otra m\u00fasica",null);
        recyclerAudioItems.setAdapter(bucketMusicAdapter);

        registerAudioItemsContainer((BucketMusicAdapter) bucketMusicAdapter);

    }

    /**
     * Video mode uses a two-column grid; padding is removed and the portrait margin decoration
     * taken off, and the video player gets the same list as the adapter.
     */
    private void prepareAdapterForPlayVideos(BucketImage parent) {
        items = getBucketVideos(parent);
        playerHolderVideo.setItems(items);

        recyclerAudioItems.setPadding(0,0,0,0);
        recyclerAudioItems.removeItemDecoration(getPortraitlayoutMargin());

        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerAudioItems.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header row spans both columns and each video takes one: with a header at
                // position 0 and four videos, the grid shows the header and then two rows of two.
                return bucketMusicAdapter.getItemViewType(position) == EMultimediaType.BUCKET_TITLE.getId() ? manager.getSpanCount() : 1;
            }
        });


        // Replaced after the span lookup is set, which is fine because the lookup reads the field
        // only when the grid lays out.
        bucketMusicAdapter = new BucketImageAdapter(this, items,
                null, this, this);


        recyclerAudioItems.setAdapter(bucketMusicAdapter);
    }

    private List<BucketImage> getBucketVideos(BucketImage parent) {
        List<BucketImage> items = new ArrayList<>();
        // The header is named after the parent folder the reader finds for the video, and the
        // videos of that folder follow it.
        String tituloParent = MultimediaReader.getInstance().getParentPathKey(EMultimediaType.BUCKET_VIDEO,parent).parentName;
        items.add(new BucketImage(tituloParent,false));
        items.addAll(MultimediaReader.getInstance().obtainBucketVideosFromOneChild(this,parent));
        return items;
    }

    private List<BucketImage> getBucketImages() {
        List<BucketImage> items = new ArrayList<>();
        // Music always uses this fixed header text, followed by the music found for bucketAudio.
        String tituloParent = "Otra m\u00fasica";
        items.add(new BucketImage(tituloParent,false));
        items.addAll(MultimediaReader.getInstance().obtainBucketMusicFromOneChild(this,bucketAudio));
        return items;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A denial for either code does nothing; the screen stays without the fragment, or without
        // deleting.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prepareRecyclerViewItemsMusic();
                // The screen has already started, so the session is joined here.
                mMediaBrowserHelper.onStart();
            }
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                deleteItemsWithPermissionGranted();
            }
        }
    }

    /**
     * After a yes, the progress dialog stays open until the reader calls onFinish; that then ends
     * selection mode and refreshes the tabs.
     */
    private void deleteItemsWithPermissionGranted() {
        Utils.createDialogWithTwoOptions(this, "Confirmaci\u00f3n", "\u00bfEst\u00e1 seguro que desea borrar los elementos?", "SI", "NO", new PreguntaListener() {
            @Override
            public void onRespuesta(boolean respuesta) {
                if (respuesta){
                    progressDialog.show();
                    MultimediaReader.getInstance().deleteItems(MultimediaActivity.this, selectedItems, new MultimediaReader.IDeleteItemsObserver() {
                        @Override
                        public void setProgress(String progressStatus) {
                            progressDialog.setMessage(progressStatus);
                        }

                        @Override
                        public void onFinish() {
                            progressDialog.dismiss();
                            prepareGuiManipulableItems(false,false);
                            if (getFragmentTabMultimedia() != null)
                                getFragmentTabMultimedia().refreshSelectedFragment();
                        }
                    },true);
                }
            }
        }).show();
    }

    @Override
    public  void onBackPressed(){
        FragmentTabMultimedia fragment = getFragmentTabMultimedia();

        // Back first collapses an expanded panel, then lets the fragment handle it, for example to
        // leave a subfolder, and only then closes the screen.
        if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        else if (fragment != null && fragment.haveToDoWhenBackPressed()){
            fragment.handleBackPressed();
        }else{
            finish();
        }
    }


    /**
     * Assumes the first fragment in the manager is the tab fragment; returns null when the manager
     * holds none.
     */
    protected FragmentTabMultimedia getFragmentTabMultimedia() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList == null || fragmentList.isEmpty()) return null;
        return (FragmentTabMultimedia) fragmentList.get(0);
    }


    /**
     * Reflects the session back into the screen: playback state drives the buttons, and metadata
     * drives the texts and the playing marks.
     */
    private class MediaBrowserListener extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            // A null state counts as not playing, so both sets of buttons fall back to showing
            // play.
            mIsPlaying = playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
            if (mIsPlaying){
                playerHolderMusic.sincronizeButtonsInPlay();
                sincronizeButtonsCollapsedInPlay();
            }else{
                playerHolderMusic.sincronizeButtonsInPause();
                sincronizeButtonsCollapsedInPause();
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (metadata == null) {
                return;
            }

            String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            String descripcion =  metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
            String path =  metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);


            playerHolderMusic.fillDatos(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI),title,descripcion,metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));

            View contenedor = getSlidingUpPanelLayout().findViewById(R.id.slidingPanel).findViewById(R.id.laySlidingPanelCollapsed);
            ((TextView)contenedor.findViewById(R.id.audio_title_collapsed)).setText(title);
            ((TextView)contenedor.findViewById(R.id.audio_album_collapsed)).setText(descripcion);


            // Every container first drops its old marks, then marks the new path, using
            // oldPathSelected as the previous one.
            for (IAudioItemsContainer item:audioItemsContainers){
                item.resetPlayingDecoration();
                item.addPlayingDecoration(oldPathSelected,path);
            }

            // Saved after the loop, so the next metadata change unmarks this path.
            oldPathSelected =  path;

        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
        }
    }
    /**
     * Written by the selection methods and the metadata callback, and read by both play paths to
     * unmark the previous item.
     */
    private String oldPathSelected;
    /**
     * Binds the helper to MusicService and attaches the seek bar once a controller exists.
     */
    private class MediaBrowserConnection extends MediaBrowserHelper {
        private MediaBrowserConnection(Context context) {
            super(context, MusicService.class);
        }

        @Override
        protected void onConnected(@NonNull MediaControllerCompat mediaController) {
            mSeekBarAudio.setMediaController(mediaController);
        }

        @Override
        protected void onChildrenLoaded(@NonNull String parentId,
                                        @NonNull List<MediaBrowserCompat.MediaItem> children) {
            super.onChildrenLoaded(parentId, children);
            // Every loaded child is added to the session queue, then prepare is sent so the
            // service can load the first item without playing it.
            final MediaControllerCompat mediaController = getMediaController();

            // Queue up all loaded media items.
            for (final MediaBrowserCompat.MediaItem mediaItem : children) {
                mediaController.addQueueItem(mediaItem.getDescription());
            }

            mediaController.getTransportControls().prepare();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start before permission is granted the helper is still null; the permission
        // result calls onStart itself.
        if (mMediaBrowserHelper != null) {
            mMediaBrowserHelper.onStart();
        }
    }



    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return slidingUpPanelLayout;
    }

    /**
     * Called from the panel listener when the panel settles in the expanded state.
     */
    protected void expand() {
        getSlidingUpPanelLayout().findViewById(R.id.slidingPanel).findViewById(R.id.laySlidingPanelCollapsed).setVisibility(View.GONE);
        getSlidingUpPanelLayout().findViewById(R.id.slidingPanel).findViewById(R.id.laySlidingPanelExtended).setVisibility(View.VISIBLE);

    }

    protected void collapse() {
        getSlidingUpPanelLayout().findViewById(R.id.slidingPanel).findViewById(R.id.laySlidingPanelExtended).setVisibility(View.GONE);
        getSlidingUpPanelLayout().findViewById(R.id.slidingPanel).findViewById(R.id.laySlidingPanelCollapsed).setVisibility(View.VISIBLE);
    }


    @Override
    public void onStop() {
        super.onStop();

        // Only the video player is paused when the activity stops; music is left to the media
        // session, which this screen leaves until it starts again.
        playerHolderVideo.pause();
        // Disconnects from the session started in onStart; the null test covers a screen that
        // never got read permission.
        if (mMediaBrowserHelper != null) {
            mMediaBrowserHelper.onStop();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the video player; the music session is not touched here.
        playerHolderVideo.destroyPlayer();
    }

    private View playerAudioContainer;
    private View playerVideoContainer;



    private RecyclerView recyclerAudioItems;

    private int position;
    private List<BucketImage> items;

    /**
     * Music rebuilds the panel list on every selection. Video rebuilds it only when coming from
     * music or when the parent folder changes: from music to video in folder A it rebuilds, the
     * next video in A keeps the list, and a video in B rebuilds it.
     */
    @Override
    public void selectItemMultimedia(BucketImage audio, int position,boolean audioPlaying) {
        oldPathSelected = bucketAudio == null ? null : bucketAudio.getPath();
        bucketAudio = audio;

        getPlayerContainer().setVisibility(View.GONE);
        if (audioPlaying){
            prepareAdapterForPlayMusic();
        }else{

            String parent = MultimediaReader.getInstance().getParentPathKey(EMultimediaType.BUCKET_VIDEO,audio).parentName;
            if (playingMusic  || !parent.equals(oldParentName))
                prepareAdapterForPlayVideos(audio);
            // Stored for the folder comparison on the next video selection.
            oldParentName = MultimediaReader.getInstance().getParentPathKey(EMultimediaType.BUCKET_VIDEO,audio).parentName;
        }

        playingMusic = audioPlaying;
        getPlayerContainer().setVisibility(View.VISIBLE);

        this.position = position;
        pathOldMultimediaPlaying = pathMultimediaPlaying;
        pathMultimediaPlaying = audio.getPath();
        getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

        View panel = getSlidingUpPanelLayout().findViewById(R.id.slidingPanel).findViewById(R.id.laySlidingPanelExtended);
        panel.setVisibility(View.VISIBLE);
        // The collapsed buttons reset to play; playback callbacks switch them once playing really
        // starts.
        btnPauseCollapsed.setVisibility(View.GONE);
        btnPlayCollapsed.setVisibility(View.VISIBLE);



        // Only the player that matches the mode gets the item; music passes true so that it plays.
        if (!audioPlaying){
            playerHolderVideo.selectItemMultimedia(audio,position);
        }else{
            playerHolderMusic.selectItemMultimedia(audio,true);
        }


    }

    /**
     * Starts in music mode; the empty parent name makes the first video in any named folder count
     * as a new folder.
     */
    private boolean playingMusic = true;
    private String oldParentName  = "";

    /**
     * Forces music mode and passes false to the holder, which shows the item without playing it;
     * onResume calls it for an id sent in the intent.
     */
    public void selectItemMultimediaWithoutPlay(BucketImage audio) {
        oldPathSelected = bucketAudio == null ? null : bucketAudio.getPath();
        bucketAudio = audio;

        getPlayerContainer().setVisibility(View.GONE);

        playingMusic = true;
        // As playingMusic was just set true, the list is rebuilt only when items is still null,
        // that is on the first use.
        if (!playingMusic  || items == null)
            prepareAdapterForPlayMusic();
        getPlayerContainer().setVisibility(View.VISIBLE);


        pathOldMultimediaPlaying = pathMultimediaPlaying;
        pathMultimediaPlaying = audio.getPath();
        getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

        View panel = getSlidingUpPanelLayout().findViewById(R.id.slidingPanel).findViewById(R.id.laySlidingPanelExtended);
        panel.setVisibility(View.VISIBLE);
        btnPauseCollapsed.setVisibility(View.GONE);
        btnPlayCollapsed.setVisibility(View.VISIBLE);


        playerHolderMusic.selectItemMultimedia(audio,false);

    }

    @Override
    public boolean isPlaying() {
         // Asks the player of the current mode.
         if (playingMusic)
             return playerHolderMusic.isPlaying();
         else
             return playerHolderVideo.isPlaying();
    }

    @Override
    public String getCurrentMultimediaPlaying() {
        return pathMultimediaPlaying;
    }

    @Override
    public String getOldMultimediaPlaying() {
        return pathOldMultimediaPlaying;
    }

    private List<IAudioItemsContainer> audioItemsContainers;
    /**
     * Containers are only added, never removed here; each music list rebuild adds its new adapter.
     */
    public void registerAudioItemsContainer(IAudioItemsContainer item){
        audioItemsContainers.add(item);
    }


    @Override
    public void prepareGuiManipulableItems(boolean enable, boolean isShareEnabled) {
        // Share shows only when selection is on and share is allowed, so
        // prepareGuiManipulableItems(true, false) shows the bar with delete but no share.
        layActionsSelected.setVisibility(enable ? View.VISIBLE : View.GONE);
        btnShareItemsSelected.setVisibility(enable && isShareEnabled ? View.VISIBLE : View.GONE);
        layActionsTitle.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void itemsSelected(int count) {
        // A count of zero hides the counter; any other count shows it as text, for example 3 shows
        // 3.
        txtItemsSelectedCounter.setVisibility(count==0 ? View.GONE : View.VISIBLE);
        txtItemsSelectedCounter.setText(""+count);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so an intent with an id shows that audio again each time the
        // screen returns.
        String id = getIntent().getStringExtra("id");
        if (id != null)
           selectItemMultimediaWithoutPlay(MultimediaReader.getInstance().getBucketAudio(id));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result after DisplayMultimediaImageActivity reports deleted files clears the
        // reader and refreshes the tabs, as the sync menu does.
        if (requestCode == DisplayMultimediaImageActivity.REQUEST_CODE_DELETE_FILES){
            if (resultCode == RESULT_OK){
                MultimediaReader.getInstance().clear();
                if (getFragmentTabMultimedia() != null)
                    getFragmentTabMultimedia().refreshSelectedFragment();
            }
        }
    }

    private LayoutMarginDecoration portraitlayoutMargin;

    /**
     * Follows playingMusic, so callers must read it before and after changing the mode.
     */
    private View getPlayerContainer(){
        return playingMusic ? playerAudioContainer : playerVideoContainer;
    }


    /**
     * Cached so the same instance is passed each time, because removeItemDecoration matches
     * decorations by instance; the arguments are one column and a margin of 20.
     */
    private LayoutMarginDecoration getPortraitlayoutMargin(){
        if (portraitlayoutMargin == null){
            portraitlayoutMargin = new LayoutMarginDecoration(1, 20);
        }
        return portraitlayoutMargin;
    }


}
