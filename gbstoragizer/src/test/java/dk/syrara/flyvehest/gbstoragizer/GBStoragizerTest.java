/*
 * Tests the GBStoragizer plugin by scripting an in-process server and checking its replies, the
 * blocks and chests in its world, the plugin's data files and its public fields. Each test calls
 * start() first, which builds a fresh server in the temporary folder and loads and enables the
 * plugin. The test then feeds command lines to server.run and matches the returned output with
 * has(). The helpers block() and chest() read the world and so only work after start(). Calling
 * server.stop() and then start() again on the same root acts as a restart that keeps the plugin's
 * data folder.
 */
package dk.syrara.flyvehest.gbstoragizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The world of most tests: sign "depot" at 10,64,10 hanging on stone at 10,64,11, master chest at
 * 11,64,10, a large chest at 20,64,10 + 20,64,11 and a chest at 25,64,10.
 */
public class GBStoragizerTest {

	/**
	 * Each test gets a fresh empty root, so config.yml and .gbstor files never carry over from one
	 * test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Both fields are replaced on every start(), so after a restart they point at the new server
	 * and plugin instance.
	 */
	private CraftServer server;
	private GBStoragizer plugin;

	/**
	 * The text after the block spec in the sign line is split on '|' into the four sign lines,
	 * which makes "depot" the second line, the storagizer's name.
	 */
	private static final String[] DEPOT = { "join alice", "join bob", "set 10 64 11 1", "set 11 64 10 54", "set 20 64 10 54",
			"set 20 64 11 54", "set 25 64 10 54", "sign alice 10 64 10 68:2 [gbstoragizer]|depot||" };

	/** alice holds cobblestone in slot 0 and dirt in slot 1, and configures depot. */
	private static final String[] CONFIGURE = { "give alice 4 1", "give alice 3 1", "sneak alice on", "right alice 10 64 10",
			"sneak alice off" };

	/**
	 * With no arguments no config.yml is written. A later call on the same root reuses the files
	 * the earlier server left behind.
	 */
	private void start(String... configLines) throws Exception {
		if (configLines.length > 0) {
			File folder = new File(tmp.getRoot(), "plugins/GB.Storagizer");
			folder.mkdirs();
			// The file is written before the server exists, so the plugin already sees these
			// values when it is enabled.
			Files.write(new File(folder, "config.yml").toPath(), String.join("\n", configLines).getBytes(StandardCharsets.UTF_8));
		}
		server = new CraftServer(tmp.getRoot(), false, System.out);
		plugin = (GBStoragizer) server.loadPlugin(GBStoragizer.class);
		server.enablePlugins();
	}

	private Block block(int x, int y, int z) {
		return server.getWorld("world").getBlockAt(x, y, z);
	}

	private Inventory chest(int x, int y, int z) {
		// The cast fails if the block's state is not a chest.
		return ((Chest) block(x, y, z).getState()).getInventory();
	}

	/**
	 * Substring match on any line, so prefixes such as "[alice] " and any trailing text are
	 * ignored. An empty list gives false.
	 */
	private static boolean has(List<String> out, String text) {
		for (String line : out) {
			if (line.contains(text)) {
				return true;
			}
		}
		return false;
	}

