/*
 * Shows a payment web page inside the app, with the toolbar title from the "titulo" extra and the
 * address from the "urlButton" extra. The Chrome client drives the progress bar, logs page console
 * output and answers JavaScript dialogs without showing them. The view client logs load errors and
 * refuses pages with SSL errors. Settings turn on JavaScript, DOM storage and file access before
 * the page loads.
 */
package com.elnolia.commons.user.suscripcion;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.elnolia.R;
import com.elnolia.commons.tracking.ETrackingType;
import com.elnolia.commons.tracking.HandlerTracking;

/**
 * Shows the payment page given in the "urlButton" extra in a WebView.
 */
public class WebViewPaginaPagosActivity extends Activity {

	private WebView webView;
	private ProgressBar progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pagos_webview);

		Toolbar toolbar = findViewById(R.id.toolbar);
		String title = getIntent().getStringExtra("titulo");
		toolbar.setTitle(title);

		webView = findViewById(R.id.fullscreen_content);
		progress = findViewById(R.id.progressCompra);
		WebChromeClient webChromeClient = new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
		        // newProgress runs from 0 to 100 and is passed straight to the bar.
		        progress.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// Joins the console text with its source line and file so page script output
				// appears in the log under "PaymentsApp".
				String message =
						consoleMessage.message() + " -- From line "
								+ consoleMessage.lineNumber() + " of "
								+ consoleMessage.sourceId();
				Log.d("PaymentsApp", message);
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The alert is not shown, but the page must hear that it was closed to go on.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				// Cancelling makes the page's confirm() return false, so every confirmation is
				// declined without a dialog.
				result.cancel();
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// Cancelling makes the page's prompt() return null; returning true tells the
				// WebView not to show its own dialog.
				result.cancel();
				return true;
			}
		};
		webView.setWebChromeClient(webChromeClient);
		WebViewClient webViewClient = new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.d("WebView","Error " + description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Log.d("WebView","Error SSL "+ error.toString());
				// Cancelling stops the load of a page whose certificate fails, after logging the
				// error.
				handler.cancel();
			}
		};
		webView.setWebViewClient(webViewClient);
		// The payment page loads nothing over plain http. The setting exists only from Lollipop,
		// hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
		// Plugins load only on demand rather than automatically.
		webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // The app cache files are kept under the app's cache directory.
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCachePath(cacheDirPath);

        //enable DOM storage
        webView.getSettings().setDomStorageEnabled(true);

		// The page loads only after both clients and all settings are in place, so its first
		// events and scripts already see them.
		webView.loadUrl(getIntent().getStringExtra("urlButton"));
		HandlerTracking.getInstance().trackScreenName(this, this.getClass()
				.getName(), ETrackingType.TYPE_PANTALLA);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
