/*
 * Exercises the Avalanche plug-in end to end by feeding text lines to a Console over a JUnit
 * temporary folder, then checking what each player was told, where they stand, their inventories
 * and game modes, the blocks of the world and the saved config.yml. start() builds a fresh Console
 * for every test and hangs a collecting handler on the global "Minecraft" logger, and end() takes
 * that handler off again. Most tests first replay ARENA to build arena a1, then issue joins,
 * waits, hits and quits in a fixed order, because each assertion depends on the state the earlier
 * lines left.
 */
package me.blockhead7360.avalanche;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.standin.Console;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server's console, as the README's lines do. */
class AvalancheTest {
	/** Main lobby 0 64 0, borders, block area 12..28 x 61..70, snowball area 12..28 at y 75, 2 to 4 players, 2 spawns, lobby, spectate, ice. */
	static final String[] ARENA = {"op admin", "admin /avalanche setmainlobby", "admin /avalanche create a1",
			"tp admin 10 60 10", "pos1 admin", "tp admin 30 80 30", "pos2 admin", "admin /avalanche setborders a1",
			"tp admin 12 61 12", "pos1 admin", "tp admin 28 70 28", "pos2 admin", "admin /avalanche setblockspawn a1",
			"tp admin 12 75 12", "pos1 admin", "tp admin 28 75 28", "pos2 admin", "admin /avalanche setsnowballspawn a1",
			"admin /avalanche setminplayers a1 2", "admin /avalanche setmaxplayers a1 4",
			"tp admin 15 62 15", "admin /avalanche addspawn a1", "tp admin 25 62 25", "admin /avalanche addspawn a1",
			"tp admin 100 64 100", "admin /avalanche setlobby a1", "tp admin 50 90 50", "admin /avalanche setspectate a1",
			"admin /avalanche setblock a1 ice"};
	/**
	 * The main lobby in the form where() prints it; ARENA runs setmainlobby from admin's position
	 * before its first tp.
	 */
	static final String MAIN_LOBBY = "world 0 64 0";
	/**
	 * Where eliminated and dead players are sent: admin stands at 50 90 50 when ARENA runs
	 * setspectate.
	 */
	static final String SPECTATE = "world 50 90 50";

	/**
	 * JUnit gives each test a new empty directory, so a config.yml written by one test never
	 * reaches another.
	 */
	@TempDir
	File folder;
	/**
	 * Rebuilt in start() for every test; theConsoleIsRefused replaces it with one whose output it
	 * captures.
	 */
	Console console;
	/** What the server logs during the test. */
	final List<LogRecord> log = new ArrayList<>();
	/**
	 * Only collects records, so flush and close have nothing to do.
	 */
	final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			log.add(record);
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@BeforeEach
	void start() throws Exception {
		// Attached before the Console is built, so records logged while it starts are collected
		// too.
		Logger.getLogger("Minecraft").addHandler(handler);
		// The second argument receives console output, as theConsoleIsRefused shows by passing a
		// stream; every other test passes null.
		console = new Console(folder, null);
	}

	@AfterEach
	void end() {
		// The logger is global and outlives the test, so without this each test would add one more
		// handler that writes into an old list.
		Logger.getLogger("Minecraft").removeHandler(handler);
	}

	/**
	 * Runs the lines in order and returns the event of the last one only, so a caller that casts
	 * to SignChangeEvent or checks isCancelled must put that line last; with no lines it returns
	 * null.
	 */
	org.bukkit.event.Event run(String... lines) {
		org.bukkit.event.Event event = null;
		for (String line : lines) {
			event = console.run(line);
		}
		return event;
	}

	/** What NAME is sent while the line runs. */
	String says(String name, String line) {
		// Counting the messages before the line runs means only those sent during it are joined;
		// an empty result means nothing was sent, which the click on the sign for a missing arena
		// checks.
		List<String> messages = console.player(name).getMessages();
		int before = messages.size();
		console.run(line);
		return String.join("\n", messages.subList(before, messages.size()));
	}

	/**
	 * Unlike says, this searches everything the player ever received, so it also matches
	 * broadcasts caused by other players' earlier lines.
	 */
	boolean told(String name, String text) {
		return String.join("\n", console.player(name).getMessages()).contains(text);
	}

