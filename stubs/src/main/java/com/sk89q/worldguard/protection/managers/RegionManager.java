package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for one world's WorldGuard regions, by id. */
public final class RegionManager {
    private final Map<String, ProtectedRegion> regions = new HashMap<>();

    public Map<String, ProtectedRegion> getRegions() {
        return Map.copyOf(regions);
    }

    public void addRegion(final ProtectedRegion region) {
        // Keeps the id's case; WorldGuard treats region ids case-insensitively.
        regions.put(region.getId(), region);
    }
}
