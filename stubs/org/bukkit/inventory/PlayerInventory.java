// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.inventory;

import java.util.Arrays;

/** 36 slots, slot 0 held in hand, and 4 armour slots; an empty slot is null. */
public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];
    private final ItemStack[] armor = new ItemStack[4];

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            if (item == null) continue;
            for (int i = 0; i < contents.length; i++) {
                if (contents[i] == null) {
                    contents[i] = item;
                    break;
                }
            }
        }
    }

    public void clear() {
        Arrays.fill(contents, null);
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        copy(items, contents);
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        copy(items, armor);
    }

    private static void copy(ItemStack[] from, ItemStack[] to) {
        for (int i = 0; i < to.length; i++) to[i] = i < from.length ? from[i] : null;
    }
}
