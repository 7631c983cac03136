package com.elnolia.commons.user.api.model;

import java.io.Serializable;

/**
 * The subscription packs on sale.
 */
public class PackSuscriptionResponse implements Serializable {

    public PackSubscription[] packs;
}
