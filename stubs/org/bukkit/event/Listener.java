// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods the plugin manager registers. */
public interface Listener {
}
