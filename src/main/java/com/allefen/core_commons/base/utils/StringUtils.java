package com.allefen.core_commons.base.utils;

import java.text.Normalizer;

public class StringUtils {

    /**
     * @return true when the text is null or has no characters
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Cuts the text to at most maxSize characters, ending in "..." when it was cut and ellipsis is set.
     */
    public static String maxSize(String text, int maxSize, boolean ellipsis) {
        if (text == null || text.length() <= maxSize) {
            return text;
        }
        if (ellipsis && maxSize > 3) {
            return text.substring(0, maxSize - 3) + "...";
        }
        return text.substring(0, maxSize);
    }

    /**
     * Removes the accents and other diacritical marks ("Álvaro Muñoz" gives "Alvaro Munoz").
     */
    public static String stripAccents(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Capitalizes the first letter of every word and lowercases the rest, keeping the spaces
     * ("FIRST name" gives "First Name"); with lowerFirst the very first letter stays lowercase.
     */
    public static String toCamelCase(String text, boolean lowerFirst) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                wordStart = true;
                result.append(c);
            } else if (wordStart) {
                result.append(result.length() == 0 && lowerFirst ? Character.toLowerCase(c) : Character.toUpperCase(c));
                wordStart = false;
            } else {
                result.append(Character.toLowerCase(c));
            }
        }
        return result.toString();
    }
}
