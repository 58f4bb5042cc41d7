// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.standin.StandInServer;

public abstract class BukkitRunnable implements Runnable {
	private BukkitTask task;

	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		// The plugin is ignored here; Bukkit also rejects scheduling the same runnable twice.
		task = ((StandInServer) Bukkit.getServer()).runTaskTimer(this, delay, period);
		return task;
	}

	public void cancel() {
		task.cancel();
	}
}
