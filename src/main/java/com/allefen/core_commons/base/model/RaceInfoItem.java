package com.allefen.core_commons.base.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One information card of a race: its type (e.g. "text", "gallery", "map", "sponsors"), title,
 * HTML content (text cards), image URLs (gallery and sponsor cards) and route points, each
 * [latitude, longitude] (map cards).
 */
public class RaceInfoItem implements Serializable {

    private String type;
    private String title;
    private String content;
    private ArrayList<String> images;
    private ArrayList<double[]> points;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<double[]> getPoints() {
        return points;
    }
}
