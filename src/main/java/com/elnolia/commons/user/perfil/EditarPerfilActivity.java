/*
 * Profile editing screen. It takes the logged-in user's data from the launching intent and asks
 * the devices service for that user's registered devices. On the reply it fills one panel with
 * editable name, surname and mail rows and another with one row per device. Those rows call back
 * into persistField, quitDevice and changeNameDevice, and each of these shows the shared progress
 * dialog and posts the user id plus a device-derived token. On the UI thread each then either
 * confirms the row's change or shows the server's error.
 */
package com.elnolia.commons.user.perfil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnolia.R;
import com.elnolia.commons.network.APIListener;
import com.elnolia.commons.network.ApiCall;
import com.elnolia.commons.tracking.ETrackingType;
import com.elnolia.commons.tracking.HandlerTracking;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.commons.user.api.model.DevicesResponse;
import com.elnolia.commons.user.api.model.LoginResponseInfo;
import com.elnolia.commons.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class EditarPerfilActivity extends Activity{

    /**
     * Read from the intent extra "loginResponse" and dereferenced throughout, so the screen needs
     * that extra to be present. Accepted edits are written into it and persisted.
     */
    private LoginResponseInfo loginResponseInfo;
    private ProgressDialog progressDialog;
    private LinearLayout layFieldsPersonales;
    private LinearLayout layDevices;
    /**
     * Keys are the request parameter names nombre, apellido and mail. The map is filled only when
     * the devices request succeeds and is updated by setParameter after each accepted change.
     */
    private Map<String, String> datosGralesMap ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datosGralesMap = new HashMap<>();
        loginResponseInfo = (LoginResponseInfo) getIntent().getSerializableExtra("loginResponse");
        setContentView(R.layout.activity_editar_perfil);
        layFieldsPersonales = findViewById(R.id.layFieldsPersonales);
        layDevices = findViewById(R.id.layDevices);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.layCloseSession).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the session forgets the stored login.
                loginResponseInfo = null;
                DatosUsuariosHandler.getInstance().persist(getApplicationContext(), null);
                finish();
            }
        });

        // The devices request builds the whole form: personal and device rows are added only in
        // its success callback. If it fails, the panels stay empty and only the error dialog
        // appears.
        new ApiCall().call(this, "POST", "https://service.example/dfservices/DevicesService.php",
                new String[]{"id_user", ""+loginResponseInfo.user_info.id, "token", getTokenUsuario()},
                DevicesResponse.class, new APIListener() {

                    @Override
                    public void onSuccess(Object response) {
                        //DATOS GENERALES

                        datosGralesMap.put("nombre", loginResponseInfo.user_info.nombre);
                        // Each row is given the same name as its map key, which is how
                        // persistField recognises which entry the user edited.
                        final FieldDatoPerfil nombreField = new FieldDatoPerfil("nombre", loginResponseInfo.user_info.nombre, EditarPerfilActivity.this );
                        layFieldsPersonales.addView(nombreField.getRootView());

                        datosGralesMap.put("apellido", loginResponseInfo.user_info.apellido);
                        final FieldDatoPerfil apellidoField = new FieldDatoPerfil("apellido", loginResponseInfo.user_info.apellido, EditarPerfilActivity.this );
                        layFieldsPersonales.addView(apellidoField.getRootView());

                        datosGralesMap.put("mail", loginResponseInfo.user_info.email);
                        final FieldDatoPerfil mailField = new FieldDatoPerfil("mail", loginResponseInfo.user_info.email,EditarPerfilActivity.this );
                        layFieldsPersonales.addView(mailField.getRootView());

                        //DEVICES
                        DevicesResponse resp = (DevicesResponse) response;
                        // One row per returned device. Each row keeps its Device object so that
                        // renames and removals can send that device's id.
                        for(DevicesResponse.Device device:resp.devices){
                            final FieldDevicePerfil devicePerfil = new FieldDevicePerfil(device, EditarPerfilActivity.this );
                            layDevices.addView(devicePerfil.getRootView());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Utils.showErrorDialog(EditarPerfilActivity.this, error);
                    }
                });

        // The user can't dismiss the dialog, so only the request callbacks close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Actualizando...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        HandlerTracking.getInstance().trackScreenName(this,this.getClass().getName(), ETrackingType.TYPE_PANTALLA);
    }

    /**
     * Sends every personal field, not only the edited one. The array starts with id_user and
     * token, then holds every key of datosGralesMap with its stored value, except the key matching
     * the field, which gets the field's new value.
     */
    public void persistField(final FieldDatoPerfil field){
        progressDialog.show();
        // Two slots per map entry plus four for id_user and token; with the usual three keys that
        // makes 4 + 3*2 = 10 entries.
        String[] data = new String[datosGralesMap.size()*2 + 4];

        int index = 0;
        data[index++] = "id_user";
        data[index++] = ""+loginResponseInfo.user_info.id;
        data[index++] = "token";
        data[index++] = getTokenUsuario();

        for(String key:datosGralesMap.keySet()){
            data[index++] = key;
            // For example, editing apellido to "Gomez" sends apellido=Gomez, while nombre and mail
            // keep their last accepted values. The pairs follow HashMap iteration order, not the
            // order they were inserted.
            if (key.equals(field.getParameterName())){
                data[index++] =  field.getValue() ;
            } else {
                data[index++] = datosGralesMap.get(key);
            }
        }

        new ApiCall().call(this, "POST", "https://service.example/dfservices/DatosModifyService.php", data, LoginResponseInfo.class, new APIListener() {
            @Override
            public void onSuccess(final Object response) {
                // The callbacks touch views, toasts and the dialog, so their work is posted to the
                // UI thread.
                EditarPerfilActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginResponseInfo resp = (LoginResponseInfo) response;
                        if (resp.error_code == 0) {
                            progressDialog.dismiss();
                            Toast.makeText(EditarPerfilActivity.this, "El campo se modificó con éxito", Toast.LENGTH_LONG).show();
                            // The activity's copy is updated before the row is told, so a later
                            // edit of another field already resends this new value.
                            setParameter(field.getParameterName(),field.getValue());
                            field.persistFieldOk(field.getValue());
                        } else {
                            progressDialog.dismiss();
                            Utils.showErrorDialog(EditarPerfilActivity.this, resp.error_msg);
                        }
                    }
                });

            }

            @Override
            public void onError(final String error) {
                EditarPerfilActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Utils.showErrorDialog(EditarPerfilActivity.this, error);
                    }
                });
            }
        });
    }

    /**
     * Removes a device on the server with op delete. The row is hidden only after error code zero;
     * otherwise it stays and the server's message is shown.
     */
    public void quitDevice(final DevicesResponse.Device device, final FieldDevicePerfil field){
        progressDialog.show();
        String[] data = {"id_user", ""+loginResponseInfo.user_info.id, "token", getTokenUsuario(),
                "id_device", ""+device.id, "op", "delete"};

        new ApiCall().call(this, "POST", "https://service.example/dfservices/ModifyDeviceService.php", data, LoginResponseInfo.class, new APIListener() {
            @Override
            public void onSuccess(final Object response) {
                EditarPerfilActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginResponseInfo resp = (LoginResponseInfo) response;
                        if (resp.error_code == 0) {
                            progressDialog.dismiss();
                            Toast.makeText(EditarPerfilActivity.this, "El dispositivo se eliminó con éxito.", Toast.LENGTH_LONG).show();
                            field.quitDeviceOk();
                        } else {
                            progressDialog.dismiss();
                            Utils.showErrorDialog(EditarPerfilActivity.this, resp.error_msg);
                        }
                    }
                });

            }

            @Override
            public void onError(final String error) {
                EditarPerfilActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Utils.showErrorDialog(EditarPerfilActivity.this, error);
                    }
                });
            }
        });
    }

    /**
     * Renames a device with op modify. The row learns the new name only after success, so a
     * rejected rename leaves the row in editing mode with the typed text.
     */
    public void changeNameDevice(final DevicesResponse.Device device,final String deviceNameNew, final FieldDevicePerfil field){
        progressDialog.show();
        String[] data = {"id_user", ""+loginResponseInfo.user_info.id, "token", getTokenUsuario(), "id_device", ""+device.id, "op", "modify", "device_name", deviceNameNew};

        new ApiCall().call(this, "POST", "https://service.example/dfservices/ModifyDeviceService.php", data, LoginResponseInfo.class, new APIListener() {
            @Override
            public void onSuccess(final Object response) {
                EditarPerfilActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginResponseInfo resp = (LoginResponseInfo) response;
                        if (resp.error_code == 0) {
                            progressDialog.dismiss();
                            Toast.makeText(EditarPerfilActivity.this, "El dispositivo se actualizó con éxito.", Toast.LENGTH_LONG).show();
                            field.changeDeviceNameOk(deviceNameNew);
                        } else {
                            progressDialog.dismiss();
                            Utils.showErrorDialog(EditarPerfilActivity.this, resp.error_msg);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                EditarPerfilActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Utils.showErrorDialog(EditarPerfilActivity.this, error);
                    }
                });
            }
        });
    }

    /**
     * Token sent with every request: Utils.toSha1 over the user id concatenated with this device's
     * id. It is therefore the same for every call from one user on one device.
     */
    private String getTokenUsuario(){
        return Utils.toSha1(loginResponseInfo.user_info.id+ Utils.getDeviceId(this));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only the three known names update loginResponseInfo. Any other name is still stored in the
     * map, and the whole login info is persisted again.
     */
    private void setParameter(String parameterName, String value){
        if (parameterName.equals("nombre")){
            this.loginResponseInfo.user_info.nombre = value;
        }
        if (parameterName.equals("apellido")){
            this.loginResponseInfo.user_info.apellido = value;
        }

        if (parameterName.equals("mail")){
            this.loginResponseInfo.user_info.email = value;
        }

        // Keep the values sent with later modifications in sync
        datosGralesMap.put(parameterName, value);

        DatosUsuariosHandler.getInstance().persist(getApplicationContext(), this.loginResponseInfo);
    }

}
