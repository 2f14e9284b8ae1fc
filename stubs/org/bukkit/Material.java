// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit;

public enum Material {
    AIR, BLAZE_ROD, IRON_BOOTS, IRON_LEGGINGS, IRON_CHESTPLATE, IRON_HELMET, IRON_SWORD, MUSHROOM_SOUP, WALL_SIGN, SIGN_POST
}
