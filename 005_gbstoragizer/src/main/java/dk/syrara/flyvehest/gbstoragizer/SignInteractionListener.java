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

public class SignInteractionListener implements Listener {
	private GBStoragizer _gbPlugin;
	
	public SignInteractionListener(GBStoragizer plugin) {
		this._gbPlugin = plugin;
	}
	
	@EventHandler
	public void onPlayerInteraction(PlayerInteractEvent event)
	{
		Block clickedBlock = event.getClickedBlock();
		
		if(clickedBlock != null) {
			if(clickedBlock.getType() == Material.WALL_SIGN || clickedBlock.getType() == Material.SIGN_POST) {
				Sign clickedSign = (Sign) clickedBlock.getState();
				if(clickedSign.getLine(0).equalsIgnoreCase("[gbstoragizer]")) {
					if(!this._gbPlugin.storagizers.containsKey(clickedSign.getLine(1))) {
						clickedSign.setLine(0, ChatColor.RED + "ERROR!");
						clickedSign.setLine(1, "No longer");
						clickedSign.setLine(2, "active!");
						clickedSign.update();
						return;
					}
					
					if(!event.getPlayer().hasPermission("gbstoragizer.operatesign")) {
						this._gbPlugin.informPlayer(event.getPlayer(), "You are not allowed to use this storagizer!");
						return;
					}
					
					if(event.getAction() == Action.LEFT_CLICK_BLOCK) {
						if(event.getPlayer().isSneaking()) {
							Storagizer storagizer = this._gbPlugin.storagizers.get(clickedSign.getLine(1));
							if(storagizer != null) {
								int result = storagizer.DoStoragizing();
								if(result == 0) {
									this._gbPlugin.informPlayer(event.getPlayer(), "Storagizing complete.");
								} else {
									this._gbPlugin.informPlayer(event.getPlayer(), "Storagizer is cooling down, will be ready in " + ChatColor.GREEN + result + ChatColor.WHITE + " seconds.");
								}
							}
						}
					} else if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {
						if(event.getPlayer().isSneaking()) {
							Storagizer storagizer = this._gbPlugin.storagizers.get(clickedSign.getLine(1));
							if(storagizer != null) {
								event.setCancelled(true);
								clickedSign.update();
								
								if(this._gbPlugin.configuringStoragizer.containsKey(event.getPlayer().getName()) && !this._gbPlugin.configuringStoragizer.get(event.getPlayer().getName()).equalsIgnoreCase(clickedSign.getLine(1))) {
									this._gbPlugin.informPlayer(event.getPlayer(), "You are already configuring " + this._gbPlugin.configuringStoragizer.get(event.getPlayer().getName()));
									return;
								}
								
								int configurationStart = storagizer.ConfigureStoragizer(event.getPlayer().getName());
								if(configurationStart == 0) {
									this._gbPlugin.configuringStoragizer.put(event.getPlayer().getName(), clickedSign.getLine(1));
									this._gbPlugin.informPlayer(event.getPlayer(), "Configuration of " + ChatColor.GRAY + clickedSign.getLine(1) + ChatColor.GREEN + " enabled.");
								} else if(storagizer.GetConfigurator().equalsIgnoreCase(event.getPlayer().getName())) {
									storagizer.ResetConfigurator();
									this._gbPlugin.configuringStoragizer.remove(event.getPlayer().getName());
									this._gbPlugin.informPlayer(event.getPlayer(), "Configuration of " + ChatColor.GRAY + clickedSign.getLine(1) + ChatColor.RED + " disabled.");
								} else if(storagizer.ConfigurationTimedOut(this._gbPlugin.getConfig().getInt("config.configurationTimeout", 60))) {
									this._gbPlugin.configuringStoragizer.remove(storagizer.GetConfigurator());
									storagizer.ResetConfigurator();
									storagizer.ConfigureStoragizer(event.getPlayer().getName());
									this._gbPlugin.configuringStoragizer.put(event.getPlayer().getName(), clickedSign.getLine(1));
									this._gbPlugin.informPlayer(event.getPlayer(), "Configuration of " + ChatColor.GRAY + clickedSign.getLine(1) + ChatColor.GREEN + " enabled.");
								} else {
									this._gbPlugin.informPlayer(event.getPlayer(), clickedSign.getLine(1) + " is being configured by " + storagizer.GetConfigurator() + ".");
								}
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onSignChange(SignChangeEvent event)
	{
		if(event.getLine(0).equalsIgnoreCase("[gbstoragizer]")) {
			if(!event.getPlayer().hasPermission("gbstoragizer.placesign")) {
				this._gbPlugin.informPlayer(event.getPlayer(), "You are not allowed to create storagizers!");
				event.setLine(0, ChatColor.RED + "ERROR!");
				event.setLine(1, "Not allowed!");
				return;
			}
			
			Block signBlock = event.getBlock();
			Block storagizerMasterChest = this._gbPlugin.getStoragizerMasterChest(signBlock);
			if(storagizerMasterChest != null) {
				if(storagizerMasterChest != signBlock) {
					Location storagizerLocation = event.getBlock().getLocation();
					if(this._gbPlugin.storagizers.containsKey(storagizerLocation)) {
						this._gbPlugin.logLine("Tried to create a Storagizer where one was already created!", Level.SEVERE);
						return;
					}
					
					MinecraftChest masterChest = new MinecraftChest(storagizerMasterChest);
					String storagizerName = event.getLine(1);
					if(storagizerName == null || storagizerName.equalsIgnoreCase("") || this._gbPlugin.storagizers.containsKey(storagizerName)) {
						int storagizerNameCounter = 1;
						storagizerName = this._gbPlugin.getConfig().getString("config.storagizerDefaultName", "storagizer");
						
						while(this._gbPlugin.storagizers.containsKey(storagizerName + storagizerNameCounter)) {
							storagizerNameCounter++;
						}
						
						storagizerName = storagizerName + storagizerNameCounter;
					}
					
					this._gbPlugin.storagizers.put(storagizerName, new Storagizer(this._gbPlugin, masterChest, (Sign) signBlock.getState(), event.getPlayer().getName(), storagizerName));
					this._gbPlugin.storagizers.get(storagizerName).SaveStoragizer();
					event.setLine(1, storagizerName);
					this._gbPlugin.storagizerBaseBlocks.add(Helpers.GetAttachedBlock(signBlock));
					this._gbPlugin.informPlayer(event.getPlayer(), "Storagizer " + ChatColor.GRAY + storagizerName + ChatColor.WHITE + " set up.");
				} else {
					event.setLine(0, ChatColor.RED + "ERROR!");
					event.setLine(1, "More than one");
					event.setLine(2, "adjacent chest!");
				}
			} else {
				event.setLine(0, ChatColor.RED + "ERROR!");
				event.setLine(1, "No adjacent");
				event.setLine(2, "chest found!");
			}
		}
	}
}
