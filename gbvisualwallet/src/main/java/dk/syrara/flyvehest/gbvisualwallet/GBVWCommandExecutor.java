/*
 * Handles the gbvisualwallet command for players who run SpoutCraft. It checks the sender type,
 * the permission and the argument count, then parses an action (show, toggle or hide) and an
 * element. The change goes to the sender's wallet widget in the plugin's per-player map, and the
 * resulting display bit mask is saved to the plugin config. Unrecognised or wrongly sized input
 * shows the help text instead. The map entry comes from the join listener, so a command relies on
 * that listener having stored an entry under the sender's name.
 */
package dk.syrara.flyvehest.gbvisualwallet;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.player.SpoutPlayer;

public class GBVWCommandExecutor implements CommandExecutor
{
	/**
	 * Plugin instance that supplies the per-player wallet map, the config and the plugin name used
	 * in messages.
	 */
	private GBVisualWallet _gbPlugin;

	public GBVWCommandExecutor( GBVisualWallet plugin )
	{
		_gbPlugin = plugin;
	}
	
	@Override
	public boolean onCommand( CommandSender sender, Command command, String label, String[] args )
	{
        // Only this plugin's own command is handled here; returning false for any other command
        // tells Bukkit it was not handled.
        if( command.getName().equalsIgnoreCase( "gbvisualwallet" ) )
        {
			// The wallet is a Spout GUI widget, so console senders and players without SpoutCraft
			// only get an explanatory message.
			if( sender instanceof SpoutPlayer && ( (SpoutPlayer) sender ).isSpoutCraftEnabled() )
			{
				// Expects exactly an action then an element, for example "/gbvw toggle session";
				// any other count, or a missing permission, shows help.
				if( sender.hasPermission( "gbvisualwallet.access" ) && args.length == 2 )					
				{
					// The sender's name is the key both into the wallet map and into the config
					// path saved below.
					String playerName = sender.getName();
					
					if( args[0].equalsIgnoreCase( "show" ) )
					{
						if( args[1].equalsIgnoreCase( "wallet" ) )
						{
							_gbPlugin.playerVisualWallets.get( playerName ).enableDisplay( GenericVisualWallet.Displays.WALLET );
						}
						else if( args[1].equalsIgnoreCase( "session" ) )
						{
							_gbPlugin.playerVisualWallets.get( playerName ).enableDisplay( GenericVisualWallet.Displays.SESSION );
						}
						else if( args[1].equalsIgnoreCase( "total" ) )
						{
							_gbPlugin.playerVisualWallets.get( playerName ).enableDisplay( GenericVisualWallet.Displays.TOTAL );
						}
						else if( args[1].equalsIgnoreCase( "all" ) )
						{
							_gbPlugin.playerVisualWallets.get( playerName ).enableDisplay( GenericVisualWallet.Displays.ALL );
						}
						else
						{
							showHelpToSender( sender );
							// Returning here skips the config save, because an unknown element
							// changed nothing.
							return true;
						}
					}
					else if( args[0].equalsIgnoreCase( "toggle" ) )
					{
						if( args[1].equalsIgnoreCase( "wallet" ) )
						{
							_gbPlugin.playerVisualWallets.get( playerName ).toggleDisplay( GenericVisualWallet.Displays.WALLET );
						}
						else if( args[1].equalsIgnoreCase( "session" ) )
						{
							_gbPlugin.playerVisualWallets.get( playerName ).toggleDisplay( GenericVisualWallet.Displays.SESSION );
						}
						else if( args[1].equalsIgnoreCase( "total" ) )
						{
							_gbPlugin.playerVisualWallets.get( playerName ).toggleDisplay( GenericVisualWallet.Displays.TOTAL );
						}
						else if( args[1].equalsIgnoreCase( "display" ) )
						{
							// "display" is accepted only under toggle. It flips the visibility of
							// the whole widget rather than one element, and that visibility is not
							// part of the saved mask.
							_gbPlugin.playerVisualWallets.get( playerName ).toggleVisibility();
						}
						else if( args[1].equalsIgnoreCase( "all" ) )
						{
							_gbPlugin.playerVisualWallets.get( playerName ).toggleDisplay( GenericVisualWallet.Displays.ALL );
						}
						else
						{
							showHelpToSender( sender );
							return true;
						}
					}
					else if( args[0].equalsIgnoreCase( "hide" ) )
					{
						if( args[1].equalsIgnoreCase( "wallet" ) )
						{
							_gbPlugin.playerVisualWallets.get( playerName ).disableDisplay( GenericVisualWallet.Displays.WALLET );
						}
						else if( args[1].equalsIgnoreCase( "session" ) )
						{
							_gbPlugin.playerVisualWallets.get( playerName ).disableDisplay( GenericVisualWallet.Displays.SESSION );
						}
						else if( args[1].equalsIgnoreCase( "total" ) )
						{
							_gbPlugin.playerVisualWallets.get( playerName ).disableDisplay( GenericVisualWallet.Displays.TOTAL );
						}
						else if( args[1].equalsIgnoreCase( "all" ) )
						{
							_gbPlugin.playerVisualWallets.get( playerName ).disableDisplay( GenericVisualWallet.Displays.ALL );
						}
						else
						{
							showHelpToSender( sender );
							return true;
						}
					}
					else
					{
						showHelpToSender( sender );
						// An unknown action also returns early, so nothing is persisted.
						return true;
					}
					
					// Stores the element mask under users.<name>.visualelements, the key the join
					// listener reads back; for example, wallet and total enabled store 5.
					_gbPlugin.getConfig().set( "users." + playerName + ".visualelements", _gbPlugin.playerVisualWallets.get( playerName ).getEnabledDisplays() );
					_gbPlugin.saveConfig();
				}
				else
				{
					showHelpToSender( sender );
				}
			}
			else
			{
				sender.sendMessage( ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.WHITE + " You must be a player, and you must use SpoutCraft to use this plugin." );
			}
			// Every path for this command returns true, including refusals, so Bukkit does not
			// print a usage line.
			return true;
       }
        
		return false;
	}

