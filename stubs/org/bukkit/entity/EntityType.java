// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.entity;

public enum EntityType {
	FIREWORK(Firework.class);

	private final Class<? extends Entity> entityClass;

	EntityType(Class<? extends Entity> entityClass) {
		this.entityClass = entityClass;
	}

	public Class<? extends Entity> getEntityClass() {
		return entityClass;
	}
}
