// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit;

import java.util.List;

import org.bukkit.plugin.PluginManager;

public class Bukkit {
    private static Server server;

    public static void setServer(Server s) {
        server = s;
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}
