// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.potion;

import org.bukkit.entity.Player;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration, amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /**
     * Each call adds one more effect, while Bukkit keeps one effect per type on a player.
     */
    public boolean apply(Player player) {
        return player.effects.add(this);
    }

    public String toString() {
        return type + " for " + duration + " ticks, amplifier " + amplifier;
    }
}
