/*
 * Carries one user's record: a numeric id, two flags and a group of BT-suffixed string values,
 * each exposed through a plain getter and setter with no checks or conversion. Every field uses a
 * boxed or reference type, so an unset value reads back as null. The class is Serializable, so an
 * instance can be passed or stored as a whole.
 */
package com.dalralix.model;

import java.io.Serializable;

public class InfoUsuario implements Serializable {

    private Integer id;
    /**
     * Boxed Boolean: it stays null until set, so unboxing an unset value into a boolean throws a
     * NullPointerException; the same holds for noSubsToAds and the Integer id.
     */
    private Boolean premium;
    private Boolean noSubsToAds;
    private String idCliBT;
    private String idSuscBT;
    /**
     * Price and date are kept as raw strings; nothing here parses them or checks their format.
     */
    private String priceSubsBT;
    private String idPlanSubsBT;
    private String dateSubsBT;
    private String idStatusSuscBT;

    /**
     * Leaves every field null; callers fill the object through the setters.
     */
    public InfoUsuario() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getPremium() {
        return premium;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    public Boolean getNoSubsToAds() {
        return noSubsToAds;
    }

    public void setNoSubsToAds(Boolean noSubsToAds) {
        this.noSubsToAds = noSubsToAds;
    }

    public String getIdCliBT() {
        return idCliBT;
    }

    public void setIdCliBT(String idCliBT) {
        this.idCliBT = idCliBT;
    }

    public String getIdSuscBT() {
        return idSuscBT;
    }

    public void setIdSuscBT(String idSuscBT) {
        this.idSuscBT = idSuscBT;
    }

    public String getPriceSubsBT() {
        return priceSubsBT;
    }

    public void setPriceSubsBT(String priceSubsBT) {
        this.priceSubsBT = priceSubsBT;
    }

    public String getIdPlanSubsBT() {
        return idPlanSubsBT;
    }

    public void setIdPlanSubsBT(String idPlanSubsBT) {
        this.idPlanSubsBT = idPlanSubsBT;
    }

    public String getDateSubsBT() {
        return dateSubsBT;
    }

    public void setDateSubsBT(String dateSubsBT) {
        this.dateSubsBT = dateSubsBT;
    }

    public String getIdStatusSuscBT() {
        return idStatusSuscBT;
    }

    public void setIdStatusSuscBT(String idStatusSuscBT) {
        this.idStatusSuscBT = idStatusSuscBT;
    }

}
