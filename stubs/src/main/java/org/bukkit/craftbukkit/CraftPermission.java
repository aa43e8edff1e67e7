// Stand-in for a Vault permission service: it asks the sender, whose grants the stand-in server keeps.
package org.bukkit.craftbukkit;

import net.milkbowl.vault.permission.Permission;

public class CraftPermission extends Permission {
}
