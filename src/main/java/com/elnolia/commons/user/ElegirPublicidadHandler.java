/*
 * Picks the activity for the ad-removal flow from the cached login, registers a one-shot lifecycle
 * callback on the Application and then starts that activity. The callback waits for the parent to
 * pause and later resume, reports that to the listener once, and removes itself then or when the
 * parent is destroyed.
 */
package com.elnolia.commons.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.elnolia.R;
import com.elnolia.commons.user.api.model.LoginResponseInfo;
import com.elnolia.commons.user.perfil.EditarPerfilActivity;
import com.elnolia.commons.user.suscripcion.ListarPacksSubscriptionActivity;
import com.elnolia.commons.user.suscripcion.WebViewPaginaPagosActivity;

/**
 * "Remove ads": a subscribed user goes to the profile, a logged user to the packs on sale, anyone
 * else to the subscription web page. The listener is called when the user is back on the
 * starting screen, so it can read the stored login again.
 */
public class ElegirPublicidadHandler {

    public interface ElegirPublicidadHandlerListener {
        void onRedireccionFinished();
    }

    private final Activity parent;

    public ElegirPublicidadHandler(Activity parent) {
        this.parent = parent;
    }

    public void handle(final ElegirPublicidadHandlerListener listener) {
        DatosUsuariosHandler datos = DatosUsuariosHandler.getInstance();
        // Read once here to pass to the target screens; the premium and logged checks read the
        // same cached object.
        LoginResponseInfo login = datos.getLoginResponseInfoInCache(parent.getApplicationContext());
        Intent intent;
        // Premium is tested before logged because every premium user is also logged; swapping the
        // branches would send subscribers to the packs list.
        if (datos.isPremium(parent.getApplicationContext())) {
            intent = new Intent(parent, EditarPerfilActivity.class).putExtra("loginResponse", login);
        } else if (datos.isLogged(parent.getApplicationContext())) {
            intent = new Intent(parent, ListarPacksSubscriptionActivity.class)
                    .putExtra("loginResponse", login)
                    .putExtra("showWelcome", false);
        } else {
            intent = new Intent(parent, WebViewPaginaPagosActivity.class)
                    .putExtra("titulo", parent.getString(R.string.setting_eliminar_publicidad))
                    .putExtra("urlButton", parent.getString(R.string.url_pagina_pagos));
        }
        // Registered before startActivity, so the parent's pause caused by the new activity is
        // already observed.
        parent.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean left;

            @Override
            public void onActivityPaused(Activity activity) {
                // Pauses of other activities leave left unchanged; once the parent has paused, it
                // stays true.
                left |= activity == parent;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A resume without an earlier pause is ignored, so the listener fires only after
                // the user has left and come back.
                if (activity == parent && left) {
                    parent.getApplication().unregisterActivityLifecycleCallbacks(this);
                    listener.onRedireccionFinished();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // If the parent is destroyed before the user returns, the callback is removed and
                // the listener is never called.
                if (activity == parent) parent.getApplication().unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }
        });
        parent.startActivity(intent);
    }
}
