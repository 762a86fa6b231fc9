package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for WorldGuard's region managers, one for each world whose regions are loaded. */
public final class RegionContainer {
    private final Map<World, RegionManager> managers = new HashMap<>();

    /** Null for a world that has no region manager. */
    public RegionManager get(final World world) {
        return managers.get(world);
    }

    public RegionManager load(final World world) {
        return managers.computeIfAbsent(world, ignored -> new RegionManager());
    }
}
