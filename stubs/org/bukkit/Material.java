// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit;

public enum Material {
	AIR, STONE, ICE, SNOW_BLOCK, SIGN, SIGN_POST, WALL_SIGN, WOOD_SWORD, BOW, ARROW, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS;

	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
