// Stand-in for the Bukkit server, not the real thing: the server side that the plug-in runs on.
package org.bukkit.standin;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

/** A block of a world; its state is the block itself, which holds the four lines a sign shows. */
public class StandInBlock implements Block, Sign {
	private Material type = Material.AIR;
	private final String[] lines = {"", "", "", ""};

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public BlockState getState() {
		// The block is its own state, so edits apply at once; Bukkit's state is a snapshot applied
		// by update().
		return this;
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}
}
