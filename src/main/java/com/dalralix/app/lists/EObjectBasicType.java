/*
 * Gives each adapter row kind a fixed int id; getItemViewType returns these ids and getById maps
 * them back, throwing IllegalArgumentException for an id with no constant.
 */
package com.dalralix.app.lists;

public enum EObjectBasicType {
    LIST(0),
    CATEGORY(1),
    VIDEO(2),
    BANNER(3),
    CABECERA(4),
    CABECERA_VER_LIST(5),
    EMPTY(6),
    ;

    private int id;

    EObjectBasicType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static EObjectBasicType getById(int id){
        for(EObjectBasicType e : values()) {
            if(e.getId() == id) return e;
        }
        throw new IllegalArgumentException("No existe valor de enum para id = "+id);
    }
}
