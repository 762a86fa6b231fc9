package org.bukkit.event;

import org.bukkit.Bukkit;

/** Stand-in for Paper's handler lists; the server's plugin manager holds the listeners. */
public final class HandlerList {
    private HandlerList() {
    }

    public static void unregisterAll(final Listener listener) {
        Bukkit.getServer().getPluginManager().unregisterEvents(listener);
    }
}
