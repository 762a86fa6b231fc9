package org.bukkit.event.server;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Paper event fired after a plugin is enabled. */
public record PluginEnableEvent(JavaPlugin plugin) {
    public JavaPlugin getPlugin() {
        return plugin;
    }
}
