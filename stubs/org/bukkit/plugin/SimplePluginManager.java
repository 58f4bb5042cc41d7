// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager implements PluginManager {
	private final Server server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Set<Plugin> enabled = new HashSet<>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

	public SimplePluginManager(Server server) {
		this.server = server;
	}

	/** Reads plugin.yml from the class path and creates its main class, with its data folder in pluginsFolder. */
	public Plugin loadPlugin(File pluginsFolder) throws Exception {
		PluginDescriptionFile description;
		// Unlike Bukkit, which reads plugin.yml out of a plug-in jar, this reads the plugin.yml on
		// the class path, so every call loads the same plug-in.
		try (InputStream stream = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(stream);
		}
		Plugin plugin = JavaPlugin.create(server, description, new File(pluginsFolder, description.getName()));
		addPlugin(plugin);
		return plugin;
	}

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	public void enablePlugin(Plugin plugin) {
		if (enabled.add(plugin)) {
			plugin.onEnable();
		}
	}

	public boolean isPluginEnabled(Plugin plugin) {
		return enabled.contains(plugin);
	}

	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			// Unlike Bukkit, which also cancels the plug-in's scheduled tasks when disabling it,
			// this only drops its listeners, so its timers keep running on StandInServer.tick.
			listeners.values().removeIf(plugin::equals);
			plugin.onDisable();
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	/** Calls every registered @EventHandler method whose parameter takes this event. */
	public void callEvent(Event event) {
		for (Listener listener : new ArrayList<>(listeners.keySet())) {
			// Unlike Bukkit, handlers are looked up on every call and only among public methods,
			// with no EventPriority order and no ignoreCancelled.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException | IllegalAccessException e) {
						server.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + listeners.get(listener).getName(), e.getCause());
					}
				}
			}
		}
	}

	/** The default of a permission node from the plugin.yml files, or null when none declares it. */
	public String getPermissionDefault(String node) {
		for (Plugin plugin : plugins.values()) {
			if (plugin instanceof JavaPlugin && ((JavaPlugin) plugin).getDescription().getPermissionDefault(node) != null) {
				return ((JavaPlugin) plugin).getDescription().getPermissionDefault(node);
			}
		}
		return null;
	}
}
