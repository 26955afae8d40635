/*
 * A string-to-string HashMap; the copy constructor copies every entry of the given non-null map.
 */
package com.allefen.core_copernico.model;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class Inscription extends HashMap<String, String> {
    public Inscription() {
    }

    public Inscription(@NonNull Map<? extends String, ? extends String> m) {
        super(m);
    }
}
