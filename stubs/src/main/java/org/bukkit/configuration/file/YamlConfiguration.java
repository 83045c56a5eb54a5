// Stand-in for the game server's API (stubs/): a YAML file read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

import standin.Main;

public class YamlConfiguration extends ConfigurationSection {
    public void load(Reader in) { fill(new Yaml().load(in)); }

    /** An unreadable file is logged and gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration y = new YamlConfiguration();
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) { y.load(in); }
        catch (IOException | RuntimeException e) { Main.say("Cannot load " + file + ": " + e.getMessage()); }
        return y;
    }
}
