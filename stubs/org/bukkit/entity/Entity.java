// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public interface Entity {
	Location getLocation();

	boolean teleport(Location location);

	void setVelocity(Vector velocity);

	Vector getVelocity();
}
