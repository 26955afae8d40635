/*
 * Holds one row of an athlete's card as a pair of CardItem values, one for the label and one for
 * the content.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * One labelled value of an athlete's card.
 */
public class AthleteCard implements Serializable {
    private CardItem key;
    private CardItem value;

    public CardItem getKey() {
        return key;
    }

    public void setKey(CardItem key) {
        this.key = key;
    }

    public CardItem getValue() {
        return value;
    }

    public void setValue(CardItem value) {
        this.value = value;
    }
}
