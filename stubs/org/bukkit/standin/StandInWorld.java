// Stand-in for the Bukkit server, not the real thing: the server side that the plug-in runs on.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Snowball;

public class StandInWorld implements World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();

	public StandInWorld(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(Location location) {
		String position = location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
		if (!blocks.containsKey(position)) {
			blocks.put(position, new StandInBlock());
		}
		return blocks.get(position);
	}

	public <T extends Entity> T spawn(Location location, Class<T> clazz) {
		Entity entity;
		if (clazz == Snowball.class) {
			entity = new StandInEntity.StandInSnowball(location);
		} else if (clazz == Firework.class) {
			entity = new StandInEntity.StandInFirework(location);
		} else {
			// Only snowballs and fireworks can be spawned in this stub, and any other class throws
			// here, unlike Bukkit, which spawns most entity types.
			throw new IllegalArgumentException("Cannot spawn " + clazz.getSimpleName());
		}
		entities.add(entity);
		return clazz.cast(entity);
	}

	public Entity spawnEntity(Location location, EntityType type) {
		return spawn(location, type.getEntityClass());
	}

	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}
}
