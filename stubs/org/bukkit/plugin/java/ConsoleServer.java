// Stands in for the game server: loads the plug-in as the server does and plays the server's
// part from console lines on standard input (see README.md).
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

public class ConsoleServer {
	private final PrintStream out;
	private final World world = new World();
	private final HashMap<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console;
	private final JavaPlugin plugin;

	// Loads the plug-in from a jar or classes folder: its plugin.yml, then its main class.
	public ConsoleServer(File path, PrintStream out) throws Exception {
		this.out = out;
		console = new CommandSender("CONSOLE", true, out);
		URLClassLoader loader = new URLClassLoader(new URL[] { path.toURI().toURL() }, getClass().getClassLoader());
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			PluginDescriptionFile description = new PluginDescriptionFile(in);
			plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
			plugin.description = description;
		}
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		new ConsoleServer(new File(args[0]), System.out).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	public void run(BufferedReader in) throws IOException {
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" +");
			if (words[0].isEmpty())
				continue;
			switch (words[0]) {
			case "setblock":
				world.setBlockTypeIdAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
				break;
			case "tp":
				player(words[1]).teleport(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
						Float.parseFloat(words[5]), Float.parseFloat(words[6]));
				break;
			case "op":
			case "deop":
				player(words[1]).setOp(words[0].equals("op"));
				break;
			case "perm":
				player(words[1]).addPermission(words[2]);
				break;
			default:
				if (words.length > 1 && words[1].startsWith("/")) {
					words[1] = words[1].substring(1);
					dispatch(player(words[0]), Arrays.copyOfRange(words, 1, words.length));
				} else {
					dispatch(console, words);
				}
			}
		}
		plugin.onDisable();
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, world, out));
	}

	// Matches the label against plugin.yml's commands and aliases, ignoring case; when
	// onCommand returns false, the sender gets the command's usage.
	private void dispatch(CommandSender sender, String[] words) {
		for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
			List<Object> names = new ArrayList<Object>((List<?>) command.getValue().getOrDefault("aliases", List.of()));
			names.add(command.getKey());
			for (Object name : names) {
				// Only the label and aliases are read from the command's entry; a permission named
				// there is not checked here, unlike the server, which refuses the sender before
				// onCommand runs.
				if (words[0].equalsIgnoreCase(name.toString())) {
					Object usage = command.getValue().get("usage");
					if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length)) && usage != null)
						sender.sendMessage(usage.toString().replace("<command>", words[0]));
					return;
				}
			}
		}
		sender.sendMessage("Unknown command");
	}
}
