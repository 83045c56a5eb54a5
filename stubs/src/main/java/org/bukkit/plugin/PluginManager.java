// Stand-in for the game server's API (stubs/): registers listeners and calls their @EventHandler methods for each event fired.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import standin.Main;

/**
 * Calls every matching handler in the order registered, with no priorities; the plugin argument is
 * ignored.
 */
public class PluginManager {
    private record Handler(Listener listener, Method method) {}

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getMethods())
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) handlers.add(new Handler(listener, m));
    }

    public void callEvent(Event event) {
        for (Handler h : handlers) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            try { h.method.invoke(h.listener, event); }
            catch (ReflectiveOperationException e) { Main.error("Could not pass " + event.getClass().getSimpleName(), e); }
        }
    }
}
