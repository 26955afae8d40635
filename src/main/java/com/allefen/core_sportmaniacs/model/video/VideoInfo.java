package com.allefen.core_sportmaniacs.model.video;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A race film: the items to join, in order.
 */
public class VideoInfo implements Serializable {

    private ArrayList<VideoItem> items;

    public ArrayList<VideoItem> getItems() {
        return items;
    }
}