	/**
	 * Lists the commands the sender can use. Session and total are offered only when the
	 * GBRewarder reference is set, because their values come from its income tracker; otherwise
	 * only wallet commands are shown.
	 */
	private void showHelpToSender( CommandSender sender )
	{
		sender.sendMessage( ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.WHITE + " help, commands must be prefixed with /gbvw" );
		
		if( sender instanceof Player && sender.hasPermission( "gbvisualwallet.access" ) )
		{
			if( _gbPlugin.gbRewarder != null )
			{			
				sender.sendMessage( ChatColor.YELLOW + "show <ELEMENT>" + ChatColor.WHITE + ": Shows the requested element." );
				sender.sendMessage( ChatColor.YELLOW + "hide <ELEMENT>" + ChatColor.WHITE + ": Hides the requested element." );
				sender.sendMessage( ChatColor.YELLOW + "toggle <ELEMENT>" + ChatColor.WHITE + ": Toggles display of the requested element." );
				sender.sendMessage( "ELEMENT can be one of the following four:" );
				sender.sendMessage( "  " + ChatColor.LIGHT_PURPLE + "WALLET" + ChatColor.WHITE + ", " + ChatColor.LIGHT_PURPLE + "SESSION" + ChatColor.WHITE + ", " + ChatColor.LIGHT_PURPLE + "TOTAL" + ChatColor.WHITE + ", " + ChatColor.LIGHT_PURPLE + "ALL" );
				sender.sendMessage( "You can use " + ChatColor.LIGHT_PURPLE + "DISPLAY" + ChatColor.WHITE + " as ELEMENT in " + ChatColor.YELLOW + "toggle" + ChatColor.WHITE + " to toggle overall display on/off." );
			}
			else
			{
				sender.sendMessage( ChatColor.YELLOW + "show wallet" + ChatColor.WHITE + ": Shows your wallet." );
				sender.sendMessage( ChatColor.YELLOW + "hide wallet" + ChatColor.WHITE + ": Hides your wallet." );
				sender.sendMessage( ChatColor.YELLOW + "toggle wallet" + ChatColor.WHITE + ": Toggles display of your wallet." );
			}
		}
		// The help line is sent to every sender, even one without permission.
		sender.sendMessage( ChatColor.YELLOW + "help" + ChatColor.WHITE + ": this text" );
	}
}
