/*
 * Client-token reply: a success flag plus the token string.
 */
package com.dalralix.network.response;

import java.io.Serializable;

public class ClientTokenResponse implements Serializable {
    public boolean ok;

    public String clientToken;
}
