package com.elnolia.commons.util;

public interface OnFinishListener {
    void onFinish();
}
