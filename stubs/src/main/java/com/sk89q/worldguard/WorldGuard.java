package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.regions.RegionContainer;

/** Stand-in for WorldGuard's entry point; it serves as its own platform too. */
public final class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();

    private final RegionContainer regionContainer = new RegionContainer();

    private WorldGuard() {
    }

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    /**
     * Returns itself; real WorldGuard returns a separate platform object.
     */
    public WorldGuard getPlatform() {
        return this;
    }

    public RegionContainer getRegionContainer() {
        return regionContainer;
    }
}
