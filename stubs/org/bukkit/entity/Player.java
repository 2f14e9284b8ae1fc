// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

/** A player of the stand-in server; what he gets is printed as "[NAME] ..." and kept in the public lists. */
public class Player implements Entity, CommandSender {
    private final String name;
    private final boolean op;
    private final Server server;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private double health = 20;
    private Player killer;
    private EntityDamageEvent lastDamageCause;
    public final List<String> messages = new ArrayList<String>();
    public final Set<String> hidden = new LinkedHashSet<String>();
    public final List<PotionEffect> effects = new ArrayList<PotionEffect>();

    public Player(String name, boolean op, Server server, Location location) {
        this.name = name;
        this.op = op;
        this.server = server;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return op || server.getDefaultPermissions().contains(permission);
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public Location getLocation() {
        return location;
    }

    /** A walk, which the server lets through unless a PlayerMoveEvent is cancelled. */
    public void setLocation(Location to) {
        location = to;
    }

    public boolean teleport(Location to) {
        // The teleport always succeeds and fires no PlayerTeleportEvent, unlike Bukkit, where a
        // cancelled teleport returns false.
        location = to;
        System.out.println("[" + name + "] teleported to " + to);
        return true;
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        System.out.println("[" + name + "] sound " + sound + " volume " + volume + " pitch " + pitch);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        ItemStack hand = inventory.getContents()[0];
        return hand == null ? new ItemStack(Material.AIR) : hand;
    }

    public double getHealth() {
        return health;
    }

    public double getMaxHealth() {
        // The maximum is fixed at 20, where Bukkit returns the player's settable maximum.
        return 20;
    }

    public void setHealth(double health) {
        // Any value is taken, negative or above 20, and reaching 0 kills no one, unlike Bukkit,
        // which throws outside 0 to the maximum.
        this.health = health;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public void setLastDamageCause(EntityDamageEvent event) {
        lastDamageCause = event;
    }

    /** Nothing gains experience on this server. */
    public int getTotalExperience() {
        return 0;
    }

    /** No player hides himself. */
    public void hidePlayer(Player other) {
        if (other != this) hidden.add(other.getName());
    }

    public void showPlayer(Player other) {
        hidden.remove(other.getName());
    }
}
