package com.elnolia.commons.user.api.model;

import java.io.Serializable;

/**
 * The account server's list of the user's devices.
 */
public class DevicesResponse implements Serializable {

    public Device[] devices;

    public static class Device implements Serializable {
        public String id;
        public String deviceid;
        public String device_model;
        /** Name the user gave the device; null until one is given. */
        public String device_name;
    }
}
