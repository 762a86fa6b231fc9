package com.sk89q.worldedit.world;

/** Stand-in for WorldEdit's view of a server world; two views of one world are equal. */
public record World(org.bukkit.World bukkitWorld) {
}
