/*
 * Runs GB.VisualWallet on a server in a temporary folder, with or without GB.Rewarder, and checks
 * three things: what each player's HUD shows, which senders are refused, and the visualelements
 * mask saved to config.yml. Each test calls start, sometimes after writing a config.yml itself,
 * then drives the server with join, money, spoutcraft and cmd lines. Where the 60-tick refresh
 * must run, the test waits just over three seconds before comparing hud output, raw label texts or
 * the mask read back from the file. restart reuses the same folder, so saved choices and
 * GB.Rewarder's config carry over. stop shuts down whatever server is left after each test.
 */
package dk.syrara.flyvehest.gbvisualwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.craftbukkit.CraftServer;
import org.getspout.spoutapi.gui.Container;
import org.getspout.spoutapi.gui.Label;
import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dk.syrara.flyvehest.gbrewarder.GBRewarder;

public class GBVisualWalletTest {
    /**
     * %s is the sender name that prefixes each output line. Both a player without SpoutCraft and
     * the console receive this refusal.
     */
    private static final String REFUSED = "[%s] §aGB.VisualWallet§f You must be a player, and you must use SpoutCraft to use this plugin.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CraftServer server;
    private GBVisualWallet wallet;

    /** Starts the stand-in server in the temporary folder, with or without GB.Rewarder. */
    private void start(boolean withRewarder) throws Exception {
        server = new CraftServer(tmp.getRoot(), true, System.out);
        // GB.Rewarder is loaded ahead of GB.VisualWallet, which uses it only if it is already
        // enabled when its own onEnable runs.
        if (withRewarder) {
            server.loadPlugin(GBRewarder.class);
        }
        wallet = (GBVisualWallet) server.loadPlugin(GBVisualWallet.class);
        server.enablePlugins();
    }

    /**
     * The new server is rooted in the same folder, so config files written by the first run are
     * read by the second.
     */
    private void restart(boolean withRewarder) throws Exception {
        server.stop();
        start(withRewarder);
    }

    @After
    public void stop() {
        // server is still null if start was never reached.
        if (server != null) {
            server.stop();
        }
    }

    private List<String> hud(String name) {
        return server.run("hud " + name);
    }

    /**
     * Expected hud output is one line per label, or a single "(nothing shown)" line when no labels
     * are given. For example, shown("alice") is ["[hud alice] (nothing shown)"].
     */
    private static List<String> shown(String name, String... labels) {
        List<String> lines = new ArrayList<String>();
        for (String label : labels) {
            lines.add("[hud " + name + "] " + label);
        }
        return lines.isEmpty() ? Arrays.asList("[hud " + name + "] (nothing shown)") : lines;
    }

    /**
     * Reading the saved file rather than the live config checks that saveConfig ran. \s+ spans the
     * newline and indentation between the name and visualelements. Returns null when the player
     * has no saved mask.
     */
    private String savedMask(String name) throws Exception {
        String config = new String(Files.readAllBytes(new File(tmp.getRoot(), "plugins/GB.VisualWallet/config.yml").toPath()), "UTF-8");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(name + ":\\s+visualelements: (\\d+)").matcher(config);
        return m.find() ? m.group(1) : null;
    }

    /** The three labels of the player's wallet, top to bottom, empty ones included. */
    private List<String> labels(String name) {
        List<String> texts = new ArrayList<String>();
        // Each attached widget is treated as a container of labels. Its three children come back
        // in order, with cleared labels as empty strings.
        for (Widget widget : ((SpoutPlayer) server.getPlayerExact(name)).getMainScreen().getAttachedWidgets()) {
            for (Widget child : ((Container) widget).getChildren()) {
                texts.add(((Label) child).getText());
            }
        }
        return texts;
    }

