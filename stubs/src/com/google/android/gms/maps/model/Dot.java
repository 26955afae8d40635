// Stand-in for Google Maps' Dot pattern item (Play services maps can't run here).
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {

    public Dot() {
        super(1, null);
    }
}
