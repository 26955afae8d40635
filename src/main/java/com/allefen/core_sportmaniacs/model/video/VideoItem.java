package com.allefen.core_sportmaniacs.model.video;

import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;

import java.io.Serializable;

/**
 * One piece of a race film: a remote asset (clip, image, audio) or a diploma to compose.
 */
public class VideoItem implements Serializable {

    private String remote_url;
    private DiplomaInfo diploma;
    private VideoItemLocal itemLocal;

    public String getRemote_url() {
        return remote_url;
    }

    public DiplomaInfo getDiploma() {
        return diploma;
    }

    public void setItemLocal(VideoItemLocal itemLocal) {
        this.itemLocal = itemLocal;
    }
}
