/*
 * One row for a registered device, showing its model as a label and its name as editable text.
 * Rename and delete requests go to the hosting EditarPerfilActivity, which calls
 * changeDeviceNameOk or quitDeviceOk once the server accepts. Until then the row keeps its current
 * state. The Device object passed in supplies the displayed name and the id sent with requests,
 * and it is updated after a successful rename.
 */
package com.elnolia.commons.user.perfil;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.elnolia.R;
import com.elnolia.commons.user.api.model.DevicesResponse;
import com.elnolia.commons.util.PreguntaListener;
import com.elnolia.commons.util.Utils;

public class FieldDevicePerfil {
    private DevicesResponse.Device device;
    private TextView txtDeviceModel;
    private AutoCompleteTextView editDeviceName;
    private View layNoEdit;
    private View layEditing;
    private View rootView;
    private Activity parent;

    public FieldDevicePerfil(final DevicesResponse.Device device, final Activity parent ){
        this.parent = parent;
        this.rootView = parent.getLayoutInflater().inflate(R.layout.device_field_edit_perfil_item, null);
        this.device = device;
        this.layNoEdit = rootView.findViewById(R.id.idLayNoEdit);
        this.layEditing = rootView.findViewById(R.id.idLayEditing);
        txtDeviceModel = rootView.findViewById(R.id.idTypeDevice);
        txtDeviceModel.setText(device.device_model);
        editDeviceName = rootView.findViewById(R.id.idEditDeviceName);
        // A device with no name shows its deviceid instead.
        editDeviceName.setText(device.device_name == null ? device.deviceid : device.device_name);
        editDeviceName.setHint("Nombre");

        rootView.findViewById(R.id.edit_device_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDeviceName.setEnabled(true);
                editDeviceName.requestFocus();
                layNoEdit.setVisibility(View.GONE);
                layEditing.setVisibility(View.VISIBLE);
            }
        });

        rootView.findViewById(R.id.cancel_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layNoEdit.setVisibility(View.VISIBLE);
                layEditing.setVisibility(View.GONE);
                // Cancel rebuilds the text from the Device, so it shows the last name the server
                // accepted, or the deviceid if there is none.
                editDeviceName.setText(device.device_name == null ? device.deviceid : device.device_name);
                editDeviceName.setEnabled(false);
            }
        });

        // The delete button is hidden on the row whose deviceid equals this device's id from
        // Utils.getDeviceId, so the device in use can't remove itself. A null deviceid leaves the
        // button visible.
        rootView.findViewById(R.id.quit_device).setVisibility(((device.deviceid != null) && (device.deviceid.equals(Utils.getDeviceId(parent))) ) ? View.GONE : View.VISIBLE);

        rootView.findViewById(R.id.quit_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removal needs confirmation, and only a true answer sends the request. The cast
                // needs the hosting activity to be EditarPerfilActivity.
                Utils.createDialogWithTwoOptions(parent, "Confirmación", "¿Está seguro que desea eliminar el dispositivo?", "SI", "NO", new PreguntaListener() {
                    @Override
                    public void onRespuesta(boolean answer) {
                        if (answer){
                            ((EditarPerfilActivity)parent).quitDevice(device, FieldDevicePerfil.this);
                        }
                    }
                }).show();

            }
        });

        rootView.findViewById(R.id.ok_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String newValue = editDeviceName.getText().toString();
                // Whitespace-only names are rejected locally. Any other text is sent to the server
                // as typed, without trimming.
                if ((newValue == null) || (newValue.trim().isEmpty())) {
                    Utils.showErrorDialog(parent, "El campo no puede estar vacío.");
                } else {
                    ((EditarPerfilActivity) parent).changeNameDevice(device, newValue, FieldDevicePerfil.this);
                }
            }
        });
    }

    public View getRootView(){
        return rootView;
    }

    public void changeDeviceNameOk(String deviceName){
        editDeviceName.setEnabled(false);
        layNoEdit.setVisibility(View.VISIBLE);
        layEditing.setVisibility(View.GONE);
        // Storing the new name on the Device makes a later cancel restore this name rather than
        // the old one.
        device.device_name = deviceName;
    }

    public void quitDeviceOk(){
        // The row is hidden rather than removed from the devices panel; with GONE it stays
        // attached but takes no space.
        rootView.setVisibility(View.GONE);
    }
}