	// A sign beside one chest makes a storagizer; beside none, beside two or without the permission it is refused.
	@Test
	public void signBesideOneChestMakesAStoragizer() throws Exception {
		start();
		List<String> out = server.run(DEPOT);
		assertTrue(has(out, "Storagizer §7depot§f set up."));
		assertTrue(new File(plugin.getDataFolder(), "depot.gbstor").exists());

		// Only this second batch is in out. Bob has a chest beside his sign, so lacking the
		// permission is the only reason he is refused.
		out = server.run("sign alice 0 64 30 68:2 [gbstoragizer]|none||", "block 0 64 30",
				"set 1 64 40 54", "set -1 64 40 54", "sign alice 0 64 40 68:2 [gbstoragizer]|two||", "block 0 64 40",
				"perm bob gbstoragizer.placesign false", "set 31 64 10 54", "sign bob 30 64 10 68:2 [gbstoragizer]|bobs||", "block 30 64 10");
		assertTrue(has(out, "0 64 30 lines: §cERROR! | No adjacent | chest found!"));
		assertTrue(has(out, "0 64 40 lines: §cERROR! | More than one | adjacent chest!"));
		assertTrue(has(out, "[bob] §aGB.Storagizer§f: You are not allowed to create storagizers!"));
		assertTrue(has(out, "30 64 10 lines: §cERROR! | Not allowed!"));
		// Of the four signs placed in this test, only depot becomes a storagizer.
		assertEquals(1, plugin.storagizers.size());
	}

	// A sneaking right-click toggles configuration; another player is refused until it times out.
	@Test
	public void configurationTogglesAndTimesOut() throws Exception {
		// With a timeout of 1 and the wait of 1.1 seconds below, alice's hold on depot has lapsed
		// by the time bob clicks.
		start("config:", "  configurationTimeout: 1");
		server.run(DEPOT);
		// Alice enables, bob is refused, alice disables, and then alice enables again so that she
		// still holds depot when the timeout runs.
		List<String> out = server.run("sneak alice on", "sneak bob on", "right alice 10 64 10", "block 10 64 10", "right bob 10 64 10",
				"right alice 10 64 10", "block 10 64 10", "right alice 10 64 10");
		assertTrue(has(out, "[alice] §aGB.Storagizer§f: Configuration of §7depot§a enabled."));
		assertTrue(has(out, "lines: [gbstoragizer] | depot |  | §aCONFIGURING"));
		assertTrue(has(out, "[bob] §aGB.Storagizer§f: depot is being configured by alice."));
		assertTrue(has(out, "[alice] §aGB.Storagizer§f: Configuration of §7depot§c disabled."));
		// This is an exact line match, so the fourth sign line must be empty once configuration is
		// off.
		assertTrue(out.contains("[block] 10 64 10 lines: [gbstoragizer] | depot |  | "));

		server.waitSeconds(1.1);
		out = server.run("right bob 10 64 10");
		assertTrue(has(out, "[bob] §aGB.Storagizer§f: Configuration of §7depot§a enabled."));
		// configuringStoragizer maps a player name to the name of the storagizer that player is
		// configuring.
		assertEquals("depot", plugin.configuringStoragizer.get("bob"));
		assertNull(plugin.configuringStoragizer.get("alice"));
	}

	// Left-clicking a chest with an item routes it there or back; a sneaking right-click lists the chest.
	@Test
	public void routesItemsAndListsChests() throws Exception {
		start();
		server.run(DEPOT);
		server.run("set 45 64 10 54");
		server.run(CONFIGURE);
		// Holding cobblestone, alice routes it to 20,64,11. After switching to dirt she routes
		// dirt to 25,64,10, then clicks 20,64,10 twice: the first click adds dirt there and the
		// second removes it. The 45,64,10 chest is refused as too far and the master chest as
		// itself.
		List<String> out = server.run("left alice 20 64 11", "hold alice 1", "left alice 25 64 10", "left alice 20 64 10", "left alice 20 64 10",
				"left alice 45 64 10", "left alice 11 64 10");
		assertTrue(has(out, "Added destination for §7cobblestone"));
		assertTrue(has(out, "Removed destination for §7dirt"));
		assertTrue(has(out, "Storagizer and destination chest are too far apart."));
		assertTrue(has(out, "Can't add Storagizer as destination for itself."));

		out = server.run("sneak alice on", "right alice 20 64 10");
		assertTrue(has(out, "[alice] §7cobblestone§f"));
		out = server.run("right alice 25 64 10");
		assertTrue(has(out, "[alice] §7dirt§f"));
		assertFalse(has(out, "cobblestone"));
	}

