package com.allefen.core_virtual.model.race;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;

/**
 * Pictures of a race.
 */
public class CVRacePhotos implements Serializable {

    private String image;
    private String banner;

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return the first picture that is set: the image, else the banner
     */
    public String getFirstValid() {
        return !StringUtils.isEmpty(image) ? image : banner;
    }
}
