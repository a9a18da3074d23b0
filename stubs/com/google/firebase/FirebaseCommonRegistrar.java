// Stand-in for the registrar of the common Firebase components: makes a value safe to report.
package com.google.firebase;

public final class FirebaseCommonRegistrar {

    private FirebaseCommonRegistrar() {
    }

    /** The value with every character other than letters, digits, '.', '_' and '-' made '_'. */
    public static String safeValue(String value) {
        return value.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
