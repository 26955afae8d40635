package com.allefen.view_live.models;

/**
 * How many athletes the results list shows.
 */
public enum ResultFilterMany {
    /** the first ten plus the followed athletes */
    ten_plus_favorites,
    /** only the followed athletes */
    favorites,
    /** everyone, paged */
    all
}
