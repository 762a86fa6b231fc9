package io.github.zenrizo.mapsquared.paper;

import static io.github.zenrizo.mapsquared.api.Point.point;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedPolygonalRegion;

import io.github.zenrizo.mapsquared.api.Key;
import io.github.zenrizo.mapsquared.api.LayerProvider;
import io.github.zenrizo.mapsquared.api.LayerRegistry;
import io.github.zenrizo.mapsquared.api.Point;
import io.github.zenrizo.mapsquared.api.SimpleLayerProvider;
import io.github.zenrizo.mapsquared.api.marker.MarkerOptions;

import java.awt.Color;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs each job through the plugin as the stand-in server loads and enables it. */
class MapSquaredPluginTest {
    /**
     * The keys the overlays register their layers under; the tests look the layers up by them.
     */
    private static final Key REGIONS = Key.of("mapsquared-worldguard-regions");
    private static final Key CLAIMS = Key.of("mapsquared-griefprevention-claims");
    /**
     * Static, so one random id serves every test; loadPlugin adds it to each new server as Alice,
     * which lets the overlays show her name instead of the raw id.
     */
    private static final UUID ALICE = UUID.randomUUID();

    private final Server server = new Server();
    private final PluginManager plugins = server.getPluginManager();
    private final World world = server.createWorld("world");
    private final World nether = server.createWorld("nether");
    /**
     * Only the overworld gets a region manager, which is why the nether's regions layer ends up
     * empty.
     */
    private final RegionManager regions = WorldGuard.getInstance().getPlatform().getRegionContainer()
            .load(BukkitAdapter.adapt(world));
    /**
     * A bare plugin that only carries the name WorldGuard; the test's regions live in the
     * WorldGuard singleton, not in this object.
     */
    private final JavaPlugin worldGuard = plugins.addPlugin("WorldGuard", new JavaPlugin() { });
    private final GriefPrevention griefPrevention = plugins.addPlugin("GriefPrevention", new GriefPrevention());
    /**
     * This is the live claim list, so claims added or removed after enabling show up at the next
     * refresh.
     */
    private final List<Claim> claims = griefPrevention.dataStore.getClaims();
    private final List<String> logged = new ArrayList<>();
    private MapSquaredPlugin mapsquared;

    @BeforeEach
    void loadPlugin() throws Exception {
        server.addPlayer(ALICE, "Alice");
        mapsquared = (MapSquaredPlugin) plugins.loadPlugin(getClass().getClassLoader());
        // The filter records each entry as level and message; List.add always returns true, so no
        // record is dropped.
        mapsquared.getLogger().setFilter(entry -> logged.add(entry.getLevel() + " " + entry.getMessage()));
    }

    @Test
    void enablingInstallsEachOverlayAndDisablingRemovesThem() {
        enable(worldGuard, griefPrevention, mapsquared);
        assertEquals(2, registry(world).entries().size());
        plugins.disablePlugin(mapsquared);
        // These 300 ticks pass the times a refresh would run (20, 120 and 220); with the map
        // disabled, none of them may put a layer back.
        tick(300);
        plugins.disablePlugin(griefPrevention);
        // Cycling GriefPrevention after the map is off must not reinstall its overlay.
        enable(griefPrevention);
        assertTrue(registry(world).entries().isEmpty());
    }

