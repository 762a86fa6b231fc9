/*
 * Plays the Paper server's part with the stand-ins in stubs/, then prints each world's layers in
 * place of the web map.
 */
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedPolygonalRegion;

import io.github.zenrizo.mapsquared.api.MapWorld;
import io.github.zenrizo.mapsquared.paper.MapSquaredPlugin;

import java.util.List;
import java.util.UUID;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * new Server() makes this server the one that Bukkit's static calls answer for, and the claim
 * owner's name lookup goes through those calls.
 */
public final class ExampleServer {
    public static void main(final String[] args) throws Exception {
        Server server = new Server();
        World world = server.createWorld("world");
        UUID alice = UUID.randomUUID();
        // The server now knows this player, so the claim's owner resolves to the name Alice.
        server.addPlayer(alice, "Alice");
        // Only this world gets a region manager, so the regions overlay has regions to draw here.
        RegionManager regions = WorldGuard.getInstance().getPlatform().getRegionContainer()
                .load(BukkitAdapter.adapt(world));
        // A box from (-16, -16) to (16, 16) on the map, drawn as a rectangle with those two
        // corners.
        regions.addRegion(new ProtectedCuboidRegion("spawn", new BlockVector3(-16, 0, -16), new BlockVector3(16, 255, 16)));
        // Three points make a polygon marker; a region with only two points would give none.
        regions.addRegion(new ProtectedPolygonalRegion("market", List.of(
                new BlockVector2(20, 0), new BlockVector2(40, 0), new BlockVector2(30, 20)), 0, 255));
        GriefPrevention griefPrevention = new GriefPrevention();
        // A claim from (100, 100) to (120, 130) owned by Alice, with Bob in the build trust list
        // and public in the access list.
        griefPrevention.dataStore.getClaims().add(new Claim(new Location(world, 100, 64, 100),
                new Location(world, 120, 64, 130), alice, List.of("Bob"), List.of(), List.of("public"), List.of()));

        PluginManager plugins = server.getPluginManager();
        MapSquaredPlugin mapsquared = (MapSquaredPlugin) plugins.loadPlugin(ExampleServer.class.getClassLoader());
        // WorldGuard is up before the map starts, while GriefPrevention comes up after it, so its
        // overlay is installed on that later enable.
        plugins.enablePlugin(plugins.addPlugin("WorldGuard", new JavaPlugin() { }));
        plugins.enablePlugin(mapsquared);
        plugins.enablePlugin(plugins.addPlugin("GriefPrevention", griefPrevention));
        // Twenty ticks reach the overlays' first refresh.
        server.getGlobalRegionScheduler().tick(20);
        for (MapWorld mapWorld : mapsquared.mapSquared().mapWorlds()) {
            // Prints one line for each marker as world / layer label / marker key: marker, in
            // registration order.
            mapWorld.layerRegistry().entries().values().forEach(layer -> layer.markers().forEach((key, marker) ->
                    System.out.println(mapWorld.identifier().asString() + " / " + layer.label() + " / "
                            + key.asString() + ": " + marker)));
        }
        // Disabling the map stops the overlays and takes their layers off the worlds.
        plugins.disablePlugin(mapsquared);
    }
}
