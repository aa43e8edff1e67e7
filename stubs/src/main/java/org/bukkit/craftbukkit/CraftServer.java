// Stand-in for CraftBukkit: the host server. It loads plug-ins from their jars or class folders,
// gives each plugins/<name>/ as data folder, enables them with depend and softdepend first, serves
// the Vault economy and permissions, and carries out console lines (see Console) until stop. The
// world is kept in world.yml: loaded at start, saved on stop.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer implements Server {
    /** Plug-ins the host itself provides: a depend on them is always met. */
    private static final List<String> PROVIDED = Arrays.asList("Vault", "Spout");

    private final File directory;
    private final PrintStream out;
    private final List<String> output = new ArrayList<String>();
    private final CraftWorld world = new CraftWorld("world");
    private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
    private final CraftPluginManager pluginManager = new CraftPluginManager(this);
    private final CraftServicesManager servicesManager = new CraftServicesManager();
    private final CraftScheduler scheduler = new CraftScheduler(this);
    private final CraftEconomy economy;
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final Map<String, Object> permissionDefaults = new HashMap<String, Object>();
    private final List<JavaPlugin> loaded = new ArrayList<JavaPlugin>();
    private final Map<Plugin, Logger> loggers = new HashMap<Plugin, Logger>();
    private final Logger serverLogger;
    private final Console console = new Console(this);
    private final ConsoleCommandSender consoleSender = new ConsoleSender();

    /** A server in the given folder, serving a Vault economy or none, printing to out. */
    public CraftServer(File directory, boolean withEconomy, PrintStream out) {
        this.directory = directory;
        this.out = out;
        this.serverLogger = newLogger("Server");
        Bukkit.setServer(this);
        economy = withEconomy ? new CraftEconomy() : null;
        if (economy != null) {
            servicesManager.register(Economy.class, economy, null, ServicePriority.Normal);
        }
        servicesManager.register(Permission.class, new CraftPermission(), null, ServicePriority.Normal);
        try {
            world.load(new File(directory, "world.yml"));
        } catch (IOException e) {
            serverLogger.severe("Could not load world.yml: " + e);
        }
    }

    // ---- output ----

    /** Prints one line, and keeps it for takeOutput(). */
    public synchronized void print(String line) {
        out.println(line);
        output.add(line);
    }

    /** The lines printed since the last call. */
    public synchronized List<String> takeOutput() {
        List<String> lines = new ArrayList<String>(output);
        output.clear();
        return lines;
    }

    private Logger newLogger(final String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel().getName() + "] [" + name + "] " + record.getMessage());
                for (Throwable t = record.getThrown(); t != null; t = t.getCause()) {
                    print("[" + record.getLevel().getName() + "] [" + name + "] " + t);
                    StackTraceElement[] trace = t.getStackTrace();
                    for (int i = 0; i < Math.min(6, trace.length); i++) {
                        print("    at " + trace[i]);
                    }
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    Logger logFor(Plugin plugin) {
        Logger logger = loggers.get(plugin);
        return logger == null ? serverLogger : logger;
    }

    // ---- plug-ins ----

    /** Loads the plug-in whose plugin.yml and classes are in the given jar or folder. */
    public JavaPlugin loadPlugin(File source, ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        InputStream yml = JavaPlugin.getResource(source, "plugin.yml");
        if (yml == null) {
            throw new IOException(source + " holds no plugin.yml");
        }
        try {
            description = new PluginDescriptionFile(yml);
        } finally {
            yml.close();
        }
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        Logger logger = newLogger(description.getName());
        loggers.put(plugin, logger);
        plugin.initialize(this, description, new File(directory, "plugins" + File.separator + description.getName()), source, logger);
        // Only usage and aliases are read; description, permission and permission-message are
        // ignored. A name or alias an earlier plug-in took is overwritten here, while Bukkit keeps
        // the first registration.
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            Map<String, Object> values = entry.getValue() == null ? new HashMap<String, Object>() : entry.getValue();
            if (values.get("usage") != null) {
                command.setUsage(String.valueOf(values.get("usage")));
            }
            List<String> aliases = new ArrayList<String>();
            Object alias = values.get("aliases");
            if (alias instanceof List) {
                for (Object a : (List<?>) alias) {
                    aliases.add(String.valueOf(a));
                }
            } else if (alias != null) {
                aliases.add(String.valueOf(alias));
            }
            commands.put(entry.getKey().toLowerCase(), command);
            for (String a : aliases) {
                commands.put(a.toLowerCase(), command);
            }
        }
        // Only default is read, not children, so granting a parent node grants nothing below it,
        // unlike Bukkit.
        for (Map.Entry<String, Map<String, Object>> entry : description.getPermissions().entrySet()) {
            Object def = entry.getValue() == null ? null : entry.getValue().get("default");
            permissionDefaults.put(entry.getKey().toLowerCase(), def == null ? "op" : def);
        }
        pluginManager.add(plugin);
        loaded.add(plugin);
        // Here onLoad runs as each plug-in is loaded, while CraftBukkit loads every plug-in before
        // calling any onLoad.
        plugin.onLoad();
        return plugin;
    }

    /** Loads the plug-in whose main class is already on the class path (its plugin.yml lies beside it). */
    public JavaPlugin loadPlugin(Class<? extends JavaPlugin> main) throws Exception {
        File source = new File(main.getProtectionDomain().getCodeSource().getLocation().toURI());
        return loadPlugin(source, main.getClassLoader());
    }

    /** Enables the loaded plug-ins, each after those it depends or soft-depends on. */
    public void enablePlugins() {
        List<JavaPlugin> order = new ArrayList<JavaPlugin>();
        for (JavaPlugin plugin : loaded) {
            addInOrder(plugin, order, new ArrayList<JavaPlugin>());
        }
        for (JavaPlugin plugin : order) {
            boolean met = true;
            // A missing depend only keeps the plug-in disabled, since it is already loaded and its
            // onLoad has run. Bukkit refuses to load such a plug-in at all.
            for (String depend : plugin.getDescription().getDepend()) {
                if (!PROVIDED.contains(depend) && pluginManager.getPlugin(depend) == null) {
                    serverLogger.severe("Could not load " + plugin.getDescription().getFullName() + ": unknown dependency " + depend);
                    met = false;
                }
            }
            if (met) {
                pluginManager.enablePlugin(plugin);
            }
        }
    }

    private void addInOrder(JavaPlugin plugin, List<JavaPlugin> order, List<JavaPlugin> visiting) {
        if (order.contains(plugin) || visiting.contains(plugin)) {
            return;
        }
        visiting.add(plugin);
        List<String> before = new ArrayList<String>(plugin.getDescription().getDepend());
        before.addAll(plugin.getDescription().getSoftDepend());
        for (String name : before) {
            Plugin other = pluginManager.getPlugin(name);
            if (other instanceof JavaPlugin) {
                addInOrder((JavaPlugin) other, order, visiting);
            }
        }
        order.add(plugin);
    }

    /** Disables every plug-in, the last enabled first. */
    public void stop() {
        Plugin[] plugins = pluginManager.getPlugins();
        for (int i = plugins.length - 1; i >= 0; i--) {
            pluginManager.disablePlugin(plugins[i]);
        }
        try {
            world.save(new File(directory, "world.yml"));
        } catch (IOException e) {
            serverLogger.severe("Could not save world.yml: " + e);
        }
    }

    boolean permissionDefault(String node, boolean op) {
        Object def = permissionDefaults.get(node.toLowerCase());
        if (def == null) {
            return op;
        }
        // Only true, false and the not-op spellings below are told apart. Any other value counts
        // as op, including Bukkit's !operator, notoperator, !admin and notadmin, which Bukkit
        // treats as not-op, and values Bukkit rejects as unknown.
        String value = String.valueOf(def).toLowerCase();
        if (value.equals("true")) {
            return true;
        }
        if (value.equals("false")) {
            return false;
        }
        if (value.equals("not op") || value.equals("!op") || value.equals("notop")) {
            return !op;
        }
        return op;
    }

    // ---- console ----

    /** Carries out one console line; false once the line was stop. */
    public boolean runLine(String line) {
        scheduler.runDueTasks();
        return console.run(line);
    }

    /** Carries out the console lines in turn and returns what they printed (for tests). */
    public List<String> run(String... lines) {
        takeOutput();
        for (String line : lines) {
            runLine(line);
        }
        return takeOutput();
    }

    /** Lets the given seconds of real time pass, running tasks as they fall due. */
    public void waitSeconds(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (true) {
            scheduler.runDueTasks();
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return;
            }
            long next = scheduler.millisToNextTask();
            sleep(next < 0 ? left : Math.min(left, Math.max(1, next)));
        }
    }

    void runDueTasks() {
        scheduler.runDueTasks();
    }

    long millisToNextTask() {
        return scheduler.millisToNextTask();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- players ----

    /** The player known by this name, made when first named. */
    CraftPlayer player(String name) {
        CraftPlayer player = players.get(name.toLowerCase());
        if (player == null) {
            player = new CraftPlayer(this, name);
            players.put(name.toLowerCase(), player);
        }
        return player;
    }

    /** Login and then join; false when the player is online already. */
    boolean join(CraftPlayer player) {
        if (player.isOnline()) {
            return false;
        }
        // The login event's result is never checked, so a plug-in that disallows the login does
        // not keep the player out, unlike Bukkit.
        pluginManager.callEvent(new PlayerLoginEvent(player));
        player.setOnline(true);
        PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + player.getName() + " joined the game.");
        pluginManager.callEvent(join);
        if (join.getJoinMessage() != null) {
            broadcastMessage(join.getJoinMessage());
        }
        return true;
    }

    void quit(CraftPlayer player) {
        PlayerQuitEvent quit = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game.");
        pluginManager.callEvent(quit);
        player.setOnline(false);
        if (quit.getQuitMessage() != null) {
            broadcastMessage(quit.getQuitMessage());
        }
    }

    /** A kick, then the quit that follows it. */
    void kick(CraftPlayer player) {
        PlayerKickEvent kick = new PlayerKickEvent(player);
        pluginManager.callEvent(kick);
        if (!kick.isCancelled()) {
            quit(player);
        }
    }

    CraftEconomy economy() {
        return economy;
    }

    CraftWorld world() {
        return world;
    }

    ConsoleCommandSender consoleSender() {
        return consoleSender;
    }

    // ---- org.bukkit.Server ----

    public Player[] getOnlinePlayers() {
        List<Player> online = new ArrayList<Player>();
        for (CraftPlayer player : players.values()) {
            if (player.isOnline()) {
                online.add(player);
            }
        }
        return online.toArray(new Player[online.size()]);
    }

    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        // The first online player whose name starts with the text wins, in the order players were
        // first named. Bukkit picks the match closest in length to the text.
        for (Player player : getOnlinePlayers()) {
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
                return player;
            }
        }
        return null;
    }

    public Player getPlayerExact(String name) {
        CraftPlayer player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return player(name);
    }

    public World getWorld(String name) {
        // The match is case-sensitive, where CraftBukkit looks worlds up by lower-cased name.
        return world.getName().equals(name) ? world : null;
    }

    public CraftPluginManager getPluginManager() {
        return pluginManager;
    }

    public CraftServicesManager getServicesManager() {
        return servicesManager;
    }

    public CraftScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        String label = parts[0].toLowerCase();
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"help\" for help.");
            return false;
        }
        if (!command.getPlugin().isEnabled()) {
            sender.sendMessage("Cannot execute command '" + label + "' in plugin " + command.getPlugin().getDescription().getFullName()
                    + " - plugin is disabled.");
            return false;
        }
        try {
            return command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            logFor(command.getPlugin()).log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin "
                    + command.getPlugin().getDescription().getFullName(), t);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    public int broadcastMessage(String message) {
        // One line is printed instead of the message going to each player and the console. The
        // result is just the number of online players.
        print("[broadcast] " + message);
        return getOnlinePlayers().length;
    }

    /** The console: it has every permission; messages to it are printed as "[console] text". */
    private final class ConsoleSender implements ConsoleCommandSender {
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        public String getName() {
            return "CONSOLE";
        }

        /**
         * Every node is granted, including those whose default is false or not op, which Bukkit's
         * console, being op, would lack.
         */
        public boolean hasPermission(String name) {
            return true;
        }
    }
}
