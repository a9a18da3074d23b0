package com.ixlenex.ixlenex_catalogue.vision;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the vehicle identification number out of a scanned text. A VIN has 17 letters and digits
 * without I, O and Q (they pass for 1 and 0). VIN labels printed in Code 39 often carry a leading
 * "I" that marks an imported vehicle; it is not part of the VIN.
 */
public class VinFilter {

    private static final Pattern VIN = Pattern.compile("I?([A-HJ-NPR-Z0-9]{17})");

    /**
     * Returns the VIN in upper case, or null when the text is not a VIN.
     */
    public String filter(String text) {
        Matcher matcher = VIN.matcher(text.trim().toUpperCase(Locale.ROOT));
        return matcher.matches() ? matcher.group(1) : null;
    }
}
