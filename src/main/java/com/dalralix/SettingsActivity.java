/*
 * Shows the settings screen and ties each switch to a value in the app's configuration table
 * through DatabaseHandler, where "1" means on and "0" means off. Each stored value is read once in
 * onCreate to set its switch and the color of its label. Each tap writes the new value back at
 * once and recolors the label. Other rows open policy pages, the store listing, the ad-choice flow
 * and the parental-control screen. The parental screen's result returns through onActivityResult,
 * which only moves the parental switch; this class attaches no listener to that switch itself.
 */
package com.dalralix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.dalralix.app.controlparental.ControlParentalActivity;
import com.dalralix.database.DatabaseHandler;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.commons.user.ElegirPublicidadHandler;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Each switch except the parental one is paired with a label whose color toggleColor keeps in
     * step with it.
     */
    private TextView hwText;
    private TextView openSLText;
    private SwitchCompat hw;
    private SwitchCompat openSL;
    private SwitchCompat controlParental;
    private SwitchCompat anunciosPersonales;
    private TextView anunciosPersonalesText;
    private SwitchCompat analitycs;
    private TextView analitycsText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        DatosUsuariosHandler.getInstance().isPremium(getApplicationContext());

        hw = findViewById(R.id.hw);

        hwText = findViewById(R.id.txt_hw);

        openSL = findViewById(R.id.opensl);
        openSLText = findViewById(R.id.opensl_txt);

        anunciosPersonales = findViewById(R.id.pubpersonalizada);
        anunciosPersonalesText = findViewById(R.id.pubpersonalizada_txt);

        analitycs = findViewById(R.id.analitica);
        analitycsText = findViewById(R.id.analitica_text);


        // One handler instance is shared by every listener below, which capture it for the life of
        // the activity.
        final DatabaseHandler db = new DatabaseHandler(this);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });

        // A missing value and any value other than "1" both leave the switch off.
        String valueSL= db.getOpenSlFromTAbleConf();
        openSL.setChecked((valueSL != null && valueSL.equals("1")));
        this.toggleColor(openSLText, openSL);
        String value = db.getHWFromTableConf();
        hw.setChecked((value != null && value.equals("1")));
        this.toggleColor(hwText, hw);
        db.getNotificationValueFromTableConf();
        openSL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click toggles the switch before the listener runs, so isChecked already holds
                // the new state to store.
                if(openSL.isChecked()) {
                    db.setOpenSlFromTableConf("1");
                    Toast.makeText(SettingsActivity.this, "Se ha activado el OpenSL ES", Toast.LENGTH_SHORT).show();
                } else {
                    db.setOpenSlFromTableConf("0");
                    Toast.makeText(SettingsActivity.this, "Se ha desactivado el OpenSL ES", Toast.LENGTH_SHORT).show();
                }
                SettingsActivity.this.toggleColor(openSLText, openSL);
            }
        });

        hw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the switch above: the new state is stored, a toast confirms it,
                // and the label is recolored.
                if(hw.isChecked()) {
                    db.setHWFromTableConf("1");
                    Toast.makeText(SettingsActivity.this, "Se ha activado el HW", Toast.LENGTH_SHORT).show();
                } else {
                    db.setHWFromTableConf("0");
                    Toast.makeText(SettingsActivity.this, "Se ha desactivado el HW", Toast.LENGTH_SHORT).show();
                }
                SettingsActivity.this.toggleColor(hwText, hw);
            }
        });
        String valueAnalitycs = db.getAnalitycsValueFromTableConf();
        analitycs.setChecked((valueAnalitycs != null && valueAnalitycs.equals("1") ));
        toggleColor(analitycsText,analitycs);
        analitycs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written as "1" or "0", the same form the read above compares against.
                db.setAnalitycsValueFromTableConf((analitycs.isChecked())?"1":"0");
                toggleColor(analitycsText,analitycs);
            }
        });

        String valueAnunPers = db.getAnunPersValueFromTableConf();

        anunciosPersonales.setChecked((valueAnunPers != null && valueAnunPers.equals("1")));
        toggleColor(anunciosPersonalesText, anunciosPersonales);
        anunciosPersonales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value follows the switch's new state right away; nothing else needs
                // to be saved.
                db.setAnunPersValueFromTableConf((anunciosPersonales.isChecked()) ? "1" : "0");
                toggleColor(anunciosPersonalesText, anunciosPersonales);
            }
        });
        findViewById(R.id.polprivacidad).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The target address comes from a string resource and is opened by whatever app
                // handles it.
                Uri uri = Uri.parse(getResources().getString(R.string.privacy_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
        findViewById(R.id.avisolegal).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse( getResources().getString(R.string.legal_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
        findViewById(R.id.polcookies).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(getResources().getString(R.string.cookies_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });

        // The label starts with the layout's text and changes to the profile text only if the user
        // is logged in when the screen is created.
        TextView subscribe= findViewById(R.id.suscrip);
        if (DatosUsuariosHandler.getInstance().isLogged(getApplicationContext())){
            subscribe.setText("Mi Perfil");
        }
        subscribe.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElegirPublicidadHandler handler = new ElegirPublicidadHandler( SettingsActivity.this);
                handler.handle(new ElegirPublicidadHandler.ElegirPublicidadHandlerListener(){

                    @Override
                    public void onRedireccionFinished() {
                        if (DatosUsuariosHandler.getInstance().isLogged(getApplicationContext())){
                            subscribe.setText("Mi Perfil");
                        } else {
                            subscribe.setText(getResources().getString(R.string.setting_eliminar_publicidad));
                        }
                    }
                });
            }
        });
        controlParental = findViewById(R.id.contparental);
        // The switch is on only when the stored parental status is exactly "1".
        checkParental(db.getCPstatus()!=null && db.getCPstatus().equals("1"));

        findViewById(R.id.contparental_lay).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ControlParentalActivity.class);
                // Started for a result so that onActivityResult below can set the switch from the
                // answer.
                startActivityForResult(intent, ControlParentalActivity.REQUEST_CODE_CONTROL_PARENTAL);

            }
        });
        findViewById(R.id.valorar).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The market scheme goes to an installed store app. If no app handles it, the
                // ActivityNotFoundException falls back to the store's web page over https.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                }
            }
        });
    }
    /**
     * Only moves the switch; nothing is stored here.
     */
    private void checkParental(boolean state){
        controlParental.setChecked(state);
    }
    /**
     * Only the parental-control request is handled. Its activate result turns the switch on, its
     * deactivate result turns it off, and any other result leaves it unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == ControlParentalActivity.REQUEST_CODE_CONTROL_PARENTAL) {
            if(resultCode == ControlParentalActivity.RESULT_ACTIVATE_CONTROL_PARENTAL){
                checkParental(true);
            }
            if(resultCode == ControlParentalActivity.RESULT_DESACTIVATE_CONTROL_PARENTAL){
                checkParental(false);
            }

        }
    }
    /**
     * Dark label when the switch is checked and light when it is not. Each of the four labeled
     * switches calls this after its state is set or changed.
     */
    private void toggleColor(TextView textView,SwitchCompat switchCompat){
        if (switchCompat.isChecked()){
            textView.setTextColor(getResources().getColor(R.color.forms_login_dark));
        }
        else{
            textView.setTextColor(getResources().getColor(R.color.forms_login_light));
        }
    }
}
