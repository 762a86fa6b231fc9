package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;

/** Stand-in for a WorldGuard box region, given by its minimum and maximum corners. */
public final class ProtectedCuboidRegion extends ProtectedRegion {
    public ProtectedCuboidRegion(final String id, final BlockVector3 min, final BlockVector3 max) {
        // Corners kept as given; WorldGuard sorts them into minimum and maximum.
        super(id, min, max);
    }
}
