package org.bukkit;

/** Stand-in for a Paper server location. */
public record Location(World world, double x, double y, double z) {
    public World getWorld() {
        return world;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }
}
