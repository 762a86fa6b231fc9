package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Server;

/** Stand-in for the Paper plugin base class; the plugin manager names it and binds it to a server. */
public abstract class JavaPlugin {
    private String name;
    private Server server;
    private Logger logger;

    /** Called once by the plugin manager as it adds the plugin. */
    public final void init(final String pluginName, final Server pluginServer) {
        name = pluginName;
        server = pluginServer;
        logger = Logger.getLogger(pluginName);
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
