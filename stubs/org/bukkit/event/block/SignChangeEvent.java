// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit.event.block;

import org.bukkit.event.Event;

public class SignChangeEvent extends Event {
	private final String[] lines;

	/**
	 * Built without a block or player, unlike Bukkit's SignChangeEvent, which takes both.
	 */
	public SignChangeEvent(String[] lines) {
		this.lines = lines;
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}
}
