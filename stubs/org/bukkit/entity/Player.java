// Stands in for the game server's API: a player, standing somewhere in a world and looking one way.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final World world;
	private double x, y, z;
	private float yaw, pitch;

	public Player(String name, World world, PrintStream out) {
		super(name, false, out);
		this.world = world;
	}

	public void teleport(double x, double y, double z, float yaw, float pitch) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	@Override
	public void sendMessage(String message) {
		super.sendMessage("[" + getName() + "] " + message);
	}

	public Location getLocation() {
		return new Location(world, x, y, z, yaw, pitch);
	}

	// The first non-air block on the line of sight from the eyes, or the last block reached.
	// Yaw 0 faces +Z and 90 faces -X; pitch 90 looks straight down. Only air is let through.
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
		double dx = -Math.sin(yawRad) * Math.cos(pitchRad), dy = -Math.sin(pitchRad), dz = Math.cos(yawRad) * Math.cos(pitchRad);
		Block block = null;
		for (int step = 0; step <= maxDistance * 100; step++) {
			double t = step / 100.0;
			block = world.getBlockAt((int) Math.floor(x + dx * t), (int) Math.floor(y + 1.62 + dy * t), (int) Math.floor(z + dz * t));
			if (block.getTypeId() != 0)
				break;
		}
		return block;
	}
}
