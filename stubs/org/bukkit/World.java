// Stands in for the game server's API: a world of placed blocks; every other block is air.
package org.bukkit;

import java.util.HashMap;
import java.util.List;

import org.bukkit.block.Block;

public class World {
	private final HashMap<List<Integer>, Integer> ids = new HashMap<List<Integer>, Integer>();

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public int getBlockTypeIdAt(int x, int y, int z) {
		return ids.getOrDefault(List.of(x, y, z), 0);
	}

	public void setBlockTypeIdAt(int x, int y, int z, int id) {
		ids.put(List.of(x, y, z), id);
	}
}
