/*
 * Gives the update handler its download URL, its progress dialog, and a flag marking an update in
 * progress.
 */
package com.dalralix.app.checkversion;

import android.app.ProgressDialog;

public interface IActivityVersionUpdate {
    String getUrlGlobal();

    ProgressDialog getProgressDialog();

    boolean isActualizandoVersion();

    void setActualizandoVersion(boolean actualizandoVersion);

}
