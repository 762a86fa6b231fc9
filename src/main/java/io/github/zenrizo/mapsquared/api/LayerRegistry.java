package io.github.zenrizo.mapsquared.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map world's layers by key; a key holds one layer until it is unregistered. */
public final class LayerRegistry {
    /**
     * Insertion-ordered, so entries() gives layers in registration order.
     */
    private final Map<Key, LayerProvider> entries = new LinkedHashMap<>();

    public boolean hasEntry(final Key key) {
        return entries.containsKey(key);
    }

    /**
     * Null for a key with no layer.
     */
    public LayerProvider get(final Key key) {
        return entries.get(key);
    }

    /** Refuses a key that is already registered, so that no layer is silently replaced. */
    public void register(final Key key, final LayerProvider layer) {
        // putIfAbsent keeps the existing layer, so a refused register changes nothing.
        if (entries.putIfAbsent(key, layer) != null) {
            throw new IllegalStateException("Layer key already registered: " + key.asString());
        }
    }

    public void unregister(final Key key) {
        // An absent key is ignored, so unregistering twice does nothing.
        entries.remove(key);
    }

    /** The layers that the map draws, in the order they were registered. */
    public Map<Key, LayerProvider> entries() {
        return Collections.unmodifiableMap(entries);
    }
}
