// Stand-in for the game server's API (stubs/): a command of plugin.yml, run by its executor.
package org.bukkit.command;

public class PluginCommand extends Command {
    public TabExecutor executor, completer;

    public PluginCommand(String name) { super(name); }

    public void setExecutor(TabExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabExecutor completer) { this.completer = completer; }
}
