package com.dalralix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import standin.SignInService;
import standin.StandIns;

/**
 * Plays Android's part for a person at the device: starts the outside hosts' stand-ins, signs an
 * account in, fills the media store from a folder, starts the manifest's launcher activity (or the
 * activity the intent names) with the intent given on the command line, grants what the app asks
 * for, starts each activity that the app starts, taps what the person would, and prints the
 * screen reached. Run it with `mvn -q test -Dtest=AppHost [-Dapp.data=URI]
 * [-Dapp.extras="k=v;k:int=1;k:bool=true"] [-Dapp.signin=ID_OR_MAIL] [-Dapp.media=DIR]
 * [-Dapp.taps="label;label"] [-Dstandin.data=FILE]`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppHost {

    private static final long QUIET_MS = 3000;
    private static final long MAX_MS = 60000;
    private static ShadowActivity.PermissionsRequest answered;
    private static android.graphics.Bitmap frame;
    /** The system keeps the services it started; their binders hold them only weakly. */
    private static final List<android.app.Service> RUNNING_SERVICES = new ArrayList<>();

    @Test
    public void start() throws Exception {
        startHost();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Every device has an id of its own, which the account services know it by.
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        }
        try (StandIns standIns = new StandIns(Paths.get(System.getProperty("standin.data", "stubs/server/data.json")))) {
            String account = System.getProperty("app.signin", "");
            if (!account.isEmpty()) SignInService.signIn(app, standIns.accounts, account);
            String media = System.getProperty("app.media", "");
            if (!media.isEmpty()) DeviceMediaStore.install().scan(new File(media));
            Deque<String> taps = new ArrayDeque<>();
            for (String label : System.getProperty("app.taps", "").split(";")) if (!label.isEmpty()) taps.add(label);

            // The activities started, the one on screen last; each one below it is stopped.
            Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
            stack.push(launch(intentFromProperties()));
            Activity current = stack.peek().get();
            long end = System.currentTimeMillis() + MAX_MS;
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() < end && (System.currentTimeMillis() - quietSince < QUIET_MS || !taps.isEmpty())) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                draw(current);
                boolean changed = grantRequestedPermissions(current);
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    System.out.println("> started " + next.getComponent().getClassName() + describe(next));
                    stack.peek().pause().stop();
                    stack.push(launch(next));
                    changed = true;
                } else if (current.isFinishing() && back(stack)) {
                    changed = true;
                }
                current = stack.peek().get();
                if (!changed && System.currentTimeMillis() - quietSince >= QUIET_MS && !taps.isEmpty()) {
                    String label = taps.poll();
                    System.out.println(tap(current, label) ? "> tapped " + label : "> nothing shows " + label);
                    changed = true;
                }
                if (changed) quietSince = System.currentTimeMillis();
                Thread.sleep(50);
            }
            System.out.println(screenOf(current));
        }
    }

    /**
     * Taps what shows the label (as text or description) in the dialog, the popup or the screen,
     * as a person would: the view itself when it takes taps, else the nearest enclosing view that
     * does, or the picture of the row it belongs to.
     */
    private static boolean tap(Activity activity, String label) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView());
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            for (View view = find(root, label); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                View target = view.isClickable() ? view : picture(view);
                if (target != null) return target.performClick();
            }
        }
        return false;
    }

    private static View find(View view, String label) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        if ((view instanceof TextView && label.equals(((TextView) view).getText().toString().trim()))
                || label.equals(String.valueOf(view.getContentDescription()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** The first shown picture inside the view that takes taps. */
    private static View picture(View view) {
        if (view instanceof android.widget.ImageView && view.isClickable() && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = picture(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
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

    /**
     * The activity on screen has finished: it goes, and the one below it (skipping those that
     * finished while stopped) comes back with the result when it asked for one.
     */
    private static boolean back(Deque<ActivityController<? extends Activity>> stack) {
        if (stack.stream().skip(1).allMatch(controller -> controller.get().isFinishing())) return false;
        ActivityController<? extends Activity> finished = stack.pop();
        finished.pause().stop().destroy();
        while (stack.peek().get().isFinishing()) stack.pop().destroy();
        ActivityController<? extends Activity> below = stack.peek();
        below.restart();
        try {
            shadowOf(below.get()).receiveResult(finished.getIntent(), shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result goes back
        }
        below.resume();
        System.out.println("> back to " + below.get().getClass().getName());
        return true;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            android.content.pm.ActivityInfo info = pm.queryIntentActivities(intent, 0).get(0).activityInfo;
            intent.setClassName(info.packageName, info.name);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Draws a frame of the screen, which moves what slides (the drawer, a pager). */
    private static void draw(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        if (screen.getWidth() == 0 || screen.getHeight() == 0) return;
        if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight()) {
            frame = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        }
        screen.draw(new android.graphics.Canvas(frame));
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
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                sb.append(' ').append(key).append('=').append(value != null && value.getClass().getName().startsWith("com.elnolia") ? fields(value) : value);
            }
        }
        return sb.toString();
    }

    /** The public fields of the app's own object that are set, e.g. a player's params. */
    private static String fields(Object value) {
        StringBuilder sb = new StringBuilder("{");
        for (java.lang.reflect.Field field : value.getClass().getFields()) {
            try {
                if (field.get(value) != null) sb.append(sb.length() > 1 ? ", " : "").append(field.getName()).append('=').append(field.get(value));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.append('}').toString();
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
