/*
 * Writes playlists into a JUnit temporary folder and reads them back with M3UToolSet.load. Only
 * the stream lines become entries, and an unreadable path gives an empty list instead of an
 * exception.
 */
package com.allefen.core_commons.base.parser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class M3UToolSetTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playlistEntriesAreReadInOrderWithoutTags() throws Exception {
        File playlist = folder.newFile("replay.m3u8");
        // The playlist mixes header tags, an empty line, CRLF endings and a URL padded with
        // spaces. The two expected entries show that tags and blank lines are skipped and that
        // each URL is trimmed of spaces and the carriage return.
        Files.write(playlist.toPath(), ("#EXTM3U\n"
                + "#EXT-X-VERSION:3\n"
                + "#EXT-X-TARGETDURATION:4\n"
                + "#EXTINF:4.000,\n"
                + "http://127.0.0.1/replay/seg0.ts\n"
                + "\n"
                + "#EXTINF:3.500,Finish line\r\n"
                + "  http://127.0.0.1/replay/seg1.ts  \r\n"
                + "#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));

        M3UFile file = M3UToolSet.load(playlist.getPath());

        assertEquals(2, file.getItems().size());
        assertEquals("http://127.0.0.1/replay/seg0.ts", file.getItems().get(0).getStreamURL());
        assertEquals("http://127.0.0.1/replay/seg1.ts", file.getItems().get(1).getStreamURL());
    }

    @Test
    public void unreadablePlaylistHasNoEntries() {
        // The file is never created, so load has nothing to read, and the test expects no items
        // rather than a thrown error.
        M3UFile file = M3UToolSet.load(new File(folder.getRoot(), "missing.m3u8").getPath());

        assertTrue(file.getItems().isEmpty());
    }
}