	// A sneaking left-click storagizes; overflow goes to the next chest, the unrouted stays; then the cooldown.
	@Test
	public void storagizingAndCooldown() throws Exception {
		start();
		server.run(DEPOT);
		server.run(CONFIGURE);
		// Dirt is routed first to 25,64,10 and then to 20,64,11, and the sneaking right-click ends
		// configuration. Chest 25 gets 60 dirt in slot 0 and 1664 of item 1 in its other 26 slots,
		// 26 × 64.
		server.run("hold alice 1", "left alice 25 64 10", "left alice 20 64 11", "sneak alice on", "right alice 10 64 10",
				"put 25 64 10 3 60", "put 25 64 10 1 1664", "put 11 64 10 3 20", "put 11 64 10 12 5");
		// The master's 20 dirt are placed as 4 that top slot 0 of chest 25 up to 64, with the
		// other 16 going to 20,64,11. Item 12 has no route, so it stays and moves to master slot
		// 1.
		List<String> out = server.run("left alice 10 64 10");
		assertTrue(has(out, "Storagizing complete."));
		assertEquals(64, chest(25, 64, 10).getItem(0).getAmount());
		assertEquals(16, chest(20, 64, 11).getItem(0).getAmount());
		assertEquals(12, chest(11, 64, 10).getItem(1).getTypeId());
		assertNull(chest(11, 64, 10).getItem(0));

		out = server.run("left alice 10 64 10");
		assertTrue(has(out, "Storagizer is cooling down, will be ready in"));
	}

	// The sign, its base block and the chests in use can't be broken; an unused chest can.
	@Test
	public void signBaseAndUsedChestsCannotBeBroken() throws Exception {
		start();
		server.run(DEPOT);
		server.run(CONFIGURE);
		List<String> out = server.run("left alice 20 64 11", "break alice 10 64 10", "break alice 10 64 11", "break alice 11 64 10",
				"break alice 20 64 10", "break alice 25 64 10");
		// The four cancelled breaks are the sign, its base, the master chest and 20,64,10, the
		// other half of the large chest that holds a route. 25,64,10 has no route and breaks.
		assertEquals(4, out.stream().filter(line -> line.equals("[console] The break was cancelled")).count());
		assertEquals(68, block(10, 64, 10).getTypeId());
		assertEquals(1, block(10, 64, 11).getTypeId());
		assertEquals(0, block(25, 64, 10).getTypeId());
	}

	// A restart loads the storagizer back, routes and protection too; a file whose chest is gone becomes .error.
	@Test
	public void storagizersKeptAcrossRestart() throws Exception {
		start();
		server.run(DEPOT);
		server.run(CONFIGURE);
		// A second storagizer, "gone", is made and its chest is then set to air, so on restart its
		// file has no chest to load.
		server.run("left alice 20 64 11", "set 60 64 11 1", "set 61 64 10 54", "sign alice 60 64 10 68:2 [gbstoragizer]|gone||",
				"set 61 64 10 0");
		server.stop();
		// a world that is not loaded: the file is skipped and kept
		Files.write(new File(plugin.getDataFolder(), "far.gbstor").toPath(), "nether\n1,64,1\nalice\nfar\n".getBytes(StandardCharsets.UTF_8));

		// The new server starts with alice offline, so she must join again before acting.
		start();
		assertTrue(new File(plugin.getDataFolder(), "gone.error").exists());
		assertTrue(new File(plugin.getDataFolder(), "far.gbstor").exists());
		List<String> out = server.run("join alice", "put 11 64 10 4 30", "sneak alice on", "left alice 10 64 10",
				"break alice 10 64 11", "break alice 20 64 10");
		assertTrue(has(out, "Storagizing complete."));
		// The cobblestone route to 20,64,11 was saved and reloaded, so all 30 go there.
		assertEquals(30, chest(20, 64, 11).getItem(0).getAmount());
		assertEquals(2, out.stream().filter(line -> line.equals("[console] The break was cancelled")).count());
	}

