package org.bukkit;

/** Stand-in for a player that the Paper server may or may not have seen. */
public interface OfflinePlayer {
    String getName();
}
