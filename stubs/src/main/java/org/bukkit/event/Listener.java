package org.bukkit.event;

/** Stand-in for the Paper marker of a class whose {@link EventHandler} methods take events. */
public interface Listener {
}
