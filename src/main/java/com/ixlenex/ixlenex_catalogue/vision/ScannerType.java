package com.ixlenex.ixlenex_catalogue.vision;

/**
 * What the scanner looks for: a vehicle identification number, a registration plate (rego) or a
 * part barcode.
 */
public enum ScannerType {
    VIN,
    REGO,
    BARCODE
}
