/*
 * Serializable subscription record with plan, price, status and id, with the creation date in a
 * nested object. ACTIVE_STATUS holds the status text "Active".
 */
package com.dalralix.network.response;

import java.io.Serializable;

public class SubscriptionInfo implements Serializable{
    public static String ACTIVE_STATUS = "Active";
    public String planId;
    public String price;
    public String status;
    public String id;
    public CreatedAtInfo createdAt;
    public static class CreatedAtInfo implements Serializable{
        public String date;
    }


}
