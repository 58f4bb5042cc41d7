// Stand-in for the WorldEdit plug-in, not the real thing: it keeps each player's cuboid selection.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;

public interface Selection {
	Location getMinimumPoint();

	Location getMaximumPoint();
}
