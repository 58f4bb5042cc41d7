// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
	Player getPlayer(String name);

	World getWorld(String name);

	PluginManager getPluginManager();

	Logger getLogger();
}
