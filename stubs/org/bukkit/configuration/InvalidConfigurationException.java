// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
