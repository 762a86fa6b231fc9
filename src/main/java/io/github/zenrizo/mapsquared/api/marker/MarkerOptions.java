package io.github.zenrizo.mapsquared.api.marker;

import java.awt.Color;

/** How a marker is drawn: its colour, the HTML shown on hover (or null) and on click. */
public record MarkerOptions(Color color, String hoverTooltip, String clickTooltip) {
}
