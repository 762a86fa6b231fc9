package org.bukkit;

import java.util.UUID;

/** Stand-in for the Paper server's static entry point: it answers for the newest {@link Server}. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    static void setServer(final Server newServer) {
        // Replaces any server; Bukkit throws when one is set twice.
        server = newServer;
    }

    public static Server getServer() {
        return server;
    }

    public static World getWorld(final String name) {
        return server.getWorld(name);
    }

    public static OfflinePlayer getOfflinePlayer(final UUID id) {
        return server.getOfflinePlayer(id);
    }
}
