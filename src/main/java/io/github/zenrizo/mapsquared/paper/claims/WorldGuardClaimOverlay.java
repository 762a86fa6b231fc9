/*
 * Mirrors WorldGuard protected regions onto a per-world map layer titled Regions. refresh visits
 * every map world, gets or creates its layer through layerFor, clears it, and looks up
 * WorldGuard's region manager for that world. It then adds one marker per region, built by marker:
 * polygonal regions become polygons and all others become bounding rectangles. Layers are cached
 * by world identifier, so close can unregister exactly the ones this instance holds.
 */
package io.github.zenrizo.mapsquared.paper.claims;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedPolygonalRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import io.github.zenrizo.mapsquared.api.BukkitAdapter;
import io.github.zenrizo.mapsquared.api.Key;
import io.github.zenrizo.mapsquared.api.LayerProvider;
import io.github.zenrizo.mapsquared.api.MapSquared;
import io.github.zenrizo.mapsquared.api.MapWorld;
import io.github.zenrizo.mapsquared.api.Point;
import io.github.zenrizo.mapsquared.api.SimpleLayerProvider;
import io.github.zenrizo.mapsquared.api.marker.Marker;

import java.awt.Color;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

/** WorldGuard implementation of the neutral protected-region overlay. */
public final class WorldGuardClaimOverlay implements ClaimOverlayIntegration {
    /**
     * A world registry holds one entry under this key, and layerFor adopts a layer already
     * registered under it.
     */
    private static final Key LAYER_KEY = Key.of("mapsquared-worldguard-regions");

    private final MapSquared mapsquared;
    private final Map<String, SimpleLayerProvider> layers = new HashMap<>();

    private WorldGuardClaimOverlay(final MapSquared mapsquared) {
        this.mapsquared = mapsquared;
    }

    /** Creates the protected-region overlay; its layers are filled by {@link #refresh()}. */
    public static ClaimOverlayIntegration create(
            final JavaPlugin plugin,
            final MapSquared mapsquared
    ) {
        // The plugin argument is unused. The parameters match the create(JavaPlugin, MapSquared)
        // method that the manager finds by reflection.
        return new WorldGuardClaimOverlay(mapsquared);
    }

    @Override
    public void refresh() {
        for (MapWorld mapWorld : mapsquared.mapWorlds()) {
            World world = BukkitAdapter.bukkitWorld(mapWorld);
            SimpleLayerProvider layer = layerFor(mapWorld);
            // Clearing happens before the manager lookup, so a world with no WorldGuard region
            // manager ends up with an empty layer instead of stale markers.
            layer.clearMarkers();

            // WorldEdit's BukkitAdapter is written out in full because the imported BukkitAdapter
            // is MapSquared's.
            RegionManager manager = WorldGuard.getInstance().getPlatform().getRegionContainer()
                    .get(com.sk89q.worldedit.bukkit.BukkitAdapter.adapt(world));
            if (manager == null) {
                continue;
            }

            // __global__ is WorldGuard's world-wide region and has no area to draw. The remaining
            // regions are sorted by id, so the same set of regions yields the same keys on every
            // refresh.
            List<ProtectedRegion> regions = manager.getRegions().values().stream()
                    .filter(candidate -> !"__global__".equals(candidate.getId()))
                    .sorted(Comparator.comparing(ProtectedRegion::getId))
                    .toList();
            // index advances only when a marker is added, so skipped regions leave no gaps: for
            // regions a, b and c where b has too few points, a becomes region-0 and c becomes
            // region-1.
            int index = 0;
            for (ProtectedRegion region : regions) {
                Marker marker = marker(region);
                if (marker != null) {
                    layer.addMarker(Key.of("region-" + index++), marker);
                }
            }
        }
    }

    @Override
    public void close() {
        for (MapWorld mapWorld : mapsquared.mapWorlds()) {
            SimpleLayerProvider layer = layers.get(mapWorld.identifier().asString());
            // The key is unregistered only if the registry still holds this exact layer, so
            // another provider registered under the same key survives.
            if (layer != null && mapWorld.layerRegistry().hasEntry(LAYER_KEY)
                    && mapWorld.layerRegistry().get(LAYER_KEY) == layer) {
                mapWorld.layerRegistry().unregister(LAYER_KEY);
            }
        }
        layers.clear();
    }

    private SimpleLayerProvider layerFor(final MapWorld mapWorld) {
        String worldId = mapWorld.identifier().asString();
        SimpleLayerProvider existing = layers.get(worldId);
        if (existing != null) {
            return existing;
        }
        SimpleLayerProvider layer;
        if (mapWorld.layerRegistry().hasEntry(LAYER_KEY)) {
            LayerProvider registered = mapWorld.layerRegistry().get(LAYER_KEY);
            // A provider of another type under the key makes refresh throw, and the manager then
            // logs the error and drops this integration.
            if (!(registered instanceof SimpleLayerProvider simpleLayer)) {
                throw new IllegalStateException(
                        "WorldGuard overlay key is registered by a different layer provider");
            }
            layer = simpleLayer;
        } else {
            // New layers start hidden with a visibility control. Priority and z-index 80 are one
            // below the GriefPrevention claims layer's 81.
            layer = SimpleLayerProvider.builder("Regions")
                    .defaultHidden(true)
                    .showControls(true)
                    .layerPriority(80)
                    .zIndex(80)
                    .build();
            mapWorld.layerRegistry().register(LAYER_KEY, layer);
        }
        layers.put(worldId, layer);
        return layer;
    }

    private Marker marker(final ProtectedRegion region) {
        // The region id is the only value passed through escapeHtml; everything else in the popup
        // is fixed markup.
        String popup = "<div class=\"mapsquared-claim-details\">"
                + "<div class=\"mapsquared-claim-title\">Region Details</div>"
                + "<div class=\"mapsquared-claim-row\"><strong>Region</strong><span>"
                + ClaimOverlaySupport.escapeHtml(region.getId()) + "</span></div>"
                + "</div>";
        if (region instanceof ProtectedPolygonalRegion polygonal) {
            // Only the X and Z of each vertex are kept, so the region's height range is dropped.
            List<Point> points = polygonal.getPoints().stream()
                    .map(point -> Point.point(point.x(), point.z()))
                    .toList();
            // Fewer than three vertices cannot enclose an area, so null tells refresh to skip the
            // region.
            if (points.size() < 3) {
                return null;
            }
            return Marker.polygon(points).markerOptions(
                    ClaimOverlaySupport.options(new Color(220, 70, 70), popup));
        }

        // Any region that is not polygonal, such as a cuboid, is drawn as the rectangle between
        // its minimum and maximum block corners in X and Z.
        BlockVector3 min = region.getMinimumPoint();
        BlockVector3 max = region.getMaximumPoint();
        return Marker.rectangle(
                Point.point(min.x(), min.z()),
                Point.point(max.x(), max.z())
        ).markerOptions(ClaimOverlaySupport.options(
                new Color(220, 70, 70), popup));
    }
}
