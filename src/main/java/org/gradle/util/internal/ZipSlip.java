package org.gradle.util.internal;

import java.util.Locale;

public class ZipSlip {

    /**
     * Returns the name unchanged, or throws IllegalArgumentException.
     */
    public static String safeZipEntryName(String name) {
        if (isUnsafeZipEntryName(name)) {
            throw new IllegalArgumentException(String.format("'%s' is not a safe zip entry name.", name));
        }
        return name;
    }

    /**
     * Ensures that we reject any zip entry name that tries to escape from the location where we're extracting the zip file.
     */
    public static boolean isUnsafeZipEntryName(String name) {
        // Any "..", even in "a..b", is rejected. A colon is rejected only on Windows, where it can
        // mark a drive such as "C:".
        return name.isEmpty() || name.startsWith("/") || name.startsWith("\\") || name.contains("..") || (name.contains(":") && isWindows());
    }

    private static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase(Locale.US).contains("windows");
    }
}
