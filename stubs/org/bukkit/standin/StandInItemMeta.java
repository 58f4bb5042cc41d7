// Stand-in for the Bukkit server, not the real thing: the server side that the plug-in runs on.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class StandInItemMeta implements ItemMeta {
	private String displayName;
	private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

	/**
	 * Only LEATHER_ types get their own meta here; Bukkit also does so for fireworks, potions and
	 * books.
	 */
	public static ItemMeta forType(Material type) {
		return type.name().startsWith("LEATHER_") ? new Leather() : new StandInItemMeta();
	}

	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		// ignoreLevelRestriction has no effect here, unlike Bukkit, which rejects a level above
		// the maximum when it is false.
		return !Integer.valueOf(level).equals(enchants.put(ench, level));
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public String toString() {
		return (displayName == null ? "" : "\"" + displayName + "\" ") + enchants;
	}

	static class Leather extends StandInItemMeta implements LeatherArmorMeta {
		private Color color;

		public void setColor(Color color) {
			this.color = color;
		}

		public String toString() {
			return color + " " + super.toString();
		}
	}

	static class Firework extends StandInItemMeta implements FireworkMeta {
		private final List<FireworkEffect> effects = new ArrayList<>();
		private int power;

		public void addEffect(FireworkEffect effect) {
			effects.add(effect);
		}

		public void setPower(int power) {
			this.power = power;
		}
	}
}
