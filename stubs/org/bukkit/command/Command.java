// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.command;

public class Command {
    private final String usage;

    public Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }
}
