/*
 * Checks that versionComparison compares dot-separated parts as numbers, so "1.4" is older than
 * "1.35", and that it returns a positive, zero or negative result.
 */
package com.obbetia.connect.lightup.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The firmware version order that WL75MainActivity checks against its repair version "1.35".
 */
public class VersionUtilsTest {

    @Test
    public void versionsCompareByNumberPartByPart() {
        assertTrue(VersionUtils.versionComparison("1.36", "1.35") > 0);
        assertEquals(0, VersionUtils.versionComparison("1.35", "1.35"));
        assertTrue(VersionUtils.versionComparison("1.4", "1.35") < 0);
        assertTrue(VersionUtils.versionComparison("1.100", "1.35") > 0);
        assertTrue(VersionUtils.versionComparison("2.0", "1.35") > 0);
        assertTrue(VersionUtils.versionComparison("1.35.1", "1.35") > 0);
        // A missing trailing part compares as zero.
        assertEquals(0, VersionUtils.versionComparison("1.35.0", "1.35"));
    }
}
