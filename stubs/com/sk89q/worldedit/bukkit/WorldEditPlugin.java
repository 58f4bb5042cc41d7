// Stand-in for the WorldEdit plug-in, not the real thing: it keeps each player's cuboid selection.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class WorldEditPlugin implements Plugin {
	private final Map<String, Location[]> corners = new HashMap<>();

	public String getName() {
		return "WorldEdit";
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	/** Sets corner 0 or 1 of the player's cuboid selection. */
	public void selectCorner(Player player, int corner, Location location) {
		if (!corners.containsKey(player.getName())) {
			corners.put(player.getName(), new Location[2]);
		}
		corners.get(player.getName())[corner] = location;
	}

	/** The player's selection, or null until both corners are set. */
	public Selection getSelection(Player player) {
		Location[] c = corners.get(player.getName());
		if (c == null || c[0] == null || c[1] == null) {
			return null;
		}
		final Location min = new Location(c[0].getWorld(), Math.min(c[0].getBlockX(), c[1].getBlockX()), Math.min(c[0].getBlockY(), c[1].getBlockY()), Math.min(c[0].getBlockZ(), c[1].getBlockZ()));
		final Location max = new Location(c[0].getWorld(), Math.max(c[0].getBlockX(), c[1].getBlockX()), Math.max(c[0].getBlockY(), c[1].getBlockY()), Math.max(c[0].getBlockZ(), c[1].getBlockZ()));
		return new Selection() {
			public Location getMinimumPoint() {
				return min;
			}

			public Location getMaximumPoint() {
				return max;
			}
		};
	}
}
