// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
