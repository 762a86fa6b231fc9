package org.bukkit;

/** Stand-in for a Paper server world; worlds are equal only to themselves. */
public final class World {
    private final String name;

    World(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
