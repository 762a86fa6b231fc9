package org.bukkit.event.server;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Paper event fired before a plugin is disabled. */
public record PluginDisableEvent(JavaPlugin plugin) {
    public JavaPlugin getPlugin() {
        return plugin;
    }
}
