/*
 * Robolectric tests of the main ListActivity: the grid of imported lists, the tutorial and the
 * add-list flow, the drawer's entries and highlight, the header, the parental lock, the storage
 * permission gate, the play tab's URL check and recent list, and the extra-parameter switch. Each
 * test starts the app's host and a local ListServer for list bodies. Helpers open activities and
 * click views, then idle the main looper so posted work runs. Other helpers read back the next
 * explicit activity start or the latest dialog's message.
 */
package com.dalralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.dalralix.app.R;
import com.dalralix.app.activity_favorites;
import com.dalralix.app.checkversion.UpdateVersionActivity;
import com.dalralix.app.controlparental.ControlParentalActivity;
import com.dalralix.app.filemanager.FileManagerMainActivity;
import com.dalralix.app.lists.AddListActivity;
import com.dalralix.app.multimedia.MultimediaActivity;
import com.dalralix.navigation.NavigationItemRepositoryDB;
import com.elnolia.commons.user.suscripcion.WebViewPaginaPagosActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** C1-C17: the main screen, its drawer and its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ListServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.startHost();
        server = new ListServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static ListActivity open(Intent intent) {
        // setup takes the activity through create, start and resume. Idling afterwards lets the
        // work it posted, such as the tutorial dialog, finish before the test looks.
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets posted click work, such as starting an activity or switching the pager,
        // complete before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity activity) {
        // Skips started intents without a component, such as implicit ones. Each call consumes
        // what it reads, so it returns the oldest explicit start not yet seen, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects a showing dialog with a standard message view; otherwise it throws.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aListGivenWithActionAddListIsImportedAndShownInTheGrid() {
        String url = server.serve("/tv/lista.m3u", ListImportTest.M3U);
        // The extras ask the screen to import this URL when it starts.
        ListActivity activity = open(new Intent().putExtra("action", "addList").putExtra("url", url));
        AtomicBoolean shown = new AtomicBoolean();
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 s of real time for the grid to show a list entry while the import runs on
        // another thread.
        while (!shown.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            shown.set(activity.findViewById(R.id.bucket_lista_nombre) != null);
        }
        assertEquals("Lista " + url + " sincronizada", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1_" + url.split(":")[2].split("/")[0] + "tv__",
                ((TextView) activity.findViewById(R.id.bucket_lista_nombre)).getText().toString());
        // The fixture has two groups and three items; the entry shows 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.bucket_lista_cant_childs)).getText().toString());
    }

    @Test
    public void theEmptyGridOffersToAddAListAndTheTutorialShowsOnlyOnce() {
        ListActivity first = open(new Intent());
        assertTrue(first.findViewById(R.id.empty_view).isShown());
        // The first start shows a dialog containing the layCloseSession view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.layCloseSession));
        click(first, R.id.layBtnAddList);
        assertEquals(AddListActivity.class.getName(), started(first));

        // After the reset, a second activity that shows no dialog proves the tutorial is
        // remembered across activity instances.
        ShadowDialog.reset();
        open(new Intent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAddListScreenRefusesAnInvalidUrlAndImportsAValidOne() {
        String url = server.serve("/lista.json", ListImportTest.JSON);
        AddListActivity add = Robolectric.buildActivity(AddListActivity.class).setup().get();
        // AddListActivity shows this dialog on start; the test reaches its URL field and its ok
        // button directly.
        DialogAddList dialog = (DialogAddList) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_url_lista)).setText("ftp://nope");
        dialog.ok.performClick();
        // A URL with the ftp scheme is refused with the invalid-URL message.
        assertEquals(add.getString(R.string.add_lista_msg_invalid_url), dialogText());

        ((EditText) dialog.findViewById(R.id.txt_url_lista)).setText(url);
        dialog.ok.performClick();
        long end = System.currentTimeMillis() + 20000;
        while (!add.isFinishing() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());
        assertEquals("Mi lista", new NavigationItemRepositoryDB().findAllPlayLists(null).get(0).getName());
    }

    @Test
    public void drawerEntriesSwitchTabsAndMoveTheHighlight() {
        ListActivity activity = open(new Intent());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View listas = activity.findViewById(R.id.opt_menu_mis_listas);
        View reproducir = activity.findViewById(R.id.opt_menu_reproducir);

        click(activity, R.id.opt_menu_reproducir);
        // Choosing the play entry moves the pager to page 1 and makes that entry more opaque than
        // the lists entry; choosing lists reverses both.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(reproducir.getAlpha() > listas.getAlpha());
        click(activity, R.id.opt_menu_mis_listas);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(listas.getAlpha() > reproducir.getAlpha());
    }

    @Test
    public void theDrawerHeaderWithoutLoginShowsTheAppName() {
        ListActivity activity = open(new Intent());
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.txt_nombre_usuario)).getText().toString());
        // With no user logged in, the mail line is hidden.
        assertFalse(activity.findViewById(R.id.txt_mail_usuario).isShown());
        assertEquals("v7.2", ((TextView) activity.findViewById(R.id.txt_version_info)).getText().toString());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        ListActivity activity = open(new Intent());
        Object[][] entries = {
                {R.id.opt_menu_gestor_files, FileManagerMainActivity.class},
                {R.id.opt_menu_configuracion, SettingsActivity.class},
                {R.id.opt_menu_mis_favoritos, activity_favorites.class},
                {R.id.opt_menu_comp_actualizacion, UpdateVersionActivity.class},
                {R.id.btn_quitar_publicidad, WebViewPaginaPagosActivity.class}};
        // Because started consumes each start it reads, every pass sees the start caused by its
        // own click.
        for (Object[] entry : entries) {
            click(activity, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), started(activity));
        }
        click(activity, R.id.opt_menu_control_parental);
        // Parental control is opened for a result, with request code 130.
        assertEquals(130, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void theParentalResultShowsTheLockInTheDrawer() {
        ListActivity activity = open(new Intent());
        View lock = activity.findViewById(R.id.bkgImageControlParental);
        // The background's constant state identifies the drawable shown before the result arrives.
        Object open = lock.getBackground().getConstantState();
        click(activity, R.id.opt_menu_control_parental);
        // Returning RESULT_ACTIVATE_CONTROL_PARENTAL makes the drawer swap the lock picture.
        shadowOf(activity).receiveResult(new Intent(activity, ControlParentalActivity.class),
                ControlParentalActivity.RESULT_ACTIVATE_CONTROL_PARENTAL, null);
        assertNotEquals(open, lock.getBackground().getConstantState());
    }

    @Test
    public void multimediaAsksForStorageAndOpensOnceGranted() {
        ListActivity activity = open(new Intent());
        click(activity, R.id.opt_menu_multimedia);
        // Without storage permission, the click only requests it under REQUEST_PERMISSION_STORAGE
        // and opens nothing.
        assertEquals(ListActivity.REQUEST_PERMISSION_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNotEquals(MultimediaActivity.class.getName(), started(activity));

        // The permissions are granted in the application shadow before the result is delivered, so
        // a later permission check by the screen also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(ListActivity.REQUEST_PERMISSION_STORAGE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MultimediaActivity.class.getName(), started(activity));
    }

    @Test
    public void thePlayTabRefusesAnInvalidUrlAndKeepsAPlayedOneInTheRecentList() {
        ListActivity activity = open(new Intent());
        activity.selectTabReproducir();
        shadowOf(Looper.getMainLooper()).idle();
        EditText url = activity.findViewById(R.id.txt_url_lista);
        // An empty URL field is refused with the same invalid-URL message as the add-list dialog.
        click(activity, R.id.btn_reproducir);
        assertEquals(activity.getString(R.string.add_lista_msg_invalid_url), dialogText());

        url.setText("http://127.0.0.1:1/video.m3u8");
        click(activity, R.id.btn_reproducir);
        // A new activity instance still lists the played URL once, so the recent list is stored
        // beyond the activity that played it.
        activity = open(new Intent());
        activity.selectTabReproducir();
        shadowOf(Looper.getMainLooper()).idle();
        ListView recent = activity.findViewById(R.id.recentlyReproducedList);
        assertEquals(1, recent.getAdapter().getCount());
        // The recent list is shown after tapping its header.
        click(activity, R.id.layRecentlyReproduced);
        assertTrue(recent.isShown());
        // Picking the entry puts its URL back in the field.
        recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
        assertEquals("http://127.0.0.1:1/video.m3u8", ((EditText) activity.findViewById(R.id.txt_url_lista)).getText().toString());
    }

    @Test
    public void theExtraParametersSwitchEnablesAndClearsItsFields() {
        ListActivity activity = open(new Intent());
        SwitchCompat params = activity.findViewById(R.id.switch_parametros);
        EditText referer = activity.findViewById(R.id.rep_video_referer);
        // The referer field stays disabled until the switch is on; switching off disables it again
        // and empties it.
        assertFalse(referer.isEnabled());
        params.setChecked(true);
        assertTrue(referer.isEnabled());
        referer.setText("http://ref");
        params.setChecked(false);
        assertFalse(referer.isEnabled());
        assertEquals("", referer.getText().toString());
    }
}
