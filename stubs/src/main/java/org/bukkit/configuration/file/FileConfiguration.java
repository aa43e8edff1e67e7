// Stand-in for the Bukkit API (org.bukkit.configuration.file.FileConfiguration): a configuration read from and saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private FileConfiguration defaults;

    public FileConfigurationOptions options() {
        return options;
    }

    public FileConfiguration getDefaults() {
        return defaults;
    }

    public void setDefaults(FileConfiguration defaults) {
        // Null is taken here and clears the defaults; Bukkit's setDefaults rejects null with an
        // IllegalArgumentException.
        this.defaults = defaults;
    }

    public abstract String saveToString();

    public abstract void load(Reader reader) throws IOException;

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public void load(File file) throws IOException {
        Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
        try {
            load(reader);
        } finally {
            reader.close();
        }
    }
}