	// Remove (with removesign, also ending its configuration), reloadconfig, help.
	@Test
	public void removeReloadconfigHelp() throws Exception {
		start();
		server.run(DEPOT);
		server.run(CONFIGURE);
		// Bob's attempt is refused. Alice's succeeds after she is opped, and it also ends her
		// configuration of depot, which CONFIGURE left on.
		List<String> out = server.run("look bob 10 64 10", "cmd bob gbstoragizer remove", "op alice", "look alice 10 64 10",
				"cmd alice gbstoragizer remove");
		assertTrue(has(out, "[bob] §aGB.Storagizer§f: You are not allowed to remove this storagizer!"));
		assertTrue(has(out, "The storagizer §7depot§f has been removed."));
		assertEquals(0, block(10, 64, 10).getTypeId());
		assertFalse(new File(plugin.getDataFolder(), "depot.gbstor").exists());
		assertTrue(plugin.configuringStoragizer.isEmpty());
		// Once depot is removed, its base and master chest are no longer protected, so both breaks
		// leave air.
		assertEquals(2, server.run("break bob 10 64 11", "break bob 11 64 10", "block 10 64 11", "block 11 64 10").stream()
				.filter(line -> line.endsWith(": AIR (0)")).count());

		// The file changes on disk and takes effect only after the reloadconfig command.
		Files.write(new File(plugin.getDataFolder(), "config.yml").toPath(), "config:\n  maximumChestDistance: 5\n".getBytes(StandardCharsets.UTF_8));
		out = server.run("cmd console gbstoragizer reloadconfig");
		assertTrue(has(out, "[console] Reloaded config"));
		assertEquals(5, plugin.getConfig().getInt("config.maximumChestDistance"));

		out = server.run("cmd alice gbstoragizer help");
		assertTrue(has(out, "[alice] §aGB.Storagizer§f help, commands must be prefixed with /gbstoragizer"));
		assertTrue(has(out, "§eremovesign / remove§f: Removes the [gbstoragizer] sign you are looking at."));
	}

	// MinecraftChest tops up partial stacks of the same item, then takes an empty slot, and returns what did not fit.
	@Test
	public void chestFillsPartialStacksFirstAndReturnsTheRest() throws Exception {
		start();
		// The two chests side by side form one large chest. Each gets 1600 of item 1, 25 stacks of
		// 64, leaving slots 25 and 26 of each half empty. Slots 3, 5 and 6 are then overwritten
		// below.
		server.run("set 0 64 0 54", "set 0 64 1 54", "put 0 64 0 1 1600", "put 0 64 1 1 1600");
		Inventory a = chest(0, 64, 0);
		Inventory b = chest(0, 64, 1);
		a.setItem(3, new ItemStack(4, 60));
		b.setItem(5, new ItemStack(4, 50));
		b.setItem(6, new ItemStack(4, 20, (short) 1));
		// The MinecraftChest built from one half fills both halves, as the checks on a and b show.
		MinecraftChest large = new MinecraftChest(block(0, 64, 0));

		// The 10 go as 4 into a slot 3 (60 to 64) and 6 into b slot 5 (50 to 56). b slot 6 carries
		// data value 1, so it counts as a different item and is skipped. The returned value is
		// what did not fit.
		assertEquals(0, large.PutItemInChest(new ItemStack(4, 10)));
		assertEquals(64, a.getItem(3).getAmount());
		assertEquals(56, b.getItem(5).getAmount());
		assertEquals(20, b.getItem(6).getAmount());

		assertEquals(0, large.PutItemInChest(new ItemStack(4, 20)));
		assertEquals(64, b.getItem(5).getAmount());
		// Of the 20, 8 fill b slot 5 and the remaining 12 go to the first empty slot, a slot 25.
		assertEquals(12, a.getItem(25).getAmount());

		a.setItem(26, new ItemStack(1, 64));
		b.setItem(25, new ItemStack(1, 64));
		b.setItem(26, new ItemStack(1, 64));
		// With the last empty slots filled with item 1, 52 of the 59 top up a slot 25 from 12 to
		// 64, and 7 are returned.
		assertEquals(7, large.PutItemInChest(new ItemStack(4, 59)));
		assertEquals(64, a.getItem(25).getAmount());
	}

