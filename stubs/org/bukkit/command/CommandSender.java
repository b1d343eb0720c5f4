// Stands in for the game server's API: whoever types a command, the console or a player.
package org.bukkit.command;

import java.io.PrintStream;
import java.util.HashSet;

public class CommandSender {
	private final String name;
	private final PrintStream out;
	private final HashSet<String> permissions = new HashSet<String>();
	private boolean op;

	public CommandSender(String name, boolean op, PrintStream out) {
		this.name = name;
		this.op = op;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void sendMessage(String message) {
		out.println(message);
	}
}
