// Stand-in for Google Maps' PatternItem (Play services maps can't run here): one stroke pattern element.
package com.google.android.gms.maps.model;

public class PatternItem {

    private final int type;
    private final Float length;

    public PatternItem(int type, Float length) {
        this.type = type;
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public Float getLength() {
        return length;
    }
}
