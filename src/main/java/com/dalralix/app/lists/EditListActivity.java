/*
 * Edits one saved VideoPlayList received in the intent: it shows the list's URL and name, and
 * either renames or deletes it through NavigationItemRepositoryDB. Deleting needs confirmation in
 * a dialog and ends with RESULT_LIST_DELETED; renaming needs a non-blank name and ends with
 * RESULT_EDIT_LIST_OK. Both repository calls report back through listener callbacks, and only
 * those callbacks set a result.
 */
package com.dalralix.app.lists;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dalralix.app.R;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoPlayList;
import com.dalralix.navigation.NavigationItemRepositoryDB;
import com.dalralix.navigation.NavigationItemRepositoryFinishListener;
import com.dalralix.navigation.NavigationUpdateItemRepositoryFinishListener;
import com.elnolia.commons.util.Utils;

import java.util.List;

public class EditListActivity extends Activity implements IProgressable {
    private AutoCompleteTextView txtUrlList;
    private AutoCompleteTextView txtNombre;
    private VideoPlayList videoPlayList;

    public static final int REQUEST_CODE_EDIT_LIST = 220;
    /** Result when the list was renamed here: the new name is in the "value" extra. */
    public static final int RESULT_EDIT_LIST_OK = 221;
    /** Result when the list was deleted here: the screen that showed it closes too. */
    public static final int RESULT_LIST_DELETED = 222;
    private NavigationItemRepositoryDB itemRepositoryDB;
    private ProgressDialog progressDialog;

    public EditListActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_lista);

        itemRepositoryDB = new NavigationItemRepositoryDB();


        Intent intent = getIntent();
        // The caller must put a VideoPlayList under "videoPlayList"; the lines below use it
        // without a null check.
        videoPlayList = (VideoPlayList) intent.getSerializableExtra("videoPlayList");

        txtUrlList = findViewById(R.id.txt_url_lista);
        // The URL is shown for reference; the update below sends only the name.
        txtUrlList.setText(videoPlayList.getUrl());

        txtNombre = findViewById(R.id.txt_nombre_lista);
        txtNombre.setText(videoPlayList.getName());

        // Configured here but never shown by this class; getProgressDialog hands it out through
        // IProgressable.
        progressDialog = new ProgressDialog(this);
        progressDialog.setOwnerActivity(this);
        progressDialog.setMessage("Añadiendo lista....");

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult returns RESULT_CANCELED to a caller that started
                // this activity for a result.
                EditListActivity.this.finish();
            }
        });

        findViewById(R.id.btn_delete_lista).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(EditListActivity.this);
                dialog.setContentView(R.layout.dialog_confirm_delete_list);

                TextView confirmDeleteTxtQuestion = dialog.findViewById(R.id.confirm_delete_txt_question);
                // Same confirmation layout and question as the delete entry of BucketListAdapter's
                // row menu.
                confirmDeleteTxtQuestion.setText("¿Desea eliminar la lista \""+videoPlayList.getName()+"\"?");

                View btnCancel = dialog.findViewById(R.id.confirm_delete_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                View btnConfirm = dialog.findViewById(R.id.confirm_delete_confirm);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The activity finishes only after the repository reports that the
                        // deletion is done.
                        itemRepositoryDB.deleteRootElement(videoPlayList, new NavigationItemRepositoryFinishListener() {
                            @Override
                            public void onFinish(List<ObjectBasic> elements) {
                                setResult(RESULT_LIST_DELETED);
                                finish();
                            }
                        });
                    }
                });

                dialog.show();
            }
        });

        findViewById(R.id.btn_actualizar_lista).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newName = txtNombre.getText().toString();
                // A name of only spaces trims to length 0, so the error dialog shows and nothing
                // is saved; an accepted name is stored untrimmed, so " Rock " stays " Rock ".
                if (newName == null || newName.trim().length() == 0) {
                    Utils.showErrorDialog(EditListActivity.this, "Debe ingresar el nombre de la lista");
                    return;
                }

                // Passes the list's current isFav, so renaming keeps its favorite state; newName
                // was read before the call, so later edits to the field do not change what is
                // saved.
                itemRepositoryDB.updateVideoPlayList(videoPlayList.getId(), newName, videoPlayList.isFav(), new NavigationUpdateItemRepositoryFinishListener() {
                    @Override
                    public void onFinish() {
                        Intent intent = new Intent();
                        // The new name goes back under "value" with RESULT_EDIT_LIST_OK.
                        intent.putExtra("value", newName);
                        setResult(RESULT_EDIT_LIST_OK, intent);
                        EditListActivity.this.finish();
                    }
                });
            }
        });

    }

    /**
     * Lets IProgressable users reach the dialog created in onCreate.
     */
    @Override
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
