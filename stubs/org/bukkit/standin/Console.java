// Stand-in for the Bukkit server, not the real thing: a console that plays the server's part and loads the plug-in.
package org.bukkit.standin;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Snowball;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/** Reads lines of what players do (see README.md) and carries them out on a stand-in server. */
public class Console {
	private final StandInServer server;
	private final StandInWorld world = new StandInWorld("world");
	private final WorldEditPlugin worldEdit = new WorldEditPlugin();
	private final Plugin plugin;

	/** Sets the server up with one world and WorldEdit, then loads and enables the plug-in from its plugin.yml. */
	public Console(File pluginsFolder, PrintStream out) throws Exception {
		server = new StandInServer(out);
		server.addWorld(world);
		server.getPluginManager().addPlugin(worldEdit);
		server.getPluginManager().enablePlugin(worldEdit);
		plugin = server.getPluginManager().loadPlugin(pluginsFolder);
		server.getPluginManager().enablePlugin(plugin);
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			console.run(line);
		}
		console.stop();
	}

	public void stop() {
		server.getPluginManager().disablePlugin(plugin);
	}

	/** The online player of that name; one who is not online joins at 0 64 0. */
	public StandInPlayer player(String name) {
		StandInPlayer player = server.getPlayer(name);
		return player != null ? player : server.join(name, new Location(world, 0, 64, 0));
	}

	/** Carries out one line; returns the event that it fired, or null. */
	public Event run(String line) {
		String[] words = line.trim().split(" +");
		try {
			if (words[0].isEmpty() || words[0].startsWith("#")) {
				return null;
			}
			if (words.length > 1 && words[1].startsWith("/")) {
				server.dispatchCommand(words[0].equals("console") ? server.getConsoleSender() : player(words[0]), line.trim().substring(words[0].length()));
				return null;
			}
			if (words[0].equals("wait")) {
				for (int i = 0; i < 20 * Integer.parseInt(words[1]); i++) {
					server.tick();
				}
				return null;
			}
			StandInPlayer p = player(words[1]);
			Location at = words.length < 5 ? null : new Location(p.getLocation().getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			Event event = null;
			switch (words[0]) {
			case "op":
				p.setOp(true);
				break;
			case "tp":
				p.teleport(at);
				break;
			case "pos1":
			case "pos2":
				worldEdit.selectCorner(p, words[0].equals("pos1") ? 0 : 1, p.getLocation());
				break;
			case "sign":
				at.getBlock().setType(Material.SIGN_POST);
				String[] text = line.trim().split(" +", 6)[5].split("\\|", -1);
				String[] lines = new String[4];
				for (int i = 0; i < 4; i++) {
					lines[i] = i < text.length ? text[i] : "";
				}
				event = fire(new SignChangeEvent(lines));
				for (int i = 0; i < 4 && !event.isCancelled(); i++) {
					((Sign) at.getBlock().getState()).setLine(i, lines[i]);
				}
				break;
			case "click":
				event = fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, at.getBlock()));
				break;
			case "hit":
				event = fire(new EntityDamageByEntityEvent(player(words[2]), p));
				break;
			case "snowball":
				event = fire(new EntityDamageByEntityEvent(p.getLocation().getWorld().spawn(p.getLocation(), Snowball.class), p));
				break;
			case "die":
				p.setHealth(0);
				event = fire(new PlayerDeathEvent(p));
				break;
			case "quit":
				server.quit(p);
				break;
			case "break":
			case "place":
				event = fire(words[0].equals("break") ? new BlockBreakEvent(p) : new BlockPlaceEvent(p));
				if (!event.isCancelled()) {
					at.getBlock().setType(words[0].equals("break") ? Material.AIR : Material.STONE);
				}
				break;
			case "drop":
				event = fire(new PlayerDropItemEvent(p));
				break;
			case "look":
				StringBuilder items = new StringBuilder();
				ItemStack[] contents = p.getInventory().getContents();
				for (int i = 0; i < contents.length; i++) {
					items.append(contents[i] == null ? "" : " " + i + ": " + contents[i] + ";");
				}
				server.show(p.getName() + " at " + p.getLocation() + ", " + p.getGameMode() + ", health " + p.getHealth() + ", items" + items + " armour " + Arrays.toString(p.getInventory().getArmorContents()));
				break;
			default:
				server.show("Unknown line: " + line);
			}
			return event;
		} catch (RuntimeException e) {
			server.show("Unknown line: " + line);
			return null;
		}
	}

	private Event fire(Event event) {
		server.getPluginManager().callEvent(event);
		// Any event can show as cancelled here because the stub Event has setCancelled; in Bukkit
		// only Cancellable events can be cancelled, and PlayerDeathEvent is not one of them.
		server.show(event.getClass().getSimpleName() + (event.isCancelled() ? " was cancelled" : " went through"));
		return event;
	}
}
