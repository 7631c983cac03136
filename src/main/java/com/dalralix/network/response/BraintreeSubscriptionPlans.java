/*
 * Serializable shape of the plan-list reply: an array of plans, each with ids, name, description,
 * and price and currency kept as strings.
 */
package com.dalralix.network.response;

import java.io.Serializable;

public class BraintreeSubscriptionPlans implements Serializable {

    public BTSPlan[] planes;

    public class BTSPlan implements Serializable {
        public String id;
        public String name;
        public String description;
        public String price;
        public String merchantId;
        public String currencyIsoCode;
    }
}
