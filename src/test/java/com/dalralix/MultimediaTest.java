/*
 * Drives the media screen through Robolectric, tab by tab. setUp fills a media store with images,
 * videos and songs in named folders. Each test opens the screen on a tab index and finds rows by
 * walking the view tree for visible views with a given id. It then taps them and checks the texts
 * shown, the intents started, the dialogs confirmed and the rows left in the content resolver. All
 * helpers share the main looper: every tap idles it so that posted work has landed before the next
 * check, and settle also sleeps so that other threads can post their replies.
 */
package com.dalralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.app.R;
import com.dalralix.app.multimedia.DisplayMultimediaImageActivity;
import com.dalralix.app.multimedia.MultimediaActivity;
import com.elnolia.playersdf.exoplayerv2.PreWatchVideoItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** F1-F12: the device's videos, images and music. */
@RunWith(RobolectricTestRunner.class)
public class MultimediaTest {

    /**
     * Reinstalled before each test, so each test starts from the same nine media rows and no
     * deletion carries over.
     */
    private DeviceMediaStore media;
    /**
     * Row id of b.jpg, the value add returns. Tests append it to EXTERNAL_CONTENT_URI to name the
     * image they expect the viewer to share.
     */
    private long imageB;

    @Before
    public void setUp() throws Exception {
        AppHost.startHost();
        media = DeviceMediaStore.install();
        // Camara gets three images and Descargas one. The three-image folder exercises walking and
        // wrapping in the viewer, and the single image exercises the close-on-last-delete path.
        media.add("images", "Camara", "a.jpg", "a", null, 0, 300);
        imageB = media.add("images", "Camara", "b.jpg", "b", null, 0, 200);
        media.add("images", "Camara", "c.jpg", "c", null, 0, 100);
        media.add("images", "Descargas", "d.jpg", "d", null, 0, 50);
        // Videos sit in two folders, Camara and Peliculas, which the video tab lists in that
        // order; songs go in Musica (two) and Podcasts (one).
        media.add("video", "Camara", "v1.mp4", "Video uno", null, 61000, 300);
        media.add("video", "Peliculas", "v2.mp4", "Video dos", null, 120000, 200);
        media.add("audio", "Musica", "s1.mp3", "Cancion uno", "Album A", 180000, 300);
        media.add("audio", "Musica", "s2.mp3", "Cancion dos", "Album B", 200000, 200);
        media.add("audio", "Podcasts", "p1.mp3", "Episodio", "Radio", 300000, 100);
        // ShadowMediaPlayer needs MediaInfo registered for a data source before a player set to it
        // can prepare. Only the two Musica songs, which the song test plays, are registered, each
        // with a duration of 180000 ms and no preparation delay. The path must be the absolute
        // external-storage path so that it matches the data source the player is given.
        for (String song : new String[]{"Musica/s1.mp3", "Musica/s2.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(android.os.Environment.getExternalStorageDirectory(), song).getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
    }

    /**
     * Grants both storage permissions before building, so the screen loads media instead of asking
     * for them, as it does in the no-permission test. It then switches the ViewPager to tab
     * without smooth scrolling; the tests use 0 for videos, 1 for images and 2 for music.
     */
    private static MultimediaActivity open(int tab) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MultimediaActivity activity = Robolectric.buildActivity(MultimediaActivity.class).setup().get();
        settle();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        // Runs the new page's posted layout and loading, so callers read rows that are already
        // bound.
        idle();
        return activity;
    }

    /** Lets the media session connect: its binder answers on other threads. */
    private static void settle() {
        // Ten rounds of advancing the looper clock by 50 ms and sleeping 20 ms of real time, about
        // 500 ms simulated and 200 ms real. The sleep gives other threads time to post, and the
        // next idleFor runs what they posted.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs everything already due on the main looper without moving the clock, so delayed messages
     * stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that keeps every view with the id that is shown and has a non-empty visible
     * rectangle, so pages the ViewPager keeps off screen are skipped. Results come in tree order,
     * which tests index into, for example tiles.get(0).
     */
    private static void collect(View view, int id, List<View> into) {
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, into);
        }
    }

    /** Texts the shown rows of the current tab show in the view textId. */
    private static List<String> shown(Activity activity, int textId) {
        // Only lists that pass the visibility check in collect are read, which keeps hidden tabs
        // out.
        List<View> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.rec_multimedia_items, lists);
        List<String> texts = new ArrayList<>();
        for (View list : lists) {
            RecyclerView recycler = (RecyclerView) list;
            // Reads only the attached children of each list, that is, rows currently laid out.
            // Rows without a textId view add nothing, so a list of bucket titles can begin with a
            // row that is not a folder, which is why callers take subList(1, 3).
            for (int i = 0; i < recycler.getChildCount(); i++) {
                TextView text = recycler.getChildAt(i).findViewById(textId);
                if (text != null) texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Returns the targetId view inside the first shown row whose textId label equals text exactly.
     * If there is none, it throws an AssertionError naming the text, so an absent row fails the
     * test with a readable message.
     */
    private static View row(Activity activity, int textId, String text, int targetId) {
        List<View> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.rec_multimedia_items, lists);
        for (View list : lists) {
            RecyclerView recycler = (RecyclerView) list;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                TextView label = recycler.getChildAt(i).findViewById(textId);
                if (label != null && label.getText().toString().equals(text)) return recycler.getChildAt(i).findViewById(targetId);
            }
        }
        throw new AssertionError(text + " not shown");
    }

