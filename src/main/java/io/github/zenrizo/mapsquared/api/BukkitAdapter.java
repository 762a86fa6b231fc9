package io.github.zenrizo.mapsquared.api;

import org.bukkit.Bukkit;
import org.bukkit.World;

/** Joins the map's worlds to the server's, which the map names by world name. */
public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static World bukkitWorld(final MapWorld mapWorld) {
        // Null when no server world has the map world's name.
        return Bukkit.getWorld(mapWorld.identifier().asString());
    }
}
