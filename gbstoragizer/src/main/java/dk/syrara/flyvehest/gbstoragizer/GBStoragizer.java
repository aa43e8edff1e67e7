/*
 * Plugin entry point holding the state shared by the listeners and the command executor:
 * storagizers keyed by name, player names mapped to the storagizer each one is configuring, and
 * the blocks that controller signs hang on. On enable it loads the saved .gbstor files, registers
 * the three listeners and the command, and starts a repeating task that ends configuration
 * sessions after a timeout. On disable each storagizer saves itself.
 */
package dk.syrara.flyvehest.gbstoragizer;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GBStoragizer extends JavaPlugin {
	private GBStorCommandExecutor gbCommandExecutor;
	/**
	 * This is set to true and never reassigned, so debugLog always writes at INFO.
	 */
	private boolean debugging = true;

	protected Map<String, Storagizer> storagizers;
	/**
	 * Keyed by player name and valued by storagizer name; the timeout task and the chest listener
	 * both resolve the value through storagizers.
	 */
	protected Map<String, String> configuringStoragizer;
	protected ArrayList<Block> storagizerBaseBlocks;

	public void onEnable() {
		initConfiguration();
		// The collections must exist before LoadStoragizers fills them and before the listeners
		// and the timer read them.
		storagizers = new HashMap<String, Storagizer>();
		configuringStoragizer = new HashMap<String, String>();
		storagizerBaseBlocks = new ArrayList<Block>();
		LoadStoragizers();
		getServer().getPluginManager().registerEvents(new SignInteractionListener(this), this);
		getServer().getPluginManager().registerEvents(new ChestInteractionListener(this), this);
		getServer().getPluginManager().registerEvents(new BlockInteractionListener(this), this);
		gbCommandExecutor = new GBStorCommandExecutor(this);
		getCommand("gbstoragizer").setExecutor(gbCommandExecutor);
		try {
		    Metrics metrics = new Metrics();
		    metrics.beginMeasuringPlugin(this);
		} catch (IOException e) {
		}
		// Runs on the main thread every 1200 ticks, a minute at the standard 20 ticks per second,
		// after a first delay of the same length. Entries are removed through the iterator, which
		// allows deleting while looping over the map.
		this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() { public void run() {
			Iterator<Map.Entry<String, String>> activeStoragizerConfigIterator = configuringStoragizer.entrySet().iterator();
			while (activeStoragizerConfigIterator.hasNext()) {
				Map.Entry<String, String> activeStoragizerConfig = activeStoragizerConfigIterator.next();
				Storagizer storagizer = storagizers.get(activeStoragizerConfig.getValue());
				// The timeout comes from config.configurationTimeout, or 60 when that key is
				// absent. A timed-out session resets the storagizer and tells the player only if
				// they are still online.
				if (storagizer.ConfigurationTimedOut(getConfig().getInt("config.configurationTimeout", 60))) {
					storagizer.ResetConfigurator();
					Player player = getServer().getPlayer(activeStoragizerConfig.getKey());
					if (player != null && player.isOnline())
						informPlayer(player, "You are no longer configuring " + ChatColor.GRAY + activeStoragizerConfig.getValue());
					activeStoragizerConfigIterator.remove();
				}
			}
		}}, 1200L, 1200L);

		logLine("Plugin initialized");
	}

	public void onDisable() {
		for (Map.Entry<String, Storagizer> storagizer : storagizers.entrySet()) {
			storagizer.getValue().SaveStoragizer();
		}
	}

	public void initConfiguration() {
		// Defaults are copied and written only when config.yml is missing, so an existing file is
		// left as it is.
		File configFile = new File(getDataFolder() + "/config.yml");
		if (!configFile.exists()) {
			this.getConfig().options().copyDefaults(true);
			this.saveConfig();
		}
	}

	protected void LoadStoragizers() {
		// Each .gbstor file holds the world name, the sign coordinates as x,y,z, the creator and
		// the storagizer name. Then comes one line per item: an item ID followed by
		// space-separated chest coordinates, so ID 10,64,-5 12,64,-5 names two destination chests.
		// A file that cannot be read, whose world is not loaded, or whose sign lacks the tag is
		// skipped and kept. A missing sign or chest renames the file to .error.
		File configFolder = new File(this.getDataFolder() + "/");
		if (configFolder.exists()) {
			for (File storagizerFile : configFolder.listFiles()) {
				if (storagizerFile.getName().toLowerCase().endsWith(".gbstor")) {
					List<String> storagizerData = null;
					try {
						storagizerData = Files.readLines(storagizerFile, Charset.defaultCharset());
					} catch (IOException e) {
						logLine("Could not read " + storagizerFile.getName() + ": " + e.getMessage(), Level.SEVERE);
						continue;
					}
					String world = storagizerData.get(0);
					// A world that is not loaded is skipped, and its file kept for the next load.
					if (this.getServer().getWorld(world) == null) {
						logLine("World " + world + " of storagizer file " + storagizerFile.getName() + " is not loaded", Level.SEVERE);
						continue;
					}
					String[] controllerSignCoordinates = storagizerData.get(1).split(",");
					Block controllerSignBlock = this.getServer().getWorld(world).getBlockAt(Integer.parseInt(controllerSignCoordinates[0]), Integer.parseInt(controllerSignCoordinates[1]), Integer.parseInt(controllerSignCoordinates[2]));
					String storagizerCreator = storagizerData.get(2);
					// The map key is this saved name, not the sign's current text.
					String storagizerName = storagizerData.get(3);
					Sign controllerSign;
					if ((controllerSignBlock.getType() == Material.WALL_SIGN) || (controllerSignBlock.getType() == Material.SIGN_POST)) {
						controllerSign = (Sign)controllerSignBlock.getState();
						if (!controllerSign.getLine(0).equalsIgnoreCase("[gbstoragizer]")) {
							continue;
						}
					} else {
						logLine("No controllersign found for storagizer " + storagizerName, Level.SEVERE);
						File renamedStoragizerFile = new File(storagizerFile.getPath().replaceFirst(".gbstor$", ".error"));
						storagizerFile.renameTo(renamedStoragizerFile);
						continue;
					}
					// When the sign touches two or more chests, the sign block itself comes back;
					// that fails the CHEST test below and marks the file as an error.
					Block storagizerMasterChest = getStoragizerMasterChest(controllerSignBlock);
					if ((storagizerMasterChest == null) || (storagizerMasterChest.getType() != Material.CHEST)) {
						logLine("No adjacent chest found for storagizer " + storagizerName, Level.SEVERE);
						File renamedStoragizerFile = new File(storagizerFile.getParent() + "/" + storagizerFile.getName().replaceFirst(".gbstor", ".error"));
						storagizerFile.renameTo(renamedStoragizerFile);
						continue;
					}
					MinecraftChest masterChest = new MinecraftChest(storagizerMasterChest);
					controllerSign.setLine(3, "");
					controllerSign.update();
					Storagizer storagizer = new Storagizer(this, masterChest, controllerSign, storagizerCreator, storagizerName);
					for (String dataLine : storagizerData.subList(4, storagizerData.size())) {
						String[] childChests = dataLine.split(" ");
						String itemID = childChests[0];
						for (int i = 1; i < childChests.length; i++) {
							String[] childChestCoordinates = childChests[i].split(",");
							Block childChestBlock = this.getServer().getWorld(world).getBlockAt(Integer.parseInt(childChestCoordinates[0]), Integer.parseInt(childChestCoordinates[1]), Integer.parseInt(childChestCoordinates[2]));
							// Coordinates that no longer hold a chest are dropped without a
							// message.
							if (childChestBlock.getType() == Material.CHEST) {
								storagizer.AddItemToChest(childChestBlock, itemID);
							}
						}
					}
					storagizers.put(storagizerName, storagizer);
					// Registering the base block lets the break listener protect the block the
					// sign hangs on.
					storagizerBaseBlocks.add(Helpers.GetAttachedBlock(controllerSignBlock));
				}
			}
		}
	}

	// Returns the sign block itself when more than one chest is adjacent
	protected Block getStoragizerMasterChest(Block storagizerSignBlock) {
		// Checks the six face neighbours in the order +x, -x, +y, -y, +z, -z and returns the only
		// chest among them, or null if there is none. For example, with chests at +x and -z, the
		// -z check sees one already found.
		Block storagizerChest = null;
		if (storagizerSignBlock.getRelative(1, 0, 0).getType() == Material.CHEST && storagizerChest == null) {
			storagizerChest = storagizerSignBlock.getRelative(1, 0, 0);
		}
		if (storagizerSignBlock.getRelative(-1, 0, 0).getType() == Material.CHEST) {
			if (storagizerChest != null) {
				return storagizerSignBlock;
			}
			storagizerChest = storagizerSignBlock.getRelative(-1, 0, 0);
		}
		if (storagizerSignBlock.getRelative(0, 1, 0).getType() == Material.CHEST) {
			if (storagizerChest != null) {
				return storagizerSignBlock;
			}
			storagizerChest = storagizerSignBlock.getRelative(0, 1, 0);
		}
		if (storagizerSignBlock.getRelative(0, -1, 0).getType() == Material.CHEST) {
			if (storagizerChest != null) {
				return storagizerSignBlock;
			}
			storagizerChest = storagizerSignBlock.getRelative(0, -1, 0);
		}
		if (storagizerSignBlock.getRelative(0, 0, 1).getType() == Material.CHEST) {
			if (storagizerChest != null) {
				return storagizerSignBlock;
			}
			storagizerChest = storagizerSignBlock.getRelative(0, 0, 1);
		}
		if (storagizerSignBlock.getRelative(0, 0, -1).getType() == Material.CHEST) {
			if (storagizerChest != null) {
				return storagizerSignBlock;
			}
			storagizerChest = storagizerSignBlock.getRelative(0, 0, -1);
		}
		return storagizerChest;
	}

	public void logLine(String logOutput) {
		this.logLine(logOutput, Level.INFO);
	}

	public void logLine(String logOutput, Level level) {
		getLogger().log(level, logOutput);
	}

	public void debugLog(String logOutput) {
		if (this.debugging) {
			this.logLine(logOutput, Level.INFO);
		}
	}

	public void informPlayer(Player player, String message) {
		this.informPlayer(player, message, true);
	}

	/**
	 * With the prefix, a message shows the plugin name in green, a colon, then the text in white;
	 * the chest listener passes false to send its item listing bare.
	 */
	public void informPlayer(Player player, String message, boolean prependPluginName) {
		if (prependPluginName) {
			player.sendMessage(ChatColor.GREEN + this.getDescription().getName() + ChatColor.WHITE + ": " + message);
		} else {
			player.sendMessage(message);
		}
	}
}
