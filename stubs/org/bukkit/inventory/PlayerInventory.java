// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.inventory;

public interface PlayerInventory {
	ItemStack[] getContents();

	void setContents(ItemStack[] items);

	ItemStack[] getArmorContents();

	void setArmorContents(ItemStack[] items);

	void clear();

	void setItem(int index, ItemStack item);

	void setChestplate(ItemStack chestplate);

	void setLeggings(ItemStack leggings);

	void setBoots(ItemStack boots);
}
