/*
 * The font stack used for text layers drawn by the SDK (overlay text, cluster counts).
 */
package com.melravan.api.maps;

public final class SFMTextFonts {

    public static final String[] DEFAULT = {"Open Sans Regular", "Arial Unicode MS Regular"};

    private SFMTextFonts() {
    }
}
