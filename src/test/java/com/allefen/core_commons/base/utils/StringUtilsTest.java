/*
 * Checks the StringUtils helpers for shortening, accent removal, per-word capitalization and
 * null-aware empty and equality tests.
 */
package com.allefen.core_commons.base.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringUtilsTest {

    @Test
    public void longSplitNamesAreCutWithAnEllipsis() {
        // With the flag true and a limit of 11, the result is 8 characters plus three dots, 11 in
        // all. A string within the limit comes back unchanged.
        assertEquals("Avituall...", StringUtils.maxSize("Avituallamiento 2", 11, true));
        assertEquals("Meta", StringUtils.maxSize("Meta", 10, true));
    }

    @Test
    public void athleteSearchIgnoresAccents() {
        assertEquals("alvaro nunez", StringUtils.stripAccents("Álvaro Núñez").toLowerCase());
    }

    @Test
    public void translatedLiteralsAreCapitalizedPerWord() {
        // Each word comes out with only its first letter upper-cased, whatever case it had before.
        assertEquals("Fecha De Nacimiento", StringUtils.toCamelCase("FECHA de nacimiento", false));
    }

    @Test
    public void missingValuesCompareAsEmptyAndEqual() {
        // Null and "" both count as empty; two nulls are equal, but null and a value are not.
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertTrue(StringUtils.isEqual(null, null));
        assertFalse(StringUtils.isEqual("10k", null));
    }
}
