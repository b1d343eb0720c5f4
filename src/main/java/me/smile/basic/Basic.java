/*
 * Lets a player mark two block positions, A and B, and then measure between them through the
 * /ruler or /sr command. Each player's points live in basicPts under the player's name followed by
 * "pta" or "ptb", so they carry over between commands until the same player sets them again. The
 * measuring subcommands read both points back and report per-axis inclusive distance, box volume,
 * straight-line distance, or a count of blocks per type inside the box. The block count uses
 * blocksum as scratch storage and empties it before and after each scan.
 */
package me.smile.basic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Basic extends JavaPlugin {
	/**
	 * Used only for the enable and disable log lines.
	 */
	Logger log = Logger.getLogger("Minecraft");
	/**
	 * Keys join the player name and the point tag, so a player named Alex has keys "Alexpta" and
	 * "Alexptb". Entries are only ever overwritten, never removed.
	 */
	public HashMap<String, Location> basicPts = new HashMap<String, Location>();
	/**
	 * Maps a block type id to how many blocks of that type the current blocksumm scan has found so
	 * far.
	 */
	public HashMap<Integer, Integer> blocksum = new HashMap<Integer, Integer>();
	public static Basic plugin;
	
	/**
	 * Logs a start line with the version from the plugin description.
	 */
	@Override
	public void onEnable() {

		PluginDescriptionFile pdfFile = this.getDescription();
		log.info(" SimpleRuler v" + pdfFile.getVersion() + " started! ");
	}
	
	/**
	 * Handles every subcommand in one pass over the arguments. It returns true once a permitted
	 * player or console sender has been answered.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (commandLabel.equalsIgnoreCase("ruler") || commandLabel.equalsIgnoreCase("sr")) {

			// Either the sr.all permission or operator status is enough.
			if (sender.hasPermission("sr.all") || sender.isOp()) {
				Player player = null;
	
				if (sender instanceof Player) {
					player = (Player) sender;
				}
	
				// Points depend on a player's position and view, so other senders only get a
				// refusal.
				if (player == null) {
					sender.sendMessage("[SR] Only a player can run this!");
				} else {
	
					// With no subcommand, the help text is printed and nothing is stored.
					if (args.length == 0) {
						sender.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " SimpleRuler v" + 
											this.getDescription().getVersion());
						sender.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " To use SR, you have to define two points, A and B.");
						sender.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " You can do so with /ruler pta or /ruler ptb.");
						sender.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " This will set the block you are standing on as point A or B");
						sender.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " Also, you may use /ruler sighta and /ruler sightb");
						sender.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " This will set A or B as the block you are looking at.");
						sender.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " For dist. AB in 1D including AB, /ruler distance x for eg.");
						sender.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " Type /ruler directdist for the distance in 3D");
						sender.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " For the volume in-between A and B, type /ruler volume");
						sender.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " Typing /ruler id returns the target block id");
						sender.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " Also, /ruler blocksumm gives you the block summary");
						sender.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " of the entire volume AB [NAME/AMOUNT:%]");
					} else {
						String arg0 = args[0];
	
						if (sender instanceof Player) {
							Player setter = (Player) sender;
							// The key uses the lowercased argument, so "PTA" and "pta" write the
							// same point.
							if (arg0.equalsIgnoreCase("pta") || arg0.equalsIgnoreCase("ptb")) {
								Location loc = setter.getLocation();
								// The stored point is the block the player stands on, one below the
								// feet block, so standing at block Y 64 stores Y 63. X and Z keep the exact
								// position, but every measurement reads them through getBlockX and
								// getBlockZ.
								loc.setY(loc.getBlockY() - 1);
								basicPts.put(setter.getName() + arg0.toLowerCase(), loc);
								setter.sendMessage(ChatColor.RED + "[SR]" + ChatColor.WHITE + " Set " + arg0 + " at (" +
													 loc.getBlockX() + "," + loc.getBlockY() + "," + 
													 loc.getBlockZ() + ")");
							} else if (arg0.equalsIgnoreCase("sighta") || arg0.equalsIgnoreCase("sightb")) {
								// Stores the location of the block the player's sight hits within
								// 100 blocks, with no Y offset. It writes the same "pta" or "ptb"
								// key as the standing commands, so the two kinds of command
								// overwrite each other.
								if (arg0.equalsIgnoreCase("sighta")) {
									if (setter.getTargetBlock(null, 100).getLocation() != null) {
										basicPts.put(setter.getName() + "pta", setter.getTargetBlock(null, 100).getLocation());
										setter.sendMessage(ChatColor.RED + "[SR]" + ChatColor.WHITE + " Point A set at target block(" +
												 setter.getTargetBlock(null, 100).getLocation().getBlockX() + "," 
												 + setter.getTargetBlock(null, 100).getLocation().getBlockY() + "," +
												 setter.getTargetBlock(null, 100).getLocation().getBlockZ() + ")");
									}
								} else if (arg0.equalsIgnoreCase("sightb")) {				
									if (setter.getTargetBlock(null, 100).getLocation() != null) {
										basicPts.put(setter.getName() + "ptb", setter.getTargetBlock(null, 100).getLocation());
										setter.sendMessage(ChatColor.RED + "[SR]" + ChatColor.WHITE + " Point B set at target block(" + 
												setter.getTargetBlock(null, 100).getLocation().getBlockX() + "," + 
												 setter.getTargetBlock(null, 100).getLocation().getBlockY() + "," +
												 setter.getTargetBlock(null, 100).getLocation().getBlockZ() + ")");
									}
								}
							} else if (arg0.equalsIgnoreCase("id")) {
									// Reports the material name and numeric type id of the block
									// the player's sight hits within 20 blocks.
									setter.sendMessage(ChatColor.RED + "[SR]" + ChatColor.WHITE + " Type ID: " +
										setter.getTargetBlock(null, 20).getType() + ":" + setter.getTargetBlock(null, 20).getTypeId());
							}
							// This is a new if, not part of the chain above. So pta, ptb, sighta,
							// sightb and id also reach the branch below. When a point is missing,
							// that branch adds its "not fully set" reply after theirs. Without a
							// second argument, "distance" goes to that branch too.
							if (arg0.equalsIgnoreCase("distance") && args.length > 1) {
								String arg1 = args[1];
								// Both points must exist before any get call; a missing key would
								// give null. An axis other than x, y or z sends no reply.
								if (basicPts.containsKey(sender.getName() + "pta") && basicPts.containsKey(sender.getName() + "ptb")) {
								if (arg1.equalsIgnoreCase("x")) {
									// Coordinates are counted inclusively. A at x=10 and B at x=14
									// gives 4, plus 1, so 5. Equal coordinates give 1.
									int result = basicPts.get(setter.getName() + "pta").getBlockX() - basicPts.get(setter.getName() + "ptb").getBlockX();
									if (result < 0)
										result *= -1;
									result = result + 1;
									setter.sendMessage(ChatColor.RED + "[SR]" + ChatColor.WHITE + " DistanceX = " + result);
								} else if (arg1.equalsIgnoreCase("y")) {
									int result = basicPts.get(setter.getName() + "pta").getBlockY() - basicPts.get(setter.getName() + "ptb").getBlockY();
									if (result < 0)
										result *= -1;
									result = result + 1;
									setter.sendMessage(ChatColor.RED + "[SR]" + ChatColor.WHITE + " DistanceY = " + result);
								} else if (arg1.equalsIgnoreCase("z")) {
									int result = basicPts.get(setter.getName() + "pta").getBlockZ() - basicPts.get(setter.getName() + "ptb").getBlockZ();
									if (result < 0)
										result *= -1;
									result = result + 1;
									setter.sendMessage(ChatColor.RED + "[SR]" + ChatColor.WHITE + " DistanceZ = " + result);
								} 
								} else {
									setter.sendMessage(ChatColor.RED + "[SR] Your points have not been set. " + 
											"Type /ruler pta and /ruler ptb to set point a and b respectively.");
								}
								if (args[1].length() == 0 || arg1 == null) {
									sender.sendMessage(ChatColor.RED + "[SR]" + ChatColor.WHITE + "Type /ruler pta or /ruler ptb to define point A and B respectively!");
								}
							} else if (basicPts.containsKey(sender.getName() + "pta") && basicPts.containsKey(sender.getName() + "ptb")) {
									// Multiplies the inclusive extents on each axis. For example,
									// A(0,60,0) and B(2,61,3) give 3 * 2 * 4 = 24 blocks.
									if (arg0.equalsIgnoreCase("volume")) {
										int result = (Math.abs(basicPts.get(setter.getName() + "pta").getBlockX() - basicPts.get(setter.getName() + "ptb").getBlockX()) + 1) *
													(Math.abs(basicPts.get(setter.getName() + "pta").getBlockY() - basicPts.get(setter.getName() + "ptb").getBlockY()) + 1) *
													(Math.abs(basicPts.get(setter.getName() + "pta").getBlockZ() - basicPts.get(setter.getName() + "ptb").getBlockZ()) + 1);
										if (result < 0) result *= -1;
										setter.sendMessage(ChatColor.RED + "[SR]" + ChatColor.WHITE + " Volume = " + result + " blocks");
									} else if (arg0.equalsIgnoreCase("directdist")) {
										// Uses the plain Euclidean distance between block
										// coordinates, with no +1. For A(0,0,0) and B(3,4,0) this
										// gives sqrt(9 + 16) = 5.0, while "distance x" for the
										// same points gives 4.
										double result =	(basicPts.get(setter.getName() + "pta").getBlockX() - basicPts.get(setter.getName() + "ptb").getBlockX()) *
														(basicPts.get(setter.getName() + "pta").getBlockX() - basicPts.get(setter.getName() + "ptb").getBlockX()) +
														(basicPts.get(setter.getName() + "pta").getBlockY() - basicPts.get(setter.getName() + "ptb").getBlockY()) *
														(basicPts.get(setter.getName() + "pta").getBlockY() - basicPts.get(setter.getName() + "ptb").getBlockY()) +
														(basicPts.get(setter.getName() + "pta").getBlockZ() - basicPts.get(setter.getName() + "ptb").getBlockZ()) *
														(basicPts.get(setter.getName() + "pta").getBlockZ() - basicPts.get(setter.getName() + "ptb").getBlockZ());
										result = Math.sqrt(result);
										setter.sendMessage(ChatColor.RED + "[SR]" + ChatColor.WHITE + " Direct distance = " + result);
									} else if (arg0.equalsIgnoreCase("blocksumm")) {
										// Counts from a previous scan must not mix into this one.
										blocksum.clear();
										int x1, x2, y1, y2, z1, z2;
										// Orders each axis low to high so the loops below run
										// upward. A at x=14 and B at x=10 give x1=10 and x2=14.
										if (basicPts.get(setter.getName() + "pta").getBlockX() < basicPts.get(setter.getName() + "ptb").getBlockX()) {
											x1 = basicPts.get(setter.getName() + "pta").getBlockX();
											x2 = basicPts.get(setter.getName() + "ptb").getBlockX();
										} else {
											x2 = basicPts.get(setter.getName() + "pta").getBlockX();
											x1 = basicPts.get(setter.getName() + "ptb").getBlockX();
										}
										if (basicPts.get(setter.getName() + "pta").getBlockY() < basicPts.get(setter.getName() + "ptb").getBlockY()) {
											y1 = basicPts.get(setter.getName() + "pta").getBlockY();
											y2 = basicPts.get(setter.getName() + "ptb").getBlockY();
										} else {
											y2 = basicPts.get(setter.getName() + "pta").getBlockY();
											y1 = basicPts.get(setter.getName() + "ptb").getBlockY();
										}
										if (basicPts.get(setter.getName() + "pta").getBlockZ() < basicPts.get(setter.getName() + "ptb").getBlockZ()) {
											z1 = basicPts.get(setter.getName() + "pta").getBlockZ();
											z2 = basicPts.get(setter.getName() + "ptb").getBlockZ();
										} else {
											z2 = basicPts.get(setter.getName() + "pta").getBlockZ();
											z1 = basicPts.get(setter.getName() + "ptb").getBlockZ();
										}									
										// The blocks are counted in the world where the points lie.
										World world = basicPts.get(setter.getName() + "pta").getWorld();
										// Visits every block of the inclusive box. The work grows
										// with the volume, and it all happens inside this one
										// command call.
										for (int x = x1; x <= x2; x++)
											for (int y = y1; y <= y2; y++)
												for (int z = z1; z <= z2; z++) {
													// Blocks with type id 0 are not counted, but they
													// still belong to the volume used as the percentage
													// divisor. So the shown percentages can sum to less
													// than 100.
													if (world.getBlockAt(x, y, z).getTypeId() == 0) {
														continue;
													} else {
														// A type seen before has its count raised by one; a
														// new type starts at 1.
														if (blocksum.containsKey(world.getBlockTypeIdAt(x, y, z))) {
															int val = blocksum.get(world.getBlockTypeIdAt(x, y, z));
															val++;
															blocksum.put(world.getBlockAt(x, y, z).getTypeId(), val);
														} else {
															blocksum.put(world.getBlockTypeIdAt(x, y, z), 1);
														}
													}
												}
										// The same inclusive volume as the volume subcommand, used
										// here as the divisor for each percentage.
										int volume = (Math.abs(basicPts.get(setter.getName() + "pta").getBlockX() - basicPts.get(setter.getName() + "ptb").getBlockX()) + 1) *
												(Math.abs(basicPts.get(setter.getName() + "pta").getBlockY() - basicPts.get(setter.getName() + "ptb").getBlockY()) + 1) *
												(Math.abs(basicPts.get(setter.getName() + "pta").getBlockZ() - basicPts.get(setter.getName() + "ptb").getBlockZ()) + 1);
									
										if (volume < 0) volume *= -1;
										
										String result = ChatColor.RED + "[SR]" + ChatColor.WHITE;
										String entry;
										setter.sendMessage(ChatColor.RED + "[SR] " + ChatColor.WHITE + "Total unique blocks: " + blocksum.size());
										// values() and keySet() of the same unchanged HashMap
										// iterate in matching order. So index ctr pairs each id
										// with its own count.
										List<Integer> valList= new ArrayList<Integer>(blocksum.values());
										List<Integer> idList = new ArrayList<Integer>(blocksum.keySet());
										int ctr = 0, percent;
										while (ctr < blocksum.size()) {
											// Integer division truncates; 7 blocks out of a volume
											// of 24 give 700 / 24 = 29%.
											percent = valList.get(ctr) * 100 / volume;
											// Each entry shows the material name for the id, its
											// count and its percentage, and is appended to a
											// single growing string.
											entry = ChatColor.RED + " [" + ChatColor.WHITE + Material.getMaterial(idList.get(ctr)) + 
													ChatColor.RED + "/" + ChatColor.WHITE + valList.get(ctr) + ChatColor.RED + 
													":" + ChatColor.WHITE + percent + "%" + ChatColor.RED + "]";
											result = result + entry;
											ctr++;
										}
										// All entries go out together in one chat message after
										// the total of unique types.
										setter.sendMessage(result);
										// Emptied again so blocksum holds nothing between
										// commands.
										blocksum.clear();
										return true;
									}
								} else {
										// Reached by any subcommand other than distance while
										// either point of this player is missing.
										setter.sendMessage(ChatColor.DARK_RED + "[SR]" + ChatColor.WHITE + " Your points have not been fully set.");
								}
						}
					}
				}
				return true;
			}
		}
		// Reached when the label is neither ruler nor sr, or when the sender lacks permission.
		// Bukkit then shows the command's usage text.
		return false;
	}
	
	/**
	 * Logs a shutdown line. The stored points live only in memory, so they are gone once the
	 * plugin is unloaded.
	 */
	@Override
	public void onDisable() {
		log.info("[SR] SimpleRuler disabled!");
	}

}
