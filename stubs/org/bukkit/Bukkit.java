// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		// Can be set again, unlike Bukkit, which throws once a server is set.
		Bukkit.server = server;
	}
}
