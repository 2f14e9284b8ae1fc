// Stand-in for a Minecraft server running the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** Loads the plugin that plugin.yml names and takes players' actions, one console line each (see the README). */
public class Server {
    /**
     * Runs one plugin without a real server: the constructor reads plugin.yml for commands,
     * default permissions and the main class, then enables that class. handle maps each console
     * line to a join, a scheduler wait, a command or a player action that fires the matching
     * event. Bukkit's Server is an interface; this is a class with a single world named world and
     * a getDefaultPermissions method of its own.
     */
    private final List<World> worlds = Arrays.asList(new World("world"));
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private final Set<String> defaultPermissions = new HashSet<String>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = message -> System.out.println(message);
    private final JavaPlugin plugin;

    /** Starts with its files in the folder: the plugin's data folder is plugins/NAME there. */
    @SuppressWarnings("unchecked")
    public Server(File folder) throws ReflectiveOperationException {
        Bukkit.setServer(this);
        Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        for (Map.Entry<String, Map<String, String>> e : ((Map<String, Map<String, String>>) description.get("commands")).entrySet()) {
            commands.put(e.getKey(), new Command(e.getValue().get("usage")));
        }
        for (Map.Entry<String, Map<String, Object>> e : ((Map<String, Map<String, Object>>) description.get("permissions")).entrySet()) {
            if (Boolean.TRUE.equals(e.getValue().get("default"))) defaultPermissions.add(e.getKey());
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) return world;
        }
        return null;
    }

    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<Player>(players.values());
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** The permissions that plugin.yml gives every player. */
    public Set<String> getDefaultPermissions() {
        return defaultPermissions;
    }

    /** Carries out one console line; false once it was stop. */
    public boolean handle(String line) throws InterruptedException {
        String[] w = line.trim().split(" +");
        if (w[0].equals("stop")) {
            plugin.onDisable();
            return false;
        } else if (w[0].equals("join")) {
            // Every joiner starts at 0, 0, 0 in the one world, unlike a real server, which uses
            // the player's saved location or the world spawn.
            Player p = new Player(w[1], w.length > 2 && w[2].equals("op"), this, new Location(worlds.get(0), 0, 0, 0, 0, 0));
            players.put(w[1], p);
            pluginManager.callEvent(new PlayerJoinEvent(p));
        } else if (w[0].equals("wait")) {
            scheduler.runFor((long) (Double.parseDouble(w[1]) * 1000));
        } else if (w[0].startsWith("/")) {
            command(console, line.trim());
        } else if (w[0].isEmpty()) {
            return true;
        } else if (!players.containsKey(w[0]) || w.length < 2) {
            System.out.println("No player " + w[0] + ", or no action");
        } else {
            act(players.get(w[0]), w, line.trim().substring(w[0].length()).trim());
        }
        return true;
    }

    private void act(Player p, String[] w, String rest) {
        if (w[1].startsWith("/")) {
            command(p, rest);
        } else if (w[1].equals("give")) {
            p.getInventory().addItem(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
        } else if (w[1].equals("tp")) {
            Location to = new Location(worlds.get(0), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), p.getLocation().getYaw(), p.getLocation().getPitch());
            PlayerMoveEvent event = new PlayerMoveEvent(p, to);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) p.setLocation(event.getTo());
        } else if (w[1].equals("click")) {
            pluginManager.callEvent(new PlayerInteractEntityEvent(p, players.get(w[2])));
        } else if (w[1].equals("sign")) {
            Sign sign = new Sign(rest.substring("sign".length()).trim());
            pluginManager.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, new Block(Material.WALL_SIGN, sign)));
        } else if (w[1].equals("hit")) {
            hit(p, players.get(w[2]), Double.parseDouble(w[3]));
        } else if (w[1].equals("quit")) {
            pluginManager.callEvent(new PlayerQuitEvent(p));
            players.remove(p.getName());
        } else if (w[1].equals("look")) {
            String name = "[" + p.getName() + "] ";
            System.out.println(name + "at " + p.getLocation() + ", health " + p.getHealth());
            System.out.println(name + "inventory " + Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull).collect(Collectors.toList()));
            System.out.println(name + "armour " + Arrays.toString(p.getInventory().getArmorContents()));
            System.out.println(name + "effects " + p.effects + ", hides " + p.hidden);
        } else {
            System.out.println("Unknown action " + w[1]);
        }
    }

    /** A typed "/label args": a player's fires PlayerCommandPreprocessEvent first. */
    private void command(CommandSender sender, String text) {
        if (sender instanceof Player) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent((Player) sender, text);
            pluginManager.callEvent(event);
            if (event.isCancelled()) return;
        }
        String[] words = text.substring(1).split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage());
        }
    }

    /** An attack; at 0 health the victim dies, killed by the attacker, loses his inventory unless kept, and respawns with full health. */
    private void hit(Player attacker, Player victim, double damage) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK, damage);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        victim.setLastDamageCause(event);
        victim.setKiller(attacker);
        // The damage is taken whole, with no reduction for armour as on a real server.
        victim.setHealth(Math.max(0, victim.getHealth() - event.getDamage()));
        if (victim.getHealth() > 0) return;
        PlayerDeathEvent death = new PlayerDeathEvent(victim, Arrays.asList(victim.getInventory().getContents()), victim.getTotalExperience(), null);
        pluginManager.callEvent(death);
        if (!death.getKeepInventory()) {
            // Items are simply deleted, while a real server drops them on the ground.
            victim.getInventory().clear();
            victim.getInventory().setArmorContents(new ItemStack[0]);
        }
        // The victim is healed at once where he stands, unlike a real server, where he respawns
        // only after the death screen.
        victim.setHealth(victim.getMaxHealth());
        victim.setKiller(null);
    }

    /** The start: a server in the current folder, reading console lines from standard input until stop or its end. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        for (String line = ""; server.handle(line); line = Objects.toString(lines.poll(50, TimeUnit.MILLISECONDS), "")) {
            server.scheduler.runDue();
        }
    }
}
