/*
 * Robolectric tests that drive real screens of the app: settings switches that must persist, the
 * parental-control PIN, the update prompt, the first-launch intro, file-manager navigation and the
 * video browser with search and paging. Each test builds activities with
 * Robolectric.buildActivity(...).setup(), acts through clicks, menu actions or direct method
 * calls, and reads the outcome from shadows: started intents, result codes and the latest dialog.
 * AppHost.startHost is called before every test. Work that finishes later is awaited either by
 * draining the main looper (idle) or with ListServer.waitUntil and a condition on the adapter.
 */
package com.dalralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.app.IntroActivity;
import com.dalralix.app.R;
import com.dalralix.app.checkversion.UpdateVersionActivity;
import com.dalralix.app.controlparental.ControlParentalActivity;
import com.dalralix.app.filemanager.FileManagerMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** H1-H9: settings, parental control, update, intro, file manager and "Mis Videos". */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * JUnit runs this before each test, so every test begins after AppHost.startHost has been
     * called.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.startHost();
    }

    /**
     * Runs every task queued on the main looper, so work posted to the main thread has run before
     * views are read, as before getChildAt(0) is inspected in the video test.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two separate instances are built: the switches clicked in the first must show checked in the
     * second, which holds only if each click is stored somewhere that outlives the activity.
     */
    @Test
    public void eachSettingsSwitchIsSavedAndShownAgain() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // All four switches start unchecked, and one click each turns them on.
        for (int id : new int[]{R.id.hw, R.id.opensl, R.id.pubpersonalizada, R.id.analitica}) {
            assertFalse(((SwitchCompat) settings.findViewById(id)).isChecked());
            settings.findViewById(id).performClick();
        }
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int id : new int[]{R.id.hw, R.id.opensl, R.id.pubpersonalizada, R.id.analitica}) {
            assertTrue(((SwitchCompat) again.findViewById(id)).isChecked());
        }
    }

    /**
     * Opens a fresh parental-control screen, types the PIN and presses the single
     * activate/deactivate button. The caller reads the result code, or the dialog, from the
     * returned activity.
     */
    private static ControlParentalActivity pin(String password) {
        ControlParentalActivity parental = Robolectric.buildActivity(ControlParentalActivity.class).setup().get();
        ((EditText) parental.findViewById(R.id.txt_password)).setText(password);
        parental.findViewById(R.id.btn_activar_desactivar).performClick();
        return parental;
    }

    /**
     * Trace: with no PIN stored, "1234" creates it and gives ACTIVATE. "9999" then does not match,
     * so the screen stays open and shows the wrong-credentials dialog. "1234" then gives
     * DESACTIVATE, and once more gives ACTIVATE, so the right PIN flips the state on each use.
     */
    @Test
    public void aPinIsCreatedAndOnlyTheRightOneTurnsParentalControlOffAndOn() {
        assertEquals(ControlParentalActivity.RESULT_ACTIVATE_CONTROL_PARENTAL, shadowOf(pin("1234")).getResultCode());
        ControlParentalActivity wrong = pin("9999");
        assertFalse(wrong.isFinishing());
        // getLatestDialog returns the last dialog shown. Its android.R.id.message view holds the
        // text, which is compared with the string resource rather than a literal.
        assertEquals(wrong.getString(R.string.control_parental_credenciales_incorrectas),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(ControlParentalActivity.RESULT_DESACTIVATE_CONTROL_PARENTAL, shadowOf(pin("1234")).getResultCode());
        assertEquals(ControlParentalActivity.RESULT_ACTIVATE_CONTROL_PARENTAL, shadowOf(pin("1234")).getResultCode());
    }

    @Test
    public void theUpdateCheckOpensItsScreenOnTheStorePage() {
        ListActivity main = Robolectric.buildActivity(ListActivity.class).setup().get();
        // comprobarActualizacion is called directly. It must start UpdateVersionActivity with the
        // store page in the urlGlobal extra.
        main.comprobarActualizacion();
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateVersionActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=com.dalralix", update.getStringExtra("urlGlobal"));
        // The captured intent is fed to a new UpdateVersionActivity so that the screen sees the
        // same extras. Tapping the download text must then start a view of that same URL.
        UpdateVersionActivity screen = Robolectric.buildActivity(UpdateVersionActivity.class, update).setup().get();
        TextView tap = screen.findViewById(R.id.txtDescargarActualizacion);
        assertEquals("Abrir la página de la tienda", tap.getText().toString());
        tap.performClick();
        assertEquals(update.getStringExtra("urlGlobal"), shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void theFirstLaunchShowsTheIntroAndTheNextDoesNot() {
        // On a first launch the splash starts IntroActivity for a result. That recorded intent is
        // taken from the shadow and used to build the intro.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class,
                shadowOf(first).getNextStartedActivityForResult().intent).setup();
        // Skipping finishes the intro. Its result code is then passed back to the splash by hand
        // with receiveResult, since Robolectric does not deliver results between activities
        // itself, and the splash must then open ListActivity.
        intro.get().onSkipPressed(null);
        assertTrue(intro.get().isFinishing());
        shadowOf(first).receiveResult(new Intent(first, IntroActivity.class), shadowOf(intro.get()).getResultCode(), null);
        assertEquals(ListActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // A second launch keeps the stored preferences, so it skips the intro and goes to the
        // permission request with code 100.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(100, shadowOf(second).getLastRequestedPermission().requestCode);
    }

    @Test
    public void theFileManagerListsAFolderAndOpensASubfolder() throws Exception {
        // Builds, under the emulated external storage, a folder Peliculas holding the subfolder
        // Accion and the file trailer.mp4.
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Peliculas/Accion").mkdirs();
        new File(root, "Peliculas/trailer.mp4").createNewFile();
        FileManagerMainActivity files = Robolectric.buildActivity(FileManagerMainActivity.class).setup().get();
        ListView list = files.findViewById(R.id.list_files);
        // Folders are listed with a trailing slash. Peliculas/ must be row 0 of the root listing,
        // and a click on row 0 enters it.
        assertEquals("Peliculas/", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals(new File(root, "Peliculas").getAbsolutePath(), ((TextView) files.findViewById(R.id.txt_file_path)).getText().toString());
        assertEquals("Accion/", list.getAdapter().getItem(0));
        assertEquals("trailer.mp4", list.getAdapter().getItem(1));
        // Back goes up one level instead of closing the screen, so the path header shows the root
        // again.
        files.onBackPressed();
        assertEquals(root.getAbsolutePath(), ((TextView) files.findViewById(R.id.txt_file_path)).getText().toString());
    }

    @Test
    public void misVideosListsTheDeviceVideosAndItsSearchFiltersThem() throws Exception {
        // Two videos in the Camara folder are added to the installed media store before the screen
        // starts.
        DeviceMediaStore media = DeviceMediaStore.install();
        media.add("video", "Camara", "cumple.mp4", "cumple", null, 1000, 2);
        media.add("video", "Camara", "playa.mp4", "playa", null, 1000, 1);
        // Both storage permissions are granted before the activity is built, so the screen finds
        // them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoBrowserActivity videos = Robolectric.buildActivity(VideoBrowserActivity.class).setup().get();
        idle();
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) videos.findViewById(R.id.toolbar)).getMenu();
        // The refresh action starts the load. The load does not end synchronously, so waitUntil
        // holds until the adapter has both videos.
        menu.performIdentifierAction(R.id.action_update, 0);
        RecyclerView recycler = videos.findViewById(R.id.recycler_view);
        ListServer.waitUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2);

        // The search view lives in the action_add_list item. Submitting "play" leaves only
        // playa.mp4, while "p" matches both again because "cumple" also contains p.
        SearchView search = (SearchView) menu.findItem(R.id.action_add_list).getActionView();
        search.setQuery("play", true);
        ListServer.waitUntil(() -> recycler.getAdapter().getItemCount() == 1);
        idle();
        assertEquals("playa.mp4", ((TextView) recycler.getChildAt(0).findViewById(R.id.title)).getText().toString());
        search.setQuery("p", true);
        ListServer.waitUntil(() -> recycler.getAdapter().getItemCount() == 2);

        // 110 videos are stored in rows of 51, 50 and 9: the end of the list brings the next row.
        for (int i = 0; i < 108; i++) media.add("video", "Serie", "cap" + i + ".mp4", "cap" + i, null, 1000, 3 + i);
        menu.performIdentifierAction(R.id.action_update, 0);
        // After a refresh only 51 rows are loaded. Scrolling to position 50, the last loaded one,
        // brings 50 more (101 in all), and scrolling to 100 brings the remaining 9, for 110 (2 +
        // 108).
        ListServer.waitUntil(() -> recycler.getAdapter().getItemCount() == 51);
        recycler.scrollToPosition(50);
        ListServer.waitUntil(() -> recycler.getAdapter().getItemCount() == 101);
        recycler.scrollToPosition(100);
        ListServer.waitUntil(() -> recycler.getAdapter().getItemCount() == 110);
    }
}
