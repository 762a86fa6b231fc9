package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

/** Stand-in for WorldEdit's adapter from Paper server types. */
public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static World adapt(final org.bukkit.World world) {
        return new World(world);
    }
}
