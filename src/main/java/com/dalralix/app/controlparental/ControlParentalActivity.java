/*
 * Lets the user switch parental control on or off with a password kept by DatabaseHandler. On open
 * it reads whether a record exists and whether its status is "1", then sets the status text,
 * colour and button label from that. A tap on the button rejects an empty password; when a record
 * exists, the password must match the stored one before the status is toggled. When no record
 * exists, the tap stores the password with status "1". Each successful tap returns an activate or
 * deactivate result code and closes the screen.
 */
package com.dalralix.app.controlparental;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.dalralix.app.R;
import com.dalralix.database.DatabaseHandler;
import com.elnolia.commons.util.Utils;
import com.google.android.gms.common.util.Strings;

public class ControlParentalActivity extends Activity {

    /**
     * The caller's request code; the two values below are the result codes this screen returns to
     * it.
     */
    public static final int REQUEST_CODE_CONTROL_PARENTAL = 130;
    public static final int RESULT_ACTIVATE_CONTROL_PARENTAL = 131;
    public static final int RESULT_DESACTIVATE_CONTROL_PARENTAL = 132;

    private TextView txtControlParentalStatus;
    private AutoCompleteTextView txtPassword;
    private Button btnActivarDesactivar;
    private boolean activated;
    private DatabaseHandler dbRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_parental);
        dbRepository = new DatabaseHandler(this);
        // existeCP is checked first so getCPstatus is read only when a record exists; "1" means
        // on, and any other status means off.
        activated = dbRepository.existeCP() && dbRepository.getCPstatus().equals("1");
        txtControlParentalStatus = findViewById(R.id.txt_control_parental_status);
        txtPassword = findViewById(R.id.txt_password);
        btnActivarDesactivar = findViewById(R.id.btn_activar_desactivar);
        // Comprobar estado
        if (activated) {
            txtControlParentalStatus.setText(getResources().getText(R.string.control_parental_text_status_activado));
            txtControlParentalStatus.setTextColor(getResources().getColor(R.color.forms_login_dark));
            btnActivarDesactivar.setText(getResources().getText(R.string.control_parental_call_to_action_desactivar));
        } else {
            txtControlParentalStatus.setText(getResources().getText(R.string.control_parental_text_status_desactivado));
            txtControlParentalStatus.setTextColor(getResources().getColor(R.color.forms_login_light));
            btnActivarDesactivar.setText(getResources().getText(R.string.control_parental_call_to_action_activar));
        }

        btnActivarDesactivar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so "  abc " is checked and stored as "abc".
                String password = txtPassword.getText().toString().trim();
                if (Strings.isEmptyOrWhitespace(password)) {
                    Utils.showErrorDialog(ControlParentalActivity.this,
                            getString(R.string.control_parental_ingrese_password));
                    return;
                }

                if (dbRepository.existeCP()) {
                    // Exact, case-sensitive comparison with the stored password.
                    if (!dbRepository.getPassCP().equals(password)) {
                        Utils.showErrorDialog(ControlParentalActivity.this,
                                getString(R.string.control_parental_credenciales_incorrectas));
                        return;
                    }

                    // Alternar estado en la tabla.
                    dbRepository.toggleCP();
                    // The status is read again after the toggle, so the result matches what was
                    // stored: "1" becomes not "1", which gives
                    // RESULT_DESACTIVATE_CONTROL_PARENTAL.
                    if (dbRepository.getCPstatus().equals("1")) {
                        setResult(RESULT_ACTIVATE_CONTROL_PARENTAL);
                    } else {
                        setResult(RESULT_DESACTIVATE_CONTROL_PARENTAL);
                    }
                    finish();
                } else {
                    // Create password. Parental control starts on.
                    dbRepository.createCP(password, "1");
                    setResult(RESULT_ACTIVATE_CONTROL_PARENTAL);
                    finish();
                }
            }
        });

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives the default RESULT_CANCELED.
                finish();
            }
        });
    }
}
