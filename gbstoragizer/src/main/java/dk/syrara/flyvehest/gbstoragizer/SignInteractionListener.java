package dk.syrara.flyvehest.gbstoragizer;

import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Handles controller signs: a sneaking left-click storagizes, a sneaking right-click toggles
 * configuration mode, and writing "[gbstoragizer]" on a sign's first line registers a new
 * Storagizer.
 */
public class SignInteractionListener implements Listener {
	private GBStoragizer _gbPlugin;
	
	public SignInteractionListener(GBStoragizer plugin) {
		_gbPlugin = plugin;
	}
	
	@EventHandler
	public void onPlayerInteraction(PlayerInteractEvent event) {
		/**
		 * Handle players interacting with signs
		 */
		Block clickedBlock = event.getClickedBlock();
		// getClickedBlock is null when the player clicks air, so it is checked before the type is
		// read.
		if (clickedBlock != null && (clickedBlock.getType() == Material.WALL_SIGN || clickedBlock.getType() == Material.SIGN_POST)) {
			//They're operating a sign.  Is it controlling a storagizer?
			Sign clickedSign = (Sign)clickedBlock.getState();
			// Line 0 holds the marker and line 1 holds the Storagizer name, which is the key into
			// storagizers.
			if (clickedSign.getLine(0).equalsIgnoreCase("[gbstoragizer]")) {
				
				// A marked sign whose name is no longer registered is rewritten as an error so it
				// no longer looks usable.
				if (!_gbPlugin.storagizers.containsKey(clickedSign.getLine(1))) {
					clickedSign.setLine(0, ChatColor.RED + "ERROR!");
					clickedSign.setLine(1, "No longer");
					clickedSign.setLine(2, "active!");
					clickedSign.update();
				} else {
				
					//Make sure the player is allowed to do this
					if (!event.getPlayer().hasPermission("gbstoragizer.operatesign")) {
						_gbPlugin.informPlayer(event.getPlayer(), "You are not allowed to use this storagizer!");
					} else {
							
						if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
							
							//Trigger storagizing?
							if (event.getPlayer().isSneaking()) {
								
								Storagizer storagizer = _gbPlugin.storagizers.get(clickedSign.getLine(1));
								if (storagizer != null) {
									// A nonzero result means the cooldown is still running, and
									// the value is the number of seconds left.
									int result = storagizer.DoStoragizing();
									if (result == 0) {
										_gbPlugin.informPlayer(event.getPlayer(), "Storagizing complete.");
									} else {
										_gbPlugin.informPlayer(event.getPlayer(), "Storagizer is cooling down, will be ready in " + ChatColor.GREEN + result + ChatColor.WHITE + " seconds.");
									}
								}
							}
						} else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
							//Enable/disable configuration?
							if (event.getPlayer().isSneaking()) {
								Storagizer storagizer = _gbPlugin.storagizers.get(clickedSign.getLine(1));
								if (storagizer != null) {
									//Make sure that if player is already configuring, they're doing this sign
									if (_gbPlugin.configuringStoragizer.containsKey(event.getPlayer().getName()) && !_gbPlugin.configuringStoragizer.get(event.getPlayer().getName()).equalsIgnoreCase(clickedSign.getLine(1))) {
										_gbPlugin.informPlayer(event.getPlayer(), "You are already configuring " + _gbPlugin.configuringStoragizer.get(event.getPlayer().getName()));
									} else {
										//In short; this player isn't configuring another Storagizer.
										//Are any other players configuring this Storagizer?
										int configurationStart = storagizer.ConfigureStoragizer(event.getPlayer().getName());
										if (configurationStart == 0) {
											//This player is now configuring
											_gbPlugin.configuringStoragizer.put(event.getPlayer().getName(), clickedSign.getLine(1));
											_gbPlugin.informPlayer(event.getPlayer(), "Configuration of " + ChatColor.GRAY + clickedSign.getLine(1) + ChatColor.GREEN + " enabled.");
										} else if (storagizer.GetConfigurator().equalsIgnoreCase(event.getPlayer().getName())) {
											//This player was previously configuring this Storagizer; disable config mode
											storagizer.ResetConfigurator();
											_gbPlugin.configuringStoragizer.remove(event.getPlayer().getName());
											_gbPlugin.informPlayer(event.getPlayer(), "Configuration of " + ChatColor.GRAY + clickedSign.getLine(1) + ChatColor.RED + " disabled.");
										} else {
											// The timeout is in seconds (default 60) and is
											// measured from the last configuration action, not
											// from when configuration started.
											if (storagizer.ConfigurationTimedOut(_gbPlugin.getConfig().getInt("config.configurationTimeout", 60))) {
												//Look like the last player timed out; make this player a configurator and unregister old player
												_gbPlugin.configuringStoragizer.remove(storagizer.GetConfigurator());
												storagizer.ResetConfigurator();
												storagizer.ConfigureStoragizer(event.getPlayer().getName());
												_gbPlugin.configuringStoragizer.put(event.getPlayer().getName(), clickedSign.getLine(1));
												_gbPlugin.informPlayer(event.getPlayer(), "Configuration of " + ChatColor.GRAY + clickedSign.getLine(1) + ChatColor.GREEN + " enabled.");
											} else {
												//Couldn't disable, couldn't register
												_gbPlugin.informPlayer(event.getPlayer(), clickedSign.getLine(1) + " is being configured by " + storagizer.GetConfigurator() + ".");
											}
										}
										// The event is cancelled on every outcome of this branch.
										event.setCancelled(true);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onSignChange(SignChangeEvent event) {
		/**
		 * Sign creation; start setting up a new Storagizer
		 */
		
		//First the initial checks: Is there a storagizer sign, to start with?
		if (event.getLine(0).equalsIgnoreCase("[gbstoragizer]")) {
			//Yep, looks like someone's making one of them.
			
			//Are they allowed to?
			if (!event.getPlayer().hasPermission("gbstoragizer.placesign")) {
				_gbPlugin.informPlayer(event.getPlayer(), "You are not allowed to create storagizers!");
				// Replacing the marker means later clicks on this sign are not treated as
				// controller clicks.
				event.setLine(0, ChatColor.RED + "ERROR!");
				event.setLine(1, "Not allowed!");
			} else {
				
				Block signBlock = event.getBlock();
				//Get the controlling block
				Block storagizerMasterChest = _gbPlugin.getStoragizerMasterChest(signBlock);
				// A null result means no adjacent chest. The sign block itself coming back means
				// more than one adjacent chest.
				if (storagizerMasterChest == null) {
					event.setLine(0, ChatColor.RED + "ERROR!");
					event.setLine(1, "No adjacent");
					event.setLine(2, "chest found!");
					return;
				}
				
				if (storagizerMasterChest == signBlock) {
					event.setLine(0, ChatColor.RED + "ERROR!");
					event.setLine(1, "More than one");
					event.setLine(2, "adjacent chest!");
					return;
				}
				
				//Location hashmap key
				Location storagizerLocation = event.getBlock().getLocation();
				
				/**
				 * Abort, bad stuff; something's registered this location as a Storagizer
				 */
				if (_gbPlugin.storagizers.containsKey(storagizerLocation)) {
					_gbPlugin.logLine("Tried to create a Storagizer where one was already created!", Level.SEVERE);
					return;
				}
				
				//All good; wrap the master chest
				MinecraftChest masterChest = new MinecraftChest(storagizerMasterChest);
				
				//If there's a name on the sign, does it exist already?
				String storagizerName = event.getLine(1);
				// An empty or already used name is replaced by the default name plus the lowest
				// free counter, e.g. "storagizer1", or "storagizer2" if that is taken.
				if (storagizerName == null || storagizerName.equalsIgnoreCase("") || _gbPlugin.storagizers.containsKey(storagizerName)) {
					int storagizerNameCounter = 1;
					storagizerName = _gbPlugin.getConfig().getString("config.storagizerDefaultName", "storagizer");
					while(_gbPlugin.storagizers.containsKey(storagizerName + storagizerNameCounter)) storagizerNameCounter++;
					storagizerName = storagizerName + storagizerNameCounter;
				}
				
				//Do the deed!
				Storagizer storagizer = new Storagizer(_gbPlugin, masterChest, event.getBlock().getLocation(), event.getPlayer().getName(), storagizerName);
				_gbPlugin.storagizers.put(storagizerName, storagizer);
				// The name becomes the file name on disk.
				storagizer.SaveStoragizer();
				
				//Update the sign to show that it's registered
				event.setLine(1, storagizerName);
				
				//Preserve block
				_gbPlugin.storagizerBaseBlocks.add(Helpers.GetAttachedBlock(signBlock));
				
				//Tell the player it worked
				_gbPlugin.informPlayer(event.getPlayer(), "Storagizer " + ChatColor.GRAY + storagizerName + ChatColor.WHITE + " set up.");
				
			}
		}
	}
	
}
