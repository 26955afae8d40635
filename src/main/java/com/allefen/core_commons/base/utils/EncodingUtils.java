package com.allefen.core_commons.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodingUtils {

    /**
     * @return the UTF-8 text a Base64 string encodes
     */
    public static String fromBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
