/*
 * Installs, refreshes and removes claim overlays for the optional WorldGuard and GriefPrevention
 * plugins while this plugin runs. start registers the listener, installs overlays for plugins
 * already enabled and schedules a periodic refresh. After that, enable and disable events add or
 * remove single integrations. Integration classes are loaded by name through reflection, so a
 * class built against an absent plugin is never loaded. All integrations share one map keyed by
 * plugin name, and an integration whose refresh fails is dropped from it.
 */
package io.github.zenrizo.mapsquared.paper.claims;

import io.github.zenrizo.mapsquared.api.MapSquared;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Scheduler and plugin-lifecycle guard for optional claim overlays. */
public final class OptionalClaimOverlayManager implements Listener {
    /**
     * Maps a plugin name, as the server reports it, to the class whose static create(JavaPlugin,
     * MapSquared) builds that plugin's overlay.
     */
    private static final Map<String, String> INTEGRATIONS = Map.of(
            "WorldGuard", "io.github.zenrizo.mapsquared.paper.claims.WorldGuardClaimOverlay",
            "GriefPrevention", "io.github.zenrizo.mapsquared.paper.claims.GriefPreventionClaimOverlay"
    );

    private final JavaPlugin plugin;
    private final Server server;
    private final MapSquared mapsquared;
    private final Map<String, ClaimOverlayIntegration> integrations = new HashMap<>();
    private ScheduledTask refreshTask;

    /** Creates the lifecycle coordinator without touching optional plugin classes. */
    public OptionalClaimOverlayManager(
            final JavaPlugin plugin,
            final Server server,
            final MapSquared mapsquared
    ) {
        this.plugin = plugin;
        this.server = server;
        this.mapsquared = mapsquared;
    }

    /** Installs integrations for enabled plugins, listens for optional plugins, and polls changes. */
    public void start() {
        server.getPluginManager().registerEvents(this, plugin);
        for (String pluginName : INTEGRATIONS.keySet()) {
            if (server.getPluginManager().isPluginEnabled(pluginName)) {
                install(pluginName);
            }
        }
        // Paper's global region scheduler counts in ticks: the first refresh runs after 20 ticks
        // and then every 100, about one and five seconds at 20 ticks per second.
        refreshTask = server.getGlobalRegionScheduler().runAtFixedRate(
                plugin,
                scheduledTask -> refresh(),
                20L,
                100L
        );
    }

    /** Stops scheduling and removes every layer that this coordinator installed. */
    public void stop() {
        if (refreshTask != null) {
            // Cancelling first stops further scheduled refreshes from reaching integrations that
            // are about to be closed.
            refreshTask.cancel();
            refreshTask = null;
        }
        integrations.values().forEach(ClaimOverlayIntegration::close);
        integrations.clear();
        // Unregistering the listener keeps later enable events from installing new integrations
        // after stop.
        HandlerList.unregisterAll(this);
    }

    /** Installs integrations for optional plugins enabled after this plugin. */
    @EventHandler
    public void onPluginEnable(final PluginEnableEvent event) {
        String pluginName = event.getPlugin().getName();
        if (INTEGRATIONS.containsKey(pluginName)) {
            install(pluginName);
        }
    }

    /** Removes integrations when their optional plugin is disabled. */
    @EventHandler
    public void onPluginDisable(final PluginDisableEvent event) {
        String pluginName = event.getPlugin().getName();
        // remove returns null for plugins without an integration, so other plugins being disabled
        // are ignored.
        ClaimOverlayIntegration integration = integrations.remove(pluginName);
        if (integration != null) {
            integration.close();
            plugin.getLogger().info("Disabled " + pluginName + " claim overlays.");
        }
    }

    private void install(final String pluginName) {
        // Installed plugins are skipped, so start and an enable event for the same plugin still
        // create only one integration.
        if (integrations.containsKey(pluginName)) {
            return;
        }
        try {
            // The class is initialized with this plugin's class loader. If the optional plugin's
            // API is missing, the LinkageError that results, such as NoClassDefFoundError, is
            // logged instead of propagating.
            Class<?> integrationClass = Class.forName(
                    INTEGRATIONS.get(pluginName),
                    true,
                    plugin.getClass().getClassLoader()
            );
            Method create = integrationClass.getMethod(
                    "create", JavaPlugin.class, MapSquared.class);
            ClaimOverlayIntegration integration = (ClaimOverlayIntegration) create.invoke(
                    null, plugin, mapsquared);
            integrations.put(pluginName, integration);
            plugin.getLogger().info("Enabled " + pluginName + " claim overlays.");
            // This refreshes every installed integration, not only the new one, so the new layers
            // fill without waiting for the next scheduled run.
            refresh();
        } catch (InvocationTargetException ex) {
            // Exceptions thrown inside create arrive wrapped, so their cause is logged.
            logIntegrationFailure(pluginName, ex.getCause());
        } catch (ReflectiveOperationException | LinkageError ex) {
            logIntegrationFailure(pluginName, ex);
        }
    }

    private void refresh() {
        // Iterating over a copy allows a failing integration to be removed from the map in the
        // middle of the loop without tripping HashMap's concurrent modification check.
        new HashMap<>(integrations).forEach((pluginName, integration) -> {
            try {
                integration.refresh();
            } catch (RuntimeException | LinkageError ex) {
                logIntegrationFailure(pluginName, ex);
                // The integration is removed before close so it is not refreshed again. It stays
                // out until the next enable event for its plugin.
                integrations.remove(pluginName);
                integration.close();
            }
        });
    }

    private void logIntegrationFailure(final String pluginName, final Throwable error) {
        plugin.getLogger().log(
                Level.SEVERE, "Could not update " + pluginName + " claim overlays.", error);
    }
}
