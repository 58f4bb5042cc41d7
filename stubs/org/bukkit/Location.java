// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * Prints only the world name and block coordinates, unlike Bukkit's field listing, and keeps
 * direction as a unit vector rather than yaw and pitch.
 */
public class Location {
	private final World world;
	private final double x;
	private final double y;
	private final double z;
	private Vector direction = new Vector(0, 0, 1);

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public Block getBlock() {
		return world.getBlockAt(this);
	}

	public Location setDirection(Vector vector) {
		double length = Math.sqrt(vector.getX() * vector.getX() + vector.getY() * vector.getY() + vector.getZ() * vector.getZ());
		direction = new Vector(vector.getX() / length, vector.getY() / length, vector.getZ() / length);
		return this;
	}

	public Vector getDirection() {
		return new Vector(direction.getX(), direction.getY(), direction.getZ());
	}

	public String toString() {
		return (world == null ? "no world" : world.getName()) + " " + getBlockX() + " " + getBlockY() + " " + getBlockZ();
	}
}
