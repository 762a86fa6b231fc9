/*
 * Draws each GriefPrevention claim as a rectangle on a per-world map layer. refresh visits every
 * map world, gets or creates that world's layer through layerFor, empties it, and adds one marker
 * per claim in that world. Each marker's popup is HTML built by claimDetails and permissionRow.
 * Layers are cached by world identifier, so close can unregister exactly the layers this instance
 * holds and then forget them.
 */
package io.github.zenrizo.mapsquared.paper.claims;

import io.github.zenrizo.mapsquared.api.BukkitAdapter;
import io.github.zenrizo.mapsquared.api.Key;
import io.github.zenrizo.mapsquared.api.LayerProvider;
import io.github.zenrizo.mapsquared.api.MapSquared;
import io.github.zenrizo.mapsquared.api.MapWorld;
import io.github.zenrizo.mapsquared.api.Point;
import io.github.zenrizo.mapsquared.api.SimpleLayerProvider;
import io.github.zenrizo.mapsquared.api.marker.Marker;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

/** GriefPrevention implementation of the neutral claim overlay. */
public final class GriefPreventionClaimOverlay implements ClaimOverlayIntegration {
    /**
     * A world registry holds one entry under this key, so layerFor adopts an existing entry
     * instead of registering a second one.
     */
    private static final Key LAYER_KEY = Key.of("mapsquared-griefprevention-claims");

    private final MapSquared mapsquared;
    private final Map<String, SimpleLayerProvider> layers = new HashMap<>();

    private GriefPreventionClaimOverlay(final MapSquared mapsquared) {
        this.mapsquared = mapsquared;
    }

    /** Creates the claim overlay; its layers are filled by {@link #refresh()}. */
    public static ClaimOverlayIntegration create(
            final JavaPlugin plugin,
            final MapSquared mapsquared
    ) {
        // The plugin argument is unused. The signature matches the create(JavaPlugin, MapSquared)
        // method that the manager looks up by reflection.
        return new GriefPreventionClaimOverlay(mapsquared);
    }

    @Override
    public void refresh() {
        for (MapWorld mapWorld : mapsquared.mapWorlds()) {
            World world = BukkitAdapter.bukkitWorld(mapWorld);
            SimpleLayerProvider layer = layerFor(mapWorld);
            // Clearing first removes claims deleted since the last refresh, and marker keys
            // restart at claim-0 for every world.
            layer.clearMarkers();

            // Claims are matched to a world by their lesser corner's world. They are sorted by
            // that corner's X, then Z, then owner UUID text, so keys come out in the same order on
            // each refresh; for example, corners (-50,10) and (-50,3) sort with (-50,3) first.
            // String.valueOf turns a null owner ID into "null" instead of failing.
            List<Claim> claims = GriefPrevention.instance.dataStore.getClaims().stream()
                    .filter(candidate -> world.equals(candidate.getLesserBoundaryCorner().getWorld()))
                    .sorted(Comparator
                            .comparingInt((Claim claim) -> claim.getLesserBoundaryCorner().getBlockX())
                            .thenComparingInt((Claim claim) -> claim.getLesserBoundaryCorner().getBlockZ())
                            .thenComparing((Claim claim) -> String.valueOf(claim.getOwnerID())))
                    .toList();

            int index = 0;
            for (Claim claim : claims) {
                Location min = claim.getLesserBoundaryCorner();
                Location max = claim.getGreaterBoundaryCorner();
                String owner = claim.getOwnerName();
                if (owner == null || owner.isBlank()) {
                    owner = "Administrative claim";
                }
                String popup = claimDetails(claim, owner);
                // Keys depend only on position in the sorted list, so the third claim in a world
                // is claim-2. The rectangle spans the block X and Z of the two corners and ignores
                // Y.
                layer.addMarker(Key.of("claim-" + index++), Marker.rectangle(
                        Point.point(min.getBlockX(), min.getBlockZ()),
                        Point.point(max.getBlockX(), max.getBlockZ())
                ).markerOptions(ClaimOverlaySupport.options(new Color(75, 160, 230), "Claim: " + owner, popup)));
            }
        }
    }

    private String claimDetails(final Claim claim, final String owner) {
        ArrayList<String> builders = new ArrayList<>();
        ArrayList<String> containers = new ArrayList<>();
        ArrayList<String> accessors = new ArrayList<>();
        ArrayList<String> managers = new ArrayList<>();
        // getPermissions fills the four lists passed in, and the popup rows below show the
        // managers list under Permission Trust and the builders list under Trust.
        claim.getPermissions(builders, containers, accessors, managers);

        return "<div class=\"mapsquared-claim-details\">"
                + "<div class=\"mapsquared-claim-title\">Claim Details</div>"
                + permissionRow("Claim Owner", List.of(owner))
                + permissionRow("Permission Trust", managers)
                + permissionRow("Trust", builders)
                + permissionRow("Container Trust", containers)
                + permissionRow("Access Trust", accessors)
                + "</div>";
    }

    private String permissionRow(final String title, final List<String> entries) {
        // Entries are mapped to player names, sorted ignoring case, escaped and joined with
        // commas, so ["bob", "Alice"] gives "Alice, bob". An empty list gives None, and sorting
        // uses the unescaped names.
        String value = entries.stream()
                .map(this::permissionName)
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .map(ClaimOverlaySupport::escapeHtml)
                .reduce((first, second) -> first + ", " + second)
                .orElse("None");
        return "<div class=\"mapsquared-claim-row\"><strong>"
                + ClaimOverlaySupport.escapeHtml(title)
                + "</strong><span>" + value + "</span></div>";
    }

    private String permissionName(final String entry) {
        try {
            // UUID.fromString throws IllegalArgumentException for entries that are not UUIDs, such
            // as the owner name, and those entries are returned unchanged. A UUID with no known
            // player name also falls back to the raw text.
            String name = Bukkit.getOfflinePlayer(UUID.fromString(entry)).getName();
            return name == null || name.isBlank() ? entry : name;
        } catch (IllegalArgumentException ignored) {
            return entry;
        }
    }

    @Override
    public void close() {
        for (MapWorld mapWorld : mapsquared.mapWorlds()) {
            SimpleLayerProvider layer = layers.get(mapWorld.identifier().asString());
            // The layer is unregistered only while the registry still holds this exact instance,
            // so a different provider under the key is left alone.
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
        // A SimpleLayerProvider already registered under the key is reused. Any other type makes
        // refresh throw, and the manager treats that as a failed integration.
        if (mapWorld.layerRegistry().hasEntry(LAYER_KEY)) {
            LayerProvider registered = mapWorld.layerRegistry().get(LAYER_KEY);
            if (!(registered instanceof SimpleLayerProvider simpleLayer)) {
                throw new IllegalStateException(
                        "GriefPrevention overlay key is registered by a different layer provider");
            }
            layer = simpleLayer;
        } else {
            // New layers start hidden with a visibility control. Priority and z-index 81 are one
            // above the WorldGuard regions layer's 80.
            layer = SimpleLayerProvider.builder("Claims")
                    .defaultHidden(true)
                    .showControls(true)
                    .layerPriority(81)
                    .zIndex(81)
                    .build();
            mapWorld.layerRegistry().register(LAYER_KEY, layer);
        }
        layers.put(worldId, layer);
        return layer;
    }
}
