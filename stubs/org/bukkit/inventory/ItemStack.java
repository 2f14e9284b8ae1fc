// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private String displayName;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * A meta is returned even for AIR, whereas Bukkit gives null there.
     */
    public ItemMeta getItemMeta() {
        return new ItemMeta(displayName);
    }

    public void setItemMeta(ItemMeta meta) {
        displayName = meta.getDisplayName();
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** All but the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(displayName, other.displayName) && enchantments.equals(other.enchantments);
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("type", type.name());
        // The amount is always written, whereas Bukkit leaves it out when it is 1.
        map.put("amount", amount);
        if (displayName != null) map.put("name", displayName);
        if (!enchantments.isEmpty()) {
            Map<String, Object> levels = new LinkedHashMap<String, Object>();
            for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) levels.put(e.getKey().name(), e.getValue());
            map.put("enchantments", levels);
        }
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> map) {
        // A missing amount throws here, whereas Bukkit falls back to 1.
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue());
        item.displayName = (String) map.get("name");
        Map<?, ?> levels = (Map<?, ?>) map.get("enchantments");
        if (levels != null) {
            for (Map.Entry<?, ?> e : levels.entrySet()) item.addUnsafeEnchantment(Enchantment.valueOf((String) e.getKey()), ((Number) e.getValue()).intValue());
        }
        return item;
    }

    public String toString() {
        return serialize().toString();
    }
}