    /**
     * performClick then idle, so the handlers the click posted have run before the caller checks
     * anything.
     */
    private static void tap(View view) {
        view.performClick();
        idle();
    }

    @Test
    public void theVideoTabListsFoldersAndAVideoOpensThePreview() {
        MultimediaActivity activity = open(0);
        // Index 0 of the bucket titles is not a folder, and the next two are the video folders in
        // fixture order.
        assertEquals(List.of("Camara", "Peliculas"), shown(activity, R.id.bucket_multimedia_title).subList(1, 3));
        // Tapping the folder's preview view opens it; its list then shows only v1's title.
        tap(row(activity, R.id.bucket_multimedia_title, "Camara", R.id.music_bucket_video_preview));
        assertEquals(List.of("Video uno"), shown(activity, R.id.video_title));
        tap(row(activity, R.id.video_title, "Video uno", R.id.music_bucket_video_preview));
        // The shadow records the intent instead of launching the preview, so only its target class
        // is checked.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreWatchVideoItemActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void aRecreatedScreenKeepsOneSetOfTabsWhichStillReSyncs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MultimediaActivity> controller = Robolectric.buildActivity(MultimediaActivity.class).setup();
        settle();
        controller.recreate();
        settle();
        MultimediaActivity activity = controller.get();
        // After recreate the support FragmentManager holds exactly one fragment, so the tab host
        // is not added a second time on top of the restored one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        tap(activity.findViewById(R.id.more_options_button));
        // The sync entry is found in the most recent popup window, the one that the more-options
        // tap opened.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.op_sincronize));
        assertEquals(List.of("Camara", "Peliculas"), shown(activity, R.id.bucket_multimedia_title).subList(1, 3));
    }

    /**
     * One gesture: all three events share down time t and run at y 400, going from x 600 through
     * 400 to 100 over 40 ms. That is a fast right-to-left swipe, which pages forward.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void anImageOpensInTheViewerWhichWalksItsFolder() {
        MultimediaActivity activity = open(1);
        // containsAll rather than equality, because the list also holds a non-folder row.
        assertTrue(shown(activity, R.id.bucket_multimedia_title).containsAll(List.of("Camara", "Descargas")));
        tap(row(activity, R.id.bucket_multimedia_title, "Camara", R.id.music_bucket_video_preview));
        List<View> tiles = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.lay_bucket_child_image, tiles);
        // Three tiles, one for each Camara image.
        assertEquals(3, tiles.size());
        tap(tiles.get(0));
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Tile 0 opens the viewer at index 0.
        assertEquals(0, open.getIntExtra("currentIndex", -1));

        // The viewer is built from the exact intent the tap started, so it receives the same
        // extras.
        DisplayMultimediaImageActivity viewer = Robolectric.buildActivity(DisplayMultimediaImageActivity.class, open).setup().get();
        swipeLeft(viewer.findViewById(R.id.lay_image_preview));
        viewer.findViewById(R.id.share_button).performClick();
        // Sharing goes through a chooser, so the real send intent is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // After one swipe from index 0, the viewer is on imageB.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageB),
                share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
    }

    /** The image the viewer shows, as the content URI it shares. */
    private static Uri shownImage(DisplayMultimediaImageActivity viewer) {
        // Each call starts, and takes out of the shadow's queue, one chooser intent, so repeated
        // calls don't read a stale one. Only the first stream URI is returned.
        viewer.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
    }

