/*
 * Tracks enabled plugin names, runs their enable and disable hooks, and dispatches events to
 * listener methods by reflection.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Paper plugin manager: loads, enables and disables plugins and fires events. */
public final class PluginManager {
    private final Server server;
    private final Set<String> enabled = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();

    public PluginManager(final Server server) {
        this.server = server;
    }

    /** Creates the plugin that the loader's plugin.yml names; its "key: value" lines read as properties. */
    public JavaPlugin loadPlugin(final ClassLoader loader) throws Exception {
        Properties description = new Properties();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description.load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getProperty("main"))
                .getConstructor().newInstance();
        return addPlugin(description.getProperty("name"), plugin);
    }

    public <T extends JavaPlugin> T addPlugin(final String name, final T plugin) {
        plugin.init(name, server);
        return plugin;
    }

    public boolean isPluginEnabled(final String name) {
        return enabled.contains(name);
    }

    /** Fires the enable event after onEnable; disabling fires its event before onDisable. */
    public void enablePlugin(final JavaPlugin plugin) {
        enabled.add(plugin.getName());
        plugin.onEnable();
        callEvent(new PluginEnableEvent(plugin));
    }

    public void disablePlugin(final JavaPlugin plugin) {
        callEvent(new PluginDisableEvent(plugin));
        enabled.remove(plugin.getName());
        plugin.onDisable();
    }

    /**
     * The plugin is ignored, so listeners stay registered after their plugin is disabled, unlike
     * Bukkit, which unregisters them.
     */
    public void registerEvents(final Listener listener, final JavaPlugin plugin) {
        listeners.add(listener);
    }

    public void unregisterEvents(final Listener listener) {
        listeners.remove(listener);
    }

    /** Hands the event to each registered handler method whose parameter takes it. */
    private void callEvent(final Object event) {
        for (Listener listener : List.copyOf(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException ex) {
                        // A handler's exception stops dispatch, unlike Bukkit, which logs it and
                        // continues.
                        throw new IllegalStateException(ex);
                    }
                }
            }
        }
    }
}
