package com.elnolia.commons.util;

public interface ProgressListener {
    void onUpdate(String status);

    void onFinish();
}
