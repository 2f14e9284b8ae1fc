// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
