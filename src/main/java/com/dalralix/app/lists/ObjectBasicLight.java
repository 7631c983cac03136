package com.dalralix.app.lists;

/**
 * Id, name and type of a list element, read without loading the whole row.
 */
public class ObjectBasicLight {

    private int id;
    private String name;
    private EObjectBasicType type;

    public ObjectBasicLight(int id, String name, EObjectBasicType type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public EObjectBasicType getType() {
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}