    @Test
    void regionsBecomePolygonsAndRectanglesInIdOrder() {
        regions.addRegion(box("b&box", -5, 2));
        regions.addRegion(new ProtectedPolygonalRegion("a-poly", List.of(
                new BlockVector2(0, 0), new BlockVector2(4, 0), new BlockVector2(0, 4)), 0, 9));
        // Sorts first, but with two points it gives no marker and takes no key.
        regions.addRegion(new ProtectedPolygonalRegion("a-line", List.of(
                new BlockVector2(0, 0), new BlockVector2(1, 1)), 0, 9));
        // __global__ sorts ahead of the a- ids, since '_' is below 'a', yet it is expected to give
        // no marker, which leaves region-0 to a-poly and region-1 to b&box.
        regions.addRegion(box("__global__", 1, 1));
        enable(worldGuard, mapsquared);

        LayerProvider layer = registry(world).get(REGIONS);
        assertEquals(List.of("Regions", true, true, 80, 80), List.of(layer.label(), layer.defaultHidden(),
                layer.showControls(), layer.layerPriority(), layer.zIndex()));
        assertEquals(List.of(point(0, 0), point(4, 0), point(0, 4)), layer.markers().get(Key.of("region-0")).points());
        // The box runs from (-5, 2) to (4, 11): box adds 9 to x and z, and the rectangle takes
        // both corners as they are.
        assertEquals(List.of(point(-5, 2), point(4, 11)), layer.markers().get(Key.of("region-1")).points());
        assertEquals(2, layer.markers().size());
        MarkerOptions options = layer.markers().get(Key.of("region-1")).markerOptions();
        assertEquals(new Color(220, 70, 70), options.color());
        // The ampersand in the id comes back escaped as &amp; in the click HTML.
        assertTrue(options.clickTooltip().contains(row("Region", "b&amp;box")));
        // The nether has no region manager: its layer is there, and empty.
        assertTrue(corners(nether, REGIONS).isEmpty());
    }

    @Test
    void claimsBecomeOrderedRectanglesWithOwnerAndTrustRows() {
        // A UUID this server never saw, so its name cannot be resolved and it stays as text in the
        // trust row.
        String stranger = "00000000-0000-0000-0000-000000000002";
        claims.add(claim(world, 0, 5, ALICE));
        // A null owner makes this an administrative claim.
        claims.add(claim(world, 0, 0, null));
        // Spans 9 by 12 and carries entries in the build, access and permission lists; the build
        // list mixes names, an unknown UUID and Alice's UUID.
        claims.add(new Claim(new Location(world, 0, 0, 0), new Location(world, 9, 0, 12), ALICE,
                List.of("Carl", stranger, "b&b", ALICE.toString()), List.of(), List.of("Eve"), List.of("Dan")));
        claims.add(claim(world, -3, 9, ALICE));
        claims.add(claim(nether, 0, 0, ALICE));
        enable(griefPrevention, mapsquared);

        LayerProvider layer = registry(world).get(CLAIMS);
        // By X, then Z, then owner, where an administrative claim's missing owner reads "null".
        assertEquals(List.of(point(-3, 9), point(0, 0), point(0, 0), point(0, 5)), corners(world, CLAIMS));
        // claim-1 is Alice's claim at (0, 0), not the administrative one: Alice's UUID text starts
        // with a digit or a to f, and both sort below the n of "null".
        assertEquals(List.of(point(0, 0), point(9, 12)), layer.markers().get(Key.of("claim-1")).points());
        MarkerOptions options = layer.markers().get(Key.of("claim-1")).markerOptions();
        assertEquals(List.of(new Color(75, 160, 230), "Claim: Alice"), List.of(options.color(), options.hoverTooltip()));
        // Rows come in the order owner, permission, trust, container, access, and an empty list
        // reads None. Alice's UUID becomes her name and the stranger's stays raw. The expected
        // order ignores case, so b&b comes before Carl, although 'C' is below 'b'.
        assertTrue(options.clickTooltip().contains(row("Claim Owner", "Alice") + row("Permission Trust", "Dan")
                + row("Trust", stranger + ", Alice, b&amp;b, Carl") + row("Container Trust", "None")
                + row("Access Trust", "Eve")));
        assertEquals("Claim: Administrative claim",
                layer.markers().get(Key.of("claim-2")).markerOptions().hoverTooltip());
    }

    @Test
    void optionalPluginEnabledLaterIsInstalledRemovedAndInstalledAgain() {
        claims.add(claim(world, 0, 0, ALICE));
        enable(mapsquared);
        // GriefPrevention is not enabled yet, so the map starts without a claims layer.
        assertFalse(registry(world).hasEntry(CLAIMS));
        enable(griefPrevention);
        // Enabling GriefPrevention later installs the layer, and its message is the first line
        // logged.
        assertEquals("INFO Enabled GriefPrevention claim overlays.", logged.get(0));
        plugins.disablePlugin(griefPrevention);
        assertFalse(registry(world).hasEntry(CLAIMS));
        enable(griefPrevention);
        assertEquals(1, corners(world, CLAIMS).size());
        // Index 1 is the disable message, because the second enable logs after it.
        assertEquals("INFO Disabled GriefPrevention claim overlays.", logged.get(1));

        // A layer that replaced ours under the key is not ours to remove.
        SimpleLayerProvider replacement = SimpleLayerProvider.builder("Other").build();
        registry(world).unregister(CLAIMS);
        registry(world).register(CLAIMS, replacement);
        plugins.disablePlugin(griefPrevention);
        assertSame(replacement, registry(world).get(CLAIMS));
    }

