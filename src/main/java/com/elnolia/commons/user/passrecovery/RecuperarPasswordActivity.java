/*
 * Lets a user ask for a password-recovery mail. The activity reads an address from the email field
 * and checks it locally before posting it to the recovery service through ApiCall. One progress
 * dialog is shown before the request, and both the success and error callbacks dismiss it. The
 * server's reply decides the outcome: error code zero shows a confirmation dialog whose OK closes
 * the screen, and any other code shows the server's message and leaves the user on the form.
 */
package com.elnolia.commons.user.passrecovery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.elnolia.R;
import com.elnolia.commons.network.APIListener;
import com.elnolia.commons.network.ApiCall;
import com.elnolia.commons.user.api.model.PassRecoveryResponseInfo;
import com.elnolia.commons.util.OkPressedListener;
import com.elnolia.commons.util.Utils;

public class RecuperarPasswordActivity extends Activity{

    private AutoCompleteTextView txtEmail;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_password);
        txtEmail = findViewById(R.id.email);
        // Built once here and reused for every request, so repeated submissions show the same
        // dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setOwnerActivity(this);
        progressDialog.setMessage("Procesando....");
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecuperarPasswordActivity.this.finish();
            }
        });

        findViewById(R.id.email_recovery_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String mail = txtEmail.getText().toString();
                if (TextUtils.isEmpty(mail)) {
                    Utils.showErrorDialog(RecuperarPasswordActivity.this,getString(R.string.error_email_empty));
                } else if ( (!mail.contains("@")) || (!mail.trim().matches("\\b[A-Za-z0-9._%+-]+@(?:[A-Za-z0-9-]+\\.)+[A-Za-z]{2,}\\b"))){
                    Utils.showErrorDialog(RecuperarPasswordActivity.this, getString(R.string.error_invalid_email));
                } else {
                    progressDialog.show();
                    // Parameters travel as a flat name/value array, here a single pair. The reply
                    // is parsed into PassRecoveryResponseInfo, which the callback casts back.
                    new ApiCall().call(RecuperarPasswordActivity.this, "POST", "https://service.example/dfservices/PassRecoveryRequestService.php", new String[]{"mail",mail}, PassRecoveryResponseInfo.class, new APIListener() {
                        @Override
                        public void onSuccess(Object response) {
                            progressDialog.dismiss();
                            PassRecoveryResponseInfo resp = (PassRecoveryResponseInfo) response;
                            // Zero is the only code treated as success. The entered address is
                            // repeated in the message so the user knows which inbox to check.
                            if (resp.error_code == 0) {
                                Utils.showInfoDialog(RecuperarPasswordActivity.this, "Te enviamos un mail a la casilla " + mail + ", seguí las instrucciones de ese correo para recuperar tu contraseña. Si no ves el correo, revisa tu carpeta de SPAM", new OkPressedListener() {
                                    @Override
                                    public void onOKPressed() {
                                        RecuperarPasswordActivity.this.finish();
                                    }
                                });
                            } else {
                                Utils.showErrorDialog(RecuperarPasswordActivity.this, resp.error_msg);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            progressDialog.dismiss();
                            Utils.showErrorDialog(RecuperarPasswordActivity.this, error);
                        }
                    });
                }
            }
        });
    }


}
