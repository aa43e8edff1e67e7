/*
 * Tracks income per player in IncomePlayer records keyed by lowercased name and broadcasts to the
 * server whenever a player's unannounced income reaches the configured threshold. All-time totals
 * are persisted to rewardIncomes.txt in the data folder. AddPlayer and AddIncome stamp _lastChange
 * in epoch seconds, and SaveTotalIncomes writes only when that stamp is newer than _lastSave.
 * LoadTotalIncomes clears the map when the file exists, dropping any session data already held.
 */
package dk.syrara.flyvehest.gbrewarder;

import com.google.common.io.Files;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.ChatColor;

public class IncomeTracker {
    private GBRewarder _gbPlugin;
    private Map<String, IncomePlayer> _playerIncome;
    private int _lastChange;
    private int _lastSave;

    public IncomeTracker(GBRewarder gbPlugin) {
        _gbPlugin = gbPlugin;
        _playerIncome = new HashMap<>();
        _lastChange = 0;
        _lastSave = 0;
    }

    /**
     * Only a missing player is added, so a name already loaded or seen earlier keeps its totals. A
     * new name starts at 0 and stamps _lastChange so the next save writes it.
     */
    public void AddPlayer(String player) {
        if (!_playerIncome.containsKey(player.toLowerCase())) {
            IncomePlayer incomePlayer = new IncomePlayer(0.0);
            _playerIncome.put(player.toLowerCase(), incomePlayer);
            _lastChange = (int) (System.currentTimeMillis() / 1000);
        }
    }

    public void AddIncome(String player, Double amount) {
        if (_playerIncome.containsKey(player.toLowerCase())) {
            _playerIncome.get(player.toLowerCase()).AddIncome(amount);
            // Check if we should announce the income
            if (_gbPlugin.getConfig().getDouble("config.incomeAnnounceThreshold", 0) > 0 &&
                    _playerIncome.get(player.toLowerCase()).GetAnnouncementIncome() >= _gbPlugin.getConfig().getDouble("config.incomeAnnounceThreshold", 0)) {

                _gbPlugin.getServer().broadcastMessage(
                        player + " has earned " +
                        ChatColor.YELLOW + GBRewarder.economy.format(_gbPlugin.getConfig().getDouble("config.incomeAnnounceThreshold", 0)) + ChatColor.WHITE +
                        " working (Session: " + ChatColor.YELLOW + GBRewarder.economy.format(_playerIncome.get(player.toLowerCase()).GetSessionIncome()) + ChatColor.WHITE +
                        ", Total: " + ChatColor.YELLOW + GBRewarder.economy.format(_playerIncome.get(player.toLowerCase()).GetAllTimeIncome()) + ChatColor.WHITE +
                        ")");
                _playerIncome.get(player.toLowerCase()).AnnouncedIncome(_gbPlugin.getConfig().getDouble("config.incomeAnnounceThreshold", 0));
            }
            // Example: a save at second 1000 sets _lastSave to 1000. A change in that same second
            // also stamps 1000, so _lastSave drops to 999 and the next save still runs.
            _lastChange = (int) (System.currentTimeMillis() / 1000);
            if (_lastSave == _lastChange) _lastSave--; // a save earlier in this second did not hold this change
        }else {
            _gbPlugin.logLine("Tried to add income to " + player + " who isn't tracked!", Level.WARNING);
        }
    }

    public double GetSessionIncome(String player) {
        if (_playerIncome.containsKey(player.toLowerCase())) {
            return _playerIncome.get(player.toLowerCase()).GetSessionIncome();
        }
        return 0.0;
    }

    public double GetAllTimeIncome(String player) {
        if (_playerIncome.containsKey(player.toLowerCase())) {
            return _playerIncome.get(player.toLowerCase()).GetAllTimeIncome();
        }
        return 0.0;
    }

    /**
     * Clears only the session and pending amounts. The all-time value, the only one saved, is
     * untouched, so _lastChange is not stamped.
     */
    public void ResetPlayer(String player) {
        if (_playerIncome.containsKey(player.toLowerCase())) {
            _playerIncome.get(player.toLowerCase()).ResetIncome();
        }
    }

    /**
     * A missing file leaves the map as it is. Each line must be 'name;amount' with a number after
     * the semicolon. Loaded players start with zero session income, and _lastChange is not
     * stamped, so a save right after loading writes nothing.
     */
    public void LoadTotalIncomes() throws IOException {
        File incomeFile = new File(_gbPlugin.getDataFolder() + "/rewardIncomes.txt");
        if (incomeFile.exists()) {
            // Clear old data before read
            _playerIncome.clear();
            // :: Read lines in with Guava
            List<String> incomeLines = Files.readLines(incomeFile, Charset.defaultCharset());
            // :: Splits lines to player/income map
            for(String incomeLine: incomeLines) {
                String[] data = incomeLine.split(";");
                IncomePlayer incomePlayer = new IncomePlayer(Double.parseDouble(data[1]));
                _playerIncome.put(data[0].toLowerCase(), incomePlayer);
            }
        }
    }

    public void SaveTotalIncomes() throws IOException {
        if (_lastChange > _lastSave) {
            // Overwrites the file with one 'name;total' line per tracked player. If a write
            // throws, the finally still closes the file and _lastSave is not updated, so the
            // changes stay pending for the next call.
            BufferedWriter incomeFile = new BufferedWriter(new FileWriter(_gbPlugin.getDataFolder() + "/rewardIncomes.txt", false));
            try {
                for (Map.Entry<String, IncomePlayer> statsEntry : _playerIncome.entrySet()) {
                    incomeFile.write(statsEntry.getKey() + ";" + statsEntry.getValue().GetAllTimeIncome());
                    incomeFile.newLine();
                }
            } finally {
                incomeFile.close();
            }
            _lastSave = (int) (System.currentTimeMillis() / 1000);
        }
    }
}
