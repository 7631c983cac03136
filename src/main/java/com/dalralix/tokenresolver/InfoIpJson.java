package com.dalralix.tokenresolver;

/**
 * Gson target of the getmyip reply: the caller's public IP and until when a signed URL is valid.
 */
public class InfoIpJson {

    private String ip;
    private String expires;

    public String getIp() {
        return ip;
    }

    public String getExpires() {
        return expires;
    }
}
