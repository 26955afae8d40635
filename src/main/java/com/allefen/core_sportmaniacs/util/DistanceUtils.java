package com.allefen.core_sportmaniacs.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public final class DistanceUtils {

    private DistanceUtils() {
    }

    /**
     * @return value rounded to the given number of decimals, without trailing zeros
     */
    public static String roundTo(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * @return value padded with leading zeros to the given number of digits (time parts: 5 -> "05")
     */
    public static String roundTo(int value, int digits) {
        return String.format(Locale.US, "%0" + digits + "d", value);
    }
}
