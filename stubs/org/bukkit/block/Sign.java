// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.block;

public class Sign implements BlockState {
    private final String[] lines;

    public Sign(String... lines) {
        this.lines = lines;
    }

    /**
     * Any index past the given lines gives an empty string, while Bukkit's four-line sign throws
     * beyond index 3.
     */
    public String getLine(int index) {
        return index < lines.length ? lines[index] : "";
    }
}
