/*
 * Gives callers access to the implementer's ProgressDialog.
 */
package com.dalralix.app.lists;

import android.app.ProgressDialog;

public interface IProgressable {
	
	ProgressDialog getProgressDialog();
}