	/**
	 * Compared with strings such as "world 100 64 100", which relies on Location.toString giving
	 * the world name and the block coordinates.
	 */
	String where(String name) {
		return console.player(name).getLocation().toString();
	}

	/**
	 * Reads config.yml back from disk, so only what the plug-in has already saved can pass.
	 */
	FileConfiguration saved() throws Exception {
		return FileConfiguration.load(new FileInputStream(new File(folder, "Avalanche/config.yml")));
	}

	/**
	 * Counts ICE over ARENA's block spawn area, 17 x 10 x 17 = 2890 cells, to see blocks fall and
	 * get cleared.
	 */
	int iceInBlockArea(World world) {
		int ice = 0;
		for (int x = 12; x <= 28; x++) {
			for (int y = 61; y <= 70; y++) {
				for (int z = 12; z <= 28; z++) {
					ice += world.getBlockAt(new Location(world, x, y, z)).getType() == Material.ICE ? 1 : 0;
				}
			}
		}
		return ice;
	}

	/**
	 * Reading the file right after start shows the default config was written on enable, and a
	 * leave sign being formatted shows the listener is registered.
	 */
	@Test
	void enablingSavesTheDefaultConfigAndRegistersTheListenerAndDisablingSaves() throws Exception {
		assertEquals("&9&l[&bAvalanche&9&l]", saved().getString("prefix"));
		assertEquals(ChatColor.AQUA + "Leave", ((SignChangeEvent) run("sign bob 1 64 1 [Avalanche]|leave||")).getLine(1));
		File config = new File(folder, "Avalanche/config.yml");
		// The file is deleted before stop, so its return can only come from a save during disable.
		Files.delete(config.toPath());
		console.stop();
		assertTrue(config.exists());
	}

	@Test
	void withoutWorldEditThePluginLogsAndDisablesItself() throws Exception {
		// A bare server on which WorldEdit was never loaded; enabling Avalanche there must leave
		// it disabled.
		StandInServer server = new StandInServer(null);
		Plugin plugin = server.getPluginManager().loadPlugin(folder);
		server.getPluginManager().enablePlugin(plugin);
		assertFalse(server.getPluginManager().isPluginEnabled(plugin));
		// The SEVERE record has to be the first one collected, so nothing logged earlier in the
		// test may come before it.
		assertEquals(Level.SEVERE, log.get(0).getLevel());
		assertTrue(log.get(0).getMessage().contains("You do not have WorldEdit installed"));
	}

	@Test
	void helpShowsWhatTheSenderMayUseAndCommandsCheckAccess() {
		// bob is not op, so his help lists only the player commands.
		String help = says("bob", "bob /avalanche");
		assertTrue(help.contains("/avalanche join <arena>") && help.contains("/avalanche leave"));
		assertFalse(help.contains("/avalanche create") || help.contains("forcestop") || help.contains("forcestart"));
		assertTrue(help.contains("Avalanche v1.0 by SnowCrafter"));
		// Once admin is op, the same help also shows the setup and force commands.
		run("op admin");
		String adminHelp = says("admin", "admin /avalanche");
		assertTrue(adminHelp.contains("/avalanche setblock <arena> <material>") && adminHelp.contains("/avalanche forcestart <arena>"));
		assertTrue(says("bob", "bob /avalanche create a1").contains("Access Denied."));
		assertTrue(says("bob", "bob /avalanche forcestop a1").contains("Access Denied."));
		assertTrue(says("bob", "bob /avalanche dance").contains("Unknown command. Type \"/avalanche\" for help."));
	}

