/*
 * Full-screen, title-less dialog with an e-mail field and recover and cancel buttons. onCreate
 * registers no click listeners, so onClick runs only if the caller registers this dialog on the
 * publicly exposed buttons. A click closes the dialog only when it comes from the recover button
 * and the e-mail field is not empty.
 */
package com.dalralix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elnolia.commons.util.Utils;

public class DialogPasswordRecovery extends Dialog implements View.OnClickListener {

    public Button ok, cancel;
    private EditText textMail;

    public DialogPasswordRecovery(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The empty check runs before the button id is examined, so a click on either button with
        // an empty field shows the error. With text present, only the recover id dismisses the
        // dialog.
        if (getMail().isEmpty()) {
            Utils.showErrorDialog(getContext(), "Debes ingresar tu correo electrónico");
            return;
        }
        if (v.getId() == R.id.btnRecuperar) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dialog_password_recovery);

        textMail = findViewById(R.id.editTextMail);

        ok = findViewById(R.id.btnRecuperar);
        cancel = findViewById(R.id.btnCancelar);

    }

    /**
     * Valid only after onCreate has run; before that, textMail is null.
     */
    public String getMail() {
        return this.textMail.getText().toString();
    }

}
