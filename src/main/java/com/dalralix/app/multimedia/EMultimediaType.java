/*
 * Lists the row kinds of the multimedia lists, each with a fixed int id used as a RecyclerView
 * view type. getById maps an id back by scanning the values and throws IllegalArgumentException
 * for an unknown one.
 */
package com.dalralix.app.multimedia;

public enum  EMultimediaType {
    BUCKET_IMAGE(0),
    IMAGE_CHILD(1),
    BUCKET_MUSIC(2),
    MUSIC_CHILD(3),
    BUCKET_VIDEO(4),
    VIDEO_CHILD(5),
    BUCKET_TITLE(6);

    private int id;

    private EMultimediaType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static EMultimediaType getById(int id) {
        for (EMultimediaType state : EMultimediaType.values()) {
            if (state.getId() == id) {
                return state;
            }
        }
        throw new IllegalArgumentException("No existe valor de enum para id = " + id);
    }
}
