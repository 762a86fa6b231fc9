package io.github.zenrizo.mapsquared.paper.claims;

/** One optional plugin's live overlay layers. */
interface ClaimOverlayIntegration {
    /**
     * Rebuilds every layer from the plugin's current data; the manager calls it every 100 ticks
     * and drops the integration if it throws.
     */
    void refresh();

    void close();
}
