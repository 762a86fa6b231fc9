package com.sk89q.worldedit.math;

/** Stand-in for WorldEdit's block column position. */
public record BlockVector2(int x, int z) {
}
