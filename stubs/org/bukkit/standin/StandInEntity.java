// Stand-in for the Bukkit server, not the real thing: the server side that the plug-in runs on.
package org.bukkit.standin;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.util.Vector;

public class StandInEntity implements Entity {
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);

	public StandInEntity(Location location) {
		this.location = location;
	}

	/**
	 * Unlike Bukkit, which returns a fresh copy, this returns the stored Location itself, so
	 * changing the returned object moves the entity.
	 */
	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	public Vector getVelocity() {
		return velocity;
	}

	static class StandInSnowball extends StandInEntity implements Snowball {
		StandInSnowball(Location location) {
			super(location);
		}
	}

	static class StandInFirework extends StandInEntity implements Firework {
		private FireworkMeta meta = new StandInItemMeta.Firework();

		StandInFirework(Location location) {
			super(location);
		}

		public FireworkMeta getFireworkMeta() {
			return meta;
		}

		public void setFireworkMeta(FireworkMeta meta) {
			this.meta = meta;
		}
	}
}
