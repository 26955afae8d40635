/*
 * Serializable holder of a button's type, title, subtitle, image and URL, with getters only; each
 * field is null until something fills it.
 */
package com.allefen.view_commons.model;

import java.io.Serializable;

public class ButtonDescription implements Serializable {
    private String type;
    private String title;
    private String subtitle;
    private String image;
    private String url;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
