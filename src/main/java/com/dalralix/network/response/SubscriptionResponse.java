/*
 * Reply to a subscription request: customer id, a message and the subscription record, with a
 * toString that prints them as labelled lines.
 */
package com.dalralix.network.response;

import java.io.Serializable;

public class SubscriptionResponse implements Serializable {
    public String idCliente;

    public String message;

    public SubscriptionInfo subscription;

    @Override
    public String toString() {
        // Requires subscription and its createdAt to be non-null, or this throws
        // NullPointerException.
        String info = "ID Cliente: " + idCliente + "\n";
        info += "ID Suscripción: " + subscription.id + "\n";
        info += "Plan: " + subscription.planId + "\n";
        info += "Precio: " + subscription.price + "\n";
        info += "Estado: " + subscription.status + "\n";
        info += "Fecha de Creación: " + subscription.createdAt.date;
        return info;
    }
}
