/*
 * Runs the plug-in end to end through the ConsoleServer stub: each test feeds console lines that
 * place blocks, teleport, grant op or permissions and type player commands, then checks the
 * captured chat text. play builds a new server from target/classes on every call, so no world,
 * player or point carries over between tests, and the plug-in must already be compiled there.
 * measure puts an op in place who sets both points by standing, and count tallies regex matches in
 * the output.
 */
package me.smile.basic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.plugin.java.ConsoleServer;
import org.junit.jupiter.api.Test;

class BasicTest {
	// Loads plugin.yml and Basic through the console server, feeds it the lines and returns what
	// the players and the console were sent, colour codes left out.
	static String play(String... lines) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The constructor enables the plug-in and run disables it once the lines run out, so every
		// call also triggers both lifecycle log messages.
		new ConsoleServer(new File("target/classes"), new PrintStream(bytes, true, StandardCharsets.UTF_8))
				.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		// The stub's ChatColor writes § plus one code character, so dropping each § with the
		// character after it leaves plain text to match.
		return bytes.toString(StandardCharsets.UTF_8).replaceAll("\u00a7.", "");
	}

	// Steve, an op, sets A standing at feet position a and B at b, then the lines follow.
	static String measure(String a, String b, String... lines) throws Exception {
		// tp takes x y z then yaw and pitch, so a and b are three numbers each and the facing is
		// fixed at 0 0.
		List<String> all = new ArrayList<String>(List.of("op Steve", "tp Steve " + a + " 0 0", "Steve /ruler pta", "tp Steve " + b + " 0 0", "Steve /ruler ptb"));
		all.addAll(List.of(lines));
		return play(all.toArray(new String[0]));
	}

	static int count(String text, String part) {
		// part is a regex, hence the escaped brackets in callers; limit -1 keeps trailing empty
		// pieces, so "x\ny\n" split on "\n" gives three pieces and a count of 2.
		return text.split(part, -1).length - 1;
	}

	@Test
	void enableAndDisableLogTheVersion() throws Exception {
		List<String> logged = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The handler is removed in finally so a failing run cannot leave it attached to the
		// shared logger for later tests.
		Logger log = Logger.getLogger("Minecraft");
		log.addHandler(handler);
		try {
			// With no lines the server only enables and then disables the plug-in.
			play();
		} finally {
			log.removeHandler(handler);
		}
		assertEquals(List.of(" SimpleRuler v1.0 started! ", "[SR] SimpleRuler disabled!"), logged);
	}

	@Test
	void helpByNameAndAlias() throws Exception {
		String out = play("op Steve", "Steve /ruler", "Steve /SR");
		// SR is matched as an alias with case ignored, so each of the two calls prints the header
		// once.
		assertEquals(2, count(out, "\\[Steve\\] \\[SR\\] SimpleRuler v1.0\n"));
	}

	@Test
	void pointsByStandingAreTheBlockStoodOn() throws Exception {
		// Eyes sit 1.62 above the feet, so from 64.3 the sight line runs at Y 65.92, in block 65,
		// and meets the stone at Z 5; the block stood on is one below floor(64.3) = 64.
		String out = play("op Steve", "setblock 0 65 5 1", "tp Steve 0.5 64.3 0.5 0 0", "Steve /ruler pta", "Steve /ruler sightb",
				"Steve /ruler distance y", "Steve /ruler ptb", "Steve /ruler distance y");
		assertTrue(out.contains("[Steve] [SR] Set pta at (0,63,0)"));
		assertTrue(out.contains("[Steve] [SR] Set ptb at (0,63,0)"));
		// A at Y 63 to B at 65 counts both ends; once both stand at 63 it is 1.
		assertTrue(out.contains("[Steve] [SR] DistanceY = 3"));
		assertTrue(out.contains("[Steve] [SR] DistanceY = 1"));
	}

	@Test
	void sightSetsTheBlockLookedAt() throws Exception {
		String out = play("op Steve", "setblock 0 65 5 1", "setblock -4 65 0 3", "tp Steve 0.5 64 0.5 0 0", "Steve /ruler sighta",
				"tp Steve 0.5 64 0.5 90 0", "Steve /ruler sightb", "Steve /ruler distance x",
				"setblock 0 65 -50 4", "tp Steve 0.5 64 0.5 180 0", "Steve /ruler sighta");
		assertTrue(out.contains("[Steve] [SR] Point A set at target block(0,65,5)"));
		assertTrue(out.contains("[Steve] [SR] Point B set at target block(-4,65,0)"));
		// A at X 0 and B at X -4 span 4, plus 1 for both ends, giving 5.
		assertTrue(out.contains("[Steve] [SR] DistanceX = 5"));
		// Beyond 20 blocks the block in sight is still the one set.
		assertTrue(out.contains("[Steve] [SR] Point A set at target block(0,65,-50)"));
	}

	@Test
	void idNamesTheBlockInSight() throws Exception {
		String out = play("op Steve", "setblock 0 63 0 4", "tp Steve 0.5 64 0.5 0 90", "Steve /ruler id");
		// The reply gives the material name, then its numeric id.
		assertTrue(out.contains("[Steve] [SR] Type ID: COBBLESTONE:4"));
	}

	@Test
	void distanceAlongEachAxisCountsBothEnds() throws Exception {
		// Standing at Y 2 and 5 puts the points at Y 1 and 4, so Y is 4 - 1 + 1 = 4; X gives 14 -
		// 10 + 1 = 5 and Z gives 0 - (-2) + 1 = 3.
		String out = measure("10 2 0", "14 5 -2", "Steve /ruler distance x", "Steve /ruler distance y", "Steve /ruler distance z");
		assertTrue(out.contains("DistanceX = 5"));
		assertTrue(out.contains("DistanceY = 4"));
		assertTrue(out.contains("DistanceZ = 3"));
	}

	@Test
	void directDistance() throws Exception {
		// The points are (0,1,0) and (3,5,0); unlike the axis distances, no end is added, so
		// sqrt(3² + 4²) = 5.0.
		assertTrue(measure("0 2 0", "3 6 0", "Steve /ruler directdist").contains("[Steve] [SR] Direct distance = 5.0"));
	}

	@Test
	void volume() throws Exception {
		// The points (0,1,0) and (2,2,3) span 3 by 2 by 4 blocks with both ends counted, giving
		// 24.
		assertTrue(measure("0 2 0", "2 3 3", "Steve /ruler volume").contains("[Steve] [SR] Volume = 24 blocks"));
	}

	@Test
	void blockSummaryCountsEachTypeOverTheWholeBox() throws Exception {
		String out = measure("0 1 0", "2 1 1", "setblock 0 0 0 1", "setblock 1 0 0 1", "setblock 2 0 0 1", "setblock 0 0 1 1",
				"setblock 1 0 1 3", "setblock 3 0 0 1", "Steve /ruler blocksumm", "Steve /ruler blocksumm");
		// Six blocks with one of air, which is not listed but counts in the percentages.
		assertEquals(2, count(out, "\\[Steve\\] \\[SR\\] Total unique blocks: 2\n"));
		// The box runs from (0,0,0) to (2,0,1), so the stone at X 3 lies outside it. Stone is 4 of
		// 6 = 66% and dirt 1 of 6 = 16%, so percentages are truncated. The same lines appear
		// twice, so counts do not build up between calls.
		assertEquals(2, count(out, "\\[Steve\\] \\[SR\\] \\[STONE/4:66%\\] \\[DIRT/1:16%\\]\n"));
	}

	@Test
	void onlyAPlayerCanMeasure() throws Exception {
		// Without a slash the line is sent as the console, which is refused, and nothing else
		// reaches the output.
		assertEquals("[SR] Only a player can run this!\n", play("ruler pta"));
	}

	@Test
	void srAllOrOpIsNeeded() throws Exception {
		String out = play("Steve /ruler", "perm Alex sr.all", "Alex /ruler", "op Bob", "Bob /ruler", "deop Bob", "Bob /ruler pta");
		// Steve has neither op nor sr.all, so only one line comes back to him; Bob loses op before
		// pta, so no point is set.
		assertEquals(1, count(out, "\\[Steve\\]"));
		assertTrue(out.contains("[Alex] [SR] SimpleRuler v1.0"));
		assertTrue(out.contains("[Bob] [SR] SimpleRuler v1.0"));
		assertFalse(out.contains("Set pta"));
	}

	@Test
	void measuresWaitForBothPointsOfTheSamePlayer() throws Exception {
		String out = measure("0 2 0", "2 3 3", "op Alex", "Alex /ruler volume", "Alex /ruler distance x", "tp Alex 0 2 0 0 0",
				"Alex /ruler pta", "Alex /ruler directdist");
		// Alex's points are kept apart from Steve's: with none or only A set, every measure is
		// refused and none is printed.
		assertEquals(3, count(out, "\\[Alex\\] \\[SR\\] Your points have not been fully set.\n"));
		assertTrue(out.contains("[Alex] [SR] Your points have not been set. Type /ruler pta and /ruler ptb"));
		assertFalse(out.contains("[Alex] [SR] Volume") || out.contains("[Alex] [SR] Direct"));
	}
}
