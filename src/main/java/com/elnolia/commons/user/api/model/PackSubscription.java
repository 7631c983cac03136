package com.elnolia.commons.user.api.model;

import java.io.Serializable;

/**
 * One subscription pack: the store's product id, its name and price (in euros), and whether it is
 * the featured one (destacado 1).
 */
public class PackSubscription implements Serializable {

    public String sku;
    public String nombre;
    public String precio;
    public int destacado;
}
