/*
 * Resolves a channel URL through two sequential GET requests on a new background thread. First it
 * exchanges appId and authToken for an access token, taking the first element of a JSON array
 * parsed into InfoAccessToken. It then sends that token with the host part of the given URL and
 * parses a JSON array of InfoUrl. The first InfoUrl goes to the listener. An empty array, or any
 * exception thrown along the way, goes to onError instead.
 */
package com.dalralix.apichannel;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ChannelApi {

    private Integer appId;
    private String authToken;
    private String urlBase;

    public ChannelApi(Integer appId, String authToken, String urlBase) {
        this.appId = appId;
        this.authToken = authToken;
        this.urlBase = urlBase;
    }

    /**
     * Returns at once; both listener callbacks run on the worker thread, not the caller's, so UI
     * work must be posted back.
     */
    public void execute(final String urlEncrypted, final ChannelResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String getAccessTokenQuery = "/getAccessToken.php";
                    String urlEndpoint = urlBase + getAccessTokenQuery;
                    // Both query values are URL-encoded by encode, so reserved characters in the
                    // auth token can't break the query string.
                    URL url = new URL(urlEndpoint + "?app_id=" + encode(appId.toString()) + "&auth_token=" + encode(authToken));
                    HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
                    conexion.setRequestMethod("GET");
                    BufferedReader in = new BufferedReader(new InputStreamReader(conexion.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null)
                        response.append(inputLine);
                    in.close();
                    conexion.disconnect();

                    Gson gson = new Gson();
                    InfoAccessToken[] respuesta = gson.fromJson(response.toString(), InfoAccessToken[].class);

                    // A well-formed but empty array stops here, before the second request is made.
                    if (respuesta.length <= 0) {
                        listener.onError("No se pudo recuperar el access token...");
                        return;
                    }

                    InfoAccessToken infoToken = respuesta[0];
                    String token = infoToken.token;

                    // Only the host segment of the URL is sent, as hash_url, not the full URL.
                    String hashUrl = calculateHashUrl(urlEncrypted);
                    String getChannelUrlQuery = "/getChannelURL.php";
                    String urlEndpoint2 = urlBase + getChannelUrlQuery;

                    URL url2 = new URL(urlEndpoint2 + "?access_token=" + encode(token) + "&hash_url=" + encode(hashUrl));
                    conexion = (HttpURLConnection) url2.openConnection();
                    conexion.setRequestMethod("GET");

                    in = new BufferedReader(new InputStreamReader(conexion.getInputStream()));
                    response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null)
                        response.append(inputLine);
                    in.close();
                    conexion.disconnect();

                    InfoUrl[] urls = gson.fromJson(response.toString(), InfoUrl[].class);

                    // Only the first returned URL is used; any further elements are ignored.
                    if (urls.length > 0) {
                        listener.onResultOk(urls[0]);
                    } else {
                        listener.onError("No se pudo recuperar la url...");
                    }
                } catch (Exception ex) {
                    // This catch also covers the IllegalArgumentException from calculateHashUrl
                    // and any Gson parse failure, so every such failure reaches the listener as
                    // text.
                    listener.onError("Error: " + ex.getMessage());
                }
            }
        }).start();
    }

    private String calculateHashUrl(String urlEncrypted) {
        String sinProtocolo = urlEncrypted.replaceAll("http://", "");
        sinProtocolo = sinProtocolo.replaceAll("https://", "");
        String[] partes = sinProtocolo.split("/");
        if (partes.length > 0)
            return partes[0];
        else
            throw new IllegalArgumentException("la urlEncrypted recibida es inv\u00e1lida: " + urlEncrypted);
    }

    /**
     * Form-style UTF-8 encoding (a space becomes "+"). If the charset is rejected, an empty string
     * is used instead of the raw text.
     */
    private String encode(String text) {
        String encodedText = text;
        try {
            encodedText = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            encodedText = "";
        }
        return encodedText;
    }
}
