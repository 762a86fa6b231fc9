/*
 * Holds one map layer. The builder writes the display options straight into the layer it wraps,
 * and build hands back that same object. The owner then adds and clears markers on it. Readers get
 * the markers through a read-only view, so they see the owner's later changes but cannot change
 * them. Markers keep the order they were first added in, and adding under a key that is already
 * there replaces that marker in its old place.
 */
package io.github.zenrizo.mapsquared.api;

import io.github.zenrizo.mapsquared.api.marker.Marker;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A layer whose options its builder sets and whose markers its owner sets. */
public final class SimpleLayerProvider implements LayerProvider {
    private final String label;
    private final Map<Key, Marker> markers = new LinkedHashMap<>();
    private boolean defaultHidden;
    private boolean showControls;
    private int layerPriority;
    private int zIndex;

    private SimpleLayerProvider(final String label) {
        this.label = label;
    }

    /**
     * Creates the layer up front; the builder's setters write into it directly.
     */
    public static Builder builder(final String label) {
        return new Builder(new SimpleLayerProvider(label));
    }

    public void addMarker(final Key key, final Marker marker) {
        markers.put(key, marker);
    }

    public void clearMarkers() {
        markers.clear();
    }

    @Override
    public String label() {
        return label;
    }

    @Override
    public boolean defaultHidden() {
        return defaultHidden;
    }

    @Override
    public boolean showControls() {
        return showControls;
    }

    @Override
    public int layerPriority() {
        return layerPriority;
    }

    @Override
    public int zIndex() {
        return zIndex;
    }

    @Override
    public Map<Key, Marker> markers() {
        return Collections.unmodifiableMap(markers);
    }

    /** Sets the options of the one layer it builds; an option left unset is false or 0. */
    public static final class Builder {
        private final SimpleLayerProvider layer;

        private Builder(final SimpleLayerProvider layer) {
            this.layer = layer;
        }

        public Builder defaultHidden(final boolean hidden) {
            layer.defaultHidden = hidden;
            return this;
        }

        public Builder showControls(final boolean show) {
            layer.showControls = show;
            return this;
        }

        public Builder layerPriority(final int priority) {
            layer.layerPriority = priority;
            return this;
        }

        public Builder zIndex(final int index) {
            layer.zIndex = index;
            return this;
        }

        /**
         * Returns the same object each time, so a setter called after build still changes the
         * built layer.
         */
        public SimpleLayerProvider build() {
            return layer;
        }
    }
}
