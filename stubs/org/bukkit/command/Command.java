// Stands in for the game server's API: a command of plugin.yml, handed to onCommand.
package org.bukkit.command;

public class Command {
}
