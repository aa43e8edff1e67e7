// Stand-in for Vault (net.milkbowl.vault.permission.Permission): the permission service; it asks
// the sender, whose permissions the stand-in server keeps.
package net.milkbowl.vault.permission;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class Permission {
    public boolean has(CommandSender sender, String permission) {
        return sender.hasPermission(permission);
    }

    public boolean has(Player player, String permission) {
        return player.hasPermission(permission);
    }
}
