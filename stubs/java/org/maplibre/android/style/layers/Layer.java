/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a style layer. It keeps its id,
 * the id of the source it reads from (null for a custom layer), its properties by name (a later
 * value replaces an earlier one) and its filter.
 */
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();
    private Expression filter;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            properties.put(value.name, value);
        }
    }

    /** Stand-in only: the property set under a style-spec name, or null when never set. */
    public PropertyValue<?> getProperty(String name) {
        return properties.get(name);
    }

    /** "visible" unless set otherwise. */
    @SuppressWarnings("unchecked")
    public PropertyValue<String> getVisibility() {
        PropertyValue<?> v = properties.get("visibility");
        return v != null ? (PropertyValue<String>) v : new PropertyValue<>("visibility", "visible");
    }

    public void setFilter(Expression filter) {
        this.filter = filter;
    }

    public Expression getFilter() {
        return filter;
    }
}
