// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.standin.StandInItemMeta;

public class ItemStack {
	private final Material type;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public ItemMeta getItemMeta() {
		// Returns the stored meta itself, not the copy Bukkit returns, so edits apply without
		// setItemMeta.
		return meta != null ? meta : StandInItemMeta.forType(type);
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta;
		return true;
	}

	public String toString() {
		return type + (meta == null ? "" : " " + meta);
	}
}
