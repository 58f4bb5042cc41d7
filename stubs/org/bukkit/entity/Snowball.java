// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.entity;

public interface Snowball extends Entity {
}
