package io.github.zenrizo.mapsquared.api;

/** A block position on the 2D map. */
public record Point(int x, int z) {
    /**
     * Short factory for static import, as in point(0, 0).
     */
    public static Point point(final int x, final int z) {
        return new Point(x, z);
    }
}
