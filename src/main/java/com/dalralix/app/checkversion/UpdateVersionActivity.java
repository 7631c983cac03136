/*
 * Shows an update screen whose download link opens the URL passed in the launching intent's
 * "urlGlobal" extra. The activity hands itself to UpdateVersionHandler both as the Activity to
 * start intents from and finish, and as the source of the URL, dialog and update flag. A granted
 * permission result with request code 1 switches to the handler's in-app download and install path
 * instead. A banner ad is placed in its own container at the bottom of setup.
 */
package com.dalralix.app.checkversion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dalralix.app.R;
import com.dalralix.app.lists.IProgressable;
import com.elnolia.commons.banner.BannerAds;

public class UpdateVersionActivity extends Activity implements IProgressable, IActivityVersionUpdate, ActivityCompat.OnRequestPermissionsResultCallback {

    public static final int REQUEST_CODE_ADD_LIST_OK = 120;
    public static final int RESULT_ADD_LIST_OK = 121;

    private AutoCompleteTextView txtNombre;
    private AutoCompleteTextView txtUrlList;
    private LinearLayout mAdViewLayout;

    private TextView txtDescargarActualizacion;
    private ProgressDialog progressDialog;
    private String urlGlobal;
    private UpdateVersionHandler updateVersionHandler;
    private boolean actualizandoVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);
        // Null when the extra is absent; the handler's download path then returns without doing
        // anything.
        urlGlobal = getIntent().getStringExtra("urlGlobal");
        // Passed twice because the handler needs the Activity API (startActivity, finish, files
        // dir) and the interface getters separately.
        updateVersionHandler = new UpdateVersionHandler(this, this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // The owner must be set here, because both showProgressDialog checks require
        // getOwnerActivity to be non-null before the dialog is shown.
        progressDialog.setOwnerActivity(this);
        progressDialog.setMessage("Actualizando versión....");
        txtDescargarActualizacion = findViewById(R.id.txtDescargarActualizacion);
        txtDescargarActualizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL in a browser and closes this screen, so no download happens here.
                updateVersionHandler.requestPermissionAndUpdateVersion();
            }
        });

        mAdViewLayout = findViewById(R.id.adViewFU);
        BannerAds.showBanner320x50AdsInContainer(this, mAdViewLayout);
    }

    @Override
    public String getUrlGlobal() {
        return urlGlobal;
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    @Override
    public boolean isActualizandoVersion() {
        return false;
    }

    @Override
    public void setActualizandoVersion(boolean actualizandoVersion) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with exactly one result, and that result granted, starts the
        // download; a denial, an empty result array or any other code leaves the screen as it is.
        if (requestCode == 1) {
            // Check if the only required permission has been granted
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateVersionHandler.updateAndReplaceAPK();
            }
        }
    }

    private void showProgressDialog(String message) {
        if (this.progressDialog.getOwnerActivity() != null && !progressDialog.getOwnerActivity().isFinishing()
                && !isFinishing()) {
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setMessage(message);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }

}