    /**
     * Opens folder, taps the tile at index in tree order, and builds the viewer from the intent
     * that tap started.
     */
    private static DisplayMultimediaImageActivity openImage(MultimediaActivity activity, String folder, int index) {
        tap(row(activity, R.id.bucket_multimedia_title, folder, R.id.music_bucket_video_preview));
        List<View> tiles = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.lay_bucket_child_image, tiles);
        tap(tiles.get(index));
        return Robolectric.buildActivity(DisplayMultimediaImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static void deleteShownImage(DisplayMultimediaImageActivity viewer) {
        viewer.findViewById(R.id.delete_button).performClick();
        // button1 is the dialog's positive button, which confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void deletingTheLastImageInTheViewerShowsTheFirstAndDeletingAnOnlyImageCloses() {
        // Index 2 is the last of the three Camara tiles.
        DisplayMultimediaImageActivity viewer = openImage(open(1), "Camara", 2);
        Uri first = shownImage(viewer);
        deleteShownImage(viewer);
        // Deletion finishes asynchronously, so the test waits until the shared URI differs from
        // the deleted one.
        ListServer.waitUntil(() -> !shownImage(viewer).equals(first));
        swipeLeft(viewer.findViewById(R.id.lay_image_preview));
        // After deleting the last image the viewer shows the first one left; one swipe then
        // reaches imageB.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageB), shownImage(viewer));

        // Descargas holds a single image, so deleting it leaves nothing to show.
        DisplayMultimediaImageActivity only = openImage(open(1), "Descargas", 0);
        deleteShownImage(only);
        ListServer.waitUntil(only::isFinishing);
        // The viewer finishes with RESULT_OK once its only image is gone.
        assertEquals(Activity.RESULT_OK, shadowOf(only).getResultCode());
    }

    @Test
    public void aSongPlaysAndThePanelFollowsNextAndPause() {
        MultimediaActivity activity = open(2);
        // Waits until the reader singleton returns metadata for "1" before any row is tapped.
        ListServer.waitUntil(() -> com.dalralix.util.MultimediaReader.getInstance().getMetadata("1") != null);
        tap(row(activity, R.id.bucket_multimedia_title, "Musica", R.id.music_bucket_video_preview));
        // Only the two Musica songs, in fixture order; the Podcasts episode is in another folder.
        assertEquals(List.of("Cancion uno", "Cancion dos"), shown(activity, R.id.video_title));
        tap(row(activity, R.id.video_title, "Cancion uno", R.id.music_bucket_video_preview));
        TextView title = activity.findViewById(R.id.audio_title);
        ListServer.waitUntil(() -> "Cancion uno".equals(title.getText().toString()));
        // The panel takes the album from the row that was tapped: s1 was added with album "Album
        // A".
        assertEquals("Album A", ((TextView) activity.findViewById(R.id.audio_album)).getText().toString());

        tap(activity.findViewById(R.id.imageNext));
        ListServer.waitUntil(() -> "Cancion dos".equals(title.getText().toString()));
        tap(activity.findViewById(R.id.imageView3));
        // After the tap on imageView3, the test waits for imageView2 to show.
        ListServer.waitUntil(() -> activity.findViewById(R.id.imageView2).isShown());

        tap(activity.findViewById(R.id.more_options_button));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.op_sincronize));
        settle();
        // A sync may leave the tab on the folder list or on the song list. This reopens Musica
        // only when no song rows are shown, so either state works.
        if (shown(activity, R.id.video_title).isEmpty()) tap(row(activity, R.id.bucket_multimedia_title, "Musica", R.id.music_bucket_video_preview));
        tap(row(activity, R.id.video_title, "Cancion uno", R.id.music_bucket_video_preview));
        // Playing after a sync updates the same panel title view read earlier.
        ListServer.waitUntil(() -> "Cancion uno".equals(title.getText().toString()));
    }

    @Test
    public void twoSelectedItemsAreSharedAndDeletedAfterTheConfirm() {
        MultimediaActivity activity = open(1);
        tap(row(activity, R.id.bucket_multimedia_title, "Camara", R.id.music_bucket_video_preview));
        List<View> tiles = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.lay_bucket_child_image, tiles);
        // The long click starts selection with tile 0 selected.
        tiles.get(0).performLongClick();
        idle();
        // Collects the tiles again, because the rows may be rebound once selection mode starts.
        tiles.clear();
        collect(activity.getWindow().getDecorView(), R.id.lay_bucket_child_image, tiles);
        tap(tiles.get(1));
        // Non-digits are removed, so only the count itself, 2, is compared, whatever words
        // surround it.
        assertEquals("2", ((TextView) activity.findViewById(R.id.txtItemsSelectedCounter)).getText().toString().replaceAll("\\D", ""));

        tap(activity.findViewById(R.id.btnShareItemsSelected));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Two items share as a single SEND_MULTIPLE carrying both stream URIs.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        tap(activity.findViewById(R.id.btnDeleteItemsSelected));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Images began at four; the wait ends when the content resolver holds two, that is, after
        // both selected images are gone.
        ListServer.waitUntil(() -> {
            try (android.database.Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                return c.getCount() == 2;
            }
        });
        // Camara's row title now reads "Camara (1)", its one image left.
        assertEquals("Camara (1)", shown(activity, R.id.bucket_multimedia_title).get(0));
    }

    @Test
    public void withoutStoragePermissionNothingIsShownAndItAsksAgain() {
        // No permission grant here, unlike open.
        MultimediaActivity activity = Robolectric.buildActivity(MultimediaActivity.class).setup().get();
        idle();
        assertTrue(shown(activity, R.id.bucket_multimedia_title).isEmpty());
        // The screen asks for READ_EXTERNAL_STORAGE as the first permission of its request.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Delivers a denial straight to the callback, with request code 123.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        MultimediaActivity again = Robolectric.buildActivity(MultimediaActivity.class).setup().get();
        // A new screen after the denial asks again instead of staying silent.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }
}
