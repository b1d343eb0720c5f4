// Stands in for the game server's API: the chat colours, shown as the game's colour codes.
package org.bukkit;

public enum ChatColor {
	DARK_RED('4'), RED('c'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
