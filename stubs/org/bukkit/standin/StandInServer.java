// Stand-in for the Bukkit server, not the real thing: the server side that the plug-in runs on.
package org.bukkit.standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server {
	private final Logger logger = Logger.getLogger("Minecraft");
	private final SimplePluginManager pluginManager = new SimplePluginManager(this);
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, StandInPlayer> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final List<Task> tasks = new ArrayList<>();
	private final PrintStream out;
	private long currentTick;

	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			show("[CONSOLE] " + message);
		}

		public boolean hasPermission(String name) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** out shows what happens on the server; null shows nothing. */
	public StandInServer(PrintStream out) {
		this.out = out;
		Bukkit.setServer(this);
	}

	void show(String line) {
		if (out != null) {
			out.println(line);
		}
	}

	/**
	 * Only an exact, case-insensitive name matches; Bukkit's getPlayer(String) also falls back to
	 * an online name that starts with the given text.
	 */
	public StandInPlayer getPlayer(String name) {
		return players.get(name);
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public SimplePluginManager getPluginManager() {
		return pluginManager;
	}

	public Logger getLogger() {
		return logger;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public void addWorld(World world) {
		worlds.put(world.getName(), world);
	}

	public StandInPlayer join(String name, Location location) {
		StandInPlayer player = new StandInPlayer(this, name, location);
		players.put(name, player);
		return player;
	}

	/** The player leaves: the quit event runs while the player is still online. */
	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player.getName());
		show(player.getName() + " left the server");
	}

	/** Runs a typed command line such as "avalanche join a1" through the enabled plug-in that owns the command. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().replaceFirst("^/", "").split(" +");
		for (Plugin plugin : pluginManager.getPlugins()) {
			// Unlike Bukkit, command aliases and the command's permission are not checked, and a
			// false result from onCommand sends no usage message from plugin.yml.
			if (plugin instanceof JavaPlugin && pluginManager.isPluginEnabled(plugin) && ((JavaPlugin) plugin).getDescription().getCommands().containsKey(words[0].toLowerCase())) {
				try {
					return ((JavaPlugin) plugin).onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
				} catch (RuntimeException e) {
					logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin " + plugin.getName(), e);
					sender.sendMessage("An internal error occurred while attempting to perform this command");
					return false;
				}
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	public BukkitTask runTaskTimer(Runnable runnable, long delay, long period) {
		Task task = new Task(runnable, currentTick + delay, period);
		tasks.add(task);
		return task;
	}

	/** One server tick, a twentieth of a second: runs every task that falls due. */
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (!task.cancelled && task.nextRun <= currentTick) {
				task.nextRun = currentTick + task.period;
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					logger.log(Level.SEVERE, "A scheduled task threw an exception", e);
				}
			}
		}
		tasks.removeIf(task -> task.cancelled);
	}

	private static class Task implements BukkitTask {
		private final Runnable runnable;
		private final long period;
		private long nextRun;
		private boolean cancelled;

		Task(Runnable runnable, long nextRun, long period) {
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}

		public void cancel() {
			cancelled = true;
		}
	}
}
