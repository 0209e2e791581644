/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): one layer property, kept as its
 * style-spec name (e.g. "line-color") and its value (a number, string, array, colour int or
 * Expression).
 */
package org.maplibre.android.style.layers;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + (value instanceof Object[] a ? java.util.Arrays.deepToString(a) : value);
    }
}
