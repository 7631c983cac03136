package com.dalralix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text stored in the database: it sorts as text and parses back with new Date(String).
 */
public class Formats {

    public static String parseDateToStringUI(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(date);
    }
}
