// Stand-in for CraftBukkit (CraftPlayer): a player of the stand-in server. Every player is a
// SpoutPlayer; messages to a player are printed as "[NAME] text". Equal by name.
package org.bukkit.craftbukkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.getspout.spoutapi.gui.GenericWidget;
import org.getspout.spoutapi.gui.InGameHUD;
import org.getspout.spoutapi.gui.Screen;
import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.player.SpoutPlayer;

public class CraftPlayer extends CraftEntity implements SpoutPlayer {
    private final String name;
    private String displayName;
    private boolean op;
    private boolean online;
    private boolean sneaking;
    private boolean spoutCraft;
    private int experience;
    private Block target;
    private final Map<String, Boolean> permissions = new HashMap<String, Boolean>();
    private final CraftPlayerInventory inventory = new CraftPlayerInventory();
    private CraftScreen screen = new CraftScreen();

    CraftPlayer(CraftServer server, String name) {
        super(server, new Location(server.getWorld("world"), 0, 64, 0));
        this.name = name;
        this.displayName = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void sendMessage(String message) {
        ((CraftServer) server).print("[" + name + "] " + message);
    }

    void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    void setOnline(boolean online) {
        this.online = online;
        if (online) { // each login is a new client: not yet checked for SpoutCraft, with an empty screen
            spoutCraft = false;
            screen = new CraftScreen();
        }
    }

    /** A player's own grant or denial first, then the plugin.yml default, then the op flag. */
    public boolean hasPermission(String node) {
        Boolean own = permissions.get(node.toLowerCase());
        return own != null ? own : ((CraftServer) server).permissionDefault(node, op);
    }

    void setPermission(String node, boolean value) {
        permissions.put(node.toLowerCase(), value);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneak) {
        this.sneaking = sneak;
    }

    public void giveExp(int amount) {
        experience += amount;
    }

    public int getTotalExperience() {
        return experience;
    }

    public void updateInventory() {
        // the stand-in has no client to send the inventory to
    }

    @Override
    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
        return target != null ? target : super.getTargetBlock(transparent, maxDistance);
    }

    void setTarget(Block target) {
        this.target = target;
    }

    public boolean isSpoutCraftEnabled() {
        return spoutCraft;
    }

    void setSpoutCraftEnabled(boolean enabled) {
        this.spoutCraft = enabled;
    }

    public InGameHUD getMainScreen() {
        return screen;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CraftPlayer && ((CraftPlayer) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + "}";
    }

    /** The main screen of a player: it keeps the widgets attached to it. */
    static class CraftScreen extends GenericWidget implements InGameHUD {
        private final Map<Widget, Object> widgets = new java.util.LinkedHashMap<Widget, Object>();

        public Screen attachWidget(org.bukkit.plugin.Plugin plugin, Widget widget) {
            widgets.put(widget, plugin);
            return this;
        }

        public Widget[] getAttachedWidgets() {
            return widgets.keySet().toArray(new Widget[widgets.size()]);
        }
    }
}
