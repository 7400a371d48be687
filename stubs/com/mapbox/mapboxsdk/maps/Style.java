/*
 * Stand-in for the Mapbox Maps SDK for Android (see com.mapbox.mapboxsdk.Mapbox): keeps the images,
 * sources and layers added to it, in order, and the layer each was put below. Like the SDK, it
 * refuses a source or a layer whose id is already there.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Style {
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private final Map<String, Bitmap> images = new HashMap<>();
    private final Map<String, Source> sources = new HashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, String> layersBelow = new HashMap<>();

    Style() {
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public Bitmap getImage(String name) {
        return images.get(name);
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    public boolean removeSource(String id) {
        return sources.remove(id) != null;
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public void addLayer(Layer layer) {
        if (getLayer(layer.getId()) != null) {
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(layer);
    }

    public void addLayerBelow(Layer layer, String below) {
        addLayer(layer);
        layersBelow.put(layer.getId(), below);
    }

    public boolean removeLayer(String id) {
        layersBelow.remove(id);
        return layers.remove(getLayer(id));
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    /**
     * The id of the layer that addLayerBelow put this one below, or null.
     */
    public String getLayerBelow(String id) {
        return layersBelow.get(id);
    }
}
