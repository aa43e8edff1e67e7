/*
 * Runs the /gbstoragizer command: reloadconfig for senders with gbstoragizer.admin, and remove or
 * removestoragizer for players. Removal deletes the storagizer whose [gbstoragizer] sign the
 * player is looking at, clearing its map entry, its configuring entry, its saved .gbstor file and
 * its protected base block before breaking the sign. Anything unmatched falls through to the help
 * text, and onCommand returns true in every case.
 */
package dk.syrara.flyvehest.gbstoragizer;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GBStorCommandExecutor implements CommandExecutor {
	private GBStoragizer _gbPlugin;

	public GBStorCommandExecutor(GBStoragizer plugin) {
		_gbPlugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if ((command.getName().equalsIgnoreCase("gbstoragizer")) && (args.length >= 1)) {
			if (args[0].equalsIgnoreCase("reloadconfig") && sender.hasPermission("gbstoragizer.admin")) {
				_gbPlugin.reloadConfig();
				if (sender instanceof Player) {
					_gbPlugin.informPlayer((Player) sender, "Reloaded config");
				} else {
					sender.sendMessage("Reloaded config");
				}
				return true;
			} else if ((args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("removestoragizer")) && (sender instanceof Player)) {
				if (!sender.hasPermission("gbstoragizer.removesign")) {
					_gbPlugin.informPlayer((Player) sender, "You are not allowed to remove this storagizer!");
					return true;
				}
				Block controllerSignBlock = ((Player) sender).getTargetBlock(null, 100);
				if ((controllerSignBlock != null) && ((controllerSignBlock.getType() == Material.WALL_SIGN) || (controllerSignBlock.getType() == Material.SIGN_POST))) {
					Sign controllerSign = (Sign) controllerSignBlock.getState();
					if (controllerSign.getLine(0).equalsIgnoreCase("[gbstoragizer]")) {
						String storagizerName = controllerSign.getLine(1);
						_gbPlugin.storagizers.remove(storagizerName);
						// Drops a player's configuring entry for this name, so the timeout task
						// does not look up a storagizer that is gone.
						_gbPlugin.configuringStoragizer.values().remove(storagizerName);
						File storagizerFile = new File(_gbPlugin.getDataFolder() + "/" + storagizerName + ".gbstor");
						if (isInDataFolder(storagizerFile)) {
							storagizerFile.delete();
						}
						// The base block is no longer protected once its sign is removed.
						_gbPlugin.storagizerBaseBlocks.remove(Helpers.GetAttachedBlock(controllerSignBlock));
						controllerSignBlock.breakNaturally();
						_gbPlugin.informPlayer((Player)sender, "The storagizer " + ChatColor.GRAY + storagizerName + ChatColor.WHITE + " has been removed.");
						return true;
					}
				}
			}
		}
		showHelpToSender(sender);
		return true;
	}

	/**
	 * Resolves both paths canonically and accepts only a file directly inside the data folder. For
	 * example, a sign name of ../config resolves to the folder's parent, so nothing is deleted. An
	 * IOException counts as outside.
	 */
	private boolean isInDataFolder(File file) {
		try {
			String dataFolderPath = _gbPlugin.getDataFolder().getCanonicalPath();
			String fileParentPath = file.getCanonicalFile().getParent();
			return dataFolderPath.equals(fileParentPath);
		} catch (IOException e) {
			return false;
		}
	}

	private void showHelpToSender(CommandSender sender) {
		sender.sendMessage(ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.WHITE +" help, commands must be prefixed with /gbstoragizer");
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.YELLOW + "reloadconfig" + ChatColor.WHITE + ": Reloads configuration.");
		} else {
			if (sender.hasPermission("gbstoragizer.admin")) {
				sender.sendMessage(ChatColor.YELLOW + "reloadconfig" + ChatColor.WHITE + ": Reloads configuration.");
			}
			if (sender.hasPermission("gbstoragizer.removesign")) {
				sender.sendMessage(ChatColor.YELLOW + "removesign / remove" + ChatColor.WHITE + ": Removes the [gbstoragizer] sign you are looking at.");
			}
		}
		sender.sendMessage(ChatColor.YELLOW + "help" + ChatColor.WHITE + ": this text");
	}
}
