// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit;

public enum Sound {
    NOTE_PLING, WITHER_DEATH, ANVIL_LAND
}
