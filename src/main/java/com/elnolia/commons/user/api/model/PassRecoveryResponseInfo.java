package com.elnolia.commons.user.api.model;

import java.io.Serializable;

/**
 * The account server's answer to a password-recovery request.
 */
public class PassRecoveryResponseInfo implements Serializable {

    public int error_code;
    public String error_msg;
}