    // On the very first start the wallet shows balance, session and total; it follows the
    // balance and the income GB.Rewarder pays every 3 s.
    @Test
    public void walletFollowsBalanceAndIncome() throws Exception {
        // On a first start no config.yml exists, and the defaults then turn on all three elements,
        // as the assert below shows.
        start(true);
        server.run("join alice", "money alice 100", "spoutcraft alice yes");
        // Just over three seconds lets the 60-tick refresh run at least once.
        server.waitSeconds(3.1);
        assertEquals(shown("alice", "Wallet: 100.00", "Session: 0.00", "Total: 0.00"), hud("alice"));

        // GB.Rewarder reads its rewards from its config.yml from the second start on
        restart(true);
        // Placing and breaking this block earns a GB.Rewarder payment of 10: the wallet goes from
        // 100 to 110, and session and total read 10.
        server.run("join alice", "money alice 100", "spoutcraft alice yes", "set 1 64 1 56", "break alice 1 64 1");
        server.waitSeconds(3.1);
        assertEquals(shown("alice", "Wallet: 110.00", "Session: 10.00", "Total: 10.00"), hud("alice"));
    }

    // Show, hide and toggle each element, all, toggle display; the choice is kept across a
    // rejoin and a restart.
    @Test
    public void choicesAreKeptPerPlayer() throws Exception {
        start(true);
        server.run("join alice", "money alice 100", "spoutcraft alice yes");
        server.run("cmd alice gbvw hide wallet");
        assertEquals(shown("alice", "Session: 0.00", "Total: 0.00"), hud("alice"));
        // Toggling session flips bit 1 off, leaving only total.
        server.run("cmd alice gbvw toggle session");
        assertEquals(shown("alice", "Total: 0.00"), hud("alice"));
        server.run("cmd alice gbvw hide total", "cmd alice gbvw show session");
        assertEquals(shown("alice", "Session: 0.00"), hud("alice"));
        server.run("cmd alice gbvw show all");
        assertEquals(shown("alice", "Wallet: 100.00", "Session: 0.00", "Total: 0.00"), hud("alice"));
        server.run("cmd alice gbvw hide all");
        assertEquals(shown("alice"), hud("alice"));
        // Total is switched on, wallet is toggled on and total toggled off again, which leaves
        // only the wallet.
        server.run("cmd alice gbvw show total", "cmd alice gbvw toggle wallet", "cmd alice gbvw toggle total");
        assertEquals(shown("alice", "Wallet: 100.00"), hud("alice"));
        // Toggling all flips each bit on its own, so wallet-only becomes session plus total.
        server.run("cmd alice gbvw toggle all");
        assertEquals(shown("alice", "Session: 0.00", "Total: 0.00"), hud("alice"));
        // Toggling display hides the whole panel but keeps the bits. Toggling it back shows
        // session plus total again before the wallet and session changes.
        server.run("cmd alice gbvw toggle display");
        assertEquals(shown("alice"), hud("alice"));
        server.run("cmd alice gbvw toggle display", "cmd alice gbvw show wallet", "cmd alice gbvw hide session");
        assertEquals(shown("alice", "Wallet: 100.00", "Total: 0.00"), hud("alice"));

        // After the rejoin, the saved mask 5 (wallet 1 + total 4) is read again.
        server.run("quit alice", "join alice", "spoutcraft alice yes");
        server.waitSeconds(3.1);
        assertEquals(shown("alice", "Wallet: 100.00", "Total: 0.00"), hud("alice"));

        restart(true);
        // A new balance of 7 shows that the wallet text is read from the economy on each refresh,
        // while the mask comes from the file.
        server.run("join alice", "money alice 7", "spoutcraft alice yes");
        server.waitSeconds(3.1);
        assertEquals(shown("alice", "Wallet: 7.00", "Total: 0.00"), hud("alice"));
    }