	// The master chest: none beside the sign gives null, one gives that chest, several give the sign itself.
	@Test
	public void masterChestSearch() throws Exception {
		start();
		Block sign = block(0, 64, 0);
		// Any block can be passed as the sign. With no chest beside it, the result is null.
		assertNull(plugin.getStoragizerMasterChest(sign));
		server.run("set 0 65 0 54");
		assertEquals(block(0, 65, 0), plugin.getStoragizerMasterChest(sign));
		server.run("set 0 64 -1 54");
		assertEquals(sign, plugin.getStoragizerMasterChest(sign));
	}

	// A .gbstor file is read back: one item to two chests in file order, a line with a data value, a spot no longer a chest dropped.
	@Test
	public void gbstorFileReadBack() throws Exception {
		start();
		server.run(DEPOT);
		server.stop();
		// The file holds the world, sign position, owner and name, then one line per route:
		// item_data followed by the chest positions in order.
		Files.write(new File(tmp.getRoot(), "plugins/GB.Storagizer/depot.gbstor").toPath(),
				"world\n10,64,10\nalice\ndepot\n35_14 25,64,10 20,64,10\n4_0 30,64,10\n".getBytes(StandardCharsets.UTF_8));

		start();
		// The 40 of item 35 with data 14 fit whole into the one free slot of chest 25, so 20,64,10
		// gets none. The 3 of item 35 without data 14 match no route and stay. The 4_0 route
		// points at 30,64,10, which is not a chest, so the 2 of item 4 stay too.
		server.run("put 25 64 10 1 1664", "put 11 64 10 35 40 14", "put 11 64 10 35 3", "put 11 64 10 4 2", "join alice", "sneak alice on",
				"left alice 10 64 10");
		assertEquals(40, chest(25, 64, 10).getItem(26).getAmount());
		assertNull(chest(20, 64, 10).getItem(0));
		assertEquals(3, chest(11, 64, 10).getItem(1).getAmount());
		assertEquals(2, chest(11, 64, 10).getItem(2).getAmount());
		server.stop();
		List<String> saved = Files.readAllLines(new File(plugin.getDataFolder(), "depot.gbstor").toPath());
		assertEquals("alice", saved.get(2));
		// The save made on stop keeps only the route whose chests still exist.
		assertEquals("[35_14 25,64,10 20,64,10]", saved.subList(4, saved.size()).toString());
	}

	// Unnamed or taken names get the default name with the lowest free counter.
	@Test
	public void nameCounterForUnnamedOrTakenNames() throws Exception {
		start();
		// A blank name and a taken "storagizer1" get storagizer1 and storagizer2. The second
		// "depot" is taken, so it gets storagizer3, and that name is written back onto the sign.
		List<String> out = server.run("join alice", "set 1 64 0 54", "sign alice 0 64 0 68:2 [gbstoragizer]|||", "set 1 64 5 54",
				"sign alice 0 64 5 68:2 [gbstoragizer]|storagizer1||", "set 1 64 9 54", "sign alice 0 64 9 68:2 [gbstoragizer]|depot||",
				"set 1 64 13 54", "sign alice 0 64 13 68:2 [gbstoragizer]|depot||", "block 0 64 13");
		assertTrue(has(out, "Storagizer §7storagizer1§f set up."));
		assertTrue(has(out, "Storagizer §7storagizer2§f set up."));
		assertTrue(has(out, "Storagizer §7storagizer3§f set up."));
		assertTrue(has(out, "0 64 13 lines: [gbstoragizer] | storagizer3"));
	}
}
