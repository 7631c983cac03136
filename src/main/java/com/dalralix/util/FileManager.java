package com.dalralix.util;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Files in the app's private storage.
 */
public class FileManager {

    /**
     * Writes content to the private file name, replacing it. A failure is logged.
     */
    public static void createFile(Context context, String name, String content) {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("FileManager", "no se pudo escribir " + name, e);
        }
    }
}
