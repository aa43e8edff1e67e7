/*
 * Handles the /gbrewarder command for players, the console and command blocks, picking a
 * subcommand from the first argument and the sender's permissions. Admin subcommands reload the
 * config and force a statistics save. User subcommands report income from the plugin's
 * incomeTracker and mined counts from its statistics, either by block ID or by the block a player
 * is looking at. When a permitted user gives missing or unknown arguments, showHelpToSender prints
 * a help list filtered by sender type, permission and config flags.
 */
package dk.syrara.flyvehest.gbrewarder;

import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GBRewarderCommandExecutor implements CommandExecutor {
    /**
     * Plugin whose config, description, statistics, incomeTracker and logLine the subcommands and
     * the help text read.
     */
    private GBRewarder _gbPlugin;

    public GBRewarderCommandExecutor(GBRewarder plugin) {
        _gbPlugin = plugin;
    }

	@Override
    public boolean onCommand(CommandSender sender, Command command, String label,
            String[] args) {
        // Checking which command we've received
        if (command.getName().equalsIgnoreCase("gbrewarder")) {
            // Sanity check, null means console or command-block
            Player player = null;
            if (sender instanceof Player) {
                player = (Player) sender;
            }

            // With no arguments the help is shown and true is returned, so Bukkit does not also
            // print the command's usage line.
            if (args.length < 1) {
                showHelpToSender(sender);
                return true;
            }

            // Admin commands
            if (GBRewarder.permission.has(sender, "gbrewarder.admin")) {
                if (args[0].equalsIgnoreCase("reloadconfig")) {
                    // reloadConfig re-reads config.yml, so later getConfig calls, such as the
                    // incomeTracking and trackBlockStats checks, see the new values.
                    _gbPlugin.reloadConfig();
                    sender.sendMessage(ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.WHITE + " reloaded config");
                    return true;
                }

                if (args[0].equalsIgnoreCase("savestats")) {
                    try {
                        // SaveStatistics writes only when counts changed since its last save, so
                        // the success message below is also sent when nothing was written.
                        _gbPlugin.statistics.SaveStatistics();
                    } catch (IOException e) {
                        sender.sendMessage(ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.RED + " statistics save failed");
                        _gbPlugin.logLine("Statistics save failed", Level.SEVERE);
                        return true;
                    }
                    sender.sendMessage(ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.WHITE + " statistics saved");
                    return true;
                }
            }

            // User commands
            if (GBRewarder.permission.has(sender, "gbrewarder.user")) {
                // Check income for player this session
                if (args[0].equalsIgnoreCase("income")) {
                    // A console sender must name a player with exactly two arguments and sees only
                    // the all-time total. A player sees their own session and all-time totals, and
                    // any extra argument is ignored. The tracker lowercases names, so 'income
                    // Steve' and 'income steve' match, and an untracked name reports 0.
                    if (_gbPlugin.getConfig().getBoolean("config.incomeTracking")) {
                        if (player == null) {
                            if (args.length == 2) {
                                String playerName = args[1];
                                sender.sendMessage(
                                        playerName + " has earned " +
                                        ChatColor.YELLOW + GBRewarder.economy.format(_gbPlugin.incomeTracker.GetAllTimeIncome(playerName)) + ChatColor.WHITE +
                                        " in total");
                            }else {
                                showHelpToSender(sender);
                            }
                        }else {
                            player.sendMessage(
                                    "You have earned " +
                                    ChatColor.YELLOW + GBRewarder.economy.format(_gbPlugin.incomeTracker.GetSessionIncome(player.getName())) + ChatColor.WHITE +
                                    " this session, " +
                                    ChatColor.YELLOW + GBRewarder.economy.format(_gbPlugin.incomeTracker.GetAllTimeIncome(player.getName())) + ChatColor.WHITE +
                                    " in total");
                        }
                    }else {
                        sender.sendMessage("Income tracking is not enabled");
                    }
                    return true;
                }

                // Checking block stats
                if (args[0].equalsIgnoreCase("blockstats")) {
                    // -1 means no block chosen yet; a typed, known ID wins over the target block.
                    // Example: a player typing 'blockstats 56' gets ID 56 wherever they look.
                    // 'blockstats abc' fails isNumeric, so that player's target block is used
                    // instead.
                    int queryBlock = -1;

                    // Normal or target block stat request
                    if (args.length == 2 && isNumeric(args[1])) queryBlock = Integer.parseInt(args[1]);

                    // Fix wrong block ID
                    if (queryBlock > -1 && Material.getMaterial(queryBlock) == null) queryBlock = -1;

                    // Grab targeted block if player didn't input block ID
                    if (player != null && queryBlock == -1 ) {
                        // Takes the ID of the block the player's line of sight hits within 100
                        // blocks; a null set of transparent IDs means only air is looked through.
                        queryBlock = player.getTargetBlock(null, 100).getTypeId();
                    }

                    // Check block stat
                    if (queryBlock > -1) {
                        sender.sendMessage(
                                ChatColor.GRAY + upperCaseFirstLetter(Material.getMaterial(queryBlock).name()) + ChatColor.WHITE + " has been mined " +
                                ChatColor.YELLOW + _gbPlugin.statistics.GetActivityStats(queryBlock) + ChatColor.WHITE +
                                " times");
                        return true;
                    }else {
                        showHelpToSender(sender);
                        return true;
                    }
                }else {
                    // Any first argument other than income or blockstats from a user shows help
                    // and returns true. The return false below is therefore reached only by
                    // senders without gbrewarder.user.
                    showHelpToSender(sender);
                    return true;
                }
            }

            // Wrong command
            return false;
        }

        // If it's not our command, don't do anything
        return false;
    }

    /**
     * The console gets reloadconfig and savestats unconditionally, plus blockstats and income when
     * their config flags are on, each with the argument the console must supply. Players get only
     * the lines their permissions and those flags allow. Everyone gets the help line.
     */
    private void showHelpToSender(CommandSender sender) {
        sender.sendMessage(ChatColor.GREEN + _gbPlugin.getDescription().getName() + ChatColor.WHITE + " help, commands must be prefixed with /gbr");
        // Show sender friendly help
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.YELLOW + "reloadconfig" + ChatColor.WHITE + ": Reloads config file from disk");
            sender.sendMessage(ChatColor.YELLOW + "savestats" + ChatColor.WHITE + ": Forces a stats save");
            if (_gbPlugin.getConfig().getBoolean("config.trackBlockStats")) sender.sendMessage(ChatColor.YELLOW + "blockstats <BLOCKID>" + ChatColor.WHITE + ": Shows mined stats for BLOCID");
            if (_gbPlugin.getConfig().getBoolean("config.incomeTracking")) sender.sendMessage(ChatColor.YELLOW +"income <PLAYERNAME>" + ChatColor.WHITE + ": Show total income for PLAYERNAME");
        } else {
            // Show limited help to player
            if (GBRewarder.permission.has(sender, "gbrewarder.admin")) sender.sendMessage(ChatColor.YELLOW +"reloadconfig" + ChatColor.WHITE + ": Reloads config file from disk");
            if (GBRewarder.permission.has(sender, "gbrewarder.admin")) sender.sendMessage(ChatColor.YELLOW + "savestats" + ChatColor.WHITE + ": Forces a stats save");
            if (GBRewarder.permission.has(sender, "gbrewarder.user") && _gbPlugin.getConfig().getBoolean("config.trackBlockStats")) sender.sendMessage(ChatColor.YELLOW + "blockstats [BLOCKID]" + ChatColor.WHITE + ": Shows stats for BLOCKID or targeted block");
            if (GBRewarder.permission.has(sender, "gbrewarder.user") && _gbPlugin.getConfig().getBoolean("config.incomeTracking")) sender.sendMessage(ChatColor.YELLOW + "income" + ChatColor.WHITE + ": Show your total income");
        }
        // Common help to all
        sender.sendMessage(ChatColor.YELLOW + "help" + ChatColor.WHITE + ": this text");

    }

    /**
     * Accepts exactly what Integer.parseInt accepts: '56' and '-3' pass, while '5.0', '' and
     * '99999999999' (beyond int range) fail.
     */
    private boolean isNumeric(String input) {
        try {
            Integer.parseInt(input);
            return true;
        }catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Turns a Material name such as DIAMOND_ORE into Diamond_ore: the first character upper case,
     * the rest lower case, underscores kept.
     */
    private String upperCaseFirstLetter(String toBeUppered) {
        return toBeUppered.substring(0, 1).toUpperCase() + toBeUppered.substring(1).toLowerCase();
    }
}
