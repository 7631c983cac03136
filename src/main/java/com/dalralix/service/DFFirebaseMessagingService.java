/*
 * Handles Firebase Cloud Messaging callbacks: each new registration token is sent with device
 * details to a remote token-update service. Incoming messages go only to the base class. The POST
 * is made through ApiCall, and its outcome is only logged through the APIListener callbacks.
 */
package com.dalralix.service;

import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.dalralix.util.UtilsAppDF;
import com.elnolia.commons.network.APIListener;
import com.elnolia.commons.network.ApiCall;
import com.elnolia.commons.user.api.model.LoginResponseInfo;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class DFFirebaseMessagingService extends FirebaseMessagingService {

    private final static String TAG = "DF-FIREBASE";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(TAG, "token FCM from firebase received");

        storeRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    /**
     * Builds the request body as alternating name/value pairs in a flat array: the token, the
     * device's ANDROID_ID as userId, an app version, the OS version, model and manufacturer.
     */
    private void storeRegistrationToServer(String token) {
        String userId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The concatenation of two literals always yields "release-release".
        String appVersion = "release-" + "release";
        // Joins the value from UtilsAppDF with the platform release string, separated by a hyphen.
        String osVersion = UtilsAppDF.currentOSVersion() + "-" + Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;

        ApiCall apiCall = new ApiCall();
        apiCall.call(getApplicationContext(), "POST", "https://player-api.example/services/UpdateTokenService.php", new String[]{"token", token, "userId", userId, "appVersion", appVersion, "osVersion", osVersion, "model", model, "manufacturer", manufacturer}, LoginResponseInfo.class, new APIListener() {
            @Override
            public void onSuccess(Object data) {
                // The cast relies on the response being parsed into LoginResponseInfo, the class
                // passed to call().
                LoginResponseInfo responseInfo = (LoginResponseInfo)data;
                Log.i(TAG, "token actualizado, error_code " + responseInfo.error_code);
            }
            @Override
            public void onError(String error) {
                Log.e(TAG, "error al actualizar el token: " + error);
            }
        });
    }
}
