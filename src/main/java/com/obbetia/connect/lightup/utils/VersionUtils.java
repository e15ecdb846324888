package com.obbetia.connect.lightup.utils;

public class VersionUtils {

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0: "1.36" is
     * after "1.35" and "1.4" before it. Returns less than 0, 0 or more than 0 as version1 is
     * before, equal to or after version2. A part that is no number is compared as text.
     */
    public static int versionComparison(String version1, String version2) {
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            String part1 = i < parts1.length ? parts1[i].trim() : "0";
            String part2 = i < parts2.length ? parts2[i].trim() : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(part1), Long.parseLong(part2));
            } catch (NumberFormatException e) {
                result = part1.compareTo(part2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
