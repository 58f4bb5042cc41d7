// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	// Set by create() before the main class is constructed, so its field initialisers can already use the server and config.
	private static Server loadingServer;
	private static PluginDescriptionFile loadingDescription;
	private static File loadingDataFolder;

	private final Server server = loadingServer;
	private final PluginDescriptionFile description = loadingDescription;
	private final File dataFolder = loadingDataFolder;
	private FileConfiguration config;

	public static JavaPlugin create(Server server, PluginDescriptionFile description, File dataFolder) throws Exception {
		loadingServer = server;
		loadingDescription = description;
		loadingDataFolder = dataFolder;
		return (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
	}

	public final Server getServer() {
		return server;
	}

	public final PluginDescriptionFile getDescription() {
		return description;
	}

	public final String getName() {
		return description.getName();
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			File file = new File(dataFolder, "config.yml");
			try {
				config = FileConfiguration.load(file.exists() ? new FileInputStream(file) : null);
				config.setDefaults(FileConfiguration.load(getClass().getClassLoader().getResourceAsStream("config.yml")));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			server.getLogger().log(Level.SEVERE, "Could not save config.yml of " + getName(), e);
		}
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			// If no config.yml is bundled, Files.copy gets null and throws NullPointerException,
			// which this catch does not take; Bukkit's saveResource throws
			// IllegalArgumentException instead.
			try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				dataFolder.mkdirs();
				Files.copy(bundled, file.toPath());
			} catch (IOException e) {
				server.getLogger().log(Level.SEVERE, "Could not save the default config.yml of " + getName(), e);
			}
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
