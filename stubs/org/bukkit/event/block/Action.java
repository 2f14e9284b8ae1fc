// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
