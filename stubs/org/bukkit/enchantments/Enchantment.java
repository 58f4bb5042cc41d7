// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.enchantments;

public class Enchantment {
	public static final Enchantment DURABILITY = new Enchantment("DURABILITY");

	private final String name;

	private Enchantment(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
