package io.github.zenrizo.mapsquared.paper.claims;

import io.github.zenrizo.mapsquared.api.marker.MarkerOptions;

import java.awt.Color;

/** Marker options and HTML escaping shared by the claim overlays. */
final class ClaimOverlaySupport {
    private ClaimOverlaySupport() {
    }

    /** The colour, a title shown on hover and a popup shown on click. */
    static MarkerOptions options(final Color color, final String title, final String popup) {
        return new MarkerOptions(color, title, popup);
    }

    /** The colour and a popup shown on click, with no hover title. */
    static MarkerOptions options(final Color color, final String popup) {
        // With a null hover title nothing shows on hover.
        return options(color, null, popup);
    }

    /** Escapes text for the overlays' HTML, so that names and ids cannot add markup. */
    static String escapeHtml(final String text) {
        // The & goes first; replacing it later would turn each &lt; into &amp;lt;. Example: b&b
        // gives b&amp;b. Null text throws.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
