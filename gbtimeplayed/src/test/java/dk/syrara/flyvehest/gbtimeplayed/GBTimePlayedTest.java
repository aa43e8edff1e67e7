/*
 * Runs the GB.TimePlayed plug-in on a server rooted in a temporary folder and drives it with
 * joins, quits, kicks and commands through server.run, waiting real seconds between them. Each
 * test then checks one of three things: the broadcast and reply lines that run returns, the
 * plug-in's live config, or the config.yml written on stop. The last two tests call
 * PrettyPrintDate and formatAnswerString directly. start runs before every test, so each test
 * begins with an empty data folder and a newly enabled plug-in.
 */
package dk.syrara.flyvehest.gbtimeplayed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.CraftPlayer;
import org.bukkit.craftbukkit.CraftServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GBTimePlayedTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CraftServer server;
	private GBTimePlayed plugin;

	@Before
	public void start() throws Exception {
		server = new CraftServer(tmp.getRoot(), false, System.out);
		// The loaded instance is kept so tests can read its in-memory config and call its
		// formatting methods directly.
		plugin = (GBTimePlayed) server.loadPlugin(GBTimePlayed.class);
		server.enablePlugins();
	}

	/**
	 * Keeps, in order, only the lines that match regex as a whole, since String.matches anchors at
	 * both ends. Counting the matches lets an assert ignore where a line appears among the others.
	 */
	private static List<String> matching(List<String> lines, String regex) {
		List<String> found = new ArrayList<String>();
		for (String line : lines) {
			if (line.matches(regex)) {
				found.add(line);
			}
		}
		return found;
	}

	// Logons and time played are kept in config.yml; a stop adds the sessions still open.
	@Test
	public void logonsAndTimePlayedKept() {
		// alice joins twice and bob once, so the logon counts should be 2 and 1. Stopping the
		// server closes both sessions that are still open.
		server.run("join alice", "join bob");
		// Waiting just over a second makes each session at least one full second long.
		server.waitSeconds(1.1);
		server.run("quit alice", "join alice");
		server.waitSeconds(1.1);
		server.stop();

		// The file is read from disk rather than through plugin.getConfig(), which shows that
		// stopping the server saved it.
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(tmp.getRoot(), "plugins/GB.TimePlayed/config.yml"));
		assertEquals(2, saved.getInt("users.alice.timesloggedon"));
		assertEquals(1, saved.getInt("users.bob.timesloggedon"));
		// Only lower bounds are checked, because the real waits can run longer than asked.
		assertTrue(saved.getInt("users.alice.timeplayed") >= 2);
		assertTrue(saved.getInt("users.bob.timeplayed") >= 2);
	}

	// The shipped announcements for a new player, a logoff and a returning player.
	@Test
	public void announcements() {
		List<String> out = server.run("join alice");
		assertEquals("[broadcast] \u00A7aWelcome to the server, alice!", out.get(0));
		server.waitSeconds(1.1);
		out = server.run("quit alice", "join alice");
		// (\d) captures the session seconds, and \1 requires the total to be the same number
		// because this was alice's only session. "seconds?" accepts both the singular and the
		// plural.
		assertEquals(1, matching(out, "\\[broadcast\\] \u00A7ealice\u00A7f has logged off after (\\d) seconds?, \\1 seconds? in total\\.").size());
		// Logons: 2 counts the join made earlier in this test.
		assertEquals(1, matching(out, "\\[broadcast\\] \u00A7ealice\u00A7f has logged on\\. Logons: 2, time played: \\d seconds?\\.").size());
	}

	// A kick is followed by a quit: one logoff, no error, the session counted once.
	@Test
	public void kickThenQuitEndsTheSessionOnce() {
		server.run("join alice");
		server.waitSeconds(1.1);
		List<String> out = server.run("kick alice");
		assertEquals(1, matching(out, ".*has logged off after.*").size());
		// One logoff broadcast and no SEVERE or WARNING line means the quit that follows the kick
		// finds no session left to close.
		assertEquals(0, matching(out, "\\[(SEVERE|WARNING)\\].*").size());
		int played = plugin.getConfig().getInt("users.alice.timeplayed");
		// A single session of just over one second gives 1 or 2, depending on how it is rounded.
		assertTrue(played >= 1 && played <= 2);
	}

	// Session and total for a player, help for a player and the console.
	@Test
	public void commands() {
		// The total is seeded before the join, so it reads 1 hour plus the seconds of the current
		// session.
		plugin.getConfig().set("users.alice.timeplayed", 3600);
		server.run("join alice");
		server.waitSeconds(1.1);
		List<String> out = server.run("cmd alice gbt session", "cmd alice gbt total");
		assertTrue(out.get(0).matches("\\[alice\\] You have played for \u00A76\\d seconds?\u00A7f this session\\."));
		assertTrue(out.get(1).matches("\\[alice\\] You have played for \u00A761 hour \\d seconds?\u00A7f in total\\."));

		out = server.run("cmd alice gbt");
		assertEquals(4, out.size());
		assertTrue(out.get(1).startsWith("[alice] \u00A7esession"));
		// Together the two console commands print exactly these three lines, and none of them
		// reports a time.
		assertEquals(Arrays.asList(
				"[console] \u00A7aGB.TimePlayed\u00A7f help, commands must be prefixed with /gbt",
				"[console] \u00A7ehelp\u00A7f: this text",
				"[console] /gbt [session|total|help]"),
				server.run("cmd console gbt", "cmd console gbt total"));
	}

	@Test
	public void prettyPrintDateUnitsAndPlurals() {
		// 90061 = 86400 + 3600 + 60 + 1, one of each unit, so every unit name is singular.
		assertEquals("1 day 1 hour 1 minute 1 second", plugin.PrettyPrintDate(90061));
		// The units are counted as 365-day years, 30-day months and 7-day weeks, so doubling the
		// sum gives 2 of each unit and plural names.
		int two = 2 * (365 * 86400 + 30 * 86400 + 7 * 86400 + 86400 + 3600 + 60 + 1);
		assertEquals("2 years 2 months 2 weeks 2 days 2 hours 2 minutes 2 seconds", plugin.PrettyPrintDate(two));
		assertEquals("1 week", plugin.PrettyPrintDate(7 * 86400));
		// Zero seconds gives the empty string, not "0 seconds".
		assertEquals("", plugin.PrettyPrintDate(0));
	}

	@Test
	public void formatAnswerStringPlaceholdersAndColours() throws Exception {
		plugin.getConfig().set("users.alice.timeplayed", 3661);
		plugin.getConfig().set("users.alice.timesloggedon", 4);
		// Only names are passed, so there is no session and %SESSIONTIME% becomes Unknown. &e, &A
		// and &9 become the section-sign colour codes with their case kept.
		assertEquals("\u00A7eAl/alice 1 hour 1 minute 1 second 4 Unknown \u00A7A\u00A79",
				plugin.formatAnswerString("&e%PLAYERDISPLAY%/%PLAYER% %TOTALTIME% %TOTALLOGONS% %SESSIONTIME% &A&9", "alice", "Al"));

		server.run("join alice");
		// The join raised the logons from 4 to 5. The trailing &B comes out unchanged.
		assertEquals("\u00A7aalice 5&B", plugin.formatAnswerString("&a%PLAYER% %TOTALLOGONS%&B", server.getPlayerExact("alice")));

		// a display name goes in as it is, $ and \ too (another plug-in may set one)
		assertEquals("<$Al\\>", plugin.formatAnswerString("<%PLAYERDISPLAY%>", "alice", "$Al\\"));
		// Setting the private displayName field by reflection gives the online player a name
		// containing $ and \, which have special meaning in regex replacement strings.
		Field displayName = CraftPlayer.class.getDeclaredField("displayName");
		displayName.setAccessible(true);
		displayName.set(server.getPlayerExact("alice"), "$Al\\");
		assertEquals("<$Al\\>", plugin.formatAnswerString("<%PLAYERDISPLAY%>", server.getPlayerExact("alice")));
	}
}