    // A failed SpoutCraft check drops the wallet; no SpoutCraft, no permission, a wrong
    // argument and the console are refused and change nothing.
    @Test
    public void othersAreRefused() throws Exception {
        start(true);
        // Because the SpoutCraft check failed, no wallet is kept for bob, and his command gets the
        // refusal.
        List<String> out = server.run("join bob", "spoutcraft bob no", "cmd bob gbvw hide wallet");
        assertFalse(wallet.playerVisualWallets.containsKey("bob"));
        assertTrue(out.contains(String.format(REFUSED, "bob")));
        // The console is not a SpoutPlayer, so the refusal is its only output.
        assertEquals(Arrays.asList(String.format(REFUSED, "console")), server.run("cmd console gbvw hide wallet"));

        // dave has SpoutCraft but lacks the permission, so the output ends with only the header
        // and the help line.
        out = server.run("join dave", "spoutcraft dave yes", "perm dave gbvisualwallet.access false", "cmd dave gbvw hide wallet");
        assertEquals(Arrays.asList("[dave] §aGB.VisualWallet§f help, commands must be prefixed with /gbvw", "[dave] §ehelp§f: this text"),
                out.subList(out.size() - 2, out.size()));

        // An unknown element, an unknown action and a single argument each show help, giving three
        // headers. None of them writes a mask.
        out = server.run("join erin", "spoutcraft erin yes", "cmd erin gbvw hide money", "cmd erin gbvw conceal wallet", "cmd erin gbvw hide");
        assertEquals(3, Collections.frequency(out, "[erin] §aGB.VisualWallet§f help, commands must be prefixed with /gbvw"));
        assertEquals(null, savedMask("dave"));
        assertEquals(null, savedMask("erin"));
    }

    // The saved mask (wallet 1, session 2, total 4) is read at join and written by each choice;
    // with GB.Rewarder all three bits count.
    @Test
    public void savedMaskWithRewarder() throws Exception {
        File folder = new File(tmp.getRoot(), "plugins/GB.VisualWallet");
        folder.mkdirs();
        // 6 = session 2 + total 4, so alice starts without the wallet.
        Files.write(new File(folder, "config.yml").toPath(), "users:\n  alice:\n    visualelements: 6\n".getBytes("UTF-8"));
        start(true);
        server.run("join alice", "spoutcraft alice yes");
        server.waitSeconds(3.1);
        assertEquals(shown("alice", "Session: 0.00", "Total: 0.00"), hud("alice"));
        // Toggling all turns 6 into wallet only, which is 1. Showing total then adds 4, giving 5.
        server.run("cmd alice gbvw toggle all");
        assertEquals("1", savedMask("alice"));
        server.run("cmd alice gbvw show total");
        assertEquals("5", savedMask("alice"));
    }

    // Without GB.Rewarder only the wallet shows, and only the wallet bit is saved.
    @Test
    public void savedMaskWithoutRewarder() throws Exception {
        File folder = new File(tmp.getRoot(), "plugins/GB.VisualWallet");
        folder.mkdirs();
        // All three bits are set, but without GB.Rewarder only the wallet appears.
        Files.write(new File(folder, "config.yml").toPath(), "users:\n  alice:\n    visualelements: 7\n".getBytes("UTF-8"));
        start(false);
        server.run("join alice", "money alice 3", "spoutcraft alice yes");
        server.waitSeconds(3.1);
        assertEquals(shown("alice", "Wallet: 3.00"), hud("alice"));
        // Showing session sets bit 1 in memory, but only the wallet bit is written, so the saved
        // mask stays 1. Hiding the wallet then saves 0.
        server.run("cmd alice gbvw show session");
        assertEquals("1", savedMask("alice"));
        server.run("cmd alice gbvw hide wallet");
        assertEquals("0", savedMask("alice"));
        assertEquals(shown("alice"), hud("alice"));
    }

    // Shown elements fill the labels from the top in the order wallet, session, total; the
    // labels left over are cleared.
    @Test
    public void labelOrderWhenSomeAreOff() throws Exception {
        start(true);
        server.run("join alice", "money alice 100", "spoutcraft alice yes", "cmd alice gbvw show all");
        // Wallet and total take the first two labels, and the third is cleared.
        server.run("cmd alice gbvw hide session");
        assertEquals(Arrays.asList("Wallet: 100.00", "Total: 0.00", ""), labels("alice"));
        server.run("cmd alice gbvw hide wallet");
        assertEquals(Arrays.asList("Total: 0.00", "", ""), labels("alice"));
        // Toggling all on total-only gives wallet plus session, in that order.
        server.run("cmd alice gbvw toggle all");
        assertEquals(Arrays.asList("Wallet: 100.00", "Session: 0.00", ""), labels("alice"));
    }
}
