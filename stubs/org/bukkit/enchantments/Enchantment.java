// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.enchantments;

public enum Enchantment {
    DAMAGE_ALL
}
