package com.dalralix;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dalralix.app.lists.IProgressable;

/** Test host: an Activity with the progress dialog that list imports write to. */
public class ProgressHostActivity extends Activity implements IProgressable {

    private ProgressDialog progressDialog;

    @Override
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) progressDialog = new ProgressDialog(this);
        return progressDialog;
    }
}
