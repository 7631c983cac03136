package com.dalralix.tokenresolver;

import android.app.Activity;
import android.net.Uri;

/**
 * Builds the signed URL of a token item: the item URL with the client's IP and the expiry. The
 * placeholders {ip} and {expires} are filled where the URL has them; otherwise both go as query
 * parameters.
 */
public class URLByTokenResolver {

    private final String url;
    private final String ip;
    private final String expires;

    public URLByTokenResolver(Activity activity, String url, String ip, String expires) {
        this.url = url;
        this.ip = ip;
        this.expires = expires;
    }

    public String getNewUrl() {
        if (url.contains("{ip}") || url.contains("{expires}")) {
            return url.replace("{ip}", Uri.encode(ip)).replace("{expires}", Uri.encode(expires));
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("ip", ip)
                .appendQueryParameter("expires", expires)
                .build().toString();
    }
}
