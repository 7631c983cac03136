/*
 * Shows a title-less dialog with a URL field and two buttons. The buttons are looked up only when
 * Dialog runs onCreate on the first show(), so a caller must show the dialog before it attaches a
 * listener to ok.
 */
package com.dalralix;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

/**
 * Asks for the URL of a list to add. The caller sets the click of "ok"; "cancel" closes it.
 */
public class DialogAddList extends Dialog {

    /**
     * Both are null until onCreate has run.
     */
    public Button ok, cancel;
    private EditText textUrl;

    public DialogAddList(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_list);
        textUrl = findViewById(R.id.txt_url_lista);
        ok = findViewById(R.id.btn_add_list_ok);
        cancel = findViewById(R.id.btn_add_list_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public String getUrl() {
        return textUrl.getText().toString().trim();
    }
}
