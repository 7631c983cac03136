/*
 * Pulls the src URL out of the first iframe element in an HTML string: the constructor keeps the
 * text, and resolve() returns the URL, or null when no iframe or src attribute is found.
 */
package com.dalralix.resolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IFrameResolver {
    private String data;

    public IFrameResolver(String data) {
        this.data = data;
    }

    public String resolve() {
        String result = null;
        Pattern pattern = Pattern.compile("(<iframe.+></iframe>)");
        // Tabs are removed first, but '.' does not match line breaks, so an iframe's opening and
        // closing tags must sit on one line; data must not be null.
        String stringData = data.replaceAll("\t","");
        Matcher matcher = pattern.matcher(stringData);
        if(matcher.find()) {
            String iframe = matcher.group(1);
            Pattern patternSrc = Pattern.compile("src=\"([^\"]+)\"");
            Matcher matcherSrc = patternSrc.matcher(iframe);
            if(matcherSrc.find()) {
                result = matcherSrc.group(1);
                return result;
            }
        }
        return result;
    }
}
