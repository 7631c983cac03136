package com.dalralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolia.R;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.commons.user.api.model.LoginResponseInfo;
import com.elnolia.commons.user.passrecovery.RecuperarPasswordActivity;
import com.elnolia.commons.user.perfil.EditarPerfilActivity;
import com.elnolia.commons.user.suscripcion.ListarPacksSubscriptionActivity;
import com.elnolia.commons.user.suscripcion.WebViewPaginaPagosActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServices;
import standin.OutsideHosts;

/** G1-G11: the remove-ads flow, the profile with its devices, password recovery and the packs. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private OutsideHosts hosts;
    private AccountServices accounts;
    private AccountServices.User ana;

    @Before
    public void setUp() throws Exception {
        AppHost.startHost();
        hosts = new OutsideHosts();
        accounts = new AccountServices(hosts);
        ana = accounts.user("42", "Ana", "Paz", "ana@mail.com");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-42");
        accounts.device(ana, "7", "phone-42", "Pixel");
        accounts.device(ana, "8", "tablet-1", "Tab");
        accounts.pack("mensual", "Mensual", "2.99", false).pack("anual", "Anual", "24.99", true);
    }

    @After
    public void tearDown() {
        hosts.close();
        // The stored login lives in a singleton that outlasts the test.
        DatosUsuariosHandler.getInstance().persist(RuntimeEnvironment.getApplication(), null);
    }

    private static LoginResponseInfo login() {
        LoginResponseInfo login = new LoginResponseInfo();
        login.user_info = new LoginResponseInfo.UserInfo();
        login.user_info.id = "42";
        login.user_info.nombre = "Ana";
        login.user_info.apellido = "Paz";
        login.user_info.email = "ana@mail.com";
        return login;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void removeAdsWithoutLoginOpensThePaymentPageAndRedrawsTheHeaderOnReturn() {
        ActivityController<ListActivity> main = Robolectric.buildActivity(ListActivity.class).setup();
        main.get().findViewById(R.id.btn_quitar_publicidad).performClick();
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebViewPaginaPagosActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://payments.example/suscripcion.php", page.getStringExtra("urlButton"));
        WebViewPaginaPagosActivity payment = Robolectric.buildActivity(WebViewPaginaPagosActivity.class, page).setup().get();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) payment.findViewById(R.id.fullscreen_content)).getSettings().getMixedContentMode());

        main.pause();
        DatosUsuariosHandler.getInstance().persist(main.get(), login());
        main.resume();
        assertEquals("Ana", ((TextView) main.get().findViewById(R.id.txt_nombre_usuario)).getText().toString());
        assertEquals("ana@mail.com", ((TextView) main.get().findViewById(R.id.txt_mail_usuario)).getText().toString());
        assertEquals("Quitar publicidad", ((TextView) main.get().findViewById(R.id.btn_quitar_publicidad)).getText().toString());
        assertFalse(DatosUsuariosHandler.getInstance().isPremium(main.get()));
    }

    @Test
    public void theDrawerHeaderShowsTheStoredLoginEachTimeTheMainScreenComesBack() {
        DatosUsuariosHandler.getInstance().persist(RuntimeEnvironment.getApplication(), login());
        ActivityController<ListActivity> main = Robolectric.buildActivity(ListActivity.class).setup();
        TextView name = main.get().findViewById(R.id.txt_nombre_usuario);
        assertEquals("Ana", name.getText().toString());
        main.get().findViewById(R.id.ver_perfil_button).performClick();
        Intent profile = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(EditarPerfilActivity.class.getName(), profile.getComponent().getClassName());

        main.pause();
        LoginResponseInfo renamed = login();
        renamed.user_info.nombre = "Anabel";
        DatosUsuariosHandler.getInstance().persist(main.get(), renamed);
        main.resume();
        assertEquals("Anabel", name.getText().toString());

        main.pause();
        DatosUsuariosHandler.getInstance().persist(main.get(), null);
        main.resume();
        assertEquals(main.get().getString(R.string.app_name), name.getText().toString());
        assertFalse(main.get().findViewById(R.id.txt_mail_usuario).isShown());
        main.get().findViewById(R.id.ver_perfil_button).performClick();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // An answer without its user is no login either.
        main.pause();
        LoginResponseInfo noUser = login();
        noUser.user_info = null;
        DatosUsuariosHandler.getInstance().persist(main.get(), noUser);
        main.resume();
        assertEquals(main.get().getString(R.string.app_name), name.getText().toString());
    }

    @Test
    public void theProfileListsTheDevicesAndSavesFieldsAndDeviceNames() {
        DatosUsuariosHandler.getInstance().persist(RuntimeEnvironment.getApplication(), login());
        EditarPerfilActivity profile = Robolectric.buildActivity(EditarPerfilActivity.class,
                new Intent().putExtra("loginResponse", login())).setup().get();
        LinearLayout devices = profile.findViewById(R.id.layDevices);
        ListServer.waitUntil(() -> devices.getChildCount() == 2);
        assertFalse(devices.getChildAt(0).findViewById(R.id.quit_device).isShown());

        View nombre = ((ViewGroup) profile.findViewById(R.id.layFieldsPersonales)).getChildAt(0);
        nombre.findViewById(R.id.edit_field).performClick();
        ((EditText) nombre.findViewById(R.id.idEditField)).setText(" ");
        nombre.findViewById(R.id.ok_change).performClick();
        assertEquals("El campo nombre no puede estar vacío.", dialogMessage());
        ((EditText) nombre.findViewById(R.id.idEditField)).setText("Anabel");
        nombre.findViewById(R.id.ok_change).performClick();
        ListServer.waitUntil(() -> "El campo se modificó con éxito".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Anabel", ana.nombre);
        assertEquals("Anabel", DatosUsuariosHandler.getInstance().getLoginResponseInfoInCache(profile).user_info.nombre);

        View tablet = devices.getChildAt(1);
        tablet.findViewById(R.id.edit_device_name).performClick();
        ((EditText) tablet.findViewById(R.id.idEditDeviceName)).setText("Tablet de Ana");
        tablet.findViewById(R.id.ok_change).performClick();
        ListServer.waitUntil(() -> "Tablet de Ana".equals(ana.devices.get(1).name));
        tablet.findViewById(R.id.quit_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ListServer.waitUntil(() -> ana.devices.size() == 1);
        ListServer.waitUntil(() -> !tablet.isShown());

        profile.findViewById(R.id.layCloseSession).performClick();
        assertNull(DatosUsuariosHandler.getInstance().getLoginResponseInfoInCache(profile));
    }

    @Test
    public void passwordRecoveryAnswersAsTheServerSays() {
        RecuperarPasswordActivity recovery = Robolectric.buildActivity(RecuperarPasswordActivity.class).setup().get();
        EditText email = recovery.findViewById(R.id.email);
        email.setText("ana@");
        recovery.findViewById(R.id.email_recovery_button).performClick();
        assertEquals(recovery.getString(R.string.error_invalid_email), dialogMessage());

        email.setText("nadie@mail.online");
        recovery.findViewById(R.id.email_recovery_button).performClick();
        ListServer.waitUntil(() -> "No hay una cuenta con ese correo".equals(dialogMessage()));
        email.setText("ana@mail.com");
        recovery.findViewById(R.id.email_recovery_button).performClick();
        ListServer.waitUntil(() -> dialogMessage().startsWith("Te enviamos un mail a la casilla ana@mail.com"));
    }

    @Test
    public void thePacksAreShownAndChoosingOneEndsUnpaid() {
        ListarPacksSubscriptionActivity packs = Robolectric.buildActivity(ListarPacksSubscriptionActivity.class,
                new Intent().putExtra("loginResponse", login()).putExtra("showWelcome", true)).setup().get();
        assertEquals("Bienvenido Ana!", ShadowToast.getTextOfLatestToast());
        LinearLayout dots = packs.findViewById(R.id.layCircleContainer);
        ListServer.waitUntil(() -> dots.getChildCount() == 2);
        assertEquals("2.99€", ((TextView) packs.findViewById(R.id.precio_pack_id)).getText().toString());

        packs.findViewById(R.id.seleccionar_pack).performClick();
        ListServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogMessage().startsWith("Hubo un problema al realizar la compra"));
        assertFalse(DatosUsuariosHandler.getInstance().isPremium(packs));
    }
}
