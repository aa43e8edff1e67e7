// Stand-in for the plug-in statistics (metrics) client that this plug-in starts: it sends nothing,
// since no statistics server is reached from here.
package dk.syrara.flyvehest.gbshopper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class Metrics {
    private final List<Plugin> measured = new ArrayList<Plugin>();

    public Metrics() throws IOException {
    }

    /** Adds the plug-in to those measured. */
    public void beginMeasuringPlugin(Plugin plugin) throws IOException {
        if (!measured.contains(plugin)) {
            measured.add(plugin);
        }
    }
}
