// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.potion;

public enum PotionEffectType {
    DAMAGE_RESISTANCE
}