    @Test
    void refreshAtTick20AndEvery100TicksFollowsTheClaims() {
        Claim first = claim(world, 0, 0, ALICE);
        claims.add(first);
        enable(griefPrevention, mapsquared);
        claims.add(claim(world, 50, 50, ALICE));
        // The refresh first runs at tick 20, so after 19 ticks the claim added after enabling is
        // not shown yet.
        tick(19);
        assertEquals(List.of(point(0, 0)), corners(world, CLAIMS));
        tick(1);
        assertEquals(List.of(point(0, 0), point(50, 50)), corners(world, CLAIMS));
        claims.remove(first);
        // The next refresh is at tick 120, so at tick 119 the removed claim is still drawn.
        tick(99);
        assertEquals(2, corners(world, CLAIMS).size());
        tick(1);
        assertEquals(List.of(point(50, 50)), corners(world, CLAIMS));
    }

    @Test
    void foreignLayerUnderTheKeyFailsOnceWhileASimpleLayerIsReused() {
        enable(mapsquared);
        // Every method of this layer returns null and it is not a SimpleLayerProvider; the test
        // expects it to be left in place.
        LayerProvider foreign = (LayerProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {LayerProvider.class}, (proxy, method, arguments) -> null);
        registry(world).register(CLAIMS, foreign);
        SimpleLayerProvider existing = SimpleLayerProvider.builder("Regions").build();
        // A SimpleLayerProvider already under the regions key is expected to be filled, not
        // rejected.
        registry(world).register(REGIONS, existing);
        regions.addRegion(box("spawn", 0, 0));
        claims.add(claim(world, 0, 0, ALICE));

        enable(griefPrevention, worldGuard);
        // These 300 ticks pass refreshes at 20, 120 and 220, yet the foreign layer must give
        // exactly one SEVERE line.
        tick(300);
        assertEquals(1, logged.stream().filter(line -> line.startsWith("SEVERE")).count());
        assertSame(foreign, registry(world).get(CLAIMS));
        assertEquals(1, existing.markers().size());
    }

    private void enable(final JavaPlugin... enabled) {
        for (JavaPlugin plugin : enabled) {
            plugins.enablePlugin(plugin);
        }
    }

    private void tick(final long ticks) {
        server.getGlobalRegionScheduler().tick(ticks);
    }

    /**
     * A box whose corners are (x, z) and (x + 9, z + 9), from height 0 to 9.
     */
    private static ProtectedCuboidRegion box(final String id, final int x, final int z) {
        return new ProtectedCuboidRegion(id, new BlockVector3(x, 0, z), new BlockVector3(x + 9, 9, z + 9));
    }

    /**
     * A claim with no trust entries, from (x, z) to (x + 9, z + 9).
     */
    private static Claim claim(final World in, final int x, final int z, final UUID owner) {
        return new Claim(new Location(in, x, 0, z), new Location(in, x + 9, 0, z + 9), owner,
                List.of(), List.of(), List.of(), List.of());
    }

    /**
     * One row of the claim popup HTML, so that a test can look for exact rows.
     */
    private static String row(final String title, final String value) {
        return "<div class=\"mapsquared-claim-row\"><strong>" + title + "</strong><span>" + value + "</span></div>";
    }

    /**
     * Map worlds are built in the server's world order, so the server world's index finds its map
     * world.
     */
    private LayerRegistry registry(final World in) {
        return mapsquared.mapSquared().mapWorlds().get(server.getWorlds().indexOf(in)).layerRegistry();
    }

    /** The first point of each marker on the layer, in key order. */
    private List<Point> corners(final World in, final Key layer) {
        return registry(in).get(layer).markers().values().stream().map(marker -> marker.points().get(0)).toList();
    }
}
