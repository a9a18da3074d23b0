/*
 * Tells which screen-size bucket the activity's configuration reports. Each method masks
 * screenLayout and compares for an exact match, so an extra-large screen is not "large", and a
 * small screen returns false from all three.
 */
package com.ixlenex.ixlenex_catalogue.helpers;

import android.app.Activity;
import android.content.res.Configuration;

public class ScreenSizeHelper {

    public static boolean isLarge(Activity activity) {
        // The mask drops the other screenLayout flags, leaving only the size bits.
        return (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isXLarge(Activity activity) {
        return (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isNormal(Activity activity) {
        return (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }
}
