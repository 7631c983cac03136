/*
 * Hosts a drawer and a single tab fragment, and builds MenuController from a
 * StatusOptMenuController object that it keeps and updates on every resume. Results from other
 * screens go through onActivityResult: parental-control results switch the menu, and a confirmed
 * added list reloads the visible child lists. A storage permission result opens
 * MultimediaActivity. As IProgressable it hands its one ProgressDialog to import helpers such as
 * OperationOverVideoItemHandler, whose finish also reloads the lists.
 */
package com.dalralix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dalralix.app.checkversion.UpdateVersionActivity;
import com.dalralix.app.controlparental.ControlParentalActivity;
import com.dalralix.app.lists.FragmentTabListas;
import com.dalralix.app.lists.IProgressable;
import com.dalralix.app.lists.OperationOverVideoItemHandler;
import com.dalralix.app.lists.VerListActivity;
import com.dalralix.app.multimedia.MultimediaActivity;
import com.dalralix.database.DatabaseHandler;
import com.elnolia.commons.cast.Casty;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.google.android.material.navigation.NavigationView;

/**
 * Main screen: the "Mis listas" and "Reproducir" tabs with the navigation drawer that
 * MenuController drives. Started with the extras "action" ("addList") and "url", it imports that
 * list first.
 */
public class ListActivity extends AppCompatActivity implements IProgressable {

    /**
     * onRequestPermissionsResult only reacts to this code, so any request meant to open
     * MultimediaActivity has to use it.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 1;

    private DrawerLayout drawer;
    private FragmentTabListas fragmentTabListas;
    private MenuController menuController;
    private MenuController.StatusOptMenuController statusOpt;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // One dialog is reused by every showProgressDialog and hideProgressDialog call and by any
        // helper that gets it through getProgressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setOwnerActivity(this);

        drawer = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        // On first creation the fragment is added with commitNow, so it is attached before the
        // code below runs. After a recreation the fragment manager has already restored it, and
        // looking it up by container id avoids adding a second copy.
        if (savedInstanceState == null) {
            fragmentTabListas = new FragmentTabListas();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragmentTabListas).commitNow();
        } else {
            fragmentTabListas = (FragmentTabListas) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

        // The tabs open on "Mis listas".
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The second flag is true only when getCPstatus returns exactly "1"; null or any other
        // value gives false.
        statusOpt = new MenuController.StatusOptMenuController(true,
                "1".equals(new DatabaseHandler(this).getCPstatus()),
                DatosUsuariosHandler.getInstance().getLoginResponseInfoInCache(getApplicationContext()));
        menuController = new MenuController(this, navigationView, drawer, Casty.create(this), statusOpt);

        // The import needs both the url extra and the addList action. It also runs only when
        // savedInstanceState is null, so recreating the activity, for example on rotation, does
        // not import the same list again.
        String url = getIntent().getStringExtra(InterceptorDeepLinkActivity.PARAMS_URL);
        if (savedInstanceState == null && url != null
                && InterceptorDeepLinkActivity.ACTION_ADD_LIST.equals(getIntent().getStringExtra(InterceptorDeepLinkActivity.PARAMS_ACTION))) {
            new OperationOverVideoItemHandler()
                    .withParent(this)
                    .withProgressable(this)
                    .withOnFinishListener(this::refreshLists)
                    .synchronization(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header shows the stored login each time the screen comes back (after a sign-out or
        // a change in the profile).
        statusOpt.loginResponseInfo = DatosUsuariosHandler.getInstance().getLoginResponseInfoInCache(getApplicationContext());
        menuController.updateDatosPerfil(statusOpt);
    }

    public void selectTabListas() {
        fragmentTabListas.selectTabListas();
    }

    public void selectTabReproducir() {
        fragmentTabListas.selectReproducir();
    }

    /**
     * Opens the update screen, which sends the user to the app's store page.
     */
    public void comprobarActualizacion() {
        startActivity(new Intent(this, UpdateVersionActivity.class)
                .putExtra("urlGlobal", getString(R.string.url_update) + getPackageName()));
    }

    public void showProgressDialog(String message) {
        // No dialog is shown for an activity that is already finishing. It is made non-cancelable
        // so back cannot hide it while an operation runs.
        if (!isFinishing()) {
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Calling this when nothing is showing does nothing, so it can be called more than once.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Reloads the tab that shows the stored lists.
     */
    private void refreshLists() {
        // Only the tab fragment's child fragments that implement IFragmentTabChildList and are
        // resumed get refreshItems; hidden or paused tabs are skipped.
        for (Fragment fragment : fragmentTabListas.getChildFragmentManager().getFragments()) {
            if (fragment instanceof FragmentTabListas.IFragmentTabChildList && fragment.isResumed()) {
                ((FragmentTabListas.IFragmentTabChildList) fragment).refreshItems();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code for this request, such as a cancel, leaves the parental-control
        // menu unchanged.
        if (requestCode == ControlParentalActivity.REQUEST_CODE_CONTROL_PARENTAL) {
            if (resultCode == ControlParentalActivity.RESULT_ACTIVATE_CONTROL_PARENTAL) {
                menuController.handleControlParental(true);
            } else if (resultCode == ControlParentalActivity.RESULT_DESACTIVATE_CONTROL_PARENTAL) {
                menuController.handleControlParental(false);
            }
        } else if (requestCode == VerListActivity.REQUEST_CODE_ADD_LIST_OK
                && resultCode == VerListActivity.RESULT_ADD_LIST_OK) {
            refreshLists();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read; menuController.tienePermisos() decides, and if it returns
        // false nothing opens.
        if (requestCode == REQUEST_PERMISSION_STORAGE && menuController.tienePermisos()) {
            startActivity(new Intent(this, MultimediaActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it; the next back leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
