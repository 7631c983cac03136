/*
 * Sends a form-encoded POST request off the main thread and hands the parsed result to a listener.
 * call builds the body from name/value pairs and starts an APITask, whose background step runs
 * doServiceCallAndParseJSON. Its onPostExecute turns the returned text into a responseType object
 * with Gson and reports onSuccess or onError. The listener and responseType are instance fields
 * read only when the task finishes, so a second call on the same object replaces them for any task
 * still running.
 */
package com.elnolia.commons.network;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiCall {
    private APIListener listener;
    private Class responseType;
    private Context context;
    private String httpMethod;

    public void call(Context context, String httpMethod, String url, String[] params, Class responseType, APIListener listener) {
        this.context = context;
        this.listener = listener;
        this.httpMethod = httpMethod;
        this.responseType = responseType;

        // params holds name/value pairs: {name1, value1, name2, value2, ...}
        String strParams = "";
        // An odd-length array is ignored as a whole, and the request goes out with an empty body.
        if (params != null && params.length % 2 == 0) {
            for (int i = 0; i < params.length; i += 2) {
                if (strParams.trim().length() != 0) {
                    strParams += "&";
                }

                // A pair whose value is null or empty adds no name=value text; other values are
                // percent-escaped with Uri.encode before being appended.
                if (params[i + 1] != null && !"".equals(params[i + 1])) {
                    strParams += (params[i] + "=" + Uri.encode(params[i + 1], "UTF-8"));
                }
            }
        }

        new APITask().execute(new String[]{url, strParams});
    }

    private class APITask extends AsyncTask<String, Void, RawResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RawResponse doInBackground(String... params) {
            RawResponse resp = new RawResponse();
            String url = params[0];
            String strParams = params[1];
            String respDesdeServicio = doServiceCallAndParseJSON(url, strParams);
            // A null result stands for any failure of the request, whether a non-200 status or an
            // exception, and becomes an error for onPostExecute.
            if (respDesdeServicio == null) {
                resp.ok = false;
                resp.data = "No se pudo recuperar la información...";
            } else {
                resp.ok = true;
                resp.data = respDesdeServicio;
            }
            return resp;
        }

        @Override
        protected void onPostExecute(RawResponse resp) {
            if (resp.ok) {
                try {
                    // This runs on the main thread; Gson yields null for empty text, which is
                    // reported as a parse error rather than as success.
                    Object dto = new Gson().fromJson(resp.data, responseType);
                    if (dto == null) {
                        listener.onError("Llamado exitoso pero error en el parsing de la respuesta.");
                    } else {
                        listener.onSuccess(dto);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resp.ok = false;
                    listener.onError("Llamado exitoso pero error en el parsing de la respuesta " + e.getMessage());
                }
            } else {
                listener.onError("Error en el llamado al servicio. Ver mensaje anterior.");
            }
        }
    }

    private String doServiceCallAndParseJSON(String apiURL, String strParams) {
        HttpURLConnection conn = null;
        try {
            Log.d("ApiCall", "URL: " + apiURL + " -- PARAMS: " + strParams);

            URL url = new URL(apiURL);
            conn = (HttpURLConnection) url.openConnection();

            // The body written below needs doOutput set before getOutputStream is called.
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(strParams);
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();

            // Only a 200 status is read; any other code falls through to the null return after the
            // finally block disconnects.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                String str = "";
                String parteRespuesta;
                // readLine drops line breaks, so a multi-line reply is joined into one string
                // without them before Gson parses it.
                while ((parteRespuesta = reader.readLine()) != null) {
                    str += parteRespuesta;
                }

                reader.close();
                is.close();
                conn.disconnect();
                os.close();

                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Released on every path, also after an error status or a failed read.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    /**
     * Carries the outcome from the background step to onPostExecute; ok stays false unless the
     * request returned text.
     */
    private class RawResponse {
        public String data;
        public boolean ok = false;
    }
}
