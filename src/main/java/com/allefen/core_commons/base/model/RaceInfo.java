package com.allefen.core_commons.base.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Information cards of a race or event: {"data":[{"type":..,"title":..,...}]}.
 */
public class RaceInfo implements Serializable {

    private ArrayList<RaceInfoItem> data;

    public ArrayList<RaceInfoItem> getData() {
        return data;
    }

    /**
     * @return the first card of the given type, or null
     */
    public RaceInfoItem getItemByType(String type) {
        if (data != null && type != null) {
            for (RaceInfoItem item : data) {
                if (item != null && type.equals(item.getType())) {
                    return item;
                }
            }
        }
        return null;
    }
}
