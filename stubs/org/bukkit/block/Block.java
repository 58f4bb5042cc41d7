// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
	Material getType();

	void setType(Material type);

	BlockState getState();
}
