package com.elnolia.commons.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnolia.commons.user.api.model.LoginResponseInfo;
import com.google.gson.Gson;

/**
 * Keeps the user's login answer, stored in the app's preferences and cached in memory.
 */
public class DatosUsuariosHandler {

    private static final String PREFS = "datos_usuario";
    private static final String KEY_LOGIN = "login_response";

    private static DatosUsuariosHandler instance;
    private LoginResponseInfo loginResponseInfo;
    private boolean loaded;

    public static DatosUsuariosHandler getInstance() {
        if (instance == null) {
            instance = new DatosUsuariosHandler();
        }
        return instance;
    }

    /**
     * The stored login, or null when none is stored. Every call returns the same instance.
     */
    public LoginResponseInfo getLoginResponseInfoInCache(Context context) {
        if (!loaded) {
            String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LOGIN, null);
            loginResponseInfo = json == null ? null : new Gson().fromJson(json, LoginResponseInfo.class);
            loaded = true;
        }
        return loginResponseInfo;
    }

    public void persist(Context context, LoginResponseInfo loginResponseInfo) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LOGIN, loginResponseInfo == null ? null : new Gson().toJson(loginResponseInfo)).commit();
        this.loginResponseInfo = loginResponseInfo;
        loaded = true;
    }

    public boolean isLogged(Context context) {
        LoginResponseInfo login = getLoginResponseInfoInCache(context);
        return login != null && login.error_code == 0 && login.user_info != null;
    }

    /**
     * Premium is a logged user whose account has a subscription.
     */
    public boolean isPremium(Context context) {
        return isLogged(context) && getLoginResponseInfoInCache(context).subs_info != null;
    }
}
