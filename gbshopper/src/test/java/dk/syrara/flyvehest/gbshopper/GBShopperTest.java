/*
 * Runs the plugin end to end on a scripted CraftServer. Each test starts a fresh server in a
 * temporary folder, in some cases after rewriting the shipped config.yml. It then feeds text
 * commands such as join, money, give, sign, left, right, chat and cmd, and checks the joined
 * output for chat messages, balances, inventory slots and sign lines. Some tests also read the
 * loaded plugin's ShopKeeper directly or replace the static economy. The After hook stops the
 * server after each test that started one.
 */
package dk.syrara.flyvehest.gbshopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.craftbukkit.CraftEconomy;
import org.bukkit.craftbukkit.CraftServer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GBShopperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CraftServer server;
	private GBShopper shop;

	/** Starts the stand-in server with GB.Shopper; edits, in pairs, change the shipped config.yml first. */
	private void start(String... edits) throws Exception {
		// Without edits no config file is written before start, so the plugin runs on its shipped
		// defaults.
		if (edits.length > 0) {
			String config;
			try (InputStream in = GBShopper.class.getResourceAsStream("/config.yml")) {
				config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			for (int i = 0; i < edits.length; i += 2) {
				// Each even-indexed edit is literal text to find and the next one is its
				// replacement, so edits must come in pairs.
				config = config.replace(edits[i], edits[i + 1]);
			}
			// This folder must match where the plugin reads its data, or the edited config is
			// ignored.
			File folder = new File(tmp.getRoot(), "plugins/GB.Shopper");
			folder.mkdirs();
			Files.write(new File(folder, "config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
		}
		// The server is rooted in the temporary folder, so nothing carries over between tests.
		server = new CraftServer(tmp.getRoot(), true, System.out);
		shop = (GBShopper) server.loadPlugin(GBShopper.class);
		server.enablePlugins();
	}

	private String run(String... lines) {
		// Joining with newlines lets each check search all the output of one batch at once.
		return String.join("\n", server.run(lines));
	}

	@After
	public void stop() {
		// Tests that fail before start leave server null.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void buyByAliasAndDataId() throws Exception {
		start();
		// 100 minus 10 for the rock and 12 for the two red wool leaves 78; "35_14" names the item
		// with base ID 35 and data 14.
		String out = run("join alice", "money alice 100", "cmd alice gbs buy rock 10", "cmd alice gbs buy 35_14 2", "show alice");
		assertTrue(out.contains("You bought §710 Rock§f, paying §e10.00"));
		assertTrue(out.contains("You bought §72 Redwool§f, paying §e12.00"));
		assertTrue(out.contains("balance 78.00"));
		assertTrue(out.contains("slot 0: STONE (1) x 10"));
		assertTrue(out.contains("slot 1: WOOL (35:14) x 2"));
		// 3000 stone doesn't fit in the inventory, and 10 stone at 1 each is more than the balance
		// of 1, so slot 0 keeps its 10.
		out = run("money alice 10000", "cmd alice gbs buy stone 3000", "money alice 1", "cmd alice gbs buy stone 10", "show alice");
		assertTrue(out.contains("You haven't got room for §73000 Stone"));
		assertTrue(out.contains("You can't afford 10 §7Stone"));
		assertTrue(out.contains("slot 0: STONE (1) x 10"));
	}

	// White wool sold by alias, red wool (35 with data 14) kept
	@Test
	public void sellAllKeepsDataValuesApart() throws Exception {
		start();
		// Ten white wool at 4 each earn 40, and the five red wool in slot 1 are left alone.
		String out = run("join bob", "money bob 0", "give bob 35 10", "give bob 35:14 5", "cmd bob gbs sell whitewool all", "show bob");
		assertTrue(out.contains("You sold §710 Wool§f, earning §e40.00"));
		assertTrue(out.contains("slot 1: WOOL (35:14) x 5"));
		assertFalse(out.contains("WOOL (35) x"));
		// a failed deposit leaves every stack, the cleared and the split one, as it was
		GBShopper.economy = new CraftEconomy() {
			public EconomyResponse depositPlayer(String playerName, double amount) {
				return new EconomyResponse(EconomyResponse.ResponseType.FAILURE);
			}
		};
		// 74 cobblestone lie in slots 0 and 2 because slot 1 holds red wool; selling 70 empties
		// one stack and splits the other.
		out = run("give bob 4 64", "give bob 4 10", "cmd bob gbs sell cobble 70", "show bob");
		assertTrue(out.contains("processing order, please alert an admin"));
		assertTrue(out.contains("slot 0: COBBLESTONE (4) x 64"));
		assertTrue(out.contains("slot 2: COBBLESTONE (4) x 10"));
	}

	@Test
	public void priceByAlias() throws Exception {
		start();
		// The alias red resolves to the same item as Redwool, and the reply lists both names.
		String out = run("join carol", "cmd carol gbs price red");
		assertTrue(out.contains("§7Red§f sells for §e6.00§f and costs §e6.00§f."));
		assertTrue(out.contains("AKA: §f§7Red§f, §7Redwool"));
	}

	// 9 items at 7 a page
	@Test
	public void listPagesAndSearch() throws Exception {
		start();
		// Nine items at seven a page make two pages, so page 2 holds the last two.
		String out = run("join carol", "cmd carol gbs list 2");
		assertTrue(out.contains("§7Wool§f, alias(es), can sell, can buy"));
		assertTrue(out.contains("Page §e2§f of §e2"));
		// A search prints its matches without a page line.
		out = run("cmd carol gbs list wool");
		assertTrue(out.contains("§7Redwool§f"));
		assertTrue(out.contains("§7Wool§f"));
		assertFalse(out.contains("Stone"));
		assertFalse(out.contains("Page"));
	}

	@Test
	public void removeSign() throws Exception {
		start();
		// The sign's text lines are given split by "|", and look makes dave face the sign the
		// removesign command acts on.
		String out = run("join dave", "sign dave 5 64 5 63 [gbshop]|stone|10|", "look dave 5 64 5", "cmd dave gbs removesign", "block 5 64 5");
		assertTrue(out.contains("Shop dismantled"));
		assertTrue(out.contains("5 64 5: AIR (0)"));
	}

	// A help topic; reloadconfig refused as a player, done as an op
	@Test
	public void helpAndReloadConfig() throws Exception {
		start();
		// As a non-op, reloadconfig falls back to the help list instead of reloading.
		String out = run("join dave", "cmd dave gbs help sell", "cmd dave gbs reloadconfig");
		assertTrue(out.contains("Help for §e/gbs sell"));
		assertFalse(out.contains("Reloaded config"));
		assertTrue(out.contains("help, you have access to the following commands"));
		assertTrue(run("cmd console gbs").contains("[console] §aGB.Shopper§f: help, you have access to the following commands"));
		File config = new File(tmp.getRoot(), "plugins/GB.Shopper/config.yml");
		String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		// The file on disk is changed while the server runs, so only a reload can pick up the new
		// modifier.
		Files.write(config.toPath(), text.replace("sellModifier: 1", "sellModifier: 0.5").getBytes(StandardCharsets.UTF_8));
		out = run("op dave", "cmd dave gbs reloadconfig", "cmd dave gbs price stone");
		assertTrue(out.contains("Reloaded config"));
		// Stone's price of 1 times the new modifier 0.5 gives 0.50.
		assertTrue(out.contains("sells for §e0.50"));
	}

	@Test
	public void shopSignLines() throws Exception {
		start();
		// Each sign tests one branch of onSignChange: a buyable item, a sell-only item, hand, an
		// unknown name, an untradeable ID and All on an item that can't be sold.
		String out = run("join erin",
				"sign erin 1 64 1 63 [gbshop]|stone|10|", "sign erin 2 64 1 63 [gbshop]|gem|2|",
				"sign erin 3 64 1 63 [gbshop]|hand||", "sign erin 4 64 1 63 [gbshop]|foo|5|",
				"sign erin 5 64 1 63 [gbshop]|7|5|", "sign erin 6 64 1 63 [gbshop]|wheatseeds|all|",
				"block 1 64 1", "block 2 64 1", "block 3 64 1", "block 4 64 1", "block 5 64 1", "block 6 64 1");
		assertTrue(out.contains("lines: [gbshop] | Stone | 10 | 10 / 10"));
		// Gem sells for 80 each and can't be bought, so two show only "S: 160".
		assertTrue(out.contains("lines: [gbshop] | Gem | 2 | S: 160"));
		assertTrue(out.contains("lines: [gbshop] | Item(s) in hand |  | S: ?"));
		assertTrue(out.contains("lines: Unknown item | foo | 5 | "));
		assertTrue(out.contains("lines: Not tradeable | Bedrock |  | "));
		assertTrue(out.contains("lines: Not sellable | Wheatseeds | All | "));
	}

	@Test
	public void leftClickSellsRightClickBuys() throws Exception {
		start();
		// Ten stone bought for 10 and sold for 10 bring the balance back to 100.
		String out = run("join erin", "money erin 100", "sign erin 1 64 1 63 [gbshop]|stone|10|", "sign erin 2 64 1 63 [gbshop]|hand||",
				"right erin 1 64 1", "left erin 1 64 1", "right erin 2 64 1", "show erin");
		assertTrue(out.contains("You bought §710 Stone§f, paying §e10.00"));
		assertTrue(out.contains("You sold §710 Stone§f, earning §e10.00"));
		assertTrue(out.contains("This sign can only be sold to"));
		assertTrue(out.contains("balance 100.00"));
	}

	// Browse to an item, two stacks, finish, then the sign trades
	@Test
	public void setupSignByClicks() throws Exception {
		start();
		// Setup clicks: right browses the item, shift-left moves on a stage, and the final
		// shift-left turns the sign into a [gbshop] sign.
		String out = run("join fred", "money fred 100", "sign fred 1 64 1 63 [gbshopsetup]|||", "right fred 1 64 1",
				"sneak fred on", "left fred 1 64 1", "sneak fred off", "right fred 1 64 1",
				"sneak fred on", "left fred 1 64 1", "sneak fred off", "block 1 64 1", "right fred 1 64 1");
		assertTrue(out.contains("lines: [gbshop] | Cobblestone | 128 | 64 / 64"));
		assertTrue(out.contains("You bought §7128 Cobblestone§f, paying §e64.00"));
	}

	@Test
	public void chatTrades() throws Exception {
		start();
		// ! starts a trade, "sell" picks selling, and a plain message is broadcast as usual.
		String out = run("join gina", "money gina 100", "chat gina !rock 5", "chat gina !stone sell 2", "chat gina hello");
		assertTrue(out.contains("You bought §75 Rock§f, paying §e5.00"));
		assertTrue(out.contains("You sold §72 Stone§f, earning §e2.00"));
		assertTrue(out.contains("[broadcast] <gina> hello"));
		assertFalse(out.contains("<gina> !"));
		// the prefix is plain text, not a pattern
		shop.getConfig().set("config.chatTradePrefix", "$");
		assertTrue(run("chat gina $rock 1").contains("You bought §71 Rock§f, paying §e1.00"));
	}

	@Test
	public void shopInventoryFromConfig() throws Exception {
		// Adds an unknown ID 9999 and a 35_5 entry without aliases, and renames the 4 entry to 4_0
		// to check that "_0" keys load like plain ones.
		start("    - gem\n", "    - gem\n  '9999':\n    price: 1\n    allowbuy: true\n  '35_5':\n    price: 3\n    allowbuy: true\n",
				"  '4':", "  '4_0':");
		String out = String.join("\n", server.takeOutput());
		assertTrue(out.contains("ItemID 9999 is unknown, skipping."));
		assertTrue(out.contains("ItemID 35_5 has no aliases"));
		ShopKeeper keeper = shop.shopKeeper;
		assertEquals("1_0", keeper.getItemID("SmoothStone"));
		assertEquals("1_0", keeper.getItemID("stone"));
		assertEquals("35_14", keeper.getItemID("RED"));
		assertEquals("35_0", keeper.getItemID("wool"));
		assertEquals("4_0", keeper.getItemID("cobblestone"));
		// Unknown names give "", the value onSignChange tests for.
		assertEquals("", keeper.getItemID("nothing"));
		List<String> items = keeper.getItemList();
		// The two bad entries are skipped, so the list holds nine items.
		assertEquals(9, items.size());
		assertFalse(items.contains("9999_0"));
		assertFalse(items.contains("35_5"));
		assertEquals(2, keeper.getItemList("WOOL").size());
		assertEquals("Redwool", keeper.getItemName("35_14"));
	}

	@Test
	public void buyAndSellPricesWithSellModifiers() throws Exception {
		// Halves the global sell modifier while buy prices stay as configured.
		start("sellModifier: 1", "sellModifier: 0.5");
		ShopKeeper keeper = shop.shopKeeper;
		assertEquals(1.0, keeper.getItemBuyPrice("1_0"), 0.001);
		assertEquals(0.5, keeper.getItemSellPrice("1_0"), 0.001);
		// the item's own sellmodifier stands in for the global one
		assertEquals(80.0, keeper.getItemSellPrice("264_0"), 0.001);
		// a data value with its own entry, and one priced by its base id
		assertEquals(6.0, keeper.getItemBuyPrice("35_14"), 0.001);
		// 35_3 has no entry of its own, so it takes the price of base ID 35.
		assertEquals(4.0, keeper.getItemBuyPrice("35_3"), 0.001);
		assertFalse(keeper.itemAvailableForPurchase("264_0"));
		assertFalse(keeper.itemAvailableToSell("295_0"));
		assertFalse(keeper.itemAvailable("7_0"));
	}

	// Sell price x (1 - damage / max durability), from the hand and by name
	@Test
	public void durabilityCutsTheSellPrice() throws Exception {
		start();
		// The amounts fit a price of 50 and a maximum durability of 250: 50 × (1 − 60/250) = 38.
		String out = run("join bob", "money bob 0", "give bob 257 1 60", "cmd bob gbs sell hand");
		assertTrue(out.contains("You sold §71 used Iron_pickaxe§f, earning §e38.00"));
		// One pickaxe at half damage earns 25 and one undamaged earns 50, 75 in all, and both are
		// sold.
		out = run("give bob 257 1 125", "give bob 257 1", "cmd bob gbs sell ironpick all", "show bob");
		assertTrue(out.contains("You sold §72 used Iron_pickaxe§f, earning §e75.00"));
		assertTrue(out.contains("inventory empty"));
	}

	// The item stage: browsing stops at Hand, an item in hand is picked, one not in the shop is refused,
	// Hand finishes at once; the amount stage stops at All
	@Test
	public void setupSignStages() throws Exception {
		start();
		// Slot 2 is empty, slot 1 holds bedrock and slot 0 red wool, so changing the held slot
		// switches between browsing, a refused item and a picked one.
		String out = run("join fred", "give fred 35:14 3", "give fred 7 1", "hold fred 2",
				"sign fred 1 64 1 63 [gbshopsetup]|||", "left fred 1 64 1", "block 1 64 1",
				"hold fred 1", "left fred 1 64 1", "hold fred 0", "left fred 1 64 1", "block 1 64 1",
				"sneak fred on", "left fred 1 64 1", "sneak fred off", "left fred 1 64 1", "left fred 1 64 1", "block 1 64 1",
				"sign fred 2 64 1 63 [gbshopsetup]|||", "sneak fred on", "left fred 2 64 1", "block 2 64 1");
		assertTrue(out.contains("lines: [gbshopsetup] | Hand |  | "));
		assertTrue(out.contains("§7BEDROCK§f is not available in the shop"));
		assertTrue(out.contains("lines: [gbshopsetup] | Redwool |  | "));
		assertTrue(out.contains("GBShop sign has been setup to trade §7Redwool"));
		assertTrue(out.contains("lines: [gbshopsetup] | Redwool | All | S: ?"));
		// The second sign, shift-clicked while still on Hand, becomes a hand sign at once.
		assertTrue(out.contains("lines: [gbshop] | Item(s) in hand |  | S: ?"));
	}

	// The timeout task runs every 600 ticks; a finished sign is left standing
	@Test
	public void setupSignTimesOut() throws Exception {
		// A timeout of 1 lets any sign still in setup expire at the task's first run.
		start("signSetupTimeout: 30", "signSetupTimeout: 1");
		String out = run("join fred", "sign fred 1 64 1 63 [gbshopsetup]|||", "sign fred 2 64 1 63 [gbshopsetup]|||",
				"sneak fred on", "left fred 2 64 1", "wait 31", "block 1 64 1", "block 2 64 1");
		assertTrue(out.contains("Your GBShop sign setup has timed out."));
		assertTrue(out.contains("1 64 1: AIR (0)"));
		assertTrue(out.contains("lines: [gbshop] | Item(s) in hand |  | S: ?"));
	}
}
