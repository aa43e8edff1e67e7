// Stand-in for the Bukkit API (org.bukkit.entity.Player): the host server implements it.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, CommandSender, OfflinePlayer {
    String getDisplayName();

    PlayerInventory getInventory();

    ItemStack getItemInHand();

    boolean isSneaking();

    void setSneaking(boolean sneak);

    void giveExp(int amount);

    int getTotalExperience();

    void updateInventory();
}
