/*
 * Keeps the plugin's per-player wallet map in step with each connection. A wallet is built on join
 * from the saved mask or the plugin default, attached to the main screen once SpoutCraft is
 * confirmed, and dropped on kick, quit or failed SpoutCraft detection. The command executor and
 * the attach step both depend on the entry created here.
 */
package dk.syrara.flyvehest.gbvisualwallet;

import java.util.logging.Level;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.getspout.spoutapi.event.spout.SpoutCraftEnableEvent;
import org.getspout.spoutapi.event.spout.SpoutcraftFailedEvent;
import org.getspout.spoutapi.player.SpoutPlayer;

public class PlayerEventListener implements Listener
{
	private GBVisualWallet _gbPlugin;

	public PlayerEventListener( GBVisualWallet plugin )
	{
		_gbPlugin = plugin;
	}
	
	@EventHandler
	public void PlayerJoined(PlayerJoinEvent event)
	{
		String playerName = event.getPlayer().getName();
		// Reads users.<name>.visualelements, the key the command executor saves to, and falls back
		// to defaultVisualElements for a player with no saved setting.
		_gbPlugin.playerVisualWallets.put( playerName, new GenericVisualWallet( _gbPlugin, playerName, _gbPlugin.getConfig().getInt( "users." + playerName + ".visualelements", _gbPlugin.defaultVisualElements ) ) );
	}
	
	@EventHandler
	public void PlayerKicked( PlayerKickEvent event )
	{
		if( _gbPlugin.playerVisualWallets.containsKey( event.getPlayer().getName() ) )
		{
			_gbPlugin.playerVisualWallets.remove( event.getPlayer().getName() );
		}
	}

	@EventHandler
	public void PlayerQuit( PlayerQuitEvent event )
	{
		if( _gbPlugin.playerVisualWallets.containsKey( event.getPlayer().getName() ) )
		{
			_gbPlugin.playerVisualWallets.remove( event.getPlayer().getName() );
		}
	}
	
	@EventHandler
	public void DetectedSpoutCraft( SpoutCraftEnableEvent event )
	{
		SpoutPlayer sPlayer = event.getPlayer();
		
		// Attaching relies on the join handler having run first; a missing entry is logged as
		// severe rather than created here.
		if( _gbPlugin.playerVisualWallets.containsKey( sPlayer.getName() ) )
		{
			sPlayer.getMainScreen().attachWidget( _gbPlugin, _gbPlugin.playerVisualWallets.get( sPlayer.getName() ) );
		}
		else
		{
			_gbPlugin.logLine( "Did not create visualwallet for this player", Level.SEVERE );
		}
	}
	
	@EventHandler
	public void FailedDetectingSpoutCraft( SpoutcraftFailedEvent event )
	{
		// Without SpoutCraft the widget can never be shown, so the entry is removed.
		if( _gbPlugin.playerVisualWallets.containsKey( event.getPlayer().getName() ) )
		{
			_gbPlugin.playerVisualWallets.remove( event.getPlayer().getName() );
		}
	}
}
