// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit;

public final class Color {
	public static final Color WHITE = new Color(0xFFFFFF);
	public static final Color AQUA = new Color(0x00FFFF);
	public static final Color GREEN = new Color(0x008000);
	public static final Color YELLOW = new Color(0xFFFF00);

	private final int rgb;

	private Color(int rgb) {
		this.rgb = rgb;
	}

	public String toString() {
		return String.format("#%06X", rgb);
	}
}
