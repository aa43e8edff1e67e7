/*
 * Handles the gbtimeplayed command: with no arguments it shows help, and for a player the total
 * and session subcommands report times built from the plugin's shared session map and stored
 * totals. Any other argument, or those subcommands from a non-player sender, returns false, which
 * Bukkit answers with the command's usage text.
 */
package dk.syrara.flyvehest.gbtimeplayed;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GBTimePlayedCommandExecutor implements CommandExecutor 
{
	private GBTimePlayed _gbPlugin;	
	
	public GBTimePlayedCommandExecutor(GBTimePlayed plugin) 
	{
		_gbPlugin = plugin;
	}


	public boolean onCommand(CommandSender sender, Command command, String label,
			String[] args) {

		if (command.getName().equalsIgnoreCase("gbtimeplayed")) 
		{
			Player player = null;
			
			if (sender instanceof Player)
			{
				player = (Player)sender;
			}

			// Help goes to any sender, with the player-only lines left out for the console.
			if (args.length < 1)
			{
				showHelpToSender(sender);
				return true;
			}
			
			// session and total only make sense for a player
			if (player != null && args[0].equalsIgnoreCase("total"))
			{
		        int now = (int) (System.currentTimeMillis() / 1000L);
				
				int totalTimePlayed = _gbPlugin.getConfig().getInt("users." + player.getName() + ".timeplayed", 0);
				// The stored total holds only finished sessions, as onDisable shows, so the
				// running session is added here; the player's name must be present in the map for
				// this lookup.
				int sessionPlayTime = now - _gbPlugin.playerTimeOnline.get(player.getName());
				totalTimePlayed = totalTimePlayed + sessionPlayTime;
				
				player.sendMessage("You have played for " + ChatColor.GOLD + _gbPlugin.PrettyPrintDate(totalTimePlayed) + ChatColor.WHITE + " in total.");
				return true;
			}
			
			if (player != null && args[0].equalsIgnoreCase("session"))
			{
		        int now = (int) (System.currentTimeMillis() / 1000L);
		        
				int sessionPlayTime = now - _gbPlugin.playerTimeOnline.get(player.getName());
				
				player.sendMessage("You have played for " + ChatColor.GOLD + _gbPlugin.PrettyPrintDate(sessionPlayTime) + ChatColor.WHITE + " this session.");
				return true;
			}
			
			// Unrecognised subcommand: returning false lets Bukkit print the usage.
			return false;
		}

		return false;
	}
	
	private void showHelpToSender(CommandSender sender)
	{
		sender.sendMessage(ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.WHITE + " help, commands must be prefixed with /gbt");
		if (sender instanceof Player)
		{
			sender.sendMessage(ChatColor.YELLOW + "session" + ChatColor.WHITE + ": Time spent, this session");
			sender.sendMessage(ChatColor.YELLOW + "total" + ChatColor.WHITE + ": Time spent, in total");
		}
		sender.sendMessage(ChatColor.YELLOW + "help" + ChatColor.WHITE + ": this text");
	}
}
