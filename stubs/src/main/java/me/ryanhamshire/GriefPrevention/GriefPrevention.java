package me.ryanhamshire.GriefPrevention;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the GriefPrevention plugin; {@link #instance} is set only while it is enabled. */
public final class GriefPrevention extends JavaPlugin {
    public static GriefPrevention instance;

    /**
     * Exists before enabling; GriefPrevention sets it in onEnable.
     */
    public final DataStore dataStore = new DataStore();

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }
}
