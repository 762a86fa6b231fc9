package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.math.BlockVector3;

import java.util.List;

/** Stand-in for a WorldGuard region drawn as a polygon of X/Z points between two heights. */
public final class ProtectedPolygonalRegion extends ProtectedRegion {
    private final List<BlockVector2> points;

    public ProtectedPolygonalRegion(final String id, final List<BlockVector2> points, final int minY, final int maxY) {
        super(id, new BlockVector3(points.stream().mapToInt(BlockVector2::x).min().orElse(0), minY,
                        points.stream().mapToInt(BlockVector2::z).min().orElse(0)),
                new BlockVector3(points.stream().mapToInt(BlockVector2::x).max().orElse(0), maxY,
                        points.stream().mapToInt(BlockVector2::z).max().orElse(0)));
        this.points = List.copyOf(points);
    }

    public List<BlockVector2> getPoints() {
        return points;
    }
}
