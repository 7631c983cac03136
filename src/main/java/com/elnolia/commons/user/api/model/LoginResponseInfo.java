package com.elnolia.commons.user.api.model;

import com.dalralix.network.response.SubscriptionInfo;

import java.io.Serializable;

/**
 * The account server's answer about a user: error code and message, the user's data and the
 * subscription, null when the user has none.
 */
public class LoginResponseInfo implements Serializable {

    public int error_code;
    public String error_msg;
    public UserInfo user_info;
    public SubscriptionInfo subs_info;

    public static class UserInfo implements Serializable {
        public String id;
        public String nombre;
        public String apellido;
        public String email;
    }
}
