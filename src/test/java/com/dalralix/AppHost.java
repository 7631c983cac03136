package com.dalralix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays Android's part for a person at the device: starts the manifest's launcher activity (or
 * the activity the intent names) with the intent given on the command line, grants what the app
 * asks for, starts each activity that the app starts, and prints the screen reached. Run it with
 * `mvn -q test -Dtest=AppHost [-Dapp.data=URI] [-Dapp.extras="k=v;k:int=1;k:bool=true"]`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static final long QUIET_MS = 3000;
    private static final long MAX_MS = 60000;
    private static ShadowActivity.PermissionsRequest answered;
    /** The system keeps the services it started; their binders hold them only weakly. */
    private static final List<android.app.Service> RUNNING_SERVICES = new ArrayList<>();

    @Test
    public void start() throws Exception {
        startHost();
        Intent intent = intentFromProperties();
        Activity current = launch(intent);
        long end = System.currentTimeMillis() + MAX_MS;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            boolean changed = grantRequestedPermissions(current);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("> started " + next.getComponent().getClassName() + describe(next));
                current = launch(next);
                changed = true;
            }
            if (changed) quietSince = System.currentTimeMillis();
            Thread.sleep(50);
        }
        System.out.println(screenOf(current));
    }

    /**
     * Creates the content providers the manifest declares, as Android does when the app starts,
     * and lets the app bind to its media browser services.
     */
    @SuppressWarnings("unchecked")
    public static void startHost() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        android.content.pm.PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES);
        for (android.content.pm.ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        shadowOf(pm).setPackagesForUid(android.os.Binder.getCallingUid(), app.getPackageName());
        for (android.content.pm.ServiceInfo service : info.services) {
            Class<?> type = Class.forName(service.name);
            if (androidx.media.MediaBrowserServiceCompat.class.isAssignableFrom(type)) {
                android.app.Service created = Robolectric.buildService((Class<? extends android.app.Service>) type).create().get();
                RUNNING_SERVICES.add(created);
                android.content.ComponentName name = new android.content.ComponentName(app, type);
                shadowOf(app).setComponentNameAndServiceForBindService(name,
                        created.onBind(new Intent(android.service.media.MediaBrowserService.SERVICE_INTERFACE).setComponent(name)));
            }
        }
    }

    private static Intent intentFromProperties() {
        Intent intent;
        String data = System.getProperty("app.data");
        if (data != null && !data.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data)).addCategory(Intent.CATEGORY_BROWSABLE);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String extras = System.getProperty("app.extras", "");
        for (String pair : extras.split(";")) {
            if (!pair.contains("=")) continue;
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            android.content.pm.ActivityInfo info = pm.queryIntentActivities(intent, 0).get(0).activityInfo;
            intent.setClassName(info.packageName, info.name);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the app's last permission request with "allow", as the person would. */
    private static boolean grantRequestedPermissions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == answered) return false;
        answered = request;
        shadow.grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("> granted " + String.join(", ", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder();
        if (intent.getDataString() != null) sb.append(" data=").append(intent.getDataString());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) sb.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        return sb.toString();
    }

    /** The activity's class and the texts its visible views show, then any dialog and toast. */
    public static String screenOf(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "") + "\n");
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) sb.append("  ").append(text).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.clear();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            sb.append("== dialog\n");
            for (String text : texts) sb.append("  ").append(text).append('\n');
        }
        if (ShadowToast.getTextOfLatestToast() != null) sb.append("== toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return sb.toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
