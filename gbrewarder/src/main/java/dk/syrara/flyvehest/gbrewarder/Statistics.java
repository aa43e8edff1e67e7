/*
 * Counts activities per numeric key, such as block type IDs, and saves the counts as 'key;count'
 * lines in rewardStats.txt in the data folder. IncrementActivityStats stamps _lastChange in epoch
 * seconds, and SaveStatistics writes only when that stamp is newer than _lastSave, so repeated
 * saves with no new activity do no disk work.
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

public class Statistics {
    private GBRewarder _gbPlugin;
    private Map<Long, Long> _statistics;
    private int _lastChange;
    private int _lastSave;

    public Statistics(GBRewarder gbPlugin) {
        _gbPlugin = gbPlugin;
        _statistics = new HashMap<>();
        _lastChange = 0;
        _lastSave = 0;
    }

    /**
     * A missing file keeps the current counts. Each line must be two longs separated by ';', and
     * loading does not stamp _lastChange.
     */
    public void LoadStatistics() throws IOException {
        File statsFile = new File(_gbPlugin.getDataFolder() + "/rewardStats.txt");
        if (statsFile.exists()) {
            // Clear old data
            _statistics.clear();
            // :: Read lines in with Guava
            List<String> statsLines = Files.readLines(statsFile, Charset.defaultCharset());
            // :: Splits lines to activity/value map
            for(String statsLine: statsLines) {
                String[] data = statsLine.split(";");
                _statistics.put(Long.parseLong(data[0]), Long.parseLong(data[1]));
            }
        }
    }

    public void SaveStatistics() throws IOException {
        // Only save if needed
        if (_lastChange > _lastSave) {
            // If opening or writing throws, the exception skips the _lastSave update, so the
            // counts are written on the next call.
            BufferedWriter statsOutput = new BufferedWriter(new FileWriter(_gbPlugin.getDataFolder() + "/rewardStats.txt", false));
            try {
                for (Map.Entry<Long, Long> statsEntry : _statistics.entrySet()) {
                    statsOutput.write(statsEntry.getKey() + ";" + statsEntry.getValue());
                    statsOutput.newLine();
                }
            } finally {
                statsOutput.close();
            }
            // Record save time, so unchanged data isn't saved again
            _lastSave = (int) (System.currentTimeMillis() / 1000);
        }
    }

    /**
     * A key seen for the first time starts at 1; for example, three calls with 56 give a count of
     * 3.
     */
    public void IncrementActivityStats(long blockTypeID) {
        if (!_statistics.containsKey(blockTypeID)) {
            _statistics.put(blockTypeID, 1L);
        }else {
            _statistics.put(blockTypeID, _statistics.get(blockTypeID)+1);
        }
        _lastChange = (int) (System.currentTimeMillis() / 1000);
        if (_lastSave == _lastChange) _lastSave--; // a save earlier in this second did not hold this change
    }

    public Long GetActivityStats(long blockTypeID) {
        if (!_statistics.containsKey(blockTypeID)) return 0L;

        return _statistics.get(blockTypeID);
    }
}
