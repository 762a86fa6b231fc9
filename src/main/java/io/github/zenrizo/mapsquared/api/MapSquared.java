package io.github.zenrizo.mapsquared.api;

import java.util.List;

/** The map: one {@link MapWorld} for each server world that it draws. */
public record MapSquared(List<MapWorld> mapWorlds) {
}
