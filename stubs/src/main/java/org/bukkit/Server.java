package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.PluginManager;

/** Stand-in for the Paper server: its worlds, the players it has seen, its plugins and ticks. */
public final class Server {
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, String> players = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final GlobalRegionScheduler scheduler = new GlobalRegionScheduler();

    /** The newest server is the one that {@link Bukkit}'s static calls answer for. */
    public Server() {
        Bukkit.setServer(this);
    }

    public World createWorld(final String name) {
        World world = new World(name);
        worlds.put(name, world);
        return world;
    }

    public List<World> getWorlds() {
        return List.copyOf(worlds.values());
    }

    public World getWorld(final String name) {
        return worlds.get(name);
    }

    /** The server has seen the player, so it knows the name. */
    public void addPlayer(final UUID id, final String name) {
        players.put(id, name);
    }

    /** The name is null for a player that the server never saw. */
    public OfflinePlayer getOfflinePlayer(final UUID id) {
        return () -> players.get(id);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public GlobalRegionScheduler getGlobalRegionScheduler() {
        return scheduler;
    }
}
