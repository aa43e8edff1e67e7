// Stand-in for the Bukkit API (org.bukkit.command.Command): a command's name and usage.
package org.bukkit.command;

public abstract class Command {
    private final String name;
    private String usage;

    protected Command(String name) {
        this.name = name;
        this.usage = "/" + name;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public Command setUsage(String usage) {
        // Null stays null here; Bukkit stores an empty string.
        this.usage = usage;
        return this;
    }
}
