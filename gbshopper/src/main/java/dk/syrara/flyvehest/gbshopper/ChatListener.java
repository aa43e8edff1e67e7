/*
 * Turns chat messages that start with the configured trade prefix into a gbshopper command that
 * runs as the sending player, when chat trades are enabled in the config. The listener reads the
 * config on every chat event, rewrites the message, dispatches the command and cancels the chat
 * message so it is not broadcast.
 */
package dk.syrara.flyvehest.gbshopper;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;

public class ChatListener implements Listener {
    // Reference to plugin instance
    private GBShopper _gbPlugin;

    public ChatListener(GBShopper plugin) {
        _gbPlugin = plugin;
    }

    @EventHandler
    public void onPlayerChat(PlayerChatEvent event) {
        if (_gbPlugin.getConfig().getBoolean("config.allowChatTrades")) {
            String chatText = event.getMessage();
            // The length check applies to the whole message before the prefix is removed.
            if (chatText.startsWith(_gbPlugin.getConfig().getString("config.chatTradePrefix")) && chatText.length() > 1) {
                chatText = chatText.substring(_gbPlugin.getConfig().getString("config.chatTradePrefix").length());
                String[] chatTextSplit = chatText.split(" ");
                String commandLine = "gbshopper";
                if (chatTextSplit.length >= 2) {
                    // With prefix "!", "!diamond 5" becomes "gbshopper buy diamond 5"; a zero or
                    // non-number amount gives a plain buy.
                    if (chatTextSplit[1].equalsIgnoreCase("buy")) commandLine += " buy " + chatTextSplit[0];
                    else if (chatTextSplit[1].equalsIgnoreCase("sell")) commandLine += " sell " + chatTextSplit[0];
                    else if (_gbPlugin.gbsHelpers.isNumeric(chatTextSplit[1]) && Integer.parseInt(chatTextSplit[1]) > 0) commandLine += " buy " + chatTextSplit[0] + " " + chatTextSplit[1];
                    else commandLine += " buy " + chatTextSplit[0];

                    // An amount in the third word is added only when the second word is not a
                    // number, so "diamond sell 10" becomes "gbshopper sell diamond 10".
                    if (chatTextSplit.length >= 3 && _gbPlugin.gbsHelpers.isNumeric(chatTextSplit[2]) && !_gbPlugin.gbsHelpers.isNumeric(chatTextSplit[1])) commandLine += " " + chatTextSplit[2];
                } else commandLine += " buy " + chatTextSplit[0];

                _gbPlugin.getServer().dispatchCommand(event.getPlayer(), commandLine);
                // Cancelling stops the trade text from appearing in chat.
                event.setCancelled(true);
            }
        }
    }
}
