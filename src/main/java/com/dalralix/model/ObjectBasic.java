/*
 * Serializable base record for list elements, with plain getters and setters for id, name, image
 * URI, version and two display flags. Subclasses can override getDescription, which returns an
 * empty string here.
 */
package com.dalralix.model;

import java.io.Serializable;

/**
 * Base of every element shown in the lists: playlists, categories, items and ads. A bare instance
 * (id 0) stands for the list header row.
 */
public class ObjectBasic implements Serializable {

    private int id;
    private String name;
    private String imageUri;
    private int version;
    private boolean wisePlayEnabled;
    /**
     * noVisible is a boxed Boolean that stays null until setNoVisible is called, so unboxing
     * getNoVisible before then throws a NullPointerException.
     */
    private Boolean noVisible;

    public ObjectBasic() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean getWisePlayEnabled() {
        return wisePlayEnabled;
    }

    public void setWisePlayEnabled(boolean wisePlayEnabled) {
        this.wisePlayEnabled = wisePlayEnabled;
    }

    public Boolean getNoVisible() {
        return noVisible;
    }

    public void setNoVisible(boolean noVisible) {
        this.noVisible = noVisible;
    }

    public String getDescription() {
        return "";
    }
}
