/*
 * Holds only a race's hashtag string, which stays null until set.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Twitter hashtag of a race.
 */
public class Twitter implements Serializable {
    private String hashtag;

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }
}
