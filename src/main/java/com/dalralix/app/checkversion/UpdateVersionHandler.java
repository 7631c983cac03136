/*
 * Carries out an app update for an activity in one of two ways: opening the download URL in a
 * browser, or downloading the APK itself and launching the system installer. Both paths read the
 * URL, progress dialog and in-progress flag through IActivityVersionUpdate. In the download path
 * the flag is set before the download starts. It is cleared on completion or when the download
 * call throws IOException, and the progress dialog is dismissed in both of those cases. Status
 * text from the download listener replaces the dialog message as it arrives.
 */
package com.dalralix.app.checkversion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.elnolia.commons.util.ProgressListener;
import com.elnolia.commons.util.Utils;

import java.io.File;
import java.io.IOException;

public class UpdateVersionHandler {
    /**
     * Used to start intents, finish the screen, locate the files folder, and act as the
     * FileProvider context.
     */
    private Activity parent;
    private IActivityVersionUpdate iVersionUpdate;

    public UpdateVersionHandler(Activity parent, IActivityVersionUpdate iVersionUpdate) {
        this.parent = parent;
        this.iVersionUpdate = iVersionUpdate;
    }

    public void requestPermissionAndUpdateVersion() {
        // Abre la URL de la nueva version en el navegador
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(iVersionUpdate.getUrlGlobal()));
        parent.startActivity(intent);
        parent.finish();
    }

    public void updateAndReplaceAPK() {
        // Prevents a second download while one is running; this depends on the implementer storing
        // the flag.
        if (iVersionUpdate.isActualizandoVersion()) {
            return;
        }

        if (iVersionUpdate.getUrlGlobal() == null) {
            return;
        }

        // Set before anything else starts so a repeated call returns at the first check.
        iVersionUpdate.setActualizandoVersion(true);

        this.showProgressDialog("Procesando actualización");

        // The app's own folder: no other app can replace the package before it is installed.
        String destination = parent.getFilesDir() + "/";
        String fileName = "AppName.apk";
        // The fixed name means every update writes the same path, <filesDir>/AppName.apk.
        destination += fileName;
        final File file = new File(destination);

        if (file.exists()) {
            // Removes a file left by an earlier update so the download starts from nothing.
            file.delete();
        }

        // Uri compatible: a partir de API 24 se usa el FileProvider
        Uri uriTMP = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uriTMP = FileProvider.getUriForFile(parent, "com.dalralix.provider", file);
        } else {
            uriTMP = Uri.fromFile(file);
        }

        try {
            // Copied into a final local so the anonymous listener can capture it.
            final Uri uri = uriTMP;
            // Only an IOException thrown by this call reaches the catch below; errors reported
            // later through the listener do not.
            Utils.downloadFileAsyncWithStatusInNotification(parent, iVersionUpdate.getUrlGlobal(), file, new ProgressListener() {
                @Override
                public void onUpdate(String status) {
                    iVersionUpdate.getProgressDialog().setMessage(status);
                }

                @Override
                public void onFinish() {
                    iVersionUpdate.setActualizandoVersion(false);
                    try {
                        // chmod 644 leaves the file read-write for the owner and read-only for
                        // everyone else; start() does not wait for the command, and a launch
                        // failure is only logged.
                        new ProcessBuilder().command("chmod", "644", file.toString()).start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    iVersionUpdate.getProgressDialog().dismiss();

                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(uri,
                            "application/vnd.android.package-archive");

                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                        // Lets the installer open the content URI; without this grant it cannot
                        // read the FileProvider file.
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    parent.startActivity(install);
                    // Closes the screen once the installer has been launched.
                    parent.finish();

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Clears the flag and dismisses the non-cancelable dialog so the user is not left
            // stuck behind it.
            iVersionUpdate.setActualizandoVersion(false);
            iVersionUpdate.getProgressDialog().dismiss();
        }
    }

    private void showProgressDialog(String message) {
        ProgressDialog progressDialog = iVersionUpdate.getProgressDialog();
        // Shows the dialog only while both its owner and the parent are alive, since showing it on
        // a finishing activity fails.
        if (progressDialog.getOwnerActivity() != null && !progressDialog.getOwnerActivity().isFinishing()
                && parent != null && !parent.isFinishing()) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
