/*
 * Sends one blocking HTTP request with the Apache client and returns the whole response body as a
 * string, or null when an I/O or protocol error occurs. A GET appends the params to the url as a
 * query string and records any redirect it follows. A POST sends the params as a url-encoded form
 * body. Each call overwrites the instance fields response and redirectURL, so calls on one
 * instance affect each other's results.
 */
package com.dalralix;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ServiceHandler {
    /**
     * Reset to null at the start of each call, so after a failure it stays null rather than
     * keeping an earlier body.
     */
    String response = null;
    /**
     * The values for the method argument of makeServiceCall. Only these two send a request.
     */
    public final static int GET = 1;
    public final static int POST = 2;
    /**
     * Written only when a GET followed a redirect. A call without one leaves the earlier value in
     * place.
     */
    public String redirectURL;
 
    public ServiceHandler() {
 
    }
    /**
     * Shortcut that sends no params and neither a User-Agent nor a Referer header.
     */
    public String makeServiceCall(String url, int method) {
        return this.makeServiceCall(url, method, null, null, null);
    }
    /**
     * Keeps the default redirect rules and only stores the target of each redirect it resolves.
     * After a chain of redirects, lastRedirectedUri holds the last hop.
     */
    public class MyRedirectHandler extends DefaultRedirectHandler {
        public URI lastRedirectedUri;

        @Override
        public boolean isRedirectRequested(final HttpResponse response,
                                           final HttpContext context) {
            return super.isRedirectRequested(response, context);
        }

        @Override
        public URI getLocationURI(final HttpResponse response,
                                  final HttpContext context) throws ProtocolException {
            // Stores the resolved Location before handing it back, so the URI is kept even though
            // the client then follows it.
            return lastRedirectedUri = super.getLocationURI(response, context);
        }
    }
    /**
     * method must be GET or POST. Any other value leaves httpResponse null, and getEntity then
     * throws a NullPointerException that is not caught here. I/O and protocol errors are only
     * printed, and null is returned.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params, String user_agent, String referer) {
        response = null;
        // http client
        try {
                HttpParams httpParameters = new BasicHttpParams();
                // 3000 ms to connect and 5000 ms of socket silence. Going over either throws an
                // IOException that the catch below turns into a null result.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
                HttpConnectionParams.setSoTimeout(httpParameters, 5000);
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

            HttpEntity httpEntity = null;
            HttpResponse httpResponse = null;
            // Checking http request method type
            if (method == POST) {
                HttpPost httpPost = new HttpPost(url);
                if ( user_agent != null ) {
                    httpPost.setHeader("User-Agent", user_agent);
                }
                if ( referer != null ) {
                    httpPost.setHeader("Referer", referer);
                }
                // adding post params
                if (params != null) {
                    // The form body uses the entity's default charset, while the GET query below
                    // is formatted as utf-8.
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                }
 
                httpResponse = httpClient.execute(httpPost);
 
            } else if (method == GET) {
                // appending params to url
                if (params != null) {
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    // For example, params q="a b" and n=1 give "?q=a+b&n=1". The separator is
                    // appended as is, so a url that already has a query ends up with a second "?".
                    url += "?" + paramString;
                }
                HttpGet httpGet = new HttpGet(url);
                if ( user_agent != null ) {
                    httpGet.setHeader("User-Agent", user_agent);
                }
                if ( referer != null ) {
                    httpGet.setHeader("Referer", referer);
                }
                // Only the GET path installs this handler, so a POST never updates redirectURL.
                MyRedirectHandler redirectHandler = new MyRedirectHandler();
                httpClient.setRedirectHandler(redirectHandler);
                httpResponse = httpClient.execute(httpGet);
                if (redirectHandler.lastRedirectedUri!=null) {
                    redirectURL = redirectHandler.lastRedirectedUri.toString();
                }

            }
            httpEntity = httpResponse.getEntity();
            // Reads the entity to its end as text, using the charset the response declares.
            response = EntityUtils.toString(httpEntity);
 
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
 
    }

    public String getRedirectURL(){
        return redirectURL;
    }
}
