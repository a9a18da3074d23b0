/*
 * Keeps one picture's bytes in a static field shared by the whole process; each set replaces it,
 * and get returns null before any set.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

public class PictureDb {
    private static byte[] lastPicture;

    public static byte[] getLastPicture() {
        return lastPicture;
    }

    public static void setLastPicture(byte[] lastPicture) {
        PictureDb.lastPicture = lastPicture;
    }
}
