// Stand-in for the Bukkit server, not the real thing: the server side that the plug-in runs on.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer extends StandInEntity implements Player {
	private final StandInServer server;
	private final String name;
	private final PlayerInventory inventory = new StandInInventory();
	private final List<String> messages = new ArrayList<>();
	private GameMode gameMode = GameMode.SURVIVAL;
	private double health = 20;
	private boolean op;

	StandInPlayer(StandInServer server, String name, Location location) {
		super(location);
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		messages.add(message);
		server.show("[" + name + "] " + message);
	}

	/** Every message this player was sent, oldest first. */
	public List<String> getMessages() {
		return messages;
	}

	/** An operator has every node; others have the nodes whose plugin.yml default is true. */
	public boolean hasPermission(String node) {
		// Operators get every node and others only "true" defaults; Bukkit denies operators
		// "false" nodes and grants others "not op" ones.
		return op || "true".equals(server.getPluginManager().getPermissionDefault(node));
	}

	public void setOp(boolean value) {
		op = value;
	}

	public boolean teleport(Location location) {
		server.show(name + " teleported to " + location);
		return super.teleport(location);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		if (mode != gameMode) {
			server.show(name + " is now in " + mode);
		}
		gameMode = mode;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		this.health = health;
	}

	public void kickPlayer(String message) {
		server.show(name + " was kicked: " + message);
		server.quit(this);
	}
}
