package io.github.zenrizo.mapsquared.api;

/** One world on the map, named by its server world's name, with the layers drawn over it. */
public record MapWorld(Key identifier, LayerRegistry layerRegistry) {
}
