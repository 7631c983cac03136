package com.elnolia.commons.util;

public interface OkPressedListener {
    void onOKPressed();
}
