/*
 * One editable row for a personal profile value, switching between a read-only layout and an
 * editing layout. OK validates the typed text and hands the row to the hosting
 * EditarPerfilActivity's persistField, which calls persistFieldOk on success. The value field
 * holds the pending text sent to the server, and savedValue holds the last accepted text.
 */
package com.elnolia.commons.user.perfil;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.elnolia.R;
import com.elnolia.commons.util.Utils;

public class FieldDatoPerfil {
    private String parameterName;
    private View layNoEdit;
    private View layEditing;
    private AutoCompleteTextView editText;
    private String value;
    /** The value the server has accepted; cancel goes back to it. */
    private String savedValue;
   private View rootView;
   private Activity parent;

    public FieldDatoPerfil(final String parameterName, String value, final Activity parent ){
        this.parent = parent;
        this.parameterName = parameterName;
        this.value = value;
        this.savedValue = value;
        // Inflated without a parent view; the activity attaches the root itself with addView.
        rootView = parent.getLayoutInflater().inflate(R.layout.field_edit_perfil_item, null);
        this.layNoEdit = rootView.findViewById(R.id.idLayNoEdit);
        this.layEditing = rootView.findViewById(R.id.idLayEditing);
        this.editText = rootView.findViewById(R.id.idEditField);
        this.editText.setText(value);
        // The parameter name doubles as the hint, so "nombre" shows as "NOMBRE".
        this.editText.setHint(parameterName.toUpperCase());

         rootView.findViewById(R.id.edit_field).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setEnabled(true);
                editText.requestFocus();
                layNoEdit.setVisibility(View.GONE);
                layEditing.setVisibility(View.VISIBLE);
            }
        });

        rootView.findViewById(R.id.cancel_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layNoEdit.setVisibility(View.VISIBLE);
                layEditing.setVisibility(View.GONE);
                // Restores the last accepted text rather than value, which may already hold text
                // the server refused.
                editText.setText(FieldDatoPerfil.this.savedValue);
                editText.setEnabled(false);
            }
        });

        rootView.findViewById(R.id.ok_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newValue = editText.getText().toString();
                // Whitespace-only input counts as empty. For mail, the only local check is that an
                // at sign is present.
                if ((newValue == null) || (newValue.trim().isEmpty())) {
                    Utils.showErrorDialog(parent, "El campo " + parameterName + " no puede estar vacío.");
                } else if ((parameterName.equals("mail")) && (!newValue.contains("@"))) {
                    Utils.showErrorDialog(parent, "El campo " + parameterName + " debe ser válido.");
                }else {
                    // value is set before the request because persistField reads it through
                    // getValue. If the server refuses, value keeps the refused text until the next
                    // OK or success. The cast needs the hosting activity to be
                    // EditarPerfilActivity.
                    FieldDatoPerfil.this.value = newValue;
                    ((EditarPerfilActivity) parent).persistField(FieldDatoPerfil.this);
                }

            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    public String getValue() {
        return value;
    }

    public String getParameterName() {
        return parameterName;
    }

    /**
     * Called by the activity after error code zero. Moving savedValue forward makes later cancels
     * return to this value.
     */
    public void persistFieldOk(String newValue){
        editText.setEnabled(false);
        layNoEdit.setVisibility(View.VISIBLE);
        layEditing.setVisibility(View.GONE);
        this.value = newValue;
        this.savedValue = newValue;
    }
}
