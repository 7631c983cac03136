/*
 * Unit tests of ExtM3uParser, which reads #EXTM3U text from an InputStream into a map from group
 * key to the list of NodoM3U entries in their order.
 */
package com.dalralix.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class ExtM3uParserTest {

    private static Map<String, List<NodoM3U>> parse(String text) throws Exception {
        return new ExtM3uParser(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).parse();
    }

    @Test
    public void entriesWithoutGroupOrNameShareTheEmptyGroup() throws Exception {
        // The three entries carry no group-title, so all of them go under the "vacío" key. The ftp
        // logo of the first gives a null image URL, and the last #EXTINF has no URL line after it,
        // so its url is null.
        Map<String, List<NodoM3U>> groups = parse("#EXTM3U\n#EXTINF:-1 tvg-logo=\"ftp://x\"\nhttp://a\n#EXTINF:-1,B\nhttp://b\n#EXTINF:-1,C");
        List<NodoM3U> empty = groups.get("vacío");
        assertEquals(1, groups.size());
        assertEquals(3, empty.size());
        assertNull(empty.get(0).getUrlImagen());
        assertEquals("http://b", empty.get(1).getUrl());
        assertNull(empty.get(2).getUrl());
    }

    @Test
    public void aListThatArrivesInSmallPiecesIsReadToItsEnd() throws Exception {
        byte[] text = "#EXTM3U\n#EXTINF:-1 group-title=\"G\",A\nhttp://a\n#EXTINF:-1 group-title=\"G\",B\nhttp://b\n".getBytes(StandardCharsets.UTF_8);
        // As from the network: a few bytes a read, and nothing said to be waiting.
        InputStream slow = new ByteArrayInputStream(text) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // At most 8 bytes are returned per read and available() reports 0. A parser that
                // stopped when nothing was reported as waiting would miss entries, yet both
                // entries of group G must still be read.
                return super.read(b, off, Math.min(len, 8));
            }

            @Override
            public synchronized int available() {
                return 0;
            }
        };
        assertEquals(2, new ExtM3uParser(slow).parse().get("G").size());
    }

    /**
     * Text that does not start with the #EXTM3U header must throw a RuntimeException.
     */
    @Test(expected = RuntimeException.class)
    public void textWithoutHeaderIsRefused() throws Exception {
        parse("#EXTINF:-1,A\nhttp://a\n");
    }
}
