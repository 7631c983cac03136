package com.elnolia.playersdf.tracking;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a play-session tracking JSON to the tracking URL in the background. The listener, when
 * given, gets the HTTP status, or -1 when the post failed.
 */
public class HttpPostTrackingUrlTask extends AsyncTask<Void, Void, Integer> {

    public interface TrackingPostListener {
        void onPosted(int httpStatus);
    }

    private final TrackingPostListener listener;
    private final String url;
    private final String json;

    public HttpPostTrackingUrlTask(TrackingPostListener listener, String url, String json) {
        this.listener = listener;
        this.url = url;
        this.json = json;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            return status;
        } catch (IOException | RuntimeException e) {
            Log.d("HttpPostTracking", "no se pudo enviar el tracking a " + url, e);
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (listener != null) listener.onPosted(status);
    }
}
