/*
 * Turns a string resource into a byte array, decoded on first use and then kept in atr. getATR
 * reads the resource by its id and passes it to decodeText. decodeText Base64-decodes it, reverses
 * it with reverseString, and subtracts 5 from every UTF-8 byte with shiftBytes. Each character of
 * the result is then kept as one byte.
 */
package com.dalralix;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Zenith {
    private byte[] atr;

    private int resource;

    private Context context;

    public Zenith(Context context, int resource) {
        this.context = context;
        this.resource = resource;
    }

    /**
     * Reverses byte by byte in the platform charset, for example "abc" becomes "cba"; multi-byte
     * characters come out with their bytes in reverse order.
     */
    public static String reverseString(String source) {
        byte[] bytes = source.getBytes();
        byte[] dest = bytes.clone();

        for (int i = bytes.length - 1; i >= 0; i--)
            dest[bytes.length - 1 - i] = bytes[i];
        return new String(dest);
    }

    private String decodeText(String id) throws IOException {
        byte[] data = Base64.decode(id, Base64.DEFAULT);
        String text = new String(data);
        String reversed = reverseString(text);

        byte[] decodedString = shiftBytes(reversed, -5);

        return new String(decodedString);
    }

    private byte[] shiftBytes(final String str, final int key) throws UnsupportedEncodingException {
        byte[] bytes = str.getBytes("UTF-8");
        byte[] encrypted = new byte[bytes.length];
        int index = 0;
        for(byte b : bytes) {
            // Byte arithmetic wraps; with key -5, a byte of 3 becomes -2.
            encrypted[index++] = (byte)(b + key);
        }
        return encrypted;
    }

    public byte[] getATR() {

        // After an IOException atr stays null, null is returned, and the next call tries again.
        if(this.atr == null) {
            String id = context.getResources().getString(resource);
            try {
                String data = decodeText(id);
                this.atr = new byte[data.length()];
                for(int i = 0; i < data.length(); i++) {
                    // Casting each char to byte keeps only its low 8 bits.
                    this.atr[i] = (byte)data.charAt(i);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return this.atr;
    }

}
