package io.github.zenrizo.mapsquared.api.marker;

import io.github.zenrizo.mapsquared.api.Point;

import java.util.List;

/** A shape on the map: "rectangle" from two corners, or "polygon" through its points. */
public record Marker(String type, List<Point> points, MarkerOptions markerOptions) {
    public static Marker rectangle(final Point corner, final Point opposite) {
        // Keeps the two corners in the given order, with no options yet.
        return new Marker("rectangle", List.of(corner, opposite), null);
    }

    public static Marker polygon(final List<Point> points) {
        // Copies the points, so later changes to the caller's list do not reach the marker; a null
        // point throws.
        return new Marker("polygon", List.copyOf(points), null);
    }

    /** The same shape drawn with the given options. */
    public Marker markerOptions(final MarkerOptions options) {
        // Returns a new marker; this one is unchanged.
        return new Marker(type, points, options);
    }
}
