/*
 * Runs the app's navigation drawer for a host that must be both a ListActivity and an Activity,
 * since listeners cast the context to each. The constructor finds the drawer's entries and gives
 * each a click listener. It then sets the first highlight and the header from a
 * StatusOptMenuController. Entries that switch tabs in the host go through updateLayer, which
 * moves the full-alpha highlight and closes the drawer. Entries that open other screens close the
 * drawer and start an activity. updateDatosPerfil fills the header and runs again once the
 * ad-choice flow finishes.
 */
package com.dalralix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalralix.app.activity_favorites;
import com.dalralix.app.controlparental.ControlParentalActivity;
import com.dalralix.app.filemanager.FileManagerMainActivity;
import com.dalralix.app.multimedia.MultimediaActivity;
import com.elnolia.commons.cast.Casty;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.commons.user.ElegirPublicidadHandler;
import com.elnolia.commons.user.api.model.LoginResponseInfo;
import com.elnolia.commons.user.perfil.EditarPerfilActivity;
import com.google.android.material.navigation.NavigationView;

public class MenuController {
    private Context ctx;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private Casty casty;
    /**
     * Full opacity marks the entry that stands for the current choice and 0.4 dims the others.
     * resetSelected, updateLayer and updateStatusMenuItems use only these two values.
     */
    public static final float ALPHA_SELECTED = 1f;
    public static final float ALPHA_DESELECTED = 0.4f;
    /**
     * optDefault is always the play entry and is the one resetSelected raises. optSelected is the
     * entry at full alpha, which the next updateLayer call dims.
     */
    private LinearLayout optDefault;
    private LinearLayout optSelected;
    public MenuController(Context ctx, NavigationView navigationView, DrawerLayout drawer, Casty casty, StatusOptMenuController statusOpt){
        this.ctx = ctx;
        this.navigationView = navigationView;
        this.drawer = drawer;
        this.casty = casty;
        // The play entry starts as both the default and the current selection, so the first
        // updateLayer call dims it.
        optDefault = navigationView.findViewById(R.id.opt_menu_reproducir);
        optSelected = optDefault;

        // datos de perfil
        updateDatosPerfil(statusOpt);

        // The back arrow inside the drawer only closes it and changes no selection.
        navigationView.findViewById(R.id.back_button).setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });

       ((TextView) navigationView.findViewById(R.id.txt_version_info)).setText(getVersionInfo());

        navigationView.findViewById(R.id.opt_menu_mis_listas).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // updateLayer also closes the drawer, so this listener does not call closeDrawer
                // itself. The tab switch is then handed to the host.
                MenuController.this.updateLayer(R.id.opt_menu_mis_listas);
                ((ListActivity)ctx).selectTabListas();
            }
        });

        // LLAMAR A MULTIMEDIADIRECTLY
        navigationView.findViewById(R.id.opt_menu_multimedia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When a permission is missing, tienePermisos posts the request and returns false.
                // The drawer then stays open and this tap starts nothing.
                if(tienePermisos()) {
                    closeDrawer();
                    Intent rIntent =new Intent(ctx, MultimediaActivity.class);
                    ctx.startActivity(rIntent);
                }
            }
        });

        navigationView.findViewById(R.id.opt_menu_gestor_files).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                closeDrawer();
                Intent filesIntent = new Intent(ctx, FileManagerMainActivity.class);
                ctx.startActivity(filesIntent);
            }
        });

        navigationView.findViewById(R.id.opt_menu_reproducir).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MenuController.this.updateLayer(R.id.opt_menu_reproducir);
                ((ListActivity)ctx).selectTabReproducir();
            }
        });

        navigationView.findViewById(R.id.opt_menu_control_parental).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                closeDrawer();
                Intent parentalIntent = new Intent(ctx, ControlParentalActivity.class);
                ((Activity)ctx).startActivityForResult(parentalIntent, ControlParentalActivity.REQUEST_CODE_CONTROL_PARENTAL);
            }
        });

        navigationView.findViewById(R.id.opt_menu_configuracion).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                closeDrawer();
                Intent settingsIntent = new Intent(ctx, SettingsActivity.class);
                // The premium flag is read at click time, not at construction, so the extra
                // reflects the state at the moment of the tap.
                settingsIntent.putExtra( "isPremium",DatosUsuariosHandler.getInstance().isPremium(ctx.getApplicationContext()) );
                ctx.startActivity(settingsIntent);
            }
        });

        navigationView.findViewById(R.id.opt_menu_mis_favoritos).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Favorites is highlighted like a tab but opens its own activity. Its highlight
                // stays after that activity returns, until another tab entry or resetSelected
                // changes it.
                MenuController.this.updateLayer(R.id.opt_menu_mis_favoritos);
                Intent favsActIntent = new Intent(ctx, activity_favorites.class);
                ctx.startActivity(favsActIntent);
            }
        });


        navigationView.findViewById(R.id.opt_menu_comp_actualizacion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                ((ListActivity)ctx).comprobarActualizacion();
            }
        });

        // resetSelected raises the play entry first. updateStatusMenuItems then applies the real
        // state, and it overrides that highlight when the lists entry is the selected one.
        resetSelected();
        updateStatusMenuItems(statusOpt);
    }
    /**
     * Mutable state object passed in by the host. The ad-button listener writes a freshly cached
     * login into loginResponseInfo, so the caller's own instance sees the new value too.
     */
    public static class StatusOptMenuController {
        public boolean optListasSelected;
        /**
         * Chooses between the closed and the open lock icon in handleControlParental.
         */
        public boolean optControlParentalSetted;
        public LoginResponseInfo loginResponseInfo;

        public StatusOptMenuController (boolean optListasSelected, boolean optControlParentalSetted, LoginResponseInfo loginResponseInfo) {
            this.optListasSelected = optListasSelected; // true -> listas seleccionado
            this.optControlParentalSetted = optControlParentalSetted;
            this.loginResponseInfo = loginResponseInfo;
        }
    }
    /**
     * Fills the header from the login data. Only a non-null response with error_code 0 and a user
     * counts as logged in. Anything else shows the app name, hides the mail line and leaves the profile
     * button opening nothing. Each call replaces the click listeners, so calling it again is how
     * the header refreshes.
     */
    public void updateDatosPerfil(StatusOptMenuController statusOpt) {
        // The profile listener below captures this local, so the profile screen receives the
        // response as it was at this call, not a later one.
        LoginResponseInfo loginResponseInfo = statusOpt.loginResponseInfo;
        if (loginResponseInfo != null && loginResponseInfo.error_code == 0 && loginResponseInfo.user_info != null) {
            ((TextView) navigationView.findViewById(R.id.txt_nombre_usuario)).
                    setText(loginResponseInfo.user_info.nombre);
            TextView txtMailUsuario = navigationView.findViewById(R.id.txt_mail_usuario);
            txtMailUsuario.setVisibility(View.VISIBLE);
            txtMailUsuario.
                    setText(loginResponseInfo.user_info.email);
            navigationView.findViewById(R.id.ver_perfil_button).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    closeDrawer();
                    Intent settingsIntent = new Intent(ctx, EditarPerfilActivity.class).putExtra("loginResponse", loginResponseInfo);
                    ctx.startActivity(settingsIntent);
                }
            });

            // With a subscription the button shows it; otherwise it offers to remove the ads.
            if (loginResponseInfo.subs_info != null) {
                ((Button)navigationView.findViewById(R.id.btn_quitar_publicidad)).setText(ctx.getResources().getString(R.string.menu_call_to_action_button_ver_suscripcion));
            } else if (loginResponseInfo.user_info != null) {
                ((Button)navigationView.findViewById(R.id.btn_quitar_publicidad)).setText(ctx.getResources().getString(R.string.quitar_publicidad_call_to_action));
            }
        } else {
            ((TextView) navigationView.findViewById(R.id.txt_nombre_usuario)).setText(ctx.getResources().getText(R.string.app_name));
            ((Button) navigationView.findViewById(R.id.btn_quitar_publicidad)).setText(ctx.getResources().getString(R.string.setting_eliminar_publicidad));
            // When there is no valid login the mail line is hidden rather than left holding the
            // last user's address.
            navigationView.findViewById(R.id.txt_mail_usuario).setVisibility(View.GONE);
            // Removing the listener stops one set by an earlier logged-in fill from still opening
            // the profile screen.
            navigationView.findViewById(R.id.ver_perfil_button).setOnClickListener(null);
        }

        // This listener is attached in both cases. Once the ad-choice flow ends, it reloads the
        // cached login into statusOpt and calls this method again, which replaces this listener
        // with a new one.
        navigationView.findViewById(R.id.btn_quitar_publicidad).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                closeDrawer();
                // The handler needs an Activity, so this cast fails if the context is not one.
                ElegirPublicidadHandler handler = new ElegirPublicidadHandler( (Activity) ctx);
                handler.handle(new ElegirPublicidadHandler.ElegirPublicidadHandlerListener(){
                    @Override
                    public void onRedireccionFinished() {
                        LoginResponseInfo loginResponseInfoInCache = DatosUsuariosHandler.getInstance().getLoginResponseInfoInCache(ctx.getApplicationContext());
                        statusOpt.loginResponseInfo = loginResponseInfoInCache;
                        updateDatosPerfil(statusOpt);
                    }
                });
            }
        });
    }
    private void closeDrawer(){
        drawer.closeDrawer(GravityCompat.START);
    }
    /**
     * Moves the highlight to the entry with the given id and closes the drawer. The id must be in
     * the navigation view and must be a LinearLayout, because the result is stored in optSelected.
     */
    private void updateLayer(int selected){
        if ( optSelected != null ) {
            optSelected.setAlpha(ALPHA_DESELECTED);
        }
        optSelected = navigationView.findViewById(selected);
        optSelected.setAlpha(ALPHA_SELECTED);
        closeDrawer();
    }
    /**
     * Dims the current selection and raises the default play entry. optSelected itself is not
     * reassigned here.
     */
    public void resetSelected(){
        if ( optSelected != null ) {
            optSelected.setAlpha(ALPHA_DESELECTED);
        }
        optDefault.setAlpha(ALPHA_SELECTED);
    }
    /**
     * The highlighted entry becomes the selection that updateLayer dims on the next change.
     */
    public void updateStatusMenuItems(StatusOptMenuController statusOpt){
        // These locals hide the field of the same name. The field is only written at the end, and
        // that cast requires a LinearLayout.
        View optSelected;
        View optUnselected;
        // With optListasSelected true, the lists entry goes to alpha 1 and the play entry to 0.4.
        // With false it is the reverse. Other entries, such as favorites, keep whatever alpha they
        // had.
        if (statusOpt.optListasSelected) {
            optSelected = navigationView.findViewById(R.id.opt_menu_mis_listas);
            optSelected.setAlpha(ALPHA_SELECTED);
            optUnselected = navigationView.findViewById(R.id.opt_menu_reproducir);
            optUnselected.setAlpha(ALPHA_DESELECTED);

        } else {
            optSelected = navigationView.findViewById(R.id.opt_menu_reproducir);
            optSelected.setAlpha(ALPHA_SELECTED);
            optUnselected = navigationView.findViewById(R.id.opt_menu_mis_listas);
            optUnselected.setAlpha(ALPHA_DESELECTED);
        }
        this.optSelected = (LinearLayout) optSelected;
        handleControlParental(statusOpt.optControlParentalSetted);
        updateDatosPerfil(statusOpt);
    }

    /**
     * Sets the background of the icon view inside the parental entry: the closed lock when the
     * feature is set, the open lock otherwise.
     */
    public void handleControlParental(boolean optControlParentalSetted){
        View v =navigationView.findViewById(R.id.opt_menu_control_parental );

        if (optControlParentalSetted){
            v.findViewById(R.id.bkgImageControlParental).setBackground( ctx.getResources().getDrawable(R.drawable.ic_baseline_lock) );
        } else {
            v.findViewById(R.id.bkgImageControlParental).setBackground( ctx.getResources().getDrawable(R.drawable.ic_baseline_lock_open) );
        }
    }
    /**
     * Builds "v" plus the package versionName; for example, versionName "2.3" gives "v2.3". If the
     * package lookup throws, the placeholder "[version]" is returned.
     */
    private String getVersionInfo() {
        String versionInfo ="[version]";
        try {
            versionInfo = "v"+ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionInfo;
    }
    /**
     * Returns true only when read and write external storage are granted at the moment of the call. The
     * permission request is asynchronous, so a call that triggers it still returns false. Request
     * code 1 is used for the request.
     */
    public boolean tienePermisos(){
        // Below API 23 there is no runtime request, so only the check at the end decides. From API
        // 23 on, both branches check and request the same two storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ListActivity.REQUEST_PERMISSION_STORAGE);
                }
            }else{
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ListActivity.REQUEST_PERMISSION_STORAGE);
                }
            }

        }
        // The result comes from these two checks alone, made right after any request was posted,
        // whatever the branches above did.
        int writeAccess= ctx.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readAccess= ctx.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writeAccess == PackageManager.PERMISSION_GRANTED && readAccess == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
