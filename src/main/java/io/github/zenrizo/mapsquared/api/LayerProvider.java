package io.github.zenrizo.mapsquared.api;

import io.github.zenrizo.mapsquared.api.marker.Marker;

import java.util.Map;

/** What the map reads from a layer to draw it. */
public interface LayerProvider {
    String label();

    boolean defaultHidden();

    boolean showControls();

    int layerPriority();

    int zIndex();

    /**
     * Markers by key; a layer holds at most one marker per key.
     */
    Map<Key, Marker> markers();
}