	@Test
	void theConsoleIsRefused() throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// A second Console over a sub-folder, printing to a byte stream, so what the console
		// sender is told can be read back as UTF-8 text.
		console = new Console(new File(folder, "other"), new java.io.PrintStream(out, true, "UTF-8"));
		run("console /avalanche join a1");
		// The expected text is the default prefix with each &x code turned into a section-sign
		// code, as the plug-in sends it.
		assertTrue(out.toString("UTF-8").contains("[CONSOLE] " + ChatColor.translateAlternateColorCodes('&', "&9&l[&bAvalanche&9&l] &bThe console cannot use this plugin.")));
	}

	@Test
	void setupCommandsWriteWhatTheGameReads() throws Exception {
		// Replays the whole setup, then reads the keys the game needs from the saved file.
		run(ARENA);
		FileConfiguration config = saved();
		// Each entry is path=value; spawns 1 and 2 follow the order of ARENA's two addspawn lines,
		// and the typed "ice" is saved as ICE.
		String[] expected = {"game.mainlobby.y=64", "game.mainlobby.world=world", "arena.a1.border.low.x=10", "arena.a1.border.high.y=80",
				"arena.a1.blockspawn.low.y=61", "arena.a1.blockspawn.high.z=28", "arena.a1.snowball.low.y=75", "arena.a1.snowball.high.x=28",
				"arena.a1.settings.minplayers=2", "arena.a1.settings.maxplayers=4", "arena.a1.spawns.2.x=25", "arena.a1.spawns.1.world=world",
				"arena.a1.lobby.x=100", "arena.a1.spectate.y=90", "arena.a1.settings.block=ICE"};
		for (String pair : expected) {
			// split("=") works because no path or value here holds a second '='; the whole pair is
			// the failure message.
			assertEquals(pair.split("=")[1], config.getString(pair.split("=")[0]), pair);
		}
		assertEquals("[a1]", config.getStringList("arena.list").toString());
		assertEquals("[1, 2]", config.getStringList("arena.a1.spawnlist").toString());
	}

	@Test
	void joinStoresThePlayersThingsAndLeaveGivesThemBack() {
		run(ARENA);
		StandInPlayer bob = console.player("bob");
		// The item in slot 3, the boots and CREATIVE mode are set before joining and must all come
		// back unchanged after leave.
		bob.getInventory().setItem(3, new ItemStack(Material.STONE));
		bob.getInventory().setBoots(new ItemStack(Material.LEATHER_BOOTS));
		bob.setGameMode(GameMode.CREATIVE);
		// alice and carol join first so that bob's join broadcast can be checked on alice.
		run("alice /avalanche join a1", "carol /avalanche join a1");
		assertTrue(says("bob", "bob /avalanche join a1").contains("You have joined " + ChatColor.BOLD + "a1"));
		assertTrue(told("alice", ChatColor.BOLD + "bob" + ChatColor.AQUA + " joined."));
		// Empty slot 3 and empty armor slot 0, the boots, show that join stored and cleared his
		// items.
		assertNull(bob.getInventory().getContents()[3]);
		assertNull(bob.getInventory().getArmorContents()[0]);
		assertEquals(GameMode.SURVIVAL, bob.getGameMode());
		// Joining moves bob to the arena lobby that ARENA set at 100 64 100.
		assertEquals("world 100 64 100", where("bob"));
		assertTrue(says("bob", "bob /avalanche leave").contains("You have left the game."));
		assertEquals(Material.STONE, bob.getInventory().getContents()[3].getType());
		assertEquals(Material.LEATHER_BOOTS, bob.getInventory().getArmorContents()[0].getType());
		assertEquals(GameMode.CREATIVE, bob.getGameMode());
		assertEquals(MAIN_LOBBY, where("bob"));
		// A second leave is refused because the first one already took bob out.
		assertTrue(says("bob", "bob /avalanche leave").contains("You are not in a game"));
	}

	@Test
	void signsAreFormattedAndClickingThemJoinsAndLeaves() {
		run(ARENA);
		// The four sign lines are joined by '|' in order.
		SignChangeEvent join = (SignChangeEvent) run("sign admin 1 64 1 [Avalanche]|join|a1|");
		assertEquals(ChatColor.BLUE + "" + ChatColor.BOLD + "Avalanche", join.getLine(0));
		assertEquals(ChatColor.AQUA + "Join", join.getLine(1));
		assertEquals("a1", join.getLine(2));
		// Lower-case [avalanche] and JOIN are still recognised, and an arena that does not exist
		// is flagged on the fourth line.
		assertEquals(ChatColor.DARK_RED + "does not exist!", ((SignChangeEvent) run("sign admin 2 64 1 [avalanche]|JOIN|nope|")).getLine(3));
		assertEquals(ChatColor.AQUA + "Leave", ((SignChangeEvent) run("sign admin 3 64 1 [Avalanche]|leave||")).getLine(1));
		// An unknown action leaves a purple placeholder in the arena line.
		assertEquals(ChatColor.DARK_PURPLE + "<Arena>", ((SignChangeEvent) run("sign admin 4 64 1 [Avalanche]|stay||")).getLine(2));
		assertTrue(says("bob", "click bob 1 64 1").contains("You have joined"));
		assertTrue(says("bob", "click bob 1 64 1").contains("You are already in an arena!"));
		assertTrue(says("bob", "click bob 3 64 1").contains("You have left the game."));
		assertTrue(says("bob", "click bob 3 64 1").contains("You are not in a arena!"));
		// Clicking the sign for the missing arena sends nothing.
		assertEquals("", says("bob", "click bob 2 64 1"));
		// bob and alice reach the minimum of 2, and wait 31 runs past the 30-second lobby
		// countdown, so carol's click comes after the start.
		run("click bob 1 64 1", "alice /avalanche join a1", "wait 31");
		assertTrue(says("carol", "click carol 1 64 1").contains("This game has already started."));
		// Ten seconds later the refusal is the same, and carol is never announced as having
		// joined.
		run("wait 10");
		assertTrue(says("carol", "click carol 1 64 1").contains("This game has already started."));
		assertFalse(told("alice", ChatColor.BOLD + "carol" + ChatColor.AQUA + " joined."));
	}

	@Test
	void aWholeGameRunsFromTheLobbyToAWinner() {
		run(ARENA);
		StandInPlayer alice = console.player("alice");
		alice.getInventory().setItem(0, new ItemStack(Material.STONE));
		World world = alice.getLocation().getWorld();
		// Three joins, then wait 31 ends the 30-second lobby countdown and puts alice on one of
		// ARENA's two spawns.
		run("alice /avalanche join a1", "bob /avalanche join a1", "carol /avalanche join a1", "wait 31");
		assertTrue(told("bob", "Game starting in 30 seconds!") && told("bob", "Game starting in 1 second!"));
		assertTrue(where("alice").equals("world 15 62 15") || where("alice").equals("world 25 62 25"));
		// After 10 more seconds round 1 has begun, and snowballs already sit in the snowball area.
		run("wait 10");
		assertTrue(told("alice", "Welcome! Let's start off slowly, shall we?"));
		assertFalse(told("alice", "Game starts in 0 seconds!"));
		assertFalse(world.getEntities().isEmpty());
		for (Entity snowball : world.getEntities()) {
			Location l = snowball.getLocation();
			// The test accepts x and z in 13..28, leaving out the low edge 12, at block y 75, with
			// downward velocity -1.5.
			assertTrue(l.getBlockY() == 75 && l.getBlockX() > 12 && l.getBlockX() <= 28 && l.getBlockZ() > 12 && l.getBlockZ() <= 28, l.toString());
			assertEquals(-1.5, snowball.getVelocity().getY(), 1e-9);
		}
		assertTrue(iceInBlockArea(world) > 0);
		// carol is hit and eliminated, and 43 more seconds must fill the area beyond 50 ice
		// blocks.
		run("snowball carol", "wait 43");
		assertTrue(iceInBlockArea(world) > 50);
		// Those 5 seconds bring the total to 31 + 10 + 43 + 5 = 89, by which time round 2 was
		// announced and the area cleared to at most one ice block.
		run("wait 5");
		assertTrue(told("alice", "Round 2"));
		assertTrue(iceInBlockArea(world) <= 1);
		int first = 0;
		int endOfRound6 = 0;
		// Steps one second at a time, up to 600, until the death match is announced; endOfRound6
		// updates only while Round 7 has not been told, so it keeps the ice count from the last
		// second of round 6.
		for (; first < 600 && !told("alice", "The death match has begun!"); first++) {
			endOfRound6 = told("alice", "Round 7") ? endOfRound6 : iceInBlockArea(world);
			run("wait 1");
		}
		// Accepts 16 to 22 ice blocks at the end of round 6.
		assertTrue(endOfRound6 > 15 && endOfRound6 <= 22, "" + endOfRound6);
		// Six rounds of 45 s, each clearing walking only the blocks of the round before it, one a tick.
		assertTrue(first > 275 && first < 285, "" + first);
		for (String round : new String[] {"Round 3", "Round 4", "Round 5", "Round 6", "Round 7", "Death Match"}) {
			assertTrue(told("bob", round), round);
		}
		// By the death match alice's stone in slot 0 has given way to the kit: sword, bow in slot
		// 1, arrows in slot 8, leather chestplate in armor slot 2.
		ItemStack[] kit = alice.getInventory().getContents();
		assertEquals(Material.WOOD_SWORD, kit[0].getType());
		assertEquals(Material.BOW, kit[1].getType());
		assertEquals(Material.ARROW, kit[8].getType());
		assertEquals(Material.LEATHER_CHESTPLATE, alice.getInventory().getArmorContents()[2].getType());
		// carol, eliminated in round 1, is still at the spectate point and her first slot is still
		// empty.
		assertEquals(SPECTATE, where("carol"));
		assertNull(console.player("carol").getInventory().getContents()[0]);
		// Dropping items is cancelled while the game runs.
		assertTrue(run("drop alice").isCancelled());
		// bob dying leaves alice alone, so she wins; bob is moved to spectate in ADVENTURE with
		// health 20.
		run("die bob");
		assertEquals(SPECTATE, where("bob"));
		assertEquals(GameMode.ADVENTURE, console.player("bob").getGameMode());
		assertEquals(20, console.player("bob").getHealth());
		assertTrue(told("carol", ChatColor.BOLD + "alice won!!!!!"));
		// Ten seconds after the win both players are back at the main lobby with their stored
		// items and SURVIVAL mode.
		run("wait 10");
		assertEquals(MAIN_LOBBY, where("alice"));
		assertEquals(MAIN_LOBBY, where("bob"));
		assertEquals(Material.STONE, alice.getInventory().getContents()[0].getType());
		assertEquals(GameMode.SURVIVAL, console.player("bob").getGameMode());
		// The arena accepts new players again, so it was reset.
		assertTrue(says("dave", "dave /avalanche join a1").contains("You have joined"));
		run("erin /avalanche join a1", "wait 31");
		int second = 0;
		for (; second < 600 && !told("dave", "The death match has begun!"); second++) {
			run("wait 1");
		}
		// The first loop began 89 seconds into its game and this one only 31 seconds in, so the
		// death match must come 58 seconds later in the count, give or take 1.
		assertEquals(58 + first, second, 1);
	}

	@Test
	void combatRulesFollowTheGamePhase() {
		run(ARENA);
		run("alice /avalanche join a1", "bob /avalanche join a1", "carol /avalanche join a1");
		// Hits are cancelled in the lobby, and still after wait 31 while the game waits to begin.
		assertTrue(run("hit alice bob").isCancelled());
		run("wait 31");
		assertTrue(run("hit alice bob").isCancelled());
		run("wait 10");
		StandInPlayer alice = console.player("alice");
		// Once the round runs the hit goes through, yet alice ends at 20 health, not below the 5
		// she was set to.
		alice.setHealth(5);
		assertFalse(run("hit alice bob").isCancelled());
		assertEquals(20, alice.getHealth());
		// A snowball hit eliminates alice: she goes to spectate in ADVENTURE mode, and the others
		// hear that 2 players remain.
		run("snowball alice");
		assertEquals(SPECTATE, where("alice"));
		assertEquals(GameMode.ADVENTURE, alice.getGameMode());
		assertTrue(told("alice", "You have been ELIMINATED!"));
		assertTrue(told("bob", "There are " + ChatColor.BOLD + "2" + ChatColor.AQUA + " players left in-game!"));
		// An eliminated player's hits are cancelled again.
		assertTrue(run("hit alice bob").isCancelled());
		StandInPlayer carol = console.player("carol");
		// After die, console.player gives a different object for carol, and bob is told that she
		// left.
		run("die carol");
		assertNotSame(carol, console.player("carol"));
		assertTrue(told("bob", ChatColor.BOLD + "carol" + ChatColor.AQUA + " left."));
		// wait 41 covers the 30-second countdown and the 10 seconds before round 1, so hits go
		// through in the new game.
		run("alice /avalanche leave", "alice /avalanche join a1", "bob /avalanche join a1", "wait 41");
		assertFalse(run("hit alice bob").isCancelled());
	}

	@Test
	void forcestartShortensTheLobbyCountdown() {
		run(ARENA);
		// With nobody in the lobby, forcestart is refused.
		assertTrue(says("admin", "admin /avalanche forcestart a1").contains("That arena has already started or does not have enough players yet!"));
		run("alice /avalanche join a1");
		assertTrue(says("admin", "admin /avalanche forcestart a1").contains("There is only 1 player in the game's lobby."));
		// wait 2 makes sure the lobby countdown is already running before it is shortened.
		run("bob /avalanche join a1", "wait 2");
		assertTrue(says("admin", "admin /avalanche forcestart a1").contains("has been shortened to 5 seconds."));
		assertTrue(told("alice", ChatColor.BOLD + "admin" + ChatColor.AQUA + " has shortened the lobby time to 5 seconds."));
		// wait 6 passes the shortened 5-second lobby, after which the 10-second warning before the
		// game is sent.
		run("wait 6");
		assertTrue(told("alice", "The game will begin in 10 seconds"));
	}

	@Test
	void forcestopSendsEveryoneBackAndResetsTheArena() {
		run(ARENA);
		assertTrue(says("admin", "admin /avalanche forcestop a1").contains("This arena is not running."));
		// Stopping at 32 seconds, after the countdown but before round 1, must log nothing and
		// send alice back to the main lobby.
		run("alice /avalanche join a1", "bob /avalanche join a1", "wait 32", "admin /avalanche forcestop a1", "wait 5");
		assertTrue(log.isEmpty(), log.size() + " records");
		assertEquals(MAIN_LOBBY, where("alice"));
		console.player("alice").getInventory().setItem(0, new ItemStack(Material.STONE));
		// 87 seconds in, round 2 has begun, so this forcestop hits a game in the middle of its
		// rounds.
		run("alice /avalanche join a1", "bob /avalanche join a1", "wait 87");
		assertTrue(told("alice", "Round 2"));
		assertTrue(says("admin", "admin /avalanche forcestop a1").contains("The arena has been cancelled."));
		assertTrue(told("alice", "The arena has been stopped by admin."));
		run("wait 10");
		// Ten seconds after the stop, nothing was logged, alice has her stone back, and the arena
		// takes joins again.
		assertTrue(log.isEmpty(), log.size() + " records");
		assertEquals(MAIN_LOBBY, where("alice"));
		assertEquals(Material.STONE, console.player("alice").getInventory().getContents()[0].getType());
		assertTrue(says("alice", "alice /avalanche join a1").contains("You have joined"));
	}

	@Test
	void blocksAreProtectedForPlayersInAnArena() {
		run(ARENA);
		run("alice /avalanche join a1");
		World world = console.player("carol").getLocation().getWorld();
		// carol is in no arena and may place and break; alice, waiting in a1's lobby, may do
		// neither, even at 1 60 1 outside the arena.
		assertFalse(run("place carol 1 60 1").isCancelled());
		assertTrue(run("break alice 1 60 1").isCancelled());
		assertTrue(run("place alice 1 61 1").isCancelled());
		assertEquals(Material.AIR, world.getBlockAt(new Location(world, 1, 61, 1)).getType());
		assertEquals(Material.STONE, world.getBlockAt(new Location(world, 1, 60, 1)).getType());
		assertFalse(run("break carol 1 60 1").isCancelled());
		assertEquals(Material.AIR, world.getBlockAt(new Location(world, 1, 60, 1)).getType());
		// alice may still drop items in the lobby; drops are only cancelled once a game runs, as
		// the full-game test shows.
		assertFalse(run("drop alice").isCancelled());
	}

	@Test
	void quittingTakesThePlayerOutOfTheGame() {
		run(ARENA);
		// wait 45 puts the three into round 1; carol quits and is announced as having left.
		run("alice /avalanche join a1", "bob /avalanche join a1", "carol /avalanche join a1", "wait 45", "quit carol");
		assertTrue(told("alice", ChatColor.BOLD + "carol" + ChatColor.AQUA + " left."));
		// alice is then hit, which leaves bob as the only player and the winner.
		run("snowball alice");
		assertTrue(told("bob", ChatColor.BOLD + "bob won!!!!!"));
		// Second game: carol is eliminated and bob quits, so alice wins while carol is only
		// spectating; carol then goes home in SURVIVAL.
		run("wait 10", "alice /avalanche join a1", "bob /avalanche join a1", "carol /avalanche join a1", "wait 45", "snowball carol", "quit bob");
		assertTrue(told("carol", ChatColor.BOLD + "alice won!!!!!"));
		run("wait 10");
		assertEquals(MAIN_LOBBY, where("carol"));
		assertEquals(GameMode.SURVIVAL, console.player("carol").getGameMode());
		// Quitting in the lobby leaves alice alone, and she wins at once and goes to the main
		// lobby.
		run("alice /avalanche join a1", "bob /avalanche join a1", "quit bob");
		assertTrue(told("alice", "It looks like all other players have left the game! That means YOU WON!"));
		assertEquals(MAIN_LOBBY, where("alice"));
		assertTrue(says("carol", "carol /avalanche join a1").contains("You have joined"));
	}

	@Test
	void setupCommandsRefuseWhatTheGameCannotUse() {
		run("op admin", "admin /avalanche create a1");
		// The rows run in order for one admin; the pos1, tp and pos2 rows expect "", which every
		// reply contains, and only build a selection whose corners differ in height for the
		// setsnowballspawn row, while "gold dust" shows the material is upper-cased with spaces
		// turned into underscores.
		String[][] cases = {{"admin /avalanche setborders a2", "That arena does not exist."},
				{"admin /avalanche setblockspawn a1", "Please make a WorldEdit selection first."},
				{"admin /avalanche addspawn a1", "You must set the border of the arena"},
				{"pos1 admin", ""}, {"tp admin 5 70 5", ""}, {"pos2 admin", ""},
				{"admin /avalanche setsnowballspawn a1", "Your selection was NOT 1 block high."},
				{"admin /avalanche setminplayers a1 two", "That is not a number!"},
				{"admin /avalanche setmaxplayers a1 1", "The number must be at least 2!"},
				{"admin /avalanche setblock a1 gold dust", "The material " + ChatColor.BOLD + "GOLD_DUST" + ChatColor.AQUA + " does not exist!"},
				{"admin /avalanche setblock a1", "You may use spaces in the <material> section."},
				{"admin /avalanche setminplayers a1", "Usage: /avalanche setminplayers <arena> <amount>"},
				{"admin /avalanche create", "Usage: /avalanche create <arena>"}};
		// Each row's command is its own failure message.
		for (String[] c : cases) {
			assertTrue(says("admin", c[0]).contains(c[1]), c[0]);
		}
	}

	@Test
	void joinRefusesWhatTheArenaCannotTake() {
		// Before ARENA runs there are no arenas at all.
		assertTrue(says("carol", "carol /avalanche join").contains("No arenas have been created"));
		run(ARENA);
		// Lowering a1's maximum to 2 lets two joins fill it.
		run("admin /avalanche create a2", "admin /avalanche setmaxplayers a1 2");
		String usage = says("carol", "carol /avalanche join");
		// The usage lists each arena as a bold "- name" line.
		assertTrue(usage.contains("Usage: /avalanche join <arena>") && usage.contains(ChatColor.BOLD + "- a1\n") && usage.contains(ChatColor.BOLD + "- a2"));
		assertTrue(says("carol", "carol /avalanche join a3").contains("That arena does not exist!"));
		run("alice /avalanche join a1");
		assertTrue(says("alice", "alice /avalanche join a2").contains("You are already in an arena"));
		run("bob /avalanche join a1");
		assertTrue(says("carol", "carol /avalanche join a1").contains("This game is full :("));
		run("wait 31");
		// Right after the 30-second countdown, joining gets the "JUST started" refusal; ten
		// seconds later it gets the plain "already started" one.
		assertTrue(says("carol", "carol /avalanche join a1").contains("The game you are trying to join has JUST started!"));
		run("wait 10");
		assertTrue(says("carol", "carol /avalanche join a1").contains("This game has already started."));
	}
}
