/*
 * Finds a quoted m3u8 playlist URL inside page or script text and returns it without its quotes,
 * or null when neither quoting style matches.
 */
package com.dalralix.resolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeekM3u8Resolver {

    private String data;

    public SeekM3u8Resolver(String data) {
        this.data = data;
    }

    public String resolve() {
        String result = null;

        // first look for a single-quoted m3u8 url, then for a double-quoted one
        Pattern pattern = Pattern.compile(".+('(http:|https:|)//.*\\.m3u8[^']*').+");
        Matcher matcher = pattern.matcher(data);
        if(matcher.find()) {
            result = matcher.group(1).replaceAll("'","");
        } else {
            Pattern pattern2 = Pattern.compile(".+(\"(http:|https:|)//.*\\.m3u8[^\"]*\").+");
            Matcher matcher2 = pattern2.matcher(data);
            if(matcher2.find()) {
                result = matcher2.group(1).replaceAll("\"","");
            }
        }
        return result;
    }
}
