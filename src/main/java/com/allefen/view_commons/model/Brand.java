/*
 * Describes one brand item as six string fields with getters and setters, along with two sets of
 * named location and type values, and can copy itself through clone. The class only stores
 * strings, and nothing inside it checks a field against the named values.
 */
package com.allefen.view_commons.model;

import java.io.Serializable;

public class Brand implements Serializable {
    /**
     * Named location values; none is referenced in this class, and setLocation accepts any string.
     */
    public static final String LOCATION_DEFAULT = "";
    public static final String LOCATION_ATHLETE_PRE_TRACKING = "athlete_pre_tracking";
    public static final String LOCATION_WARMING_GPS = "warmup_gps";
    public static final String LOCATION_ATHLETE_TRAININGS = "athlete_trainings";
    public static final String LOCATION_LOGIN = "login";
    public static final String LOCATION_UPLOAD_PHOTO= "upload_photo";
    public static final String LOCATION_ATHLETE_DETAIL = "athlete_detail";
    public static final String LOCATION_GALLERY= "gallery";
    public static final String LOCATION_INFO_RACE= "info_race";
    public static final String LOCATION_RACE_HOME = "race_home";
    public static final String LOCATION_TROPHIES = "trophies";
    public static final String LOCATION_LIVE_TAB = "live_tab";
    public static final String LOCATION_LIVE_VIDEOPLAYER = "live_videoplayer";
    public static final String LOCATION_RANKING = "ranking";
    public static final String LOCATION_SPLIT_DETAIL = "split_detail";
    public static final String LOCATION_SHARING_GPS = "sharing_gps";

    /**
     * Named type values; as with the locations, setType and setType_data take any string without
     * checking it against these.
     */
    public static final String TYPE_DEFAULT = "";
    public static final String TYPE_DATA_FROM_RES = "brand:res";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_YOUTUBE_VIDEO = "youtube";
    public static final String TYPE_VIDEO= "video";
    public static final String TYPE_WEBVIEW= "webview";

    /**
     * Each field holds its string exactly as set and may be null, since nothing here gives it an
     * initial value.
     */
    private String bg_color;
    private String type_data;
    private String location;
    private String title;
    private String link;
    private String type;

    /**
     * Builds a new Brand and copies all six fields by reference without going through
     * Object.clone; because every field is an immutable String, changing the copy through its
     * setters never affects the original.
     */
    @Override
    public Brand clone() {
        Brand newBrand = new Brand();
        newBrand.bg_color = bg_color;
        newBrand.type_data = type_data;
        newBrand.location = location;
        newBrand.title = title;
        newBrand.link = link;
        newBrand.type = type;
        return newBrand;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getType_data() {
        return type_data;
    }

    public void setType_data(String type_data) {
        this.type_data = type_data;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
