/*
 * Checks that toFileName keeps only the last path segment of a URL, dropping its query and
 * fragment, leaves a bare name as it is and turns null into an empty string.
 */
package com.solvilix.tools.media.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MediaFileNamesTest {

    @Test
    public void urlAndItsNameGiveOneFileName() {
        assertEquals("b.mp3", MediaFileNames.toFileName("b.mp3"));
        assertEquals("b.mp3", MediaFileNames.toFileName("https://h.example/a/b.mp3?sign=1#t"));
        assertEquals("", MediaFileNames.toFileName(null));
    }
}
