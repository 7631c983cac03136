/*
 * Decides where a launch goes. If the launching intent has a non-blank "content_name" extra,
 * getReproduceVideoParams builds playback parameters from its extras. A url ending in ".w3u" then
 * opens ListActivity to add a list, and any other url goes to the shared video handler. Otherwise
 * a first launch shows IntroActivity and continues in onActivityResult. Later launches open
 * ListActivity at once if both location permissions are held, or ask for them and continue in
 * onRequestPermissionsResult. Each path that opens another screen then calls finish.
 */
package com.dalralix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalralix.app.IntroActivity;
import com.dalralix.nativeplayer.HandlerReproduceVideoInstance;
import com.dalralix.util.UtilsAppDF;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.util.Strings;

import io.monedata.Monedata;

public class SplashActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	
	/**
	 * The intro is started with this code and onActivityResult matches it; if the two differ, the
	 * list never opens after the intro.
	 */
	public static final int INTRO_FINISHED_REQUEST_CODE = 1;
	private InterstitialAd mInterstitialAd;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The completion callback is empty, so nothing here waits for ad initialization.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});
		// Six seconds after creation this only writes a log line when no interstitial is set;
		// navigation is not affected.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				if (mInterstitialAd == null) {
					Log.d("log2","The interstitial wasn't loaded yet.");
				}
			}
		}, 6000);
		// A null result means the intent has no usable content name, so this is a normal launch
		// rather than a play request.
		HandlerReproduceVideoInstance.ReproduceVideoParams reproduceVideoParams = getReproduceVideoParams(getIntent());
		if(reproduceVideoParams==null) {
			// The first launch shows the intro; onActivityResult goes on to the lists.
			if (!"1".equals(getSharedPreferences(AnalyticsApplication.PREF_CACHE, MODE_PRIVATE)
					.getString(AnalyticsApplication.PREF_INTRO_SHOWED, null))) {
				startActivityForResult(new Intent(this, IntroActivity.class), INTRO_FINISHED_REQUEST_CODE);
			} else
			//fuera del intro, se pregunta por el permiso de ubicación
			if(ContextCompat.checkSelfPermission(this
					, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&&
					ContextCompat.checkSelfPermission(this
							, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				) {
				launchListActivity();
				finish();
			} else {
				//Llamo al dialogo de permisos de android
				String[] PERMISSIONS = {
						android.Manifest.permission.ACCESS_FINE_LOCATION,
						android.Manifest.permission.ACCESS_COARSE_LOCATION,

				};

				// Check Permissions Now

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// Code 100 is the case handled in onRequestPermissionsResult. Below
						// Android M no request is made, and the splash does not navigate anywhere.
						requestPermissions(PERMISSIONS, 100);
				}

			}
		} else {
			// A ".w3u" url is added as a list rather than played; CLEAR_TOP reuses a ListActivity
			// already in the task and closes the screens above it.
			if (reproduceVideoParams.url != null && reproduceVideoParams.url.endsWith(".w3u")) {
				Intent intent = new Intent(this, ListActivity.class);
				intent.putExtra(InterceptorDeepLinkActivity.PARAMS_ACTION, InterceptorDeepLinkActivity.ACTION_ADD_LIST);
				intent.putExtra(InterceptorDeepLinkActivity.PARAMS_URL, reproduceVideoParams.url);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				// The extra is a string: only "true", in any letter case, turns embedding on; a
				// missing or other value gives false.
				boolean embed = "true".equalsIgnoreCase(getIntent().getStringExtra("embed"));
				HandlerReproduceVideoInstance.getInstance().play(this, embed, reproduceVideoParams);
				finish();
			}
		}

		// This runs after the branches above, so any screen they already started still opens.
		if(UtilsAppDF.isEmulator())
			finish();
	}

	public void logSentFriendRequestEvent() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 100:
				// Fine or, when the user allows only approximate location, coarse location is
				// enough. An empty result counts as not granted.
				if(grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
						|| grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
					// Reached only after a location grant, so this SDK starts only when location
					// access is available.
					Monedata.initialize(this, "YOUR_MONEDATA_ASSET_KEY", true);
					launchListActivity();
				}
				break;

		}
		// This runs for every request code, so after a denial the splash closes without opening
		// the list.
		finish();
	}

	/**
	 * Used after the location check, the permission result and the intro; the callers call finish
	 * themselves.
	 */
	private void launchListActivity() {
		Intent intent = new Intent(this, ListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private HandlerReproduceVideoInstance.ReproduceVideoParams getReproduceVideoParams(Intent intent) {
		HandlerReproduceVideoInstance.ReproduceVideoParams reproduceVideoParams = null;
		// Only a non-blank "content_name" turns the intent into a play request, and that value
		// becomes the title. The other extras are copied as they are: -1 for a missing content
		// type, false for missing booleans.
		String contentName = intent.getStringExtra("content_name");

		if(contentName!=null && !Strings.isEmptyOrWhitespace(contentName)) {
			reproduceVideoParams = new HandlerReproduceVideoInstance.ReproduceVideoParams();
			reproduceVideoParams.url = intent.getStringExtra("url");
			reproduceVideoParams.contentType = intent.getIntExtra("content_type", -1);
			reproduceVideoParams.chainTracking = intent.getStringExtra("chainTracking");
			reproduceVideoParams.urlImageChannel = intent.getStringExtra("url_imagen_channel");
			reproduceVideoParams.userAgent = intent.getStringExtra("userAgent");
			reproduceVideoParams.videoTitle = contentName;
			reproduceVideoParams.playerType = intent.getStringExtra("playerType");
			reproduceVideoParams.playInNatPlayer = intent.getBooleanExtra("playInNatPlayer", false);
			reproduceVideoParams.webviewType = intent.getStringExtra("webviewType");
			// Ads depend on the stored user state, not on any intent extra.
			reproduceVideoParams.showAds = !DatosUsuariosHandler.getInstance().isPremium(getApplicationContext());
			reproduceVideoParams.fromExternalApp = intent.getBooleanExtra("fromExternalApp", false);
			reproduceVideoParams.trackingId = getIntent().getStringExtra("tracking_id");
			reproduceVideoParams.trackingUrl = getIntent().getStringExtra("tracking_url");
		}
		return reproduceVideoParams;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result code, including leaving the intro with back, leads on to the list.
		if (requestCode == INTRO_FINISHED_REQUEST_CODE) {
			launchListActivity();
			finish();
		}
	}

}
