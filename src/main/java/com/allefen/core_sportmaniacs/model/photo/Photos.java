/*
 * Wraps a list of Photo items in one serializable object; getPhotos returns null unless something
 * fills the field.
 */
package com.allefen.core_sportmaniacs.model.photo;

import java.io.Serializable;
import java.util.ArrayList;

public class Photos implements Serializable {

    private ArrayList<Photo> photos;

    public ArrayList<Photo> getPhotos() {
        return photos;
    }
}
