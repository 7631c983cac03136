package com.elnolia.commons.util;

public interface PreguntaListener {
    void onRespuesta(boolean respuesta);
}
