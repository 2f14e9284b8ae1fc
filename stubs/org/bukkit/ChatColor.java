// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), GOLD('6'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public String toString() {
        return "\u00A7" + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll("(?i)" + java.util.regex.Pattern.quote("" + altColorChar) + "([0-9A-FK-OR])", "\u00A7$1");
    }

    public static String stripColor(String text) {
        return text.replaceAll("(?i)\u00A7[0-9A-FK-OR]", "");
    }
}
