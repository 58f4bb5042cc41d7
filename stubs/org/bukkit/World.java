// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
	String getName();

	Block getBlockAt(Location location);

	<T extends Entity> T spawn(Location location, Class<T> clazz);

	Entity spawnEntity(Location location, EntityType type);

	List<Entity> getEntities();
}
