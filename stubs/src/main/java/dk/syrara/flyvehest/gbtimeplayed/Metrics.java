// Stand-in for the plug-in statistics (metrics) client that this plug-in starts: it sends nothing,
// since no statistics server is reached from here.
package dk.syrara.flyvehest.gbtimeplayed;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
    private final Plugin plugin;
    private boolean started;

    public Metrics(Plugin plugin) throws IOException {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        this.plugin = plugin;
    }

    /** Starts measuring; true once started. */
    public boolean start() {
        started = plugin.isEnabled();
        return started;
    }
}
