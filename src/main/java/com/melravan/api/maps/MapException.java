/*
 * Checked exception for invalid map input, such as a bad heatmap gradient.
 */
package com.melravan.api.maps;

public class MapException extends Exception {

    public MapException(String message) {
        super(message);
    }
}
