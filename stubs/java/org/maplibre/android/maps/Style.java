/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a loaded map style. It keeps
 * its URI, its sources and images by id and its layers in drawing order (the last one on top).
 * Adding a source or layer whose id is already there throws, as the engine does; removing an
 * absent id, or a source some layer still reads from, returns false. A custom layer's host is
 * initialised when the layer is added and deinitialised when it is removed.
 */
package org.maplibre.android.maps;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import org.maplibre.android.style.layers.CannotAddLayerException;
import org.maplibre.android.style.layers.CustomLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.CannotAddSourceException;
import org.maplibre.android.style.sources.Source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    private final String uri;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new LinkedHashMap<>();

    Style(String uri) {
        this.uri = uri;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }

    public String getUri() {
        return uri;
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            throw new CannotAddSourceException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) {
        return (T) sources.get(id);
    }

    public List<Source> getSources() {
        return new ArrayList<>(sources.values());
    }

    public boolean removeSource(String id) {
        for (Layer layer : layers) {
            if (id.equals(layer.getSourceId())) {
                return false;
            }
        }
        return sources.remove(id) != null;
    }

    public void addLayer(Layer layer) {
        if (getLayer(layer.getId()) != null) {
            throw new CannotAddLayerException("Layer " + layer.getId() + " already exists");
        }
        layers.add(layer);
        if (layer instanceof CustomLayer custom) {
            custom.getHost().onInitialize();
        }
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Layer> T getLayerAs(String id) {
        return (T) getLayer(id);
    }

    /** The layers bottom first. */
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public boolean removeLayer(String id) {
        Layer layer = getLayer(id);
        if (layer == null) {
            return false;
        }
        layers.remove(layer);
        if (layer instanceof CustomLayer custom) {
            custom.getHost().onDeinitialize();
        }
        return true;
    }

    public void addImage(String id, Bitmap image) {
        images.put(id, image);
    }

    public Bitmap getImage(String id) {
        return images.get(id);
    }

    public boolean removeImage(String id) {
        return images.remove(id) != null;
    }
}
