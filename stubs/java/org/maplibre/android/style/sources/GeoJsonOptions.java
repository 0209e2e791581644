/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): options of a GeoJSON source,
 * kept as a map from style-spec option name ("cluster", "clusterRadius", "clusterMaxZoom",
 * "lineMetrics") to value.
 */
package org.maplibre.android.style.sources;

import java.util.HashMap;

public class GeoJsonOptions extends HashMap<String, Object> {
    public GeoJsonOptions withCluster(boolean cluster) {
        put("cluster", cluster);
        return this;
    }

    public GeoJsonOptions withClusterRadius(int clusterRadius) {
        put("clusterRadius", clusterRadius);
        return this;
    }

    public GeoJsonOptions withClusterMaxZoom(int clusterMaxZoom) {
        put("clusterMaxZoom", clusterMaxZoom);
        return this;
    }

    public GeoJsonOptions withLineMetrics(boolean lineMetrics) {
        put("lineMetrics", lineMetrics);
        return this;
    }
}
