package io.github.zenrizo.mapsquared.paper;

import io.github.zenrizo.mapsquared.api.Key;
import io.github.zenrizo.mapsquared.api.LayerRegistry;
import io.github.zenrizo.mapsquared.api.MapSquared;
import io.github.zenrizo.mapsquared.api.MapWorld;
import io.github.zenrizo.mapsquared.paper.claims.OptionalClaimOverlayManager;

import org.bukkit.plugin.java.JavaPlugin;

/** The class the Paper server loads: maps every world and runs the claim overlays while enabled. */
public final class MapSquaredPlugin extends JavaPlugin {
    private MapSquared mapsquared;
    private OptionalClaimOverlayManager claimOverlays;

    /**
     * Worlds are read once here; a world created later gets no map world until the next enable.
     */
    @Override
    public void onEnable() {
        // The map worlds live as long as the plugin runs, so the layers registered on them stay.
        mapsquared = new MapSquared(getServer().getWorlds().stream()
                .map(world -> new MapWorld(Key.of(world.getName()), new LayerRegistry()))
                .toList());
        // Built after the map exists, since it is handed the map whose worlds get the layers.
        claimOverlays = new OptionalClaimOverlayManager(this, getServer(), mapsquared);
        claimOverlays.start();
    }

    @Override
    public void onDisable() {
        // Stops the overlays, which removes their layers and their scheduled refresh.
        claimOverlays.stop();
    }

    /** The worlds and layers that the map draws. */
    public MapSquared mapSquared() {
        // Null until the plugin is first enabled.
        return mapsquared;
    }
}
