// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.inventory.meta;

import org.bukkit.enchantments.Enchantment;

public interface ItemMeta {
	boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

	void setDisplayName(String name);
}
