/*
 * Tests browsing one imported list against a local ListServer: setUp serves a list JSON plus two
 * linked lists and imports it, then each test builds VerListActivity or VerCategoriaActivity with
 * Robolectric, taps tiles and popup items, and checks the screen, the started intents and the
 * NavigationItemRepositoryDB contents. Loading is asynchronous, so the open helpers and most
 * asserts go through ListServer.waitUntil before reading the RecyclerViews. Screens that the app
 * starts are never launched for it; a test takes the recorded intent, builds the next activity
 * itself and, where a result matters, hands it back with receiveResult.
 */
package com.dalralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.app.R;
import com.dalralix.app.activity_favorites;
import com.dalralix.app.lists.EditListActivity;
import com.dalralix.app.lists.VerCategoriaActivity;
import com.dalralix.app.lists.VerListActivity;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoPlayList;
import com.dalralix.navigation.NavigationItemRepositoryDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** D1-D10: a list's categories, items, favourites and popups. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private ListServer server;
    private String listUrl;
    /**
     * Reads the same store the app writes, so tests can check imports, renames, deletes and
     * favourites directly.
     */
    private final NavigationItemRepositoryDB repository = new NavigationItemRepositoryDB();

    private String json() {
        StringBuilder more = new StringBuilder();
        // Adds six groups, G3 to G8, each with one station, so the list has eight top-level groups
        // in all; the "(8)" in the title asserts comes from this count.
        for (int i = 3; i <= 8; i++) more.append(",{\"name\":\"G").append(i).append("\",\"stations\":[{\"name\":\"S").append(i).append("\",\"url\":\"http://media/s\"}]}");
        // Deportes holds one subgroup and four stations whose URLs exercise different paths: a
        // plain stream, an M3U and a W3U served by this server, and a mail address.
        return "{\"name\":\"Mi lista\",\"author\":\"yo\",\"groups\":["
                + "{\"name\":\"Deportes\",\"groups\":[{\"name\":\"Futbol\",\"stations\":[{\"name\":\"F1\",\"url\":\"http://media/f1\"}]}],\"stations\":["
                + "{\"name\":\"Gol\",\"url\":\"http://media/gol.m3u8\"},"
                + "{\"name\":\"Sub\",\"url\":\"" + server.url("/sub.m3u") + "\"},"
                + "{\"name\":\"Otra\",\"url\":\"" + server.url("/otra.w3u") + "\"},"
                + "{\"name\":\"Mail\",\"url\":\"yo@mail.com\"}]},"
                + "{\"name\":\"Cine\",\"stations\":[{\"name\":\"C1\",\"url\":\"http://media/c1\"}]}" + more + "]}";
    }

    @Before
    public void setUp() throws Exception {
        // Creates the manifest's content providers before anything touches the database, since the
        // import below and the repository rely on them.
        AppHost.startHost();
        server = new ListServer();
        listUrl = server.serve("/lista.json", json());
        server.serve("/sub.m3u", ListImportTest.M3U);
        server.serve("/otra.w3u", "{\"name\":\"Otra lista\",\"author\":\"yo\",\"groups\":[{\"name\":\"X\",\"stations\":[{\"name\":\"X1\",\"url\":\"http://media/x\"}]}]}");
        // The import runs inside a real activity so the app has a context to report progress in;
        // each test starts with exactly one stored list.
        ListServer.importLists(Robolectric.buildActivity(ProgressHostActivity.class).setup().get(), listUrl);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private VideoPlayList list() {
        // Each test has one stored list unless it imports another, and the first one is always the
        // list from setUp.
        return (VideoPlayList) repository.findAllPlayLists(null).get(0);
    }

    /**
     * Only children the RecyclerView has laid out are read, so items scrolled off screen are
     * missed; rows without the given id are skipped, which separates category rows from item rows.
     */
    private static List<String> shownTexts(RecyclerView recycler, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Finds a row by its text and returns its clickable part; fails the test when no laid-out row
     * shows that name.
     */
    private static View tileOf(RecyclerView recycler, int textId, String name, int clickId) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(textId);
            if (text != null && text.getText().toString().equals(name)) return recycler.getChildAt(i).findViewById(clickId);
        }
        throw new AssertionError(name + " not shown");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VerListActivity openList() {
        VerListActivity activity = Robolectric.buildActivity(VerListActivity.class,
                new Intent().putExtra("videoPlayList", list())).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.rec_categorias);
        // More than one child means the async load has filled at least one row beyond the first.
        ListServer.waitUntil(() -> recycler.getChildCount() > 1);
        return activity;
    }

    private VerCategoriaActivity openCategory(Intent intent) {
        VerCategoriaActivity activity = Robolectric.buildActivity(VerCategoriaActivity.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.rec_categorias_child);
        ListServer.waitUntil(() -> recycler.getChildCount() > 1);
        return activity;
    }

    private static Intent started(Activity activity) {
        // Consumes the intent from the shadow's queue, so a second call returns the next started
        // activity, not the same one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    private static View popupItem(int id) {
        // Only the latest popup is looked at, so each popup item click must be preceded by a fresh
        // click on the button that opens it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void openingAListShowsItsHeaderAndAPageOfCategoriesThenTheNext() {
        VerListActivity activity = openList();
        RecyclerView recycler = activity.findViewById(R.id.rec_categorias);

        // The list was just imported in setUp, so opening it must not trigger an update toast.
        assertFalse(ShadowToast.showedToast("Lista actualizada"));
        assertEquals("Mi lista (8)", ((TextView) activity.findViewById(R.id.ver_lista_titulo)).getText().toString());
        // Eight groups give nine adapter entries when fully loaded; the first page holds seven,
        // and scrolling to the last of them (position 6) makes the adapter load the rest, reaching
        // nine.
        assertEquals(7, recycler.getAdapter().getItemCount());
        recycler.scrollToPosition(6);
        ListServer.waitUntil(() -> recycler.getAdapter().getItemCount() == 9);
    }

    @Test
    public void aListUpdatedHoursAgoAndTheRefreshButtonDownloadItAgain() {
        // Stores the last-update time as a string keyed by the list URL, 3 × 3600 × 1000 =
        // 10,800,000 ms in the past, so opening the list sees it as stale and downloads it again.
        RuntimeEnvironment.getApplication().getSharedPreferences(VerListActivity.LAST_LIST_UPDATED, Context.MODE_PRIVATE)
                .edit().putString(listUrl, "" + (System.currentTimeMillis() - 3 * 3600 * 1000)).commit();
        VerListActivity activity = openList();
        assertTrue(ShadowToast.showedToast("Lista actualizada"));
        ShadowToast.reset();
        activity.findViewById(R.id.refresh_list).performClick();
        ListServer.waitUntil(() -> ShadowToast.showedToast("Lista actualizada"));
        // Both the automatic update and the refresh button replace the stored list rather than add
        // a copy.
        assertEquals(1, repository.findAllPlayLists(null).size());
    }

    @Test
    public void theListPopupCopiesSharesAndOpensTheDetails() {
        VerListActivity activity = openList();
        View more = activity.findViewById(R.id.ver_lista_more_options);
        more.performClick();
        popupItem(R.id.op_over_list_copiar).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(listUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        more.performClick();
        popupItem(R.id.op_over_list_share).performClick();
        Intent share = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent, so the URL is read from the inner EXTRA_INTENT.
        assertEquals(listUrl, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        more.performClick();
        popupItem(R.id.op_over_list_ver_detalles).performClick();
        // Details open for a result, so the request code is checked on the for-result queue.
        assertEquals(EditListActivity.REQUEST_CODE_EDIT_LIST, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void deletingFromThePopupAsksFirstThenRemovesTheList() {
        VerListActivity activity = openList();
        activity.findViewById(R.id.ver_lista_more_options).performClick();
        popupItem(R.id.op_over_list_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("¿Desea eliminar la lista \"Mi lista\"?", ((TextView) confirm.findViewById(R.id.confirm_delete_txt_question)).getText().toString());
        confirm.findViewById(R.id.confirm_delete_confirm).performClick();
        // Confirming the delete finishes the list screen once the removal completes, which is why
        // the repository is checked only after it finishes.
        ListServer.waitUntil(activity::isFinishing);
        assertEquals(0, repository.findAllPlayLists(null).size());
    }

    /** Renames the open list in its details screen and hands the result back to it. */
    private static void rename(VerListActivity list, String newName) {
        list.findViewById(R.id.ver_lista_more_options).performClick();
        popupItem(R.id.op_over_list_ver_detalles).performClick();
        Intent details = shadowOf(list).getNextStartedActivityForResult().intent;
        // The details screen is built from the exact intent the list started, so it edits the same
        // list.
        ActivityController<EditListActivity> edit = Robolectric.buildActivity(EditListActivity.class, details).setup();
        ((EditText) edit.get().findViewById(R.id.txt_nombre_lista)).setText(newName);
        edit.get().findViewById(R.id.btn_actualizar_lista).performClick();
        ListServer.waitUntil(() -> edit.get().isFinishing());
        // The two activities run under separate controllers, so the list only sees the edit
        // screen's outcome when the result is handed over here.
        shadowOf(list).receiveResult(details, shadowOf(edit.get()).getResultCode(), shadowOf(edit.get()).getResultIntent());
    }

    @Test
    public void theEditScreenRenamesTheListRefusesAnEmptyNameAndDeletes() {
        VerListActivity list = openList();
        list.findViewById(R.id.ver_lista_more_options).performClick();
        popupItem(R.id.op_over_list_ver_detalles).performClick();
        Intent details = shadowOf(list).getNextStartedActivityForResult().intent;
        EditListActivity edit = Robolectric.buildActivity(EditListActivity.class, details).setup().get();
        ((EditText) edit.findViewById(R.id.txt_nombre_lista)).setText(" ");
        edit.findViewById(R.id.btn_actualizar_lista).performClick();
        assertEquals("Debe ingresar el nombre de la lista",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        rename(list, "Nueva");
        assertEquals("Nueva", list().getName());
        // The open screen updates its title from the returned result, keeping the group count.
        assertEquals("Nueva (8)", ((TextView) list.findViewById(R.id.ver_lista_titulo)).getText().toString());

        list.findViewById(R.id.ver_lista_more_options).performClick();
        popupItem(R.id.op_over_list_ver_detalles).performClick();
        details = shadowOf(list).getNextStartedActivityForResult().intent;
        EditListActivity again = Robolectric.buildActivity(EditListActivity.class, details).setup().get();
        again.findViewById(R.id.btn_delete_lista).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete_confirm).performClick();
        ListServer.waitUntil(again::isFinishing);
        // After deleting, no result intent is passed; the result code alone makes the list screen
        // finish.
        shadowOf(list).receiveResult(details, shadowOf(again).getResultCode(), null);
        assertTrue(list.isFinishing());
    }

    @Test
    public void theOpenListKeepsItsNewNameThroughARefreshAndCanBeRenamedAfterOne() {
        VerListActivity list = openList();
        rename(list, "Nueva");
        // A refresh must keep the local name instead of taking the downloaded one, and a second
        // rename must still work after it.
        list.findViewById(R.id.refresh_list).performClick();
        ListServer.waitUntil(() -> ShadowToast.showedToast("Lista actualizada"));
        assertEquals("Nueva", list().getName());

        rename(list, "Otra vez");
        assertEquals("Otra vez", list().getName());
        assertEquals("Otra vez (8)", ((TextView) list.findViewById(R.id.ver_lista_titulo)).getText().toString());
    }

    @Test
    public void aCategoryTileOpensItsSubcategoriesAndItems() {
        VerListActivity list = openList();
        RecyclerView recycler = list.findViewById(R.id.rec_categorias);
        tileOf(recycler, R.id.bucket_categ_nombre, "Deportes", R.id.bucket_categ_img_preview).performClick();
        // A category tile opens its screen for a result, and the recorded intent is reused to
        // build that screen.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;

        VerCategoriaActivity category = openCategory(intent);
        RecyclerView children = category.findViewById(R.id.rec_categorias_child);
        // The title joins the list name and the category name.
        assertEquals("Mi lista / Deportes", ((TextView) category.findViewById(R.id.ver_categ_titulo)).getText().toString());
        // Subcategories and items come in separate rows, told apart by their text view ids, each
        // in source order.
        assertEquals(List.of("Futbol"), shownTexts(children, R.id.bucket_categ_nombre));
        assertEquals(List.of("Gol", "Sub", "Otra", "Mail"), shownTexts(children, R.id.bucket_stream_video_title));
    }

    private VerCategoriaActivity deportes() {
        // The first child of the list is Deportes, matching the order of groups in the JSON; the
        // category is opened directly, without going through the list screen.
        ObjectBasic deportes = repository.findAllPlayListsChilds(null, list(), 10, 1).get(0);
        return openCategory(new Intent().putExtra("videoCategoria", deportes).putExtra("tituloParent", "Mi lista")
                .putExtra("rootParentId", listUrl));
    }

    @Test
    public void aFavouriteItemShowsOnTheFavouritesScreenImportsItsListAndCanBeRemoved() {
        VerCategoriaActivity category = deportes();
        RecyclerView children = category.findViewById(R.id.rec_categorias_child);
        for (String name : new String[]{"Gol", "Otra"}) {
            // Clearing toasts first makes the wait below match this tap's toast, not the one left
            // by the previous tap.
            ShadowToast.reset();
            tileOf(children, R.id.bucket_stream_video_title, name, R.id.bucket_video_add_favorito).performClick();
            ListServer.waitUntil(() -> category.getString(R.string.add_favorito_title).equals(ShadowToast.getTextOfLatestToast()));
        }

        activity_favorites favorites = Robolectric.buildActivity(activity_favorites.class).setup().get();
        // Lets the favourites screen finish loading on the main looper before its grid is read.
        idle();
        RecyclerView grid = favorites.findViewById(R.id.rec_multimedia_items);
        assertEquals(List.of("Gol", "Otra"), shownTexts(grid, R.id.bucket_stream_video_title));
        tileOf(grid, R.id.bucket_stream_video_title, "Otra", R.id.bucket_stream_video_preview).performClick();
        // Tapping a favourite whose URL is a W3U list imports that list instead of playing it,
        // giving two stored lists.
        ListServer.waitUntil(() -> ("Lista " + server.url("/otra.w3u") + " sincronizada").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, repository.findAllPlayLists(null).size());

        tileOf(grid, R.id.bucket_stream_video_title, "Gol", R.id.bucket_video_is_favorito).performClick();
        // Tapping the favourite mark on Gol removes it, leaving Otra as the only flagged item.
        ListServer.waitUntil(() -> repository.findVideoItemWithFavoritoFlag().size() == 1);
    }

    @Test
    public void aNestedM3uItemOpensItsItemsFromTheNetwork() {
        VerCategoriaActivity category = deportes();
        RecyclerView children = category.findViewById(R.id.rec_categorias_child);
        tileOf(children, R.id.bucket_stream_video_title, "Sub", R.id.bucket_stream_video_preview).performClick();
        Intent intent = shadowOf(category).getNextStartedActivityForResult().intent;
        // Items of a linked M3U are shown from memory rather than stored in the database.
        assertEquals("inMemory", intent.getStringExtra("itemRepositoryType"));

        VerCategoriaActivity nested = openCategory(intent);
        RecyclerView items = nested.findViewById(R.id.rec_categorias_child);
        // These are the entries of the M3U text served at /sub.m3u; a comma inside a title must
        // survive parsing.
        assertEquals(List.of("News One", "News, Two", "Film"), shownTexts(items, R.id.bucket_stream_video_title));
        tileOf(items, R.id.bucket_stream_video_title, "News, Two", R.id.bucket_video_add_favorito).performClick();
        idle();
        // Favouriting an item held only in memory leaves no flagged item in the database.
        assertTrue(repository.findVideoItemWithFavoritoFlag().isEmpty());
    }

    @Test
    public void aW3uItemImportsThatListAndAMailItemOpensTheMailApp() {
        VerCategoriaActivity category = deportes();
        RecyclerView children = category.findViewById(R.id.rec_categorias_child);
        tileOf(children, R.id.bucket_stream_video_title, "Mail", R.id.bucket_stream_video_preview).performClick();
        // A mail address as item URL opens a mail app with a mailto: URI instead of a player.
        Intent mail = started(category);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:yo@mail.com", mail.getDataString());

        tileOf(children, R.id.bucket_stream_video_title, "Otra", R.id.bucket_stream_video_preview).performClick();
        // Importing the W3U list closes the category screen with RESULT_ADD_LIST_OK, so the caller
        // can react to the new list.
        ListServer.waitUntil(category::isFinishing);
        assertEquals(VerCategoriaActivity.RESULT_ADD_LIST_OK, shadowOf(category).getResultCode());
        assertEquals(2, repository.findAllPlayLists(null).size());
        // The imported list is stored second and takes a name from the W3U content rather than
        // staying empty.
        assertFalse(repository.findAllPlayLists(null).get(1).getName().isEmpty());
    }
}
