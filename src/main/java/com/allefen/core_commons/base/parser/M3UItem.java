package com.allefen.core_commons.base.parser;

/**
 * One entry of an M3U playlist.
 */
public class M3UItem {

    private final String streamURL;

    public M3UItem(String streamURL) {
        this.streamURL = streamURL;
    }

    public String getStreamURL() {
        return streamURL;
    }
}
