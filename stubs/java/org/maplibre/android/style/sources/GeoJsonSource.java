/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a GeoJSON source. It keeps its
 * options and its latest data as a FeatureCollection (GeoJSON text, a single feature or a
 * geometry are turned into one). querySourceFeatures answers the features that pass a filter;
 * only "has" and "!" are evaluated, any other filter lets every feature through.
 */
package org.maplibre.android.style.sources;

import com.google.gson.JsonParser;

import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.Geometry;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonSource extends Source {
    private final GeoJsonOptions options;
    private FeatureCollection features = FeatureCollection.fromFeatures(new ArrayList<>());

    public GeoJsonSource(String id) {
        this(id, (GeoJsonOptions) null);
    }

    public GeoJsonSource(String id, GeoJsonOptions options) {
        super(id);
        this.options = options;
    }

    public GeoJsonSource(String id, String geoJson) {
        this(id, geoJson, null);
    }

    public GeoJsonSource(String id, String geoJson, GeoJsonOptions options) {
        this(id, options);
        setGeoJson(geoJson);
    }

    public GeoJsonSource(String id, Feature feature) {
        this(id);
        setGeoJson(feature);
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        this(id, features, null);
    }

    public GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        this(id, options);
        setGeoJson(features);
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        features = featureCollection;
    }

    public void setGeoJson(Feature feature) {
        List<Feature> list = new ArrayList<>();
        list.add(feature);
        features = FeatureCollection.fromFeatures(list);
    }

    public void setGeoJson(Geometry geometry) {
        setGeoJson(Feature.fromGeometry(geometry));
    }

    /** Takes a FeatureCollection, a Feature or a bare geometry as JSON text. */
    public void setGeoJson(String json) {
        String type = JsonParser.parseString(json).getAsJsonObject().get("type").getAsString();
        if ("FeatureCollection".equals(type)) {
            setGeoJson(FeatureCollection.fromJson(json));
        } else if ("Feature".equals(type)) {
            setGeoJson(Feature.fromJson(json));
        } else {
            setGeoJson(Feature.fromJson("{\"type\":\"Feature\",\"geometry\":" + json + "}"));
        }
    }

    /** Stand-in only: the options given at construction (null when none). */
    public GeoJsonOptions getOptions() {
        return options;
    }

    /** Stand-in only: the source's current data. */
    public FeatureCollection getFeatureCollection() {
        return features;
    }

    public List<Feature> querySourceFeatures(Expression filter) {
        List<Feature> out = new ArrayList<>();
        if (features.features() != null) {
            for (Feature f : features.features()) {
                if (filter == null || passes(filter.toArray(), f)) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    private static boolean passes(Object[] filter, Feature feature) {
        switch (String.valueOf(filter[0])) {
            case "has":
                return feature.hasProperty(String.valueOf(filter[1]));
            case "!":
                return !passes((Object[]) filter[1], feature);
            default:
                return true;
        }
    }
}
