package com.dalralix.app.lists;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalralix.DialogAddList;
import com.dalralix.app.R;
import com.dalralix.service.PlayListHandler;
import com.elnolia.commons.util.OnFinishListener;
import com.elnolia.commons.util.Utils;

/**
 * Adds a list: asks for its URL in DialogAddList, imports it and closes. The lists grid reloads
 * when it shows again.
 */
public class AddListActivity extends AppCompatActivity implements IProgressable {

    private ProgressDialog progressDialog;
    /**
     * Lets the dismiss listener tell an import apart from a cancel: only a dismissal with this
     * still false finishes the activity right away.
     */
    private boolean importing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setOwnerActivity(this);
        progressDialog.setCancelable(false);

        final DialogAddList dialog = new DialogAddList(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!importing) finish();
            }
        });
        dialog.show();
        dialog.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = dialog.getUrl();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    Utils.showErrorDialog(AddListActivity.this, getString(R.string.add_lista_msg_invalid_url));
                    return;
                }
                // This must be set before dismiss(); otherwise the dismiss listener would finish
                // the activity while the import is still running.
                importing = true;
                dialog.dismiss();
                progressDialog.setMessage(getString(R.string.synchronizing));
                progressDialog.show();
                PlayListHandler playListHandler = new PlayListHandler(AddListActivity.this, new OnFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                        finish();
                    }
                });
                playListHandler.add(new PlayListHandler.PlayListAction(url, null, PlayListHandler.EPlayListAction.UPDATE, null));
                playListHandler.startTasksList();
            }
        });
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
