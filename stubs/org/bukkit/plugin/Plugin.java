// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.plugin;

public interface Plugin {
	String getName();

	void onEnable();

	void onDisable();
}
