/*
 * Runs a Bukkit arena minigame: players dodge falling snowballs and randomly placed blocks through
 * seven timed rounds, then fight a death match, and a snowball hit eliminates. Arena positions and
 * settings live in the plugin config, written by the /avalanche setup subcommands; live state sits
 * in maps keyed by arena or player name. Joins save and clear inventories; reaching the minimum
 * count starts a lobby countdown, a start countdown, then chained timers where each Sector1 method
 * clears placed blocks before the next round. With one player left in play, endGame and setNull
 * restore everyone and reset the arena.
 */
package me.blockhead7360.avalanche;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Avalanche extends JavaPlugin implements Listener {

	/**
	 * Built once, when the plugin instance is created, from the config's prefix with & colour
	 * codes translated. A space and aqua are appended so message text after it is aqua. A later
	 * edit to the prefix in the config has no effect on this instance.
	 */
	String prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix")) + " " + ChatColor.AQUA;

	/**
	 * Colour code strings spliced into messages; reg switches back to aqua after a bold or italic
	 * fragment.
	 */
	String bold = "" + ChatColor.BOLD;
	String reg = "" + ChatColor.AQUA;
	String italic = "" + ChatColor.ITALIC;

	/**
	 * Arena name to true once endGame has named a winner; while it is set, onEntityDamageByEntity
	 * ignores every hit in that arena. setNull removes the entry.
	 */
	Map<String, Boolean> isOver = new HashMap<>();
	/**
	 * Player name to the inventory contents saved by addPlayer, put back by removePlayer or
	 * setNull.
	 */
	Map<String, ItemStack[]> lastInv = new HashMap<>();
	/**
	 * Player name to the armor saved by addPlayer, restored alongside the inventory.
	 */
	Map<String, ItemStack[]> lastArmor = new HashMap<>();
	/**
	 * Arena name to every player who joined, eliminated ones included; used for broadcasts, for
	 * the end-of-game teleport and for the restores in setNull.
	 */
	Map<String, List<String>> arenaPlayers = new HashMap<>();
	/**
	 * Names of players in any arena; the event handlers test it to decide whether a player is
	 * under game rules such as no block breaking or placing.
	 */
	List<String> allPlayers = new ArrayList<>();
	/**
	 * True from commenseGame until a reset; the round timers and endGame's countdown cancel
	 * themselves once it reads false.
	 */
	Map<String, Boolean> arenaRunning = new HashMap<>();
	/**
	 * True while players wait in the arena lobby; the lobby countdown cancels when it turns false,
	 * and forcestart needs it.
	 */
	Map<String, Boolean> arenaInLobby = new HashMap<>();
	/**
	 * True during the start countdown after players are moved to their spawns; joins are refused
	 * and player-on-player hits cancelled meanwhile.
	 */
	Map<String, Boolean> arenaInBegin = new HashMap<>();
	/**
	 * Player name to the arena that player is in; removePlayer and the event handlers find the
	 * arena through it.
	 */
	Map<String, String> arenaIn = new HashMap<>();
	/**
	 * Arena name to the locations spawnBlock filled this round, for the next Sector1 method to
	 * clear. The same location can appear twice when the random pick repeats.
	 */
	Map<String, List<Location>> spawnedBlock = new HashMap<>();
	/**
	 * Player name to the game mode saved at join and restored on leave or reset.
	 */
	Map<String, GameMode> lastGamemode = new HashMap<>();
	/**
	 * Player name to true once eliminated; player hits on an eliminated player are cancelled.
	 */
	Map<String, Boolean> isLost = new HashMap<>();
	/**
	 * Arena name to the players still in play; a snowball hit only counts for names here, and a
	 * game ends when one name remains.
	 */
	Map<String, List<String>> arenaPlayersIn = new HashMap<>();
	/**
	 * Set by the forcestart subcommand and consumed by the lobby countdown, which resets it to
	 * false after cutting the count to 5.
	 */
	Map<String, Boolean> forceStart = new HashMap<>();
	Map<String, Integer> tempLevel = new HashMap<>();
	/**
	 * True from commenseDeathMatchSector1 on; decides whether a death eliminates, whether item
	 * drops are blocked and whether player hits keep their damage.
	 */
	Map<String, Boolean> arenaDeathMatch = new HashMap<>();

	/**
	 * A death during the death match counts as an elimination: lose moves the player to the
	 * spectate point, then health is set back to 20. A death in any other phase of a game kicks
	 * the player with a message instead. Players outside any game are not touched.
	 */
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		Player p = e.getEntity();
		if (allPlayers.contains(p.getName())) {
			String arena = arenaIn.get(p.getName());
			// The flag is filled with false on first read so the unboxing in the next test does
			// not meet null.
			if (arenaDeathMatch.get(arena) == null) {
				arenaDeathMatch.put(arena, false);
			}
			if (arenaDeathMatch.get(arena)) {
				lose(p, arena);
				p.setHealth(20L);
			} else {
				p.kickPlayer(prefix + "An error occurred. You may re-join");
			}
		}
	}

	/**
	 * Decides how hits on a player in an arena count. Player-on-player hits are cancelled for
	 * eliminated players and during the lobby and start countdowns; in the death match they land
	 * normally, and during the rounds they go through but the victim's health is set back to 20
	 * first. A snowball hitting a player still in play eliminates that player. Once the arena's
	 * game is over, no hit is changed.
	 */
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
		Entity entity = e.getDamager();
		if (!(e.getEntity() instanceof Player)) {
			return;
		}
		Player p = (Player) e.getEntity();
		// Only arena members are handled; arenaIn is keyed by player name, and the non-player
		// victims were filtered out above.
		if ((arenaIn.containsKey(p.getName()))) {
			String arena = arenaIn.get(p.getName());
			if (isOver.get(arena) == null) {
				isOver.put(arena, false);
			}
			if (isOver.get(arena)) return;
			if (entity instanceof Player) {
				// Each flag below gets a false default so the unboxing tests that follow cannot
				// meet null.
				if (isLost.get(p.getName()) == null) {
					isLost.put(p.getName(), false);
				}
				if (arenaInBegin.get(arena) == null) {
					arenaInBegin.put(arena, false);
				}
				if (arenaInLobby.get(arena) == null) {
					arenaInLobby.put(arena, false);
				}
				if (arenaDeathMatch.get(arena) == null) {
					arenaDeathMatch.put(arena, false);
				}
				if (isLost.get(p.getName())) {
					e.setCancelled(true);
				} else {
					if (arenaInBegin.get(arena)) {
						e.setCancelled(true);
					} else if (arenaInLobby.get(arena)) {
						e.setCancelled(true);
					} else if (arenaDeathMatch.get(arena)) {
						e.setCancelled(false);
					} else {
						e.setCancelled(false);
						p.setHealth(20);
					}
				}
			} else if (entity instanceof Snowball && arenaPlayersIn.get(arena).contains(p.getName())) {
				// Reached only for a snowball hitting a player still in arenaPlayersIn, so a
				// spectator already eliminated is not passed to lose again.
				lose(p, arenaIn.get(p.getName()));
			}
		}
	}

	/**
	 * Quitting mid-game runs the same path as leaving, so the saved inventory, armor and game mode
	 * are put back before the player goes offline.
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		if (allPlayers.contains(e.getPlayer().getName())) {
			Player p = e.getPlayer();
			removePlayer(p);
		}
	}

	/**
	 * Players in any arena, in any phase, cannot break blocks.
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		if (allPlayers.contains(e.getPlayer().getName())) {
			e.setCancelled(true);
		}
	}

	/**
	 * Turns a sign whose first line is [Avalanche], in any letter case, into a join or leave sign.
	 * The coloured text written here is exactly what onPlayerInteract compares against, so a
	 * change to one must be made in both. A join sign for an arena not in arena.list, or a second
	 * line that is neither join nor leave, becomes a red error sign, which onPlayerInteract
	 * ignores because its header is red rather than blue.
	 */
	@EventHandler
	public void onSignChange(SignChangeEvent e) {
		if (e.getLine(0).equalsIgnoreCase("[Avalanche]")) {
			if (e.getLine(1).equalsIgnoreCase("join")) {
				if (getConfig().getStringList("arena.list").contains(e.getLine(2))) {
					e.setLine(0, ChatColor.BLUE + "" + ChatColor.BOLD + "Avalanche");
					e.setLine(1, ChatColor.AQUA + "Join");
					e.setLine(2, e.getLine(2));
					e.setLine(3, "");
				} else {
					e.setLine(0, ChatColor.RED + "" + ChatColor.BOLD + "Avalanche");
					e.setLine(1, ChatColor.DARK_PURPLE + "Join");
					e.setLine(2, ChatColor.DARK_RED + "That arena");
					e.setLine(3, ChatColor.DARK_RED + "does not exist!");
				}
			} else if (e.getLine(1).equalsIgnoreCase("leave")) {
				e.setLine(0, ChatColor.BLUE + "" + ChatColor.BOLD + "Avalanche");
				e.setLine(1, ChatColor.AQUA + "Leave");
				e.setLine(2, "");
				e.setLine(3, "");
			} else {
				e.setLine(0, ChatColor.RED + "" + ChatColor.BOLD + "Avalanche");
				e.setLine(1, ChatColor.DARK_PURPLE + "<Join" + ChatColor.DARK_RED + "/Leave>");
				e.setLine(2, ChatColor.DARK_PURPLE + "<Arena>");
				e.setLine(3, "");
			}
		}
	}

	/**
	 * Right-clicking a formatted join sign calls addPlayer for the arena on its third line;
	 * right-clicking a leave sign calls removePlayer for a player who is in a game. Other clicks
	 * and other signs are ignored.
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {

		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// Three sign materials are tested so standing and wall signs both work; the cast to
			// Sign below relies on this test.
			if ((e.getClickedBlock().getType() == Material.SIGN) || (e.getClickedBlock().getType() == Material.SIGN_POST)
					|| (e.getClickedBlock().getType() == Material.WALL_SIGN)) {
				Sign s = (Sign) e.getClickedBlock().getState();
				if (s.getLine(0).equalsIgnoreCase(ChatColor.BLUE + "" + ChatColor.BOLD + "Avalanche")) {
					if (s.getLine(1).equalsIgnoreCase(ChatColor.AQUA + "Join")) {
						String arena = s.getLine(2);
						// Checks run in order: membership in any arena, then the arena's phase.
						// Boolean.TRUE.equals treats an arena with no flag yet as not started, so
						// an arena nobody has joined is joinable.
						if (allPlayers.contains(e.getPlayer().getName())) {
							e.getPlayer().sendMessage(prefix + "You are already in an arena!");
						} else if (Boolean.TRUE.equals(arenaInBegin.get(arena)) || Boolean.TRUE.equals(arenaRunning.get(arena))) {
							e.getPlayer().sendMessage(prefix + "This game has already started. Join another game or wait for this game to be over.");
						} else {
							addPlayer(e.getPlayer(), arena);
						}
					} else if (s.getLine(1).equalsIgnoreCase(ChatColor.AQUA + "Leave")) {
						if (!allPlayers.contains(e.getPlayer().getName())) {
							e.getPlayer().sendMessage(prefix + "You are not in a arena!");
						} else {
							removePlayer(e.getPlayer());
						}
					}
				}
			}
		}
	}

	/**
	 * Players in any arena, in any phase, cannot place blocks.
	 */
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		if (allPlayers.contains(e.getPlayer().getName())) {
			e.setCancelled(true);
		}
	}

	/**
	 * Resets an arena after a game or force stop. Each player still in arenaPlayers leaves the
	 * shared lists and gets back the inventory, armor and game mode saved by addPlayer, with full
	 * health; then the blockspawn cuboid is swept to air and the per-arena entries are cleared.
	 * Setting arenaRunning to false makes the round timers and endGame's countdown cancel on their
	 * next run. Players are looked up by name, so each must be online for the restore calls.
	 */
	public void setNull(String arena) {
		for (String sPlayer : arenaPlayers.get(arena)) {
			allPlayers.remove(sPlayer);
			arenaIn.remove(sPlayer);
			isLost.remove(sPlayer);

			Player p = getServer().getPlayer(sPlayer);

			p.getInventory().setContents(lastInv.get(p.getName()));
			p.getInventory().setArmorContents(lastArmor.get(p.getName()));
			p.setGameMode(lastGamemode.get(p.getName()));
			p.setHealth(20L);
		}

		isOver.remove(arena);

		int xMin = getConfig().getInt("arena." + arena + ".blockspawn.low.x");
		int yMin = getConfig().getInt("arena." + arena + ".blockspawn.low.y");
		int zMin = getConfig().getInt("arena." + arena + ".blockspawn.low.z");
		// Only the low corner's world is read; the whole sweep runs in that world.
		World w = getServer().getWorld(getConfig().getString("arena." + arena + ".blockspawn.low.world"));

		int xMax = getConfig().getInt("arena." + arena + ".blockspawn.high.x");
		int yMax = getConfig().getInt("arena." + arena + ".blockspawn.high.y");
		int zMax = getConfig().getInt("arena." + arena + ".blockspawn.high.z");

		// Both bounds are inclusive, so the whole selection including its faces is cleared, taking
		// out whatever spawnBlock placed and any other block in it. Example: low x 10 and high x
		// 12 visit x 10, 11 and 12.
		for (int x = xMin; x <= xMax; x++) {
			for (int y = yMin; y <= yMax; y++) {
				for (int z = zMin; z <= zMax; z++) {
					if (w.getBlockAt(new Location(w, x, y, z)).getType() != Material.AIR) {
						w.getBlockAt(new Location(w, x, y, z)).setType(Material.AIR);
					}
				}
			}
		}

		// Phase flags are stored as false rather than removed, which the unboxing tests in the
		// timers need; the list entries are removed so the next addPlayer starts fresh lists.
		arenaInLobby.put(arena, false);
		arenaInBegin.put(arena, false);
		arenaPlayersIn.remove(arena);
		arenaPlayers.remove(arena);
		arenaDeathMatch.remove(arena);
		arenaRunning.put(arena, false);
	}

	/**
	 * Marks the end of a game: a green and yellow star firework is launched at the winner, the
	 * arena is flagged over, every arena player is told who won, and after a countdown all of them
	 * are sent to the main lobby before setNull resets the arena.
	 */
	public void endGame(String arena, Player winner) {
		Firework fw1 = (Firework) winner.getLocation().getWorld().spawnEntity(winner.getLocation(), EntityType.FIREWORK);
		FireworkMeta fwm1 = fw1.getFireworkMeta();

		FireworkEffect.Type type = FireworkEffect.Type.STAR;
		Color c1 = Color.GREEN;
		Color c2 = Color.YELLOW;

		FireworkEffect effect = FireworkEffect.builder().flicker(true).withColor(c1).withFade(c2).with(type).trail(true).build();

		fwm1.addEffect(effect);

		fwm1.setPower(1);

		fw1.setFireworkMeta(fwm1);
		// Set before the countdown so that for its remaining seconds onEntityDamageByEntity
		// ignores hits in this arena.
		isOver.put(arena, true);
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player p = getServer().getPlayer(sPlayer);
			p.sendMessage(prefix + bold + winner.getName() + " won!!!!!");
			p.sendMessage(prefix + italic + "All players will be kicked from the game in 10 seconds");
		}
		final String arenaName = arena;
		int x = getConfig().getInt("game.mainlobby.x");
		int y = getConfig().getInt("game.mainlobby.y");
		int z = getConfig().getInt("game.mainlobby.z");
		final World w = getServer().getWorld(getConfig().getString("game.mainlobby.world"));
		final Location tp = new Location(w, x, y, z);
		// Runs every 20 ticks starting at once; i is decremented before the test, so the first run
		// sees 9 and the teleport happens on the tenth run, 180 ticks after endGame.
		new BukkitRunnable() {

			int i = 10;

			public void run() {
				i--;
				// A force stop during the countdown has already run setNull and set this flag
				// false; cancelling keeps the task from teleporting and resetting a second time.
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (i == 0) {
					cancel();
					// arenaPlayers is still filled here because setNull, which removes it, runs
					// after the teleports.
					for (String sPlayer : arenaPlayers.get(arenaName)) {
						Player p = getServer().getPlayer(sPlayer);
						p.teleport(tp);
					}
					setNull(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 20L);
	}

	/**
	 * Eliminates a player: marks them lost, moves them to the arena's spectate point in adventure
	 * mode, tells the arena, and removes them from arenaPlayersIn. The player stays in
	 * arenaPlayers, so they keep getting messages and are restored by setNull at the end.
	 */
	public void lose(Player p, String arena) {
		isLost.put(p.getName(), true);

		int x = getConfig().getInt("arena." + arena + ".spectate.x");
		int y = getConfig().getInt("arena." + arena + ".spectate.y");
		int z = getConfig().getInt("arena." + arena + ".spectate.z");
		World w = getServer().getWorld(getConfig().getString("arena." + arena + ".spectate.world"));

		Location spec = new Location(w, x, y, z);

		p.teleport(spec);
		p.setGameMode(GameMode.ADVENTURE);

		p.sendMessage(prefix + "You have been ELIMINATED!");
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player player = getServer().getPlayer(sPlayer);
			player.sendMessage(prefix + bold + p.getName() + reg + " has been ELIMINATED!");
		}

		List<String> arenaPI = arenaPlayersIn.get(arena);
		arenaPI.remove(p.getName());
		arenaPlayersIn.put(arena, arenaPI);
		// Example: three in play, one eliminated leaves two, so the remaining count is announced;
		// the next elimination leaves one and ends the game with that player as winner.
		if (arenaPI.size() == 1) {
			Player winner = getServer().getPlayer(arenaPI.get(0));
			endGame(arena, winner);
		} else {
			for (String sPlayer : arenaPlayers.get(arena)) {
				Player player = getServer().getPlayer(sPlayer);
				player.sendMessage(prefix + "There are " + bold + arenaPI.size() + reg + " players left in-game!");
			}
		}
	}

	/**
	 * Adds a player to an arena's lobby unless it already holds maxplayers. The player's
	 * inventory, armor and game mode are saved and cleared, they are put in survival and
	 * teleported to the arena lobby, and every arena player, the joiner included, is told. The
	 * join that brings the count to exactly minplayers starts the lobby countdown; later joins do
	 * not start another.
	 */
	public void addPlayer(Player p, String arena) {
		final int maxPlayers = getConfig().getInt("arena." + arena + ".settings.maxplayers");
		int minPlayers = getConfig().getInt("arena." + arena + ".settings.minplayers");

		if (arenaPlayers.get(arena) == null) {
			arenaPlayers.put(arena, new ArrayList<String>());
		}
		// Full is tested with equality, so a join is refused exactly when the count already equals
		// maxplayers.
		if (arenaPlayers.get(arena).size() == maxPlayers) {
			p.sendMessage(prefix + "This game is full :(");
		} else {
			// Saved before clearing; removePlayer and setNull put these back.
			lastInv.put(p.getName(), p.getInventory().getContents());
			lastArmor.put(p.getName(), p.getInventory().getArmorContents());
			p.getInventory().clear();
			lastGamemode.put(p.getName(), p.getGameMode());
			p.setGameMode(GameMode.SURVIVAL);
			p.getInventory().setArmorContents(null);
			if (arenaPlayers.get(arena) == null) {
				arenaPlayers.put(arena, new ArrayList<String>());
			}
			List<String> arenaP = arenaPlayers.get(arena);

			arenaP.add(p.getName());

			if (arenaPlayersIn.get(arena) == null) {
				arenaPlayersIn.put(arena, new ArrayList<String>());
			}
			List<String> arenaPI = arenaPlayersIn.get(arena);

			arenaPI.add(p.getName());
			arenaPlayersIn.put(arena, arenaPI);
			arenaPlayers.put(arena, arenaP);

			allPlayers.add(p.getName());
			// The lobby flag is set on every join, keeping it true while the lobby fills; the
			// countdown below stops if it turns false.
			arenaInLobby.put(arena, true);
			arenaIn.put(p.getName(), arena);
			for (String sPlayer : arenaPlayers.get(arena)) {
				Player pl = getServer().getPlayer(sPlayer);
				pl.sendMessage(prefix + bold + p.getName() + reg + " joined.");
			}
			int lX = getConfig().getInt("arena." + arena + ".lobby.x");
			int lY = getConfig().getInt("arena." + arena + ".lobby.y");
			int lZ = getConfig().getInt("arena." + arena + ".lobby.z");
			World lW = getServer().getWorld(getConfig().getString("arena." + arena + ".lobby.world"));

			Location lobby = new Location(lW, lX, lY, lZ);

			p.teleport(lobby);
			p.sendMessage(prefix + "You have joined " + bold + arena);

			final String arenaName = arena;
			// Example: with minplayers 2, the second join starts the countdown and a third join
			// while it runs starts none. The task runs every 20 ticks from now; counter is
			// decremented first, so the first run announces 30 seconds and counter reaches 0 on
			// the 31st run, 600 ticks later, calling commenseGameSlowly.
			if (arenaPlayers.get(arena).size() == minPlayers) {
				int startCountdown = 31;
				new BukkitRunnable()
				{
					int counter = startCountdown;

					public void run() {
						counter--;
						// A force stop or reset sets the lobby flag false; the early return keeps
						// this run from reading arenaPlayers, which a reset removes.
						if (arenaInLobby.get(arenaName) == false) {
							cancel();
							return;
						}
						if (forceStart.get(arenaName) == null) {
							forceStart.put(arenaName, false);
						}
						// A pending force start sets counter to 5 after this run's decrement, so
						// this same run announces 5 seconds and the game begins five runs later;
						// the flag is cleared so it acts once.
						if (forceStart.get(arenaName)) {
							counter = 5;
							forceStart.put(arenaName, false);
						}
						// Announcements go out only at these counts; counts in between pass
						// silently.
						if ((counter == 30) || (counter == 20) || (counter == 15) || (counter == 10) || (counter == 5) || (counter == 4) || (counter == 3) || (counter == 2)) {
							for (String sPlayer : arenaPlayers.get(arenaName)) {
								Player p = getServer().getPlayer(sPlayer);
								p.sendMessage(prefix + "Game starting in " + Integer.toString(counter) + " seconds!");
							}
						}
						if (counter == 1) {
							for (String sPlayer : arenaPlayers.get(arenaName)) {
								Player p = getServer().getPlayer(sPlayer);
								p.sendMessage(prefix + "Game starting in 1 second!");
							}
						}
						if (counter == 0) {
							commenseGameSlowly(arenaName);
							cancel();
						}
					}
				}.runTaskTimer(this, 0L, 20L);
			}
		}
	}

	/**
	 * Moves the arena from lobby to start phase: the flags change first so joins are refused, a
	 * ten-step countdown is scheduled, and each player is teleported to a random numbered spawn.
	 * Spawns are picked independently, so two players can land on the same one.
	 */
	public void commenseGameSlowly(final String arena) {
		List<String> spawnList = getConfig().getStringList("arena." + arena + ".spawnlist");
		int spawnOptions = spawnList.size();
		final String arenaName = arena;
		arenaInLobby.put(arena, false);
		arenaInBegin.put(arena, true);
		new BukkitRunnable()
		{
			// The task runs every 20 ticks from the next tick; counter is decremented first, so
			// runs see 9 down to 0 and commenseGame is called on the tenth run, 180 ticks later.
			int counter = 10;

			public void run() {
				counter--;
				// A reset turns arenaInBegin false; the run stops there, before it reads the
				// removed player list.
				if (arenaInBegin.get(arenaName) == false) {
					cancel();
					return;
				}
				// After cancel() the rest of this run still executes, so the message branch below
				// skips 0.
				if (counter == 0) {
					cancel();
					commenseGame(arenaName);
				}
				if (counter == 1) {
					for (String sPlayer : arenaPlayers.get(arenaName)) {
						Player p = getServer().getPlayer(sPlayer);
						p.sendMessage(prefix + "Game starts in " + Integer.toString(counter) + " second!");
					}
				}
				if (counter > 1) {
					for (String sPlayer : arenaPlayers.get(arenaName)) {
						Player p = getServer().getPlayer(sPlayer);
						p.sendMessage(prefix + "Game starts in " + Integer.toString(counter) + " seconds!");
					}
				}
			}
		}.runTaskTimer(this, 0L, 20L);

		// This loop runs in the same call, before the scheduled task's first run, so players stand
		// on their spawns when the first countdown message arrives.
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player p = getServer().getPlayer(sPlayer);
			Random spawnRandom = new Random();
			// Spawn keys are numbered from 1, as addspawn writes them, so the pick is shifted by
			// one: with 3 spawns, nextInt(3) gives 0 to 2 and spawnSel is 1 to 3. At least one
			// spawn must exist, since Random.nextInt rejects a bound of zero.
			int spawnSel = spawnRandom.nextInt(spawnOptions) + 1;
			int x = getConfig().getInt("arena." + arena + ".spawns." + Integer.toString(spawnSel) + ".x");
			int y = getConfig().getInt("arena." + arena + ".spawns." + Integer.toString(spawnSel) + ".y");
			int z = getConfig().getInt("arena." + arena + ".spawns." + Integer.toString(spawnSel) + ".z");
			World w = getServer().getWorld(getConfig().getString("arena." + arena + ".spawns." + Integer.toString(spawnSel) + ".world"));
			Location l = new Location(w, x, y, z);

			p.teleport(l);
			p.sendMessage(prefix + "The game will begin in 10 seconds");
		}
	}

	/**
	 * Spawns two snowballs at independent random x and z points of the arena's snowball layer,
	 * both sent downward at speed 1.5; the effect matches two rainSnowball calls.
	 */
	public void rain2Snowball(String arena) {
		int minX = getConfig().getInt("arena." + arena + ".snowball.low.x");
		int y = getConfig().getInt("arena." + arena + ".snowball.low.y");
		int minZ = getConfig().getInt("arena." + arena + ".snowball.low.z");
		World world = getServer().getWorld(getConfig().getString("arena." + arena + ".snowball.low.world"));
		int maxX = getConfig().getInt("arena." + arena + ".snowball.high.x");
		int maxZ = getConfig().getInt("arena." + arena + ".snowball.high.z");

		Random randX = new Random();
		// The picked coordinate lies from min+1 to max: with low x 10 and high x 20, nextInt(10)
		// gives 0 to 9, so newX is 11 to 20. The low edge is never chosen, and the layer must span
		// at least two blocks in x and in z, since nextInt rejects a bound of zero.
		int newX = randX.nextInt(maxX - minX) + minX + 1;
		Random randZ = new Random();
		int newZ = randZ.nextInt(maxZ - minZ) + minZ + 1;

		Random randX2 = new Random();
		int newX2 = randX2.nextInt(maxX - minX) + minX + 1;
		Random randZ2 = new Random();
		int newZ2 = randZ2.nextInt(maxZ - minZ) + minZ + 1;



		Location snowballLoc2 = new Location(world, newX2, y, newZ2);
		// Only the y component, -1, is significant, so setDirection aims the spawn location
		// straight down and getDirection below gives a downward vector to scale.
		Vector vector2 = new Vector(6.086253866561464E-17D, -1.0D, -6.719437761539831E-18D);
		snowballLoc2.setDirection(vector2);
		Location snowballLoc = new Location(world, newX, y, newZ);
		Vector vector = new Vector(6.086253866561464E-17D, -1.0D, -6.719437761539831E-18D);
		snowballLoc.setDirection(vector);

		Snowball snowball = world.spawn(snowballLoc, Snowball.class);
		snowball.setVelocity(snowballLoc.getDirection().multiply(1.5D));
		Snowball snowball2 = world.spawn(snowballLoc2, Snowball.class);
		snowball2.setVelocity(snowballLoc2.getDirection().multiply(1.5D));
	}

	/**
	 * Same random pick and downward launch as rain2Snowball, for one snowball; the rounds call it
	 * alone or beside rain2Snowball to set how many fall per run.
	 */
	public void rainSnowball(String arena) {
		int minX = getConfig().getInt("arena." + arena + ".snowball.low.x");
		int y = getConfig().getInt("arena." + arena + ".snowball.low.y");
		int minZ = getConfig().getInt("arena." + arena + ".snowball.low.z");
		World world = getServer().getWorld(getConfig().getString("arena." + arena + ".snowball.low.world"));
		int maxX = getConfig().getInt("arena." + arena + ".snowball.high.x");
		int maxZ = getConfig().getInt("arena." + arena + ".snowball.high.z");

		Random randX = new Random();
		int newX = randX.nextInt(maxX - minX) + minX + 1;
		Random randZ = new Random();
		int newZ = randZ.nextInt(maxZ - minZ) + minZ + 1;



		Location snowballLoc = new Location(world, newX, y, newZ);
		Vector vector = new Vector(6.086253866561464E-17D, -1.0D, -6.719437761539831E-18D);
		snowballLoc.setDirection(vector);

		Snowball snowball = world.spawn(snowballLoc, Snowball.class);
		snowball.setVelocity(snowballLoc.getDirection().multiply(1.5D));
	}

	/**
	 * Places one block of the arena's configured material at a random point in the blockspawn
	 * cuboid and records the location in spawnedBlock so the next Sector1 method can clear it.
	 * Each axis uses the same min+1 to max pick as the snowball methods, so the cuboid's low faces
	 * never receive a block.
	 */
	public void spawnBlock(String arena) {
		int lowX = getConfig().getInt("arena." + arena + ".blockspawn.low.x");
		int lowY = getConfig().getInt("arena." + arena + ".blockspawn.low.y");
		int lowZ = getConfig().getInt("arena." + arena + ".blockspawn.low.z");
		World world = getServer().getWorld(getConfig().getString("arena." + arena + ".blockspawn.low.world"));

		int highX = getConfig().getInt("arena." + arena + ".blockspawn.high.x");
		int highY = getConfig().getInt("arena." + arena + ".blockspawn.high.y");
		int highZ = getConfig().getInt("arena." + arena + ".blockspawn.high.z");
		// Only the coordinates of the high corner are used; the block goes in the low corner's
		// world.
		World world2 = getServer().getWorld(getConfig().getString("arena." + arena + ".blockspawn.high.world"));

		Location min = new Location(world, lowX, lowY, lowZ);
		Location max = new Location(world2, highX, highY, highZ);

		int minX = min.getBlockX();
		int maxX = max.getBlockX();

		Random r = new Random();

		int newX = r.nextInt(maxX - minX) + minX + 1;

		int minY = min.getBlockY();
		int maxY = max.getBlockY();

		Random r2 = new Random();

		int newY = r2.nextInt(maxY - minY) + minY + 1;

		int minZ = min.getBlockZ();
		int maxZ = max.getBlockZ();

		Random r3 = new Random();

		int newZ = r3.nextInt(maxZ - minZ) + minZ + 1;

		Location spawnBlockLoc = new Location(world, newX, newY, newZ);
		// The list is created lazily; commenseGame removes it when a game starts, so the first
		// call of the game makes a fresh one here.
		if (spawnedBlock.get(arena) == null) {
			spawnedBlock.put(arena, new ArrayList<Location>());
		}
		spawnedBlock.get(arena).add(spawnBlockLoc);

		// A missing or unknown material name is replaced in the config by SNOW_BLOCK and saved, so
		// after both checks the lookup on the last line finds a material.
		if (getConfig().getString("arena." + arena + ".settings.block") == null) {
			getConfig().set("arena." + arena + ".settings.block", "SNOW_BLOCK");
			saveConfig();
		}
		if (Material.getMaterial(getConfig().getString("arena." + arena + ".settings.block")) == null) {
			getConfig().set("arena." + arena + ".settings.block", "SNOW_BLOCK");
			saveConfig();
		}
		world.getBlockAt(spawnBlockLoc).setType(Material.getMaterial(getConfig().getString("arena." + arena + ".settings.block")));
	}

	/**
	 * Takes a player out of their arena, restores what addPlayer saved and sends them to the main
	 * lobby. If they were still in play and their leaving leaves one player in play while more
	 * than one player remains in the arena, endGame names that player winner. If only one player
	 * is left in arenaPlayers at all, that player is sent to the main lobby as winner, restored,
	 * and the arena is reset.
	 */
	public void removePlayer(Player p) {
		String arena = arenaIn.get(p.getName());

		// Announced before removal, so the leaver also gets the message.
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player pl = getServer().getPlayer(sPlayer);
			pl.sendMessage(prefix + bold + p.getName() + reg + " left.");
		}

		arenaPlayers.get(arena).remove(p.getName());
		// A leaver still in play who leaves one player in while eliminated players watch makes
		// that player win, as after an elimination.
		if (arenaPlayersIn.get(arena).remove(p.getName()) && arenaPlayersIn.get(arena).size() == 1 && arenaPlayers.get(arena).size() > 1) {
			endGame(arena, getServer().getPlayer(arenaPlayersIn.get(arena).get(0)));
		}
		// This branch restores the remaining player itself and removes them from arenaPlayers
		// first, so the setNull call below walks an empty list and only sweeps blocks and resets
		// flags.
		if (arenaPlayers.get(arena).size() == 1) {
			Player player = getServer().getPlayer(arenaPlayers.get(arena).get(0));

			arenaPlayers.get(arena).remove(player.getName());

			Location l = new Location(getServer().getWorld(getConfig().getString("game.mainlobby.world")), getConfig().getInt("game.mainlobby.x"), getConfig().getInt("game.mainlobby.y"), getConfig().getInt("game.mainlobby.z"));

			player.teleport(l);
			if (spawnedBlock.get(arena) == null) {
				spawnedBlock.put(arena, new ArrayList<Location>());
			}
			// Blocks recorded this round are set to air here as well as by the cuboid sweep in
			// setNull.
			for (Location location : spawnedBlock.get(arena)) {
				location.getBlock().setType(Material.AIR);
			}
			player.setGameMode(lastGamemode.get(player.getName()));
			lastGamemode.remove(player.getName());
			player.getInventory().clear();
			player.getInventory().setContents(lastInv.get(player.getName()));
			lastInv.remove(player.getName());
			player.getInventory().setArmorContents(lastArmor.get(player.getName()));
			lastArmor.remove(player.getName());
			player.sendMessage(prefix + "It looks like all other players have left the game! That means YOU WON!");
			arenaRunning.put(arena, false);
			arenaInLobby.put(arena, false);
			arenaInBegin.put(arena, false);
			arenaDeathMatch.put(arena, false);
			arenaIn.remove(player.getName());
			allPlayers.remove(player.getName());
			setNull(arena);
		}
		// The leaver is restored after any winner handling above: health goes back to 20, the
		// saved game mode, inventory and armor are put back, and their entries and memberships are
		// removed.
		p.setHealth(20L);
		p.getInventory().clear();
		p.setGameMode(lastGamemode.get(p.getName()));
		lastGamemode.remove(p.getName());
		Location l = new Location(getServer().getWorld(getConfig().getString("game.mainlobby.world")), getConfig().getInt("game.mainlobby.x"), getConfig().getInt("game.mainlobby.y"), getConfig().getInt("game.mainlobby.z"));

		p.teleport(l);
		p.getInventory().setContents(lastInv.get(p.getName()));
		lastInv.remove(p.getName());
		p.getInventory().setArmorContents(lastArmor.get(p.getName()));
		lastArmor.remove(p.getName());
		p.sendMessage(prefix + "You have left the game.");
		allPlayers.remove(p.getName());
		arenaIn.remove(p.getName());
		isLost.remove(p.getName());
	}

	/**
	 * Starts round one: the flags switch to running, the block list is dropped so the round starts
	 * empty, and two timers start. The snowball timer fires every 2 ticks with two rainSnowball
	 * calls and, on its 450th run at tick 898, hands over to commenseMoreSpeedPhase2Sector1. The
	 * block timer fires every 10 ticks and places 89 blocks, the last at tick 880, so every block
	 * is recorded before the handover reads the list.
	 */
	public void commenseGame(String arena) {
		arenaInLobby.put(arena, false);
		arenaInBegin.put(arena, false);
		arenaRunning.put(arena, true);
		spawnedBlock.remove(arena);
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player p = getServer().getPlayer(sPlayer);
			p.sendMessage(prefix + "Welcome! Let's start off slowly, shall we?");
		}
		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = 450;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
					commenseMoreSpeedPhase2Sector1(arenaName);
				}
				// On the final run counter is 0, so snowballs fall on 449 runs only.
				if (counter != 0) {
					rainSnowball(arenaName);
					rainSnowball(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 2L);

		new BukkitRunnable()
		{
			int counter = 90;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
				}
				if (counter != 0) {
					spawnBlock(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 10L);
	}

	/**
	 * Between rounds one and two: clears the blocks recorded in round one, one per tick, then
	 * starts round two, announcing its rates at once. counter starts at the list size and is
	 * decremented first, so runs index size-1 down to 0, and the run that reaches -1 clears the
	 * list and calls commenseMoreSpeedPhase2Sector2. Example: 3 recorded blocks are cleared on
	 * runs 1 to 3 and round two starts on run 4.
	 */
	public void commenseMoreSpeedPhase2Sector1(String arena) {
		int countdown = spawnedBlock.get(arena).size();

		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = countdown;

			public void run() {
				counter--;
				if (counter == -1) {
					cancel();
					spawnedBlock.get(arenaName).clear();
					commenseMoreSpeedPhase2Sector2(arenaName);
				}
				// The counter != -1 test keeps the handover run from indexing the list at -1; an
				// entry already air, such as a repeated location seen the second time, is skipped.
				if (counter != -1 && getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
						.getBlockAt(spawnedBlock.get(arenaName).get(counter)).getType() != Material.AIR) {
					getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
					.getBlockAt(spawnedBlock.get(arenaName).get(counter)).setType(Material.AIR);
				}
			}
		}.runTaskTimer(this, 0L, 1L);
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player player = getServer().getPlayer(sPlayer);
			player.sendMessage(prefix + "-- " + ChatColor.UNDERLINE + "Round 2" + reg + " --");
			player.sendMessage("");
			player.sendMessage(prefix + italic + "Snowball Speed: 3 fall per .1 seconds");
			player.sendMessage(prefix + italic + "Block Speed: 1 spawns per .5 seconds");
		}
	}

	/**
	 * Same clearing step as commenseMoreSpeedPhase2Sector1, for the blocks of round three, leading
	 * into commenseMoreSpeedPhase4Sector2.
	 */
	public void commenseMoreSpeedPhase4Sector1(String arena) {
		int countdown = spawnedBlock.get(arena).size();

		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = countdown;

			public void run() {
				counter--;
				if (counter == -1) {
					cancel();
					spawnedBlock.get(arenaName).clear();
					commenseMoreSpeedPhase4Sector2(arenaName);
				}
				if (counter != -1 && getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
						.getBlockAt(spawnedBlock.get(arenaName).get(counter)).getType() != Material.AIR) {
					getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
					.getBlockAt(spawnedBlock.get(arenaName).get(counter)).setType(Material.AIR);
				}
			}
		}.runTaskTimer(this, 0L, 1L);
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player player = getServer().getPlayer(sPlayer);
			player.sendMessage(prefix + "-- " + ChatColor.UNDERLINE + "Round 4" + reg + " --");
			player.sendMessage("");
			player.sendMessage(prefix + italic + "Snowball Speed: 6 fall per .1 seconds");
			player.sendMessage(prefix + italic + "Block Speed: 1 spawns per 1.5 seconds");
		}
	}

	/**
	 * During the death match, players in a game cannot drop items; in other phases drops are not
	 * touched.
	 */
	@EventHandler
	public void onPlayerDropItem(PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		if (allPlayers.contains(p.getName())) {
			String arena = arenaIn.get(p.getName());
			if (arenaDeathMatch.get(arena) == null) {
				arenaDeathMatch.put(arena, false);
			}
			if (arenaDeathMatch.get(arena)) {
				e.setCancelled(true);
				p.sendMessage(prefix + "You cannot drop your items!");
				return;
			}
		}
	}

	/**
	 * Arms the players still in play for the death match: one kit is built, a named wooden sword
	 * and a bow with Unbreaking level 50, dyed leather armor and an arrow, then each player is
	 * teleported to a random numbered spawn and gets the sword in slot 0, the bow in slot 1 and
	 * the arrow in slot 8. Eliminated players are left out, since only arenaPlayersIn is walked.
	 */
	public void commenseDeathMatchSector2(String arena) {
		List<String> spawnList = getConfig().getStringList("arena." + arena + ".spawnlist");

		int spawnOptions = spawnList.size();

		ItemStack sword = new ItemStack(Material.WOOD_SWORD);
		ItemMeta smeta = sword.getItemMeta();
		// The true argument lets the level go past the enchantment's normal maximum.
		smeta.addEnchant(Enchantment.DURABILITY, 50, true);
		smeta.setDisplayName(reg + bold + "The Ice Breaker");
		sword.setItemMeta(smeta);

		ItemStack chestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
		LeatherArmorMeta cmeta = (LeatherArmorMeta) chestplate.getItemMeta();
		cmeta.setColor(Color.AQUA);
		chestplate.setItemMeta(cmeta);

		ItemStack leggings = new ItemStack(Material.LEATHER_LEGGINGS);
		LeatherArmorMeta lmeta = (LeatherArmorMeta) leggings.getItemMeta();
		lmeta.setColor(Color.WHITE);
		leggings.setItemMeta(lmeta);

		ItemStack boots = new ItemStack(Material.LEATHER_BOOTS);
		LeatherArmorMeta bmeta = (LeatherArmorMeta) boots.getItemMeta();
		bmeta.setColor(Color.WHITE);
		boots.setItemMeta(bmeta);

		ItemStack bow = new ItemStack(Material.BOW);
		ItemMeta bowmeta = bow.getItemMeta();
		bowmeta.addEnchant(Enchantment.DURABILITY, 50, true);
		bow.setItemMeta(bowmeta);

		// An ItemStack built from a material alone has an amount of 1, so each player gets a
		// single arrow.
		ItemStack arrow = new ItemStack(Material.ARROW);

		for (String sPlayer : arenaPlayersIn.get(arena)) {
			Player p = getServer().getPlayer(sPlayer);
			Random spawnRandom = new Random();
			// Same spawn pick as commenseGameSlowly: with n spawns, keys 1 to n.
			int spawnSel = spawnRandom.nextInt(spawnOptions) + 1;
			int x = getConfig().getInt("arena." + arena + ".spawns." + Integer.toString(spawnSel) + ".x");
			int y = getConfig().getInt("arena." + arena + ".spawns." + Integer.toString(spawnSel) + ".y");
			int z = getConfig().getInt("arena." + arena + ".spawns." + Integer.toString(spawnSel) + ".z");
			World w = getServer().getWorld(getConfig().getString("arena." + arena + ".spawns." + Integer.toString(spawnSel) + ".world"));
			Location l = new Location(w, x, y, z);

			p.teleport(l);
			p.sendMessage(prefix + "The death match has begun!");
			p.getInventory().setItem(0, sword);
			p.getInventory().setChestplate(chestplate);
			p.getInventory().setLeggings(leggings);
			p.getInventory().setBoots(boots);
			p.getInventory().setItem(1, bow);
			p.getInventory().setItem(8, arrow);
		}
	}

	/**
	 * Sets the death match flag first, so from this call deaths eliminate, item drops are blocked
	 * and player hits keep their damage; then clears recorded blocks and calls
	 * commenseDeathMatchSector2. Round seven places no blocks and commenseMoreSpeedPhase7Sector1
	 * emptied the list, so the size is 0 and the first run, reaching -1, hands over at once.
	 */
	public void commenseDeathMatchSector1(String arena) {
		int countdown = spawnedBlock.get(arena).size();
		final String arenaName = arena;
		arenaDeathMatch.put(arena, true);
		new BukkitRunnable()
		{
			int counter = countdown;

			public void run() {
				counter--;
				if (counter == -1) {
					cancel();
					spawnedBlock.get(arenaName).clear();
					commenseDeathMatchSector2(arenaName);
				}
				if (counter != -1 && getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
						.getBlockAt(spawnedBlock.get(arenaName).get(counter)).getType() != Material.AIR) {
					getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
					.getBlockAt(spawnedBlock.get(arenaName).get(counter)).setType(Material.AIR);
				}
			}
		}.runTaskTimer(this, 0L, 1L);
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player player = getServer().getPlayer(sPlayer);
			player.sendMessage(prefix + "-- " + ChatColor.UNDERLINE + "Death Match" + reg + " --");
			player.sendMessage("");
			player.sendMessage(prefix + "You beat the game, but what about the other players?");
			player.sendMessage(prefix + italic + "Death Match will begin in a second...");
		}
	}

	/**
	 * Round seven: snowballs only, five per run from two rain2Snowball calls and one rainSnowball,
	 * every 2 ticks for 449 runs; the 450th run, at tick 898, starts the death match through
	 * commenseDeathMatchSector1. No block timer runs in this round.
	 */
	public void commenseMoreSpeedPhase7Sector2(String arena) {
		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = 450;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
					commenseDeathMatchSector1(arenaName);
				}
				if (counter != 0) {
					rain2Snowball(arenaName);
					rain2Snowball(arenaName);
					rainSnowball(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 2L);
	}

	/**
	 * Clears round six's blocks one per tick, as in commenseMoreSpeedPhase2Sector1, then starts
	 * round seven.
	 */
	public void commenseMoreSpeedPhase7Sector1(String arena) {
		int countdown = spawnedBlock.get(arena).size();

		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = countdown;

			public void run() {
				counter--;
				if (counter == -1) {
					cancel();
					spawnedBlock.get(arenaName).clear();
					commenseMoreSpeedPhase7Sector2(arenaName);
				}
				if (counter != -1 && getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
						.getBlockAt(spawnedBlock.get(arenaName).get(counter)).getType() != Material.AIR) {
					getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
					.getBlockAt(spawnedBlock.get(arenaName).get(counter)).setType(Material.AIR);
				}
			}
		}.runTaskTimer(this, 0L, 1L);
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player player = getServer().getPlayer(sPlayer);
			player.sendMessage(prefix + "-- " + ChatColor.UNDERLINE + "Round 7" + reg + " --");
			player.sendMessage("");
			player.sendMessage(prefix + italic + "Snowball Speed: 5 fall per .1 seconds");
			player.sendMessage(prefix + italic + "Block Speed: DISABLED");
		}
	}

	/**
	 * Round six: ten snowballs per 2-tick run from five rain2Snowball calls, and one block every
	 * 40 ticks. The block timer places 21 blocks, the last at tick 800, ahead of the snowball
	 * timer's handover at tick 898 to commenseMoreSpeedPhase7Sector1.
	 */
	public void commenseMoreSpeedPhase6Sector2(String arena) {
		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = 450;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
					commenseMoreSpeedPhase7Sector1(arenaName);
				}
				if (counter != 0) {
					rain2Snowball(arenaName);
					rain2Snowball(arenaName);
					rain2Snowball(arenaName);
					rain2Snowball(arenaName);
					rain2Snowball(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 2L);

		new BukkitRunnable()
		{
			int counter = 22;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
				}
				if (counter != 0) {
					spawnBlock(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 40L);
	}

	/**
	 * Clears round five's blocks one per tick, as in commenseMoreSpeedPhase2Sector1, then starts
	 * round six.
	 */
	public void commenseMoreSpeedPhase6Sector1(String arena) {
		int countdown = spawnedBlock.get(arena).size();
		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = countdown;

			public void run() {
				counter--;
				if (counter == -1) {
					cancel();
					spawnedBlock.get(arenaName).clear();
					commenseMoreSpeedPhase6Sector2(arenaName);
				}
				if (counter != -1 && getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
						.getBlockAt(spawnedBlock.get(arenaName).get(counter)).getType() != Material.AIR) {
					getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
					.getBlockAt(spawnedBlock.get(arenaName).get(counter)).setType(Material.AIR);
				}
			}
		}.runTaskTimer(this, 0L, 1L);
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player player = getServer().getPlayer(sPlayer);
			player.sendMessage(prefix + "-- " + ChatColor.UNDERLINE + "Round 6" + reg + " --");
			player.sendMessage("");
			player.sendMessage(prefix + italic + "Snowball Speed: 10 fall per .1 seconds");
			player.sendMessage(prefix + italic + "Block Speed: 1 spawns per 2 seconds");
		}
	}

	/**
	 * Round five: seven snowballs per 2-tick run from three rain2Snowball calls and one
	 * rainSnowball, and 21 blocks at one per 40 ticks, the last at tick 800;
	 * commenseMoreSpeedPhase6Sector1 follows at tick 898.
	 */
	public void commenseMoreSpeedPhase5Sector2(String arena) {
		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = 450;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
					commenseMoreSpeedPhase6Sector1(arenaName);
				}
				if (counter != 0) {
					rain2Snowball(arenaName);
					rain2Snowball(arenaName);
					rain2Snowball(arenaName);
					rainSnowball(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 2L);
		new BukkitRunnable()
		{
			int counter = 22;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
				}
				if (counter != 0) {
					spawnBlock(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 40L);
	}

	/**
	 * Clears round four's blocks one per tick, as in commenseMoreSpeedPhase2Sector1, then starts
	 * round five.
	 */
	public void commenseMoreSpeedPhase5Sector1(String arena) {
		int countdown = spawnedBlock.get(arena).size();

		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = countdown;

			public void run() {
				counter--;
				if (counter == -1) {
					cancel();
					spawnedBlock.get(arenaName).clear();
					commenseMoreSpeedPhase5Sector2(arenaName);
				}
				if (counter != -1 && getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
						.getBlockAt(spawnedBlock.get(arenaName).get(counter)).getType() != Material.AIR) {
					getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
					.getBlockAt(spawnedBlock.get(arenaName).get(counter)).setType(Material.AIR);
				}
			}
		}.runTaskTimer(this, 0L, 1L);
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player player = getServer().getPlayer(sPlayer);
			player.sendMessage(prefix + "-- " + ChatColor.UNDERLINE + "Round 5" + reg + " --");
			player.sendMessage("");
			player.sendMessage(prefix + italic + "Snowball Speed: 7 fall per .1 seconds");
			player.sendMessage(prefix + italic + "Block Speed: 1 spawns per 2 seconds");
		}
	}

	/**
	 * Round four: six snowballs per 2-tick run from three rain2Snowball calls, and 32 blocks at
	 * one per 20 ticks, the last at tick 620; commenseMoreSpeedPhase5Sector1 follows at tick 898.
	 */
	public void commenseMoreSpeedPhase4Sector2(String arena) {
		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = 450;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
					commenseMoreSpeedPhase5Sector1(arenaName);
				}
				if (counter != 0) {
					rain2Snowball(arenaName);
					rain2Snowball(arenaName);
					rain2Snowball(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 2L);
		new BukkitRunnable()
		{
			int counter = 33;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
				}
				if (counter != 0) {
					spawnBlock(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 20L);
	}

	/**
	 * Round three: five rainSnowball calls per 2-tick run, and 44 blocks at one per 20 ticks, the
	 * last at tick 860; commenseMoreSpeedPhase4Sector1 follows at tick 898.
	 */
	public void commenseMoreSpeedPhase3Sector2(String arena) {
		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = 450;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
					commenseMoreSpeedPhase4Sector1(arenaName);
				}
				if (counter != 0) {
					rainSnowball(arenaName);
					rainSnowball(arenaName);
					rainSnowball(arenaName);
					rainSnowball(arenaName);
					rainSnowball(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 2L);
		new BukkitRunnable()
		{
			int counter = 45;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
				}
				if (counter != 0) {
					spawnBlock(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 20L);
	}

	/**
	 * Clears round two's blocks one per tick, as in commenseMoreSpeedPhase2Sector1, then starts
	 * round three.
	 */
	public void commenseMoreSpeedPhase3Sector1(String arena) {
		int countdown = spawnedBlock.get(arena).size();

		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = countdown;

			public void run() {
				counter--;
				if (counter == -1) {
					cancel();
					spawnedBlock.get(arenaName).clear();
					commenseMoreSpeedPhase3Sector2(arenaName);
				}
				if (counter != -1 && getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
						.getBlockAt(spawnedBlock.get(arenaName).get(counter)).getType() != Material.AIR) {
					getServer().getWorld(getConfig().getString("arena." + arenaName + ".blockspawn.low.world"))
					.getBlockAt(spawnedBlock.get(arenaName).get(counter)).setType(Material.AIR);
				}
			}
		}.runTaskTimer(this, 0L, 1L);
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player player = getServer().getPlayer(sPlayer);
			player.sendMessage(prefix + "-- " + ChatColor.UNDERLINE + "Round 3" + reg + " --");
			player.sendMessage("");
			player.sendMessage(prefix + italic + "Snowball Speed: 5 fall per .1 seconds");
			player.sendMessage(prefix + italic + "Block Speed: 1 spawns per 1 second");
		}
	}

	/**
	 * Round two: three rainSnowball calls per 2-tick run, and 89 blocks at one per 10 ticks, the
	 * last at tick 880; commenseMoreSpeedPhase3Sector1 follows at tick 898.
	 */
	public void commenseMoreSpeedPhase2Sector2(String arena) {
		final String arenaName = arena;
		new BukkitRunnable()
		{
			int counter = 450;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
					commenseMoreSpeedPhase3Sector1(arenaName);
				}
				if (counter != 0) {
					rainSnowball(arenaName);
					rainSnowball(arenaName);
					rainSnowball(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 2L);
		new BukkitRunnable()
		{
			int counter = 90;

			public void run() {
				counter--;
				if (arenaRunning.get(arenaName) == false) {
					cancel();
				}
				if (counter == 0) {
					cancel();
				}
				if (counter != 0) {
					spawnBlock(arenaName);
				}
			}
		}.runTaskTimer(this, 0L, 10L);
	}

	/**
	 * Looks the plugin up by name and returns it only if it is a WorldEditPlugin; otherwise null,
	 * which onEnable treats as WorldEdit being absent.
	 */
	public WorldEditPlugin getWorldEdit() {
		Plugin p = Bukkit.getServer().getPluginManager().getPlugin("WorldEdit");
		if (p instanceof WorldEditPlugin) {
			return (WorldEditPlugin) p;
		}
		return null;
	}

	/**
	 * Writes the bundled default config if none exists yet, registers this class as its own event
	 * listener, and disables the plugin when WorldEdit is absent, since the setup subcommands read
	 * WorldEdit selections.
	 */
	public void onEnable() {
		saveDefaultConfig();
		getServer().getPluginManager().registerEvents(this, this);
		if (getWorldEdit() == null) {
			getServer().getLogger().severe("Avalanche > You do not have WorldEdit installed. Disabling plugin...");
			getServer().getPluginManager().disablePlugin(this);
		}
	}

	/**
	 * Writes the in-memory config to disk.
	 */
	public void onDisable() {
		saveConfig();
	}

	/**
	 * Sends every arena player, eliminated ones included, to the main lobby with a message naming
	 * who stopped it, then resets the arena with setNull, whose arenaRunning change also cancels
	 * any round timers on their next run.
	 */
	public void commenseForceStopProtocol(Player cause, String arena) {
		int x = getConfig().getInt("game.mainlobby.x");
		int y = getConfig().getInt("game.mainlobby.y");
		int z = getConfig().getInt("game.mainlobby.z");
		World w = getServer().getWorld(getConfig().getString("game.mainlobby.world"));
		Location tp = new Location(w, x, y, z);
		for (String sPlayer : arenaPlayers.get(arena)) {
			Player player = getServer().getPlayer(sPlayer);
			player.sendMessage(prefix + "The arena has been stopped by " + cause.getName() + ". Sorry guys :(");
			player.teleport(tp);
		}
		setNull(arena);
		cause.sendMessage(prefix + "The arena has been cancelled.");
	}

	/**
	 * Handles /avalanche and its subcommands for players only. Most subcommands check their
	 * permission, then the argument count, then that the named arena is in arena.list, before
	 * acting; setup subcommands write block coordinates and world names under the arena's key and
	 * save the config after each group of writes. An unknown subcommand gets a hint, and other
	 * commands routed here return true with no message.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(prefix + "The console cannot use this plugin.");
			return true;
		}
		Player p = (Player) sender;

		if (cmd.getName().equalsIgnoreCase("avalanche")) {
			// The base permission gates everything, the help page included; subcommands then test
			// their own permission as well.
			if (!sender.hasPermission("avalanche.command")) {
				sender.sendMessage(prefix + "Access Denied.");
				return true;
			}
			// The help page lists only entries the sender holds a permission for; the wildcard
			// names tested here widen only this listing, as the subcommands below test the
			// specific permission.
			if (args.length == 0) {
				sender.sendMessage(ChatColor.GOLD + "--  " + prefix + ChatColor.GOLD + " --");
				sender.sendMessage(prefix + ChatColor.ITALIC + "Only commands you have permission to are shown here");
				if ((sender.hasPermission("avalanche.join")) || (sender.hasPermission("avalanche.player.*"))) {
					sender.sendMessage(prefix + bold + "/avalanche join <arena>" + reg + " - Join the specified arena");
				}
				if ((sender.hasPermission("avalanche.leave")) || (sender.hasPermission("avalanche.player.*"))) {
					sender.sendMessage(prefix + bold + "/avalanche leave" + reg + " - Leave the current game you are in");
				}
				if ((sender.hasPermission("avalanche.arena.create")) || (sender.hasPermission("avalanche.admin.*"))) {
					sender.sendMessage(prefix + bold + "/avalanche setmainlobby" + reg + " - Set the main lobby for Avalanche (where join signs are, where players return after a game, etc.)");
					sender.sendMessage(prefix + bold + "/avalanche create <arena>" + reg + " - Create an arena (Step 1)");
					sender.sendMessage(prefix + bold + "/avalanche setborders <arena>" + reg + " - Set the borders of the arena with your WorldEdit selection (including walls, Step 2)");
					sender.sendMessage(prefix + bold + "/avalanche setblockspawn <arena>" + reg + " - Set the area that the blocks will spawn in with your WorldEdit selection (not including walls, Step 3)");
					sender.sendMessage(prefix + bold + "/avalanche setsnowballspawn <arena>" + reg + " - Set the 1-block-high area that the falling snowballs will spawn in with your WorldEdit selection (not including walls, Step 4)");
					sender.sendMessage(prefix + bold + "/avalanche setminplayers <arena> <amount>" + reg + " - Set the minimum amount of players to start a game (Step 5)");
					sender.sendMessage(prefix + bold + "/avalanche setmaxplayers <arena> <amount>" + reg + " - Set the maximum amount of players to join a game (Step 6)");
					sender.sendMessage(prefix + bold + "/avalanche addspawn <arena>" + reg + " - Add a spawn to your current location (Step 7)");
					sender.sendMessage(prefix + bold + "/avalanche setlobby <arena>" + reg + " - Set the lobby of an arena (Step 8)");
					sender.sendMessage(prefix + bold + "/avalanche setspectate <arena>" + reg + " - Set the spectator area of the arena (Step 9)");
					sender.sendMessage(prefix + bold + "/avalanche setblock <arena> <material>" + reg + " - Set the block for the random block spawn part of the game! (Step 10)");
				}
				if ((sender.hasPermission("avalanche.forcestop")) || (sender.hasPermission("avalanche.admin.*"))) {
					sender.sendMessage(prefix + bold + "/avalanche forcestop <arena>" + reg + " - Force stop an arena");
				}
				if ((sender.hasPermission("avalanche.forcestart")) || (sender.hasPermission("avalanche.bonus.*"))) {
					sender.sendMessage(prefix + bold + "/avalanche forcestart <arena>" + reg + " - Force start an arena (unless it has 1 or less players)");
				}
				sender.sendMessage(prefix + ChatColor.BLUE + "Avalanche v" + getDescription().getVersion() + " by SnowCrafter");
				sender.sendMessage(ChatColor.GOLD + "--  " + prefix + ChatColor.GOLD + " --");
				return true;
			}
			// An arena in its lobby, start countdown or rounds is stopped through
			// commenseForceStopProtocol; the phases are tested in that order, then the over state,
			// and an arena with no flags yet gets false defaults so it reports as not running.
			if (args[0].equalsIgnoreCase("forcestop")) {
				if (!sender.hasPermission("avalanche.forcestop")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length == 2) {
					if ((getConfig().getStringList("arena.list") == null) || (!getConfig().getStringList("arena.list").contains(args[1]))) {
						sender.sendMessage(prefix + "That arena does not exist!");
						return true;
					}
					if (arenaInLobby.get(args[1]) == null) {
						arenaInLobby.put(args[1], false);
					}
					if (arenaPlayers.get(args[1]) == null) {
						arenaPlayers.put(args[1], new ArrayList<String>());
					}
					if (arenaRunning.get(args[1]) == null) {
						arenaRunning.put(args[1], false);
					}
					if (arenaInBegin.get(args[1]) == null) {
						arenaInBegin.put(args[1], false);
					}
					if (isOver.get(args[1]) == null) {
						isOver.put(args[1], false);
					}
					if (arenaInLobby.get(args[1])) {
						commenseForceStopProtocol(p, args[1]);
						return true;
					}
					if (arenaInBegin.get(args[1])) {
						commenseForceStopProtocol(p, args[1]);
						return true;
					}
					if (arenaRunning.get(args[1])) {
						commenseForceStopProtocol(p, args[1]);
						return true;
					}
					if (isOver.get(args[1])) {
						p.sendMessage(prefix + "The game is already over and will end in under ten seconds.");
						return true;
					}
					p.sendMessage(prefix + "This arena is not running.");
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche forcestop <arena>");
				return true;
			}
			// Only shortens a lobby countdown: it sets a flag that the lobby task reads on its
			// next run.
			if (args[0].equalsIgnoreCase("forcestart")) {
				if (!sender.hasPermission("avalanche.forcestart")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length == 2) {
					if ((getConfig().getStringList("arena.list") == null) || (!getConfig().getStringList("arena.list").contains(args[1]))) {
						sender.sendMessage(prefix + "That arena does not exist!");
						return true;
					}
					if (arenaInLobby.get(args[1]) == null) {
						arenaInLobby.put(args[1], false);
					}
					if (arenaPlayers.get(args[1]) == null) {
						arenaPlayers.put(args[1], new ArrayList<String>());
					}
					// A lobby with one player cannot be force-started. An empty lobby, or one below its
					// minimum where no countdown runs, falls through to the message further down.
					if (arenaPlayers.get(args[1]).size() == 1) {
						sender.sendMessage(prefix + "There is only 1 player in the game's lobby. There must be atleast 2!");
						return true;
					}
					// Requires the lobby phase and at least minplayers joined, the count at which
					// addPlayer starts the countdown that reads this flag.
					if (arenaInLobby.get(args[1]) && arenaPlayers.get(args[1]).size() >= getConfig().getInt("arena." + args[1] + ".settings.minplayers")) {
						forceStart.put(args[1], true);
						sender.sendMessage(prefix + "The time for the arena " + bold + args[1] + reg + " has been shortened to 5 seconds.");
						for (String sPlayer : arenaPlayers.get(args[1])) {
							Player player = getServer().getPlayer(sPlayer);
							player.sendMessage(prefix + bold + sender.getName() + reg + " has shortened the lobby time to 5 seconds.");
						}
						return true;
					}
					sender.sendMessage(prefix + "That arena has already started or does not have enough players yet!");
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche forcestart <arena>");
				return true;
			}
			// Takes no arena argument; removePlayer finds the arena through arenaIn.
			if (args[0].equalsIgnoreCase("leave")) {
				if (!sender.hasPermission("avalanche.leave")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (allPlayers.contains(p.getName())) {
					removePlayer(p);
					return true;
				}
				sender.sendMessage(prefix + "You are not in a game");
				return true;
			}
			// Same checks as a join sign plus an arena.list check: already in a game, arena
			// exists, start countdown, running. With a wrong argument count the usage and the
			// configured arenas are shown instead.
			if (args[0].equalsIgnoreCase("join")) {
				if (!sender.hasPermission("avalanche.join")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length == 2) {
					if (allPlayers.contains(p.getName())) {
						sender.sendMessage(prefix + "You are already in an arena");
						return true;
					}
					if ((getConfig().getStringList("arena.list") == null) || (!getConfig().getStringList("arena.list").contains(args[1]))) {
						sender.sendMessage(prefix + "That arena does not exist!");
						return true;
					}
					if (arenaInBegin.get(args[1]) == null) {
						arenaInBegin.put(args[1], false);
					}
					if (arenaRunning.get(args[1]) == null) {
						arenaRunning.put(args[1], false);
					}
					if (arenaInBegin.get(args[1])) {
						sender.sendMessage(prefix + "Oh No, you were too late! The game you are trying to join has JUST started! Join another arena or wait for this one to be over.");
						return true;
					}
					if (arenaRunning.get(args[1])) {
						sender.sendMessage(prefix + "This game has already started. Join another game or wait for this game to be over.");
						return true;
					}
					addPlayer(p, args[1]);
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche join <arena>");
				sender.sendMessage(prefix + "Available arenas: ");
				if ((getConfig().getStringList("arena.list") != null) && (!getConfig().getStringList("arena.list").isEmpty())) {
					// The list's toString form, such as [north, south], loses its brackets and is
					// split at each comma and space into prefixed lines, giving "- north" and "-
					// south" on separate lines.
					String arenaList = getConfig().getStringList("arena.list").toString();
					arenaList = arenaList.replace("[", "").replace("]", "").replaceAll(", ", "\n" + prefix + bold + "- ");
					sender.sendMessage(prefix + bold + "- " + arenaList);
				} else {
					sender.sendMessage(prefix + bold + "No arenas have been created");
				}
				return true;
			}
			// Stores the sender's block position and world as the point games send players back
			// to; endGame, removePlayer and force stops read it.
			if (args[0].equalsIgnoreCase("setmainlobby")) {
				if (!sender.hasPermission("avalanche.arena.create")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				getConfig().set("game.mainlobby.x", p.getLocation().getBlockX());
				getConfig().set("game.mainlobby.y", p.getLocation().getBlockY());
				getConfig().set("game.mainlobby.z", p.getLocation().getBlockZ());
				getConfig().set("game.mainlobby.world", p.getLocation().getWorld().getName());
				saveConfig();
				sender.sendMessage(prefix + "Set the main lobby of the game.");
				sender.sendMessage(prefix + italic + "Now create a few arenas with \"/avalanche create <arena>\"");
				return true;
			}
			// Appends the name to arena.list without testing for an existing entry and sets the
			// block material to SNOW_BLOCK; the other settings come from the later setup steps.
			if (args[0].equalsIgnoreCase("create")) {
				if (!sender.hasPermission("avalanche.arena.create")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length == 2) {
					List<String> arenalist = getConfig().getStringList("arena.list") != null ? getConfig().getStringList("arena.list") : new ArrayList<>();
					arenalist.add(args[1]);
					getConfig().set("arena.list", arenalist);
					saveConfig();
					getConfig().set("arena." + args[1] + ".settings.block", "SNOW_BLOCK");
					saveConfig();
					sender.sendMessage(prefix + "Arena " + bold + args[1] + reg + " has been created");
					sender.sendMessage(prefix + italic + "Step 2: Set your arena borders with \"/avalanche setborders " + args[1] + "\"");
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche create <arena>");
				return true;
			}
			// Stores the WorldEdit selection's minimum and maximum corners under border; in this
			// class only addspawn reads it, as a test that the section exists.
			if (args[0].equalsIgnoreCase("setborders")) {
				if (!sender.hasPermission("avalanche.arena.create")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length == 2) {
					if ((getConfig().getStringList("arena.list") == null) || (!getConfig().getStringList("arena.list").contains(args[1]))) {
						sender.sendMessage(prefix + "That arena does not exist.");
						return true;
					}
					if (getWorldEdit().getSelection(p) == null) {
						sender.sendMessage(prefix + "Please make a WorldEdit selection first.");
						return true;
					}
					Selection s = getWorldEdit().getSelection(p);
					getConfig().set("arena." + args[1] + ".border.low.x", s.getMinimumPoint().getBlockX());
					getConfig().set("arena." + args[1] + ".border.low.y", s.getMinimumPoint().getBlockY());
					getConfig().set("arena." + args[1] + ".border.low.z", s.getMinimumPoint().getBlockZ());
					getConfig().set("arena." + args[1] + ".border.low.world", s.getMinimumPoint().getWorld().getName());
					saveConfig();
					getConfig().set("arena." + args[1] + ".border.high.x", s.getMaximumPoint().getBlockX());
					getConfig().set("arena." + args[1] + ".border.high.y", s.getMaximumPoint().getBlockY());
					getConfig().set("arena." + args[1] + ".border.high.z", s.getMaximumPoint().getBlockZ());
					getConfig().set("arena." + args[1] + ".border.high.world", s.getMaximumPoint().getWorld().getName());
					saveConfig();
					p.sendMessage(prefix + "Created " + bold + args[1] + reg + "'s arena borders.");
					p.sendMessage(prefix + italic + "Step 3: Set the area that the randomized blocks will spawn in with \"/avalanche setblockspawn " + args[1] + ".\" Remember not to select the walls with this selection, or else the randomized blocks will spawn in the walls!");
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche setborders <arena>");
				return true;
			}
			// The corners stored here bound both where spawnBlock places blocks and the cuboid
			// setNull sweeps to air.
			if (args[0].equalsIgnoreCase("setblockspawn")) {
				if (!sender.hasPermission("avalanche.arena.create")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length == 2) {
					if ((getConfig().getStringList("arena.list") == null) || (!getConfig().getStringList("arena.list").contains(args[1]))) {
						sender.sendMessage(prefix + "That arena does not exist.");
						return true;
					}
					if (getWorldEdit().getSelection(p) == null) {
						sender.sendMessage(prefix + "Please make a WorldEdit selection first.");
						return true;
					}
					Selection s = getWorldEdit().getSelection(p);
					getConfig().set("arena." + args[1] + ".blockspawn.low.x", s.getMinimumPoint().getBlockX());
					getConfig().set("arena." + args[1] + ".blockspawn.low.y", s.getMinimumPoint().getBlockY());
					getConfig().set("arena." + args[1] + ".blockspawn.low.z", s.getMinimumPoint().getBlockZ());
					getConfig().set("arena." + args[1] + ".blockspawn.low.world", s.getMinimumPoint().getWorld().getName());
					saveConfig();
					getConfig().set("arena." + args[1] + ".blockspawn.high.x", s.getMaximumPoint().getBlockX());
					getConfig().set("arena." + args[1] + ".blockspawn.high.y", s.getMaximumPoint().getBlockY());
					getConfig().set("arena." + args[1] + ".blockspawn.high.z", s.getMaximumPoint().getBlockZ());
					getConfig().set("arena." + args[1] + ".blockspawn.high.world", s.getMaximumPoint().getWorld().getName());
					saveConfig();
					sender.sendMessage(prefix + "Created " + bold + args[1] + reg + "'s block spawn area.");
					sender.sendMessage(prefix + italic + "Step 4: Set the 1-block-high area that the snowballs will spawn (shooting downward) with \"/avalanche setsnowballspawn " + args[1] + ".\" Remember not to include the walls in the selection.");
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche setblockspawn <arena>");
				return true;
			}
			// Requires a selection one block high, since the snowball methods read only the low
			// corner's y and world and pick x and z between the two corners.
			if (args[0].equalsIgnoreCase("setsnowballspawn")) {
				if (!sender.hasPermission("avalanche.arena.create")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length == 2) {
					if ((getConfig().getStringList("arena.list") == null) || (!getConfig().getStringList("arena.list").contains(args[1]))) {
						sender.sendMessage(prefix + "That arena does not exist.");
						return true;
					}
					if (getWorldEdit().getSelection(p) == null) {
						sender.sendMessage(prefix + "Please make a WorldEdit selection first.");
						return true;
					}
					Selection s = getWorldEdit().getSelection(p);
					if (s.getMinimumPoint().getBlockY() != s.getMaximumPoint().getBlockY()) {
						sender.sendMessage(prefix + "Your selection was NOT 1 block high. Please re-select a selection ONLY 1-block-high.");
						return true;
					}
					getConfig().set("arena." + args[1] + ".snowball.low.x", s.getMinimumPoint().getBlockX());
					getConfig().set("arena." + args[1] + ".snowball.low.y", s.getMinimumPoint().getBlockY());
					getConfig().set("arena." + args[1] + ".snowball.low.z", s.getMinimumPoint().getBlockZ());
					getConfig().set("arena." + args[1] + ".snowball.low.world", s.getMinimumPoint().getWorld().getName());
					saveConfig();
					getConfig().set("arena." + args[1] + ".snowball.high.x", s.getMaximumPoint().getBlockX());
					getConfig().set("arena." + args[1] + ".snowball.high.y", s.getMaximumPoint().getBlockY());
					getConfig().set("arena." + args[1] + ".snowball.high.z", s.getMaximumPoint().getBlockZ());
					getConfig().set("arena." + args[1] + ".snowball.high.world", s.getMaximumPoint().getWorld().getName());
					saveConfig();
					p.sendMessage(prefix + "Created " + bold + args[1] + reg + "'s snowball spawn area.");
					p.sendMessage(prefix + italic + "Step 5: Set the arena's minimum player amount (amount of players needed to start the game) with \"/avalanche setminplayers " + args[1] + " <amount>\"");
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche setsnowballspawn <arena>");
				return true;
			}
			// Stores the count at which a join starts the lobby countdown; addPlayer starts it
			// when the player count becomes equal to this value.
			if (args[0].equalsIgnoreCase("setminplayers")) {
				if (!sender.hasPermission("avalanche.arena.create")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length == 3) {
					if ((getConfig().getStringList("arena.list") == null) || (!getConfig().getStringList("arena.list").contains(args[1]))) {
						sender.sendMessage(prefix + "That arena does not exist.");
						return true;
					}
					int amount = 0;
					try {
						amount = Integer.parseInt(args[2]);
					} catch (Exception e) {
						sender.sendMessage(prefix + "That is not a number!");
						return true;
					}
					// The two tests together reject every value below 2.
					if ((amount == 1) || (amount <= 0)) {
						sender.sendMessage(prefix + "The number must be at least 2!");
						return true;
					}
					getConfig().set("arena." + args[1] + ".settings.minplayers", amount);
					saveConfig();
					sender.sendMessage(prefix + "Set " + bold + args[1] + reg + "'s minimum player amount to " + bold + Integer.toString(amount) + reg + ".");
					p.sendMessage(prefix + italic + "Step 6: Set the arena's maximum player amount (maximum amount of players per arena) with \"/avalanche setmaxplayers " + args[1] + " <amount>\"");
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche setminplayers <arena> <amount>");
				return true;
			}
			// Values below 2 are refused; addPlayer turns a player away once the arena holds
			// exactly this many.
			if (args[0].equalsIgnoreCase("setmaxplayers")) {
				if (!sender.hasPermission("avalanche.arena.create")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length == 3) {
					if ((getConfig().getStringList("arena.list") == null) || (!getConfig().getStringList("arena.list").contains(args[1]))) {
						sender.sendMessage(prefix + "That arena does not exist.");
						return true;
					}
					int amount = 0;
					try {
						amount = Integer.parseInt(args[2]);
					} catch (Exception e) {
						sender.sendMessage(prefix + "That is not a number!");
						return true;
					}
					if ((amount == 1) || (amount <= 0)) {
						sender.sendMessage(prefix + "The number must be at least 2!");
						return true;
					}
					getConfig().set("arena." + args[1] + ".settings.maxplayers", amount);
					saveConfig();
					sender.sendMessage(prefix + "Set " + bold + args[1] + reg + "'s maximum player amount to " + bold + Integer.toString(amount) + reg + ".");
					p.sendMessage(prefix + "Step 7: Now add a few spawns in the arena with \"/avalanche addspawn " + args[1] + "\"");
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche setmaxplayers <arena> <amount>");
				return true;
			}
			// Spawns are numbered by appending size plus one to spawnlist and writing the position
			// under spawns and that number: an arena with no spawns gets 1, the next call 2. The
			// random spawn pick at game start and in the death match relies on this 1-to-n
			// numbering.
			if (args[0].equalsIgnoreCase("addspawn")) {
				if (!sender.hasPermission("avalanche.arena.create")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length == 2) {
					if ((getConfig().getStringList("arena.list") == null) || (!getConfig().getStringList("arena.list").contains(args[1]))) {
						sender.sendMessage(prefix + "That arena does not exist.");
						return true;
					}
					if (getConfig().getConfigurationSection("arena." + args[1] + ".border") == null) {
						sender.sendMessage(prefix + "You must set the border of the arena with \"/avalanche setborders " + args[1] + "\" before you can do this.");
						return true;
					}
					List<String> spawnList = getConfig().getStringList("arena." + args[1] + ".spawnlist") != null ? getConfig().getStringList("arena." + args[1] + ".spawnlist") : new ArrayList<>();
					spawnList.add(Integer.toString(spawnList.size() + 1));
					getConfig().set("arena." + args[1] + ".spawnlist", spawnList);
					saveConfig();
					getConfig().set("arena." + args[1] + ".spawns." + spawnList.size() + ".x", p.getLocation().getBlockX());
					getConfig().set("arena." + args[1] + ".spawns." + spawnList.size() + ".y", p.getLocation().getBlockY());
					getConfig().set("arena." + args[1] + ".spawns." + spawnList.size() + ".z", p.getLocation().getBlockZ());
					getConfig().set("arena." + args[1] + ".spawns." + spawnList.size() + ".world", p.getLocation().getWorld().getName());
					saveConfig();
					sender.sendMessage(prefix + "Added spawn #" + bold + Integer.toString(spawnList.size()) + reg + " for the arena: " + bold + args[1] + reg + ".");
					sender.sendMessage(prefix + italic + "To delete a spawn, you must go into the config file and remove it");
					sender.sendMessage(prefix + italic + "Step 8: Set the arena lobby with \"/avalanche setlobby <arena>\"");
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche addspawn <arena>");
				return true;
			}
			// Stores the point addPlayer teleports joining players to.
			if (args[0].equalsIgnoreCase("setlobby")) {
				if (!sender.hasPermission("avalanche.arena.create")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length == 2) {
					if ((getConfig().getStringList("arena.list") == null) || (!getConfig().getStringList("arena.list").contains(args[1]))) {
						sender.sendMessage(prefix + "That arena does not exist.");
						return true;
					}
					getConfig().set("arena." + args[1] + ".lobby.x", p.getLocation().getBlockX());
					getConfig().set("arena." + args[1] + ".lobby.y", p.getLocation().getBlockY());
					getConfig().set("arena." + args[1] + ".lobby.z", p.getLocation().getBlockZ());
					getConfig().set("arena." + args[1] + ".lobby.world", p.getLocation().getWorld().getName());
					saveConfig();
					sender.sendMessage(prefix + "Set " + bold + args[1] + reg + "'s lobby.");
					sender.sendMessage(prefix + italic + "Step 9: Set the spectate area with \"/avalanche setspectate " + args[1] + "\"");
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche setlobby <arena>");
				return true;
			}
			// Accepts a material name spread over several arguments: they are joined with spaces,
			// upper-cased and spaces turned to underscores, so "snow block" becomes SNOW_BLOCK,
			// then checked with Material.getMaterial before saving. The confirmation shows the
			// typed words lower-cased with underscores shown as spaces.
			if (args[0].equalsIgnoreCase("setblock")) {
				if (!sender.hasPermission("avalanche.arena.create")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length >= 3) {
					if ((getConfig().getStringList("arena.list") == null) || (!getConfig().getStringList("arena.list").contains(args[1]))) {
						sender.sendMessage(prefix + "That arena does not exist.");
						return true;
					}
					String mat = "";
					for (int i = 2; i < args.length; i++) {
						mat = mat + (i > 2 ? " " : "") + args[i];
					}
					mat = mat.toUpperCase();
					mat = mat.replaceAll(" ", "_");
					if (Material.getMaterial(mat) == null) {
						sender.sendMessage(prefix + "The material " + bold + mat + reg + " does not exist!");
						return true;
					}
					getConfig().set("arena." + args[1] + ".settings.block", mat);
					saveConfig();
					String save = "";
					for (int i = 2; i < args.length; i++) {
						save = save + (i > 2 ? " " : "") + args[i];
					}
					save = save.toLowerCase();
					save = save.replaceAll("_", " ");
					sender.sendMessage(prefix + "Set " + bold + args[1] + reg + "'s block spawn material to a(n) " + bold + save);
					sender.sendMessage(prefix + italic + "You have completed the arena setup! Go ahead and play!");
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche setblock <arena> <material>");
				sender.sendMessage(prefix + italic + "You may use spaces in the <material> section.");
				return true;
			}
			// Stores the point lose teleports eliminated players to.
			if (args[0].equalsIgnoreCase("setspectate")) {
				if (!sender.hasPermission("avalanche.arena.create")) {
					sender.sendMessage(prefix + "Access Denied.");
					return true;
				}
				if (args.length == 2) {
					if ((getConfig().getStringList("arena.list") == null) || (!getConfig().getStringList("arena.list").contains(args[1]))) {
						sender.sendMessage(prefix + "That arena does not exist.");
						return true;
					}
					getConfig().set("arena." + args[1] + ".spectate.x", p.getLocation().getBlockX());
					getConfig().set("arena." + args[1] + ".spectate.y", p.getLocation().getBlockY());
					getConfig().set("arena." + args[1] + ".spectate.z", p.getLocation().getBlockZ());
					getConfig().set("arena." + args[1] + ".spectate.world", p.getLocation().getWorld().getName());
					saveConfig();
					sender.sendMessage(prefix + "Set " + bold + args[1] + "'s spectate area.");
					sender.sendMessage(prefix + italic + "Step 10: Set the block type that will be spawned in the block spawn area with \"/avalanche setblock " + args[1] + " <material>\"");
					return true;
				}
				sender.sendMessage(prefix + "Usage: /avalanche setspectate <arena>");
				return true;
			}

			sender.sendMessage(prefix + "Unknown command. Type \"/avalanche\" for help.");
			return true;
		}
		return true;
	}
}
