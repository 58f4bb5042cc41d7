// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream stream) {
		yaml = new Yaml().load(stream);
	}

	public String getName() {
		// A missing key gives "null" here; Bukkit rejects a plugin.yml that lacks name, version or
		// main.
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Object commands = yaml.get("commands");
		return commands == null ? Collections.<String, Map<String, Object>>emptyMap() : (Map<String, Map<String, Object>>) commands;
	}

	/** The default of a permission node that this plugin.yml declares, or null. */
	public String getPermissionDefault(String node) {
		Map<?, ?> permissions = (Map<?, ?>) yaml.get("permissions");
		Map<?, ?> permission = permissions == null ? null : (Map<?, ?>) permissions.get(node);
		return permission == null ? null : String.valueOf(permission.get("default"));
	}
}
