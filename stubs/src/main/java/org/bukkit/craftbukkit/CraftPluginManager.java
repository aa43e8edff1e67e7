// Stand-in for CraftBukkit: the plug-in manager. Events go to @EventHandler methods of enabled
// plug-ins by priority; a handler's exception is logged and the rest still run.
package org.bukkit.craftbukkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftPluginManager implements PluginManager {
    private static final class Registration {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler handler;

        Registration(Plugin plugin, Listener listener, Method method, EventHandler handler) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.handler = handler;
        }
    }

    private final CraftServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final List<Registration> registrations = new ArrayList<Registration>();

    CraftPluginManager(CraftServer server) {
        this.server = server;
    }

    void add(Plugin plugin) {
        plugins.put(plugin.getDescription().getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[plugins.size()]);
    }

    public void enablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            server.logFor(null).info("Enabling " + plugin.getDescription().getFullName());
            try {
                ((JavaPlugin) plugin).setEnabled(true);
            } catch (Throwable t) {
                server.logFor(plugin).log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName(), t);
            }
        }
    }

    /**
     * Tasks are cancelled even for a plug-in that was never enabled. Its listeners and services
     * stay registered, whereas Bukkit unregisters both on disable; callEvent only skips the
     * handlers of disabled plug-ins.
     */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            server.logFor(null).info("Disabling " + plugin.getDescription().getFullName());
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (Throwable t) {
                server.logFor(plugin).log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), t);
            }
        }
        server.getScheduler().cancelTasks(plugin);
    }

    /**
     * Nothing checks that the plug-in is enabled, unlike Bukkit, which throws
     * IllegalPluginAccessException when a disabled plug-in registers a listener.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                registrations.add(new Registration(plugin, listener, method, handler));
            }
        }
        Collections.sort(registrations, new Comparator<Registration>() {
            public int compare(Registration a, Registration b) {
                return a.handler.priority().compareTo(b.handler.priority());
            }
        });
    }

    public void callEvent(Event event) {
        for (Registration registration : new ArrayList<Registration>(registrations)) {
            if (!registration.plugin.isEnabled() || !registration.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            if (registration.handler.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                registration.method.invoke(registration.listener, event);
            } catch (InvocationTargetException e) {
                server.logFor(registration.plugin).log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + registration.plugin.getDescription().getFullName(), e.getCause());
            } catch (IllegalAccessException e) {
                server.logFor(registration.plugin).log(Level.SEVERE, "Could not pass event " + event.getEventName(), e);
            }
        }
    }
}
