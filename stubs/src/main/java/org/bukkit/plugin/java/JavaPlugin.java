// Stand-in for the game server's API (stubs/): a plug-in's main class, given its name, data folder, jar and commands by the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;

import standin.Main;

/**
 * init must run first, storing the name, data folder, jar and one command per given name; before
 * it the getters give null. Log records print through Main.say, prefixed with the plug-in's name.
 */
public abstract class JavaPlugin {
    private String name;
    private File dataFolder;
    private URLClassLoader jar;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public void init(String name, File dataFolder, URLClassLoader jar, Iterable<String> commandNames) {
        this.name = name; this.dataFolder = dataFolder; this.jar = jar;
        for (String c : commandNames) commands.put(c, new PluginCommand(c));
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { Main.say("[" + name + "] " + r.getLevel() + ": " + r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    public void onEnable() {}
    public void onDisable() {}
    public String getName() { return name; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }
    public PluginCommand getCommand(String name) { return commands.get(name); }

    /** Copies a file of the plug-in's jar into the data folder; an existing one is kept unless replace is set. */
    public void saveResource(String path, boolean replace) {
        URL from = jar.findResource(path);
        if (from == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
        File to = new File(dataFolder, path);
        if (to.exists() && !replace) { logger.warning("Could not save " + to + " because it already exists"); return; }
        to.getParentFile().mkdirs();
        try (InputStream in = from.openStream()) { Files.copy(in, to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING); }
        catch (IOException e) { logger.severe("Could not save " + to + ": " + e); }
    }
}
