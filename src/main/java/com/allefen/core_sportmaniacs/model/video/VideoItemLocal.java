package com.allefen.core_sportmaniacs.model.video;

import java.io.Serializable;

/**
 * The downloaded file of a race-film item.
 */
public class VideoItemLocal implements Serializable {

    private String path;

    public VideoItemLocal(String path) {
        this.path = path;
    }
}
