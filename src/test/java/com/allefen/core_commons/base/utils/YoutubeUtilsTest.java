/*
 * Checks how YoutubeUtils normalizes a link and reads its video id and start time from short and
 * watch URLs.
 */
package com.allefen.core_commons.base.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class YoutubeUtilsTest {

    @Test
    public void bannerLinksGiveTheVideoIdAndStartTime() {
        // The surrounding spaces are trimmed and an https scheme is added.
        String url = YoutubeUtils.correctUrl(" youtu.be/dQw4w9WgXcQ?t=1m30s ");

        assertEquals("https://youtu.be/dQw4w9WgXcQ?t=1m30s", url);
        assertEquals("dQw4w9WgXcQ", YoutubeUtils.getId(url));
        // 1m30s reads as 1 × 60 + 30 = 90 seconds. A bare t=42 counts as seconds, and a link
        // without t gives 0.
        assertEquals(90, YoutubeUtils.getTimingVideo(url));
        assertEquals("abcDEF12345", YoutubeUtils.getId("https://www.youtube.com/watch?feature=share&v=abcDEF12345&t=42"));
        assertEquals(42, YoutubeUtils.getTimingVideo("https://www.youtube.com/watch?v=abcDEF12345&t=42"));
        assertEquals(0, YoutubeUtils.getTimingVideo("https://www.youtube.com/live/abcDEF12345"));
        // A link to another host gives no id.
        assertNull(YoutubeUtils.getId("https://races.example/live"));
    }
}
