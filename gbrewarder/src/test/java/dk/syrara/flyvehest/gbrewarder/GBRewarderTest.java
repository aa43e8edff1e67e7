package dk.syrara.flyvehest.gbrewarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dk.syrara.flyvehest.gbrewarder.GBRewarder.ActivityType;

public class GBRewarderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CraftServer server;
	private GBRewarder plugin;

	/** A start (or a restart) of the server in the test folder, with the shipped config. */
	@Before
	public void start() throws Exception {
		server = new CraftServer(tmp.getRoot(), true, System.out);
		plugin = (GBRewarder) server.loadPlugin(GBRewarder.class);
		server.enablePlugins();
	}

	private double balance(String name) {
		return GBRewarder.economy.getBalance(name);
	}

	private int exp(String name) {
		return server.getPlayerExact(name).getTotalExperience();
	}

	/** The world sets the block, then the player breaks it. */
	private void mine(String name, String id, int times) {
		for (int i = 0; i < times; i++) {
			server.run("set 1 64 0 " + id, "break " + name + " 1 64 0");
		}
	}

	private String file(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), "plugins/GB.Rewarder/" + name).toPath()));
	}

	// On a first start: coal pays each break, stone 0.05 paid as 1.00 every 20th break; unripe wheat
	// and nether wart pay nothing; a block alice placed pays her nothing, but pays bob.
	@Test
	public void breakingPays() {
		server.run("join alice", "join bob");
		mine("alice", "16", 1);
		assertEquals(1.0, balance("alice"), 0.001);
		mine("alice", "1", 19);
		assertEquals(1.0, balance("alice"), 0.001);
		mine("alice", "1", 1);
		assertEquals(2.0, balance("alice"), 0.001);
		mine("alice", "59:6", 1);
		mine("alice", "115:2", 1);
		assertEquals(2.0, balance("alice"), 0.001);
		mine("alice", "59:7", 1);
		mine("alice", "115:3", 1);
		assertEquals(3.0, balance("alice"), 0.001);
		server.run("place alice 2 64 0 16", "break alice 2 64 0", "place alice 2 64 0 16", "break bob 2 64 0");
		assertEquals(3.0, balance("alice"), 0.001);
		assertEquals(1.0, balance("bob"), 0.001);
	}

	// Placing a sapling pays, placing again on the same spot does not.
	@Test
	public void placingPays() {
		server.run("join alice", "place alice 1 64 0 6");
		assertEquals(0.25, balance("alice"), 0.001);
		server.run("break alice 1 64 0", "place alice 1 64 0 6");
		assertEquals(0.25, balance("alice"), 0.001);
	}

	// A mob that Mobs does not list (a witch) pays nothing, is not counted and breaks nothing.
	@Test
	public void killingPays() {
		server.run("join alice", "kill alice zombie", "kill alice skeleton");
		assertEquals(4.5, balance("alice"), 0.001);
		plugin.getConfig().set("mobs.witch.value", 5.0);
		CraftWitch witch = new CraftWitch(server, new Location(server.getWorld("world"), 1, 64, 1));
		witch.setLastDamageCause(new EntityDamageByEntityEvent(server.getPlayerExact("alice"), witch));
		server.takeOutput();
		server.getPluginManager().callEvent(new EntityDeathEvent(witch));
		assertEquals(Arrays.asList(), server.takeOutput());
		assertEquals(4.5, balance("alice"), 0.001);
	}

	/** A mob that the Mobs list of EntityDeathListener lacks. */
	private static class CraftWitch extends CraftEntity {
		CraftWitch(Server server, Location location) {
			super(server, location);
		}
	}

	@Test
	public void shearingPays() {
		server.run("join alice", "shear alice sheep");
		assertEquals(0.5, balance("alice"), 0.001);
		server.run("shear alice mushroomcow");
		assertEquals(1.5, balance("alice"), 0.001);
	}

	@Test
	public void fishingPays() {
		server.run("join alice", "fish alice");
		assertEquals(1.0, balance("alice"), 0.001);
	}

	// Iron ore gives 3 experience every 5th break; diamond ore 10 by chance (made certain here).
	@Test
	public void experience() {
		server.run("join alice");
		mine("alice", "15", 4);
		assertEquals(0, exp("alice"));
		mine("alice", "15", 1);
		assertEquals(3, exp("alice"));
		plugin.getConfig().set("blocks.56.xpchance", 100);
		mine("alice", "56", 1);
		assertEquals(13, exp("alice"));
	}

	// Gold ore needs any of its permissions, a log all of its permissions.
	@Test
	public void permissionFilters() {
		server.run("join alice");
		mine("alice", "14", 1);
		mine("alice", "17", 1);
		assertEquals(0.0, balance("alice"), 0.001);
		server.run("perm alice gbrewarder.reward.vip true");
		mine("alice", "14", 1);
		mine("alice", "17", 1);
		assertEquals(5.0, balance("alice"), 0.001);
		server.run("perm alice gbrewarder.reward.lumberjack true");
		mine("alice", "17", 1);
		assertEquals(5.5, balance("alice"), 0.001);
	}

	// The broadcast at 100, totals kept in rewardIncomes.txt and read back after a restart.
	@Test
	public void incomeAnnouncedAndKept() throws Exception {
		server.run("join alice");
		for (int i = 0; i < 33; i++) {
			server.run("kill alice creeper");
		}
		List<String> out = server.run("kill alice creeper");
		assertEquals(Arrays.asList("[broadcast] alice has earned \u00A7e100.00\u00A7f working (Session: \u00A7e102.00\u00A7f, Total: \u00A7e102.00\u00A7f)"), out);
		server.stop();
		assertEquals("alice;102.0", file("rewardIncomes.txt").trim());

		start();
		out = server.run("cmd console gbr income alice", "join alice", "cmd alice gbr income");
		assertEquals("[console] alice has earned \u00A7e102.00\u00A7f in total", out.get(0));
		assertEquals("[alice] You have earned \u00A7e0.00\u00A7f this session, \u00A7e102.00\u00A7f in total", out.get(2));
	}

	// savestats writes rewardStats.txt, a stop writes it again (a break in the same second as the
	// save included), and a restart reads it back.
	@Test
	public void statsSavedAndLoaded() throws Exception {
		server.run("join alice");
		mine("alice", "16", 2);
		assertEquals(Arrays.asList("[console] \u00A7aGB.Rewarder\u00A7f statistics saved"), server.run("cmd console gbr savestats"));
		assertEquals("16;2", file("rewardStats.txt").trim());
		mine("alice", "16", 1);
		server.stop();
		assertEquals("16;3", file("rewardStats.txt").trim());

		start();
		assertEquals(Arrays.asList("[console] \u00A77Coal_ore\u00A7f has been mined \u00A7e3\u00A7f times"), server.run("cmd console gbr blockstats 16"));
	}

	@Test
	public void incomeCommands() {
		server.run("join alice", "kill alice zombie");
		assertEquals(Arrays.asList(
				"[alice] You have earned \u00A7e2.00\u00A7f this session, \u00A7e2.00\u00A7f in total",
				"[console] alice has earned \u00A7e2.00\u00A7f in total"),
				server.run("cmd alice gbr income", "cmd console gbr income alice"));
	}

	// By id, and by the targeted block.
	@Test
	public void blockstats() {
		server.run("join alice");
		mine("alice", "1", 2);
		assertEquals(Arrays.asList(
				"[alice] \u00A77Stone\u00A7f has been mined \u00A7e2\u00A7f times",
				"[alice] \u00A77Stone\u00A7f has been mined \u00A7e2\u00A7f times"),
				server.run("cmd alice gbr blockstats 1", "set 5 64 5 1", "look alice 5 64 5", "cmd alice gbr blockstats"));
	}

	// reloadconfig reads an edited config.yml (only for an admin); help shows admin commands to an op
	// only. savestats: see statsSavedAndLoaded.
	@Test
	public void reloadconfigAndHelp() throws Exception {
		File configFile = new File(tmp.getRoot(), "plugins/GB.Rewarder/config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		config.set("blocks.16.value", 4.0);
		config.save(configFile);
		server.run("join alice", "cmd alice gbr reloadconfig");
		mine("alice", "16", 1);
		assertEquals(1.0, balance("alice"), 0.001);
		assertEquals(Arrays.asList("[console] \u00A7aGB.Rewarder\u00A7f reloaded config"), server.run("cmd console gbr reloadconfig"));
		mine("alice", "16", 1);
		assertEquals(5.0, balance("alice"), 0.001);

		String reloadHelp = "[alice] \u00A7ereloadconfig\u00A7f: Reloads config file from disk";
		List<String> out = server.run("cmd alice gbr help");
		assertEquals("[alice] \u00A7ehelp\u00A7f: this text", out.get(out.size() - 1));
		assertFalse(out.contains(reloadHelp));
		server.run("op alice");
		assertTrue(server.run("cmd alice gbr help").contains(reloadHelp));
	}

	// A reconnect at once keeps the trackers (stone count, placed blocks); once the timeout has passed
	// and the cleanup ran, the trackers and the session income are reset, the total kept.
	@Test
	public void reconnectKeepsTrackersTimeoutResets() {
		server.run("join alice", "place alice 2 64 0 16");
		mine("alice", "1", 10);
		server.run("quit alice", "join alice", "break alice 2 64 0");
		mine("alice", "1", 10);
		assertEquals(1.0, balance("alice"), 0.001);
		mine("alice", "1", 10);
		server.run("quit alice");
		server.waitSeconds(121);
		assertTrue(plugin.playerPlacedBlocks.isEmpty());
		List<String> out = server.run("join alice", "cmd alice gbr income");
		assertEquals("[alice] You have earned \u00A7e0.00\u00A7f this session, \u00A7e1.00\u00A7f in total", out.get(out.size() - 1));
		mine("alice", "1", 10);
		assertEquals(1.0, balance("alice"), 0.001);
	}

	// With no economy the plug-in disables itself.
	@Test
	public void noEconomyDisables() throws Exception {
		server.stop();
		GBRewarder.economy = null; // as a fresh load of the class on a real server
		server = new CraftServer(tmp.newFolder(), false, System.out);
		plugin = (GBRewarder) server.loadPlugin(GBRewarder.class);
		server.enablePlugins();
		assertTrue(server.takeOutput().contains("[WARNING] [GB.Rewarder] No economy system available, plugin not initialized!"));
		assertFalse(plugin.isEnabled());
		assertTrue(server.run("join alice", "cmd alice gbr income").contains(
				"[alice] Cannot execute command 'gbr' in plugin GB.Rewarder v1.0 - plugin is disabled."));
	}

	// config.whitelist: off pays everywhere; world checks config.whitelistedWorlds; block checks the
	// reward's own list (none: nothing paid).
	@Test
	public void whitelistModes() {
		server.run("join alice", "kill alice zombie");
		assertEquals(2.0, balance("alice"), 0.001);
		plugin.getConfig().set("config.whitelist", "world");
		server.run("kill alice zombie");
		assertEquals(4.0, balance("alice"), 0.001);
		plugin.getConfig().set("config.whitelistedWorlds", Arrays.asList("world_nether"));
		server.run("kill alice zombie");
		assertEquals(4.0, balance("alice"), 0.001);
		plugin.getConfig().set("config.whitelist", "block");
		server.run("kill alice zombie");
		mine("alice", "16", 1);
		assertEquals(4.0, balance("alice"), 0.001);
		plugin.getConfig().set("mobs.zombie.whitelistedWorlds", Arrays.asList("World"));
		server.run("kill alice zombie");
		assertEquals(6.0, balance("alice"), 0.001);
	}

	// BlockTracker keeps only the newest places up to its bound.
	@Test
	public void blockTrackerDropsOldest() {
		BlockTracker<String> tracker = new BlockTracker<String>(2);
		tracker.add("a");
		tracker.add("b");
		tracker.add("c");
		assertEquals(Arrays.asList("b", "c"), tracker);
	}

	// ActivityTracker counts per id and per type; a reset counts again from 0.
	@Test
	public void activityTrackerCounts() {
		ActivityTracker tracker = new ActivityTracker();
		tracker.increaseActivity(1, ActivityType.HARVEST);
		tracker.increaseActivity(1, ActivityType.HARVEST);
		tracker.increaseActivity(1, ActivityType.PLACE);
		assertEquals(2, tracker.getActivityCount(1, ActivityType.HARVEST));
		assertEquals(0, tracker.getActivityCount(2, ActivityType.HARVEST));
		tracker.resetActivityCount(1, ActivityType.HARVEST);
		tracker.increaseActivity(1, ActivityType.HARVEST);
		assertEquals(1, tracker.getActivityCount(1, ActivityType.HARVEST));
		assertEquals(1, tracker.getActivityCount(1, ActivityType.PLACE));
	}

	// IncomePlayer: what passed the threshold carries over to the next announcement; a reset clears
	// the session, not the total.
	@Test
	public void incomePlayerCarriesOver() {
		IncomePlayer income = new IncomePlayer(50.0);
		income.AddIncome(130.0);
		income.AnnouncedIncome(100.0);
		assertEquals(30.0, income.GetAnnouncementIncome(), 0.001);
		income.ResetIncome();
		assertEquals(0.0, income.GetSessionIncome(), 0.001);
		assertEquals(180.0, income.GetAllTimeIncome(), 0.001);
	}
}
