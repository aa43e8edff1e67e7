// Stand-in for CraftBukkit: the console lines of the stand-in server, one action each (# starts a
// comment). Each drives the plug-ins the way a player's client or the world would.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.entity.CraftCreeper;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.craftbukkit.entity.CraftMushroomCow;
import org.bukkit.craftbukkit.entity.CraftSheep;
import org.bukkit.craftbukkit.entity.CraftSkeleton;
import org.bukkit.craftbukkit.entity.CraftZombie;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.getspout.spoutapi.event.spout.SpoutCraftEnableEvent;
import org.getspout.spoutapi.event.spout.SpoutcraftFailedEvent;
import org.getspout.spoutapi.gui.Container;
import org.getspout.spoutapi.gui.Label;
import org.getspout.spoutapi.gui.Widget;

class Console {
    private final CraftServer server;

    Console(CraftServer server) {
        this.server = server;
    }

    private void answer(String text) {
        server.print("[console] " + text);
    }

    /** Carries out one line; false once the line was stop. */
    boolean run(String line) {
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("#")) {
            return true;
        }
        String[] w = text.split(" +");
        try {
            return act(w, text);
        } catch (RuntimeException e) {
            answer("Cannot read '" + text + "': " + (e.getMessage() == null ? e.toString() : e.getMessage()));
            return true;
        }
    }

    private CraftPlayer online(String name) {
        CraftPlayer player = server.player(name);
        if (!player.isOnline()) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private Block block(String[] w, int at) {
        return server.world().getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    /** ID or ID:DATA as { id, data }. */
    private static int[] idAndData(String value) {
        String[] parts = value.split(":");
        return new int[] {Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0};
    }

    /** The rest of the line after the first count words. */
    private static String rest(String text, int count) {
        String[] parts = text.split(" +", count + 1);
        return parts.length > count ? parts[count] : "";
    }

    private boolean act(String[] w, String text) {
        String verb = w[0].toLowerCase(Locale.ROOT);
        if (verb.equals("stop")) {
            return false;
        } else if (verb.equals("wait")) {
            server.waitSeconds(Double.parseDouble(w[1]));
        } else if (verb.equals("join")) {
            if (!server.join(server.player(w[1]))) {
                answer(w[1] + " is online already");
            }
        } else if (verb.equals("quit")) {
            server.quit(online(w[1]));
        } else if (verb.equals("kick")) {
            server.kick(online(w[1]));
        } else if (verb.equals("op")) {
            server.player(w[1]).setOp(true);
            answer(w[1] + " is an operator now");
        } else if (verb.equals("perm")) {
            server.player(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
            answer(w[1] + (Boolean.parseBoolean(w[3]) ? " has " : " is denied ") + w[2]);
        } else if (verb.equals("money")) {
            if (server.economy() == null) {
                answer("No economy is running");
            } else {
                server.economy().setBalance(w[1], Double.parseDouble(w[2]));
                answer(w[1] + " has " + server.economy().format(server.economy().getBalance(w[1])));
            }
        } else if (verb.equals("cmd")) {
            String commandLine = rest(text, 2);
            if (w[1].equalsIgnoreCase("console")) {
                server.dispatchCommand(server.consoleSender(), commandLine);
            } else {
                server.dispatchCommand(online(w[1]), commandLine);
            }
        } else if (verb.equals("chat")) {
            CraftPlayer player = online(w[1]);
            PlayerChatEvent chat = new PlayerChatEvent(player, rest(text, 2));
            server.getPluginManager().callEvent(chat);
            if (!chat.isCancelled()) {
                server.broadcastMessage(String.format(chat.getFormat(), player.getDisplayName(), chat.getMessage()));
            }
        } else if (verb.equals("give")) {
            CraftPlayer player = online(w[1]);
            int[] item = idAndData(w[2]);
            short damage = (short) (w.length > 4 ? Integer.parseInt(w[4]) : item[1]);
            player.getInventory().addItem(new ItemStack(item[0], Integer.parseInt(w[3]), damage));
        } else if (verb.equals("put")) {
            int[] item = idAndData(w[4]);
            short damage = (short) (w.length > 6 ? Integer.parseInt(w[6]) : item[1]);
            ((Chest) block(w, 1).getState()).getInventory().addItem(new ItemStack(item[0], Integer.parseInt(w[5]), damage));
        } else if (verb.equals("hold")) {
            ((CraftPlayerInventory) online(w[1]).getInventory()).setHeldItemSlot(Integer.parseInt(w[2]));
        } else if (verb.equals("sneak")) {
            online(w[1]).setSneaking(w[2].equalsIgnoreCase("on"));
        } else if (verb.equals("look")) {
            online(w[1]).setTarget(block(w, 2));
        } else if (verb.equals("set")) {
            int[] item = idAndData(w[4]);
            block(w, 1).setTypeIdAndData(item[0], (byte) item[1], false);
        } else if (verb.equals("place")) {
            place(online(w[1]), block(w, 2), idAndData(w[5]));
        } else if (verb.equals("break")) {
            CraftPlayer player = online(w[1]);
            Block block = block(w, 2);
            BlockBreakEvent event = new BlockBreakEvent(block, player);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                answer("The break was cancelled");
            } else {
                // The block simply becomes air and drops nothing; a real server breaks it
                // naturally after an uncancelled break, so a survival player would also get its
                // drops.
                block.setTypeId(0);
            }
        } else if (verb.equals("sign")) {
            CraftPlayer player = online(w[1]);
            Block block = block(w, 2);
            if (place(player, block, idAndData(w[5]))) {
                String[] lines = Arrays.copyOf(rest(text, 6).split("\\|", -1), 4);
                for (int i = 0; i < 4; i++) {
                    lines[i] = lines[i] == null ? "" : lines[i];
                }
                SignChangeEvent event = new SignChangeEvent(block, player, lines);
                server.getPluginManager().callEvent(event);
                BlockState state = block.getState();
                if (!event.isCancelled() && state instanceof Sign) {
                    for (int i = 0; i < 4; i++) {
                        ((Sign) state).setLine(i, event.getLine(i));
                    }
                    state.update();
                }
            }
        } else if (verb.equals("left") || verb.equals("right")) {
            CraftPlayer player = online(w[1]);
            Action action = verb.equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
            server.getPluginManager().callEvent(new PlayerInteractEvent(player, action, block(w, 2)));
        } else if (verb.equals("kill")) {
            CraftPlayer player = online(w[1]);
            CraftEntity mob = mob(w[2], player);
            EntityDamageByEntityEvent damage = new EntityDamageByEntityEvent(player, mob);
            server.getPluginManager().callEvent(damage);
            // The death event follows even when the damage event was cancelled; on a real server a
            // cancelled damage event deals no damage, so the mob would not die from it.
            mob.setLastDamageCause(damage);
            server.getPluginManager().callEvent(new EntityDeathEvent(mob));
        } else if (verb.equals("shear")) {
            CraftPlayer player = online(w[1]);
            server.getPluginManager().callEvent(new PlayerShearEntityEvent(player, mob(w[2], player)));
        } else if (verb.equals("fish")) {
            CraftPlayer player = online(w[1]);
            PlayerFishEvent event = new PlayerFishEvent(player, PlayerFishEvent.State.CAUGHT_FISH);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                // The fish goes straight into the inventory; on a real server the catch comes out
                // as an item entity pulled towards the player.
                player.getInventory().addItem(new ItemStack(Material.RAW_FISH, 1));
            }
        } else if (verb.equals("spoutcraft")) {
            CraftPlayer player = online(w[1]);
            boolean yes = w[2].equalsIgnoreCase("yes");
            player.setSpoutCraftEnabled(yes);
            server.getPluginManager().callEvent(yes ? new SpoutCraftEnableEvent(player) : new SpoutcraftFailedEvent(player));
        } else if (verb.equals("show")) {
            show(server.player(w[1]));
        } else if (verb.equals("hud")) {
            hud(server.player(w[1]));
        } else if (verb.equals("block")) {
            showBlock(block(w, 1));
        } else {
            answer("Unknown console line: " + text);
        }
        return true;
    }

    /** Sets the block, then asks the plug-ins; a cancelled place puts the old block back. */
    private boolean place(CraftPlayer player, Block block, int[] item) {
        int oldType = block.getTypeId();
        byte oldData = block.getData();
        block.setTypeIdAndData(item[0], (byte) item[1], true);
        BlockPlaceEvent event = new BlockPlaceEvent(block, player);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            block.setTypeIdAndData(oldType, oldData, true);
            answer("The place was cancelled");
            return false;
        }
        return true;
    }

    private CraftEntity mob(String name, CraftPlayer near) {
        String mob = name.toLowerCase(Locale.ROOT);
        if (mob.equals("sheep")) {
            return new CraftSheep(server, near.getLocation());
        } else if (mob.equals("mushroomcow")) {
            return new CraftMushroomCow(server, near.getLocation());
        } else if (mob.equals("zombie")) {
            return new CraftZombie(server, near.getLocation());
        } else if (mob.equals("skeleton")) {
            return new CraftSkeleton(server, near.getLocation());
        } else if (mob.equals("creeper")) {
            return new CraftCreeper(server, near.getLocation());
        }
        throw new IllegalArgumentException("no such mob here: " + name);
    }

    private static String describe(ItemStack item) {
        Material material = item.getType();
        return (material == null ? "?" : material.name()) + " (" + item.getTypeId()
                + (item.getDurability() != 0 ? ":" + item.getDurability() : "") + ") x " + item.getAmount();
    }

    private void show(CraftPlayer player) {
        String balance = server.economy() == null ? "no economy" : server.economy().format(server.economy().getBalance(player.getName()));
        server.print("[show] " + player.getName() + ": balance " + balance + ", exp " + player.getTotalExperience()
                + ", held slot " + player.getInventory().getHeldItemSlot() + (player.isOnline() ? "" : ", offline"));
        showInventory("[show] " + player.getName(), player.getInventory());
    }

    private void showInventory(String prefix, Inventory inventory) {
        boolean any = false;
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) {
                server.print(prefix + " slot " + i + ": " + describe(inventory.getItem(i)));
                any = true;
            }
        }
        if (!any) {
            server.print(prefix + " inventory empty");
        }
    }

    private void hud(CraftPlayer player) {
        List<String> labels = new ArrayList<String>();
        for (Widget widget : player.getMainScreen().getAttachedWidgets()) {
            collectLabels(widget, labels);
        }
        if (labels.isEmpty()) {
            server.print("[hud " + player.getName() + "] (nothing shown)");
        }
        for (String label : labels) {
            server.print("[hud " + player.getName() + "] " + label);
        }
    }

    private static void collectLabels(Widget widget, List<String> labels) {
        if (!widget.isVisible()) {
            return;
        }
        if (widget instanceof Label && ((Label) widget).getText().length() > 0) {
            labels.add(((Label) widget).getText());
        } else if (widget instanceof Container) {
            for (Widget child : ((Container) widget).getChildren()) {
                collectLabels(child, labels);
            }
        }
    }

    private void showBlock(Block block) {
        String prefix = "[block] " + block.getX() + " " + block.getY() + " " + block.getZ();
        Material type = block.getType();
        server.print(prefix + ": " + (type == null ? "?" : type.name()) + " (" + block.getTypeId()
                + (block.getData() != 0 ? ":" + block.getData() : "") + ")");
        BlockState state = block.getState();
        if (state instanceof Sign) {
            server.print(prefix + " lines: " + String.join(" | ", ((Sign) state).getLines()));
        } else if (state instanceof Chest) {
            showInventory(prefix, ((Chest) state).getInventory());
        }
    }
}
