/*
 * A Bukkit plugin that runs a one-versus-one duel lobby. Players enter with /1v1 or a [1v1] sign:
 * their inventory is snapshotted and replaced by a lobby kit plus a challenge tool. Right-clicking
 * another player with the tool records an invite, and a reverse click accepts it. Accepting pairs
 * both players, hides everyone else, teleports them to two arena points, gives the battle kit and
 * runs a frozen countdown. Death or quit of a paired fighter names the opponent as winner and
 * sends both back. Settings live in config.yml and item data in items.yml, and both are written
 * together by saveConfig.
 */
package org.Obdanor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * The plugin registers itself as its own event listener, so commands, event handlers and scheduled
 * tasks all share the instance fields below. Those tasks are scheduled with
 * scheduleSyncDelayedTask, so they run on the server main thread.
 */
public class Simple1v1 extends JavaPlugin implements Listener {
    //1v1
    List<String> convites = new ArrayList<String>();
    /**
     * Fighting pairs stored in both directions, so each fighter's name maps to the opponent's
     * name; addMapa writes both entries and removeMapa drops both. The invite list above holds
     * strings shaped "challenger_target": a challenge from A to B is "A_B", and it is accepted
     * when B later hits A with the tool.
     */
    HashMap<String, String> batalha = new HashMap<String, String>();
    /**
     * Player name to the epoch millisecond at which the tool may be used again. During a battle
     * countdown it instead holds the countdown end, which PlayerMoveEvent uses to freeze both
     * fighters.
     */
    HashMap<String, Long> cooldown = new HashMap<String, Long>();
    //Items
    ItemStack tool;
    /**
     * Lobby kit, given on joining and to a winner after a battle; loaded from items.yml
     * "inicial.items".
     */
    List<ItemStack> inicialItems;
    /**
     * Lobby armour, applied with setArmorContents, so its order follows the armour-slot order.
     */
    List<ItemStack> inicialArmor;
    /**
     * Battle kit handed to both fighters when battleWithOwnInventory is off.
     */
    List<ItemStack> items;
    /**
     * Battle armour, in armour-slot order starting with boots, as built in onEnable.
     */
    List<ItemStack> armor;
    //Players que estão no 1v1
    List<String> in1v1 = new ArrayList<String>();
    /**
     * Snapshot of each player's inventory contents, taken on joining the lobby when saveInventory
     * is true. It is restored on leaving, on quit and on disable, and is used as the battle kit in
     * own-inventory mode.
     */
    HashMap<String, ItemStack[]> inventories = new HashMap<String, ItemStack[]>();
    /**
     * Armour snapshot kept alongside the inventory snapshot above, keyed by the same player name.
     */
    HashMap<String, ItemStack[]> armors = new HashMap<String, ItemStack[]>();
    //Config
    File itemsFile;
    /**
     * Separate YAML document for item data, backed by items.yml and written by the overridden
     * saveConfig.
     */
    FileConfiguration itemsConfig;
    
    //OnEnable and onDisable
    
    public void onEnable() {
        // Startup first creates the data folder, then fills both configs with defaults, saves them
        // and reads the item lists back.
        getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "Loading Simple1v1 - By PluginAuthor");
        // Registering this instance makes every @EventHandler method below receive events.
        getServer().getPluginManager().registerEvents(this, this);
        // The folder must exist before items.yml is saved and before the translation files are
        // copied into it.
        getDataFolder().mkdirs();
        
        // items.yml is read only if present; on a first run the empty YamlConfiguration is filled
        // by the defaults below and written by saveConfig.
        itemsFile = new File(getDataFolder(), "items.yml");
        itemsConfig = new YamlConfiguration();        
        if(itemsFile.exists()) {
            // A failed load is only logged, and enabling goes on with whatever the config holds.
            try {
                itemsConfig.load(itemsFile);
            } catch (FileNotFoundException ex) {
                Logger.getLogger(Simple1v1.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(Simple1v1.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InvalidConfigurationException ex) {
                Logger.getLogger(Simple1v1.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The header is written at the top of items.yml on every save.
        itemsConfig.options().header("DON'T CHANGE THIS CONFIG! Use commands to configure easily :) /1v1 help");
        
        // Default tool: a blaze rod named "1v1" in bold gold, used only when items.yml has no
        // "tool" entry yet.
        tool = new ItemStack(Material.BLAZE_ROD);
        ItemMeta m = tool.getItemMeta();
        m.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "1v1");
        tool.setItemMeta(m);
        // set only when absent, so a tool changed with /1v1 settool survives restarts; addDefault
        // also registers it as the fallback value for reads.
        if(!itemsConfig.contains("tool")) itemsConfig.set("tool", tool);
        itemsConfig.addDefault("tool", tool);
        
        // Both lobby lists default to empty arrays, so a new install gives only the tool on
        // joining.
        ItemStack[] itemsInicial = new ItemStack[]{};
        if(!itemsConfig.contains("inicial.items")) itemsConfig.set("inicial.items", itemsInicial);
        itemsConfig.addDefault("inicial.items", itemsInicial);
        ItemStack[] armorInicial = new ItemStack[]{};
        if(!itemsConfig.contains("inicial.armor")) itemsConfig.set("inicial.armor", armorInicial);
        itemsConfig.addDefault("inicial.armor", armorInicial);
        
        // Every configDefault call writes to config.yml under the same keep-existing rule used for
        // items.yml.
        configDefault("tool.cooldown.seconds", 10);
        configDefault("tool.cooldown.msg", "&cThe 1v1 Tool is in cooldown.");
        configDefault("battle.started", "&4&lGO!");
        configDefault("battle.countdownSound.sound", Sound.NOTE_PLING.name());
        configDefault("battle.countdownSound.volume", 10);
        configDefault("battle.countdownSound.pitch", 1);
        configDefault("battle.startedSound.sound", Sound.NOTE_PLING.name());
        configDefault("battle.startedSound.volume", 10);
        configDefault("battle.startedSound.pitch", 2);
        configDefault("battle.deathSound.sound", Sound.WITHER_DEATH.name());
        configDefault("battle.deathSound.volume", 10);
        configDefault("battle.deathSound.pitch", 1);
        // SECONDS is replaced with the remaining count by each countdown task.
        configDefault("battle.countdown", "&cThe 1v1 will start in SECONDS seconds");
        configDefault("battle.countdownSeconds", 5);
        
        // When true, joining fires a synthetic death event for other plugins to observe; see
        // joinquit.
        configDefault("1v1.fakeDeathWhenJoin", true);
        // Takes effect only together with saveInventory, because the battle kit is then read from
        // the saved snapshots.
        configDefault("1v1.battleWithOwnInventory", false);
        configDefault("1v1.saveInventory", true);
        configDefault("1v1.reload", "&6&lThe server is reloading, all battles are now cancelled. :(");
        configDefault("1v1.teleport", "&aTeleported to 1v1");
        configDefault("1v1.teleportSound.sound", Sound.ANVIL_LAND.name());
        configDefault("1v1.teleportSound.volume", 10);
        configDefault("1v1.teleportSound.pitch", 1);
        configDefault("1v1.youAccept", "&aYou accepted the PLAYER challenge");
        configDefault("1v1.playerAccepted", "&aPLAYER accepted your challenge");
        configDefault("1v1.youChallenge", "&aPLAYER challenge you");
        configDefault("1v1.playerChallenge", "&aYou challenge PLAYER");
        // WINNER, LOOSER, HEALTH and SOUPS are substituted in the death and quit handlers.
        configDefault("1v1.win", "&aWINNER wins battle versus LOOSER. WINNER has HEALTH hearts and SOUPS soups.");
        // Entries carry no slash; PlayerCommandPreprocessEvent matches them as prefixes of "/"
        // plus the entry.
        configDefault("1v1.allowedCommands", new String[]{
            "1v1", "simple1v1"
        });
        // Typing one of these while in the lobby but not fighting makes the player leave the lobby
        // instead of running the command.
        configDefault("1v1.quitCommands", new String[]{
            "spawn", "quit"
        });
        
        
        configDefault("1v1.cmdError", "&cYou can't use this command in 1v1");
        configDefault("1v1.quit.msg", "&aYou left the 1v1");
        // Default quit world is the first world the server reports, so at least one world must be
        // loaded when the plugin enables.
        configDefault("1v1.quit.world", Bukkit.getWorlds().get(0).getName());
        configDefault("1v1.quit.x", 0.0);
        configDefault("1v1.quit.y", 0.0);
        configDefault("1v1.quit.z", 0.0);
        // Angles default to long zero and are always read back with getLong, so the fractional
        // part of angles saved later by setquit, setspawn, pos1 or pos2 is dropped on use.
        configDefault("1v1.quit.yaw", 0L);
        configDefault("1v1.quit.pitch", 0L);
        // A single world key is shared by spawn, pos1 and pos2; whichever of those commands ran
        // last decides it.
        configDefault("1v1.world", Bukkit.getWorlds().get(0).getName());
        configDefault("1v1.spawn.x", 0.0);
        configDefault("1v1.spawn.y", 0.0);
        configDefault("1v1.spawn.z", 0.0);
        configDefault("1v1.spawn.yaw", 0L);
        configDefault("1v1.spawn.pitch", 0L);
        configDefault("1v1.pos1.x", 0.0);
        configDefault("1v1.pos1.y", 0.0);
        configDefault("1v1.pos1.z", 0.0);
        configDefault("1v1.pos1.yaw", 0L);
        configDefault("1v1.pos1.pitch", 0L);
        configDefault("1v1.pos2.x", 0.0);
        configDefault("1v1.pos2.y", 0.0);
        configDefault("1v1.pos2.z", 0.0);
        configDefault("1v1.pos2.yaw", 0L);
        configDefault("1v1.pos2.pitch", 0L);
        
        // Armour is stored as a list of serialized item maps in the order boots, leggings,
        // chestplate, helmet, matching the armour-slot order used by setArmorContents.
        List<Map<String, Object>> armorbattle = new ArrayList<Map<String, Object>>();
            armorbattle.add(new ItemStack(Material.IRON_BOOTS).serialize());
            armorbattle.add(new ItemStack(Material.IRON_LEGGINGS).serialize());
            armorbattle.add(new ItemStack(Material.IRON_CHESTPLATE).serialize());
            armorbattle.add(new ItemStack(Material.IRON_HELMET).serialize());
        if(!itemsConfig.contains("inventory.armor")) itemsConfig.set("inventory.armor", armorbattle);
        itemsConfig.addDefault("inventory.armor", armorbattle);
        List<Map<String, Object>> itemsbattle = new ArrayList<Map<String, Object>>();
            // Default sword carries level 1 of DAMAGE_ALL, added with addUnsafeEnchantment, which
            // skips the level and item checks.
            ItemStack sword = new ItemStack(Material.IRON_SWORD);
            sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 1);
            itemsbattle.add(sword.serialize());
            // The same serialized map is added eight times, giving a sword plus eight single
            // soups; toItemStack later deserializes each entry into its own stack.
            Map<String, Object> sopa = new ItemStack(Material.MUSHROOM_SOUP).serialize();
            itemsbattle.add(sopa);
            itemsbattle.add(sopa);
            itemsbattle.add(sopa);
            itemsbattle.add(sopa);
            itemsbattle.add(sopa);
            itemsbattle.add(sopa);
            itemsbattle.add(sopa);
            itemsbattle.add(sopa);
        if(!itemsConfig.contains("inventory.items")) itemsConfig.set("inventory.items", itemsbattle);
        itemsConfig.addDefault("inventory.items", itemsbattle);
        
        // Writes items.yml and config.yml, so new defaults reach disk on the first run.
        saveConfig();
        
        // Item fields are read back from the config after saving, so values already on disk win
        // over the defaults built above.
        tool = itemsConfig.getItemStack("tool");
        // getMapList yields the serialized maps, which toItemStack turns into ItemStacks in their
        // stored order.
        inicialItems = toItemStack(itemsConfig.getMapList ("inicial.items"));
        inicialArmor = toItemStack(itemsConfig.getMapList("inicial.armor"));
        armor = toItemStack(itemsConfig.getMapList("inventory.armor"));
        items = toItemStack(itemsConfig.getMapList("inventory.items"));
        
        // Translation copies are written from the jar only if missing, so edited copies are not
        // overwritten.
        File translationFrench = new File(getDataFolder(), "config-fr.yml");
        translationFrench.getParentFile().mkdirs();
        if(!translationFrench.exists())
            copy(getResource("config-fr.yml"), translationFrench);
        File translationPortuguese = new File(getDataFolder(), "config-br.yml");
        translationPortuguese.getParentFile().mkdirs();
        if(!translationPortuguese.exists())
            copy(getResource("config-br.yml"), translationPortuguese);
    }
    /**
     * Runs on shutdown or reload. Every lobby player still online gets the reload message, a
     * cleared inventory, their saved items (if saveInventory is on) and a teleport to the quit
     * point. All state is then cleared, so no pairs, invites or snapshots carry over.
     */
    public void onDisable() {
        // Quit location is built once for all players, using getLong for yaw and pitch like the
        // other location reads.
        Location loc = new Location(Bukkit.getWorld(getConfig().getString("1v1.quit.world")), getConfig().getDouble("1v1.quit.x"), getConfig().getDouble("1v1.quit.y"), getConfig().getDouble("1v1.quit.z"), getConfig().getLong("1v1.quit.yaw"), getConfig().getLong("1v1.quit.pitch"));
        for(String k : in1v1) {
            Player p = getServer().getPlayerExact(k);
            if(p != null) {
                 p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("1v1.reload")));
                 limpaInv(p);
                 if(getConfig().getBoolean("1v1.saveInventory")) {
                     if(inventories.containsKey(p.getName())) p.getInventory().setContents(inventories.get(p.getName()));
                     if(armors.containsKey(p.getName())) p.getInventory().setArmorContents(armors.get(p.getName()));
                 }
                 p.teleport(loc);
                 // Only fighters had other players hidden, so only they are shown everyone again.
                 if(isInMapa(k ,batalha)) {
                     for(Player pl : getServer().getOnlinePlayers()) p.showPlayer(pl);
                 }
            }
        }
        // Cleared after the loop, because the loop reads in1v1, batalha and the snapshot maps.
        in1v1.clear();
        batalha.clear();
        cooldown.clear();
        inventories.clear();
        armors.clear();
        convites.clear();
    }

        /**
         * Streams the input into the file in 1 KB chunks until read returns a value of zero or
         * below. Any exception along the way is printed and otherwise ignored.
         */
        private void copy(InputStream in, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while((len = in.read(buf))>0){
                out.write(buf,0,len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
        /**
         * Same rule as the items.yml entries: set the value only when the key is missing, and
         * always register it as a default. For example, configDefault("battle.countdownSeconds",
         * 5) leaves an existing 3 in place, but writes 5 when the key is absent.
         */
        public void configDefault(String key, Object value) {
        if(!getConfig().contains(key)) getConfig().set(key, value);
        getConfig().addDefault(key, value);
    }
    /**
     * Every saveConfig call, including the one in onEnable and each command that changes settings,
     * rewrites items.yml first and then config.yml through the superclass.
     */
    @Override
    public void saveConfig() {
        try {
            itemsConfig.save(itemsFile);
        } catch (IOException ex) {
            Logger.getLogger(Simple1v1.class.getName()).log(Level.SEVERE, null, ex);
        }
        super.saveConfig();
    }
    
    // API - HashMap
    public boolean isInMapa(String s, HashMap<String,String> lista) {
        // Because pairs are stored both ways, a name counts as in the map when it is either a key
        // or a value.
        if(lista.containsKey(s) || lista.containsValue(s)) return true;
        return false;
    }
    /**
     * Before pairing, any entry keyed by either name is dropped, then both directions are written.
     * For example, addMapa("A", "B", m) on an empty map gives {A=B, B=A}.
     */
    public void addMapa(String k, String v, HashMap<String,String> lista) {
        if(lista.containsKey(k)) lista.remove(k);
        if(lista.containsKey(v)) lista.remove(v);
        lista.put(k, v);
        lista.put(v, k);
    }    
    /**
     * remove(k) returns the partner's name, and removing that drops the reverse entry. For
     * example, removeMapa("A") on {A=B, B=A} first removes A, which returns B, then removes B,
     * leaving an empty map.
     */
    public void removeMapa(String k, HashMap<String,String> lista) {
        if(lista.containsKey(k)) lista.remove(lista.remove(k));
    }
    
    // API - Lists
    
    public List<ItemStack> toItemStack(List<Map<?, ?>> im) {
        // Each map is cast unchecked to a String-keyed map and passed to ItemStack.deserialize;
        // the result keeps the input order, and an empty input gives an empty list.
        List<ItemStack> itemsList = new ArrayList<ItemStack>();
        for(Map<?, ?> i : im) {
                ItemStack item = ItemStack.deserialize((Map<String, Object>)i);
                itemsList.add(item);
        }
        return itemsList;
    }
    
    /**
     * Toggles lobby membership: a player outside in1v1 is brought in, and a player inside is sent
     * out. Players who are paired in a battle are left untouched.
     */
    public void joinquit(Player p) {
                // This early return is what lets PlayerQuitEvent call joinquit on a fighter
                // without affecting them; the fighter is dealt with after the pair is removed.
                if(isInMapa(p.getName(), batalha)) return;
                if(!is1v1(p)) {
                    if(getConfig().getBoolean("1v1.saveInventory")) {
                        while(inventories.containsKey(p.getName())) inventories.remove(p.getName());
                        while(armors.containsKey(p.getName())) armors.remove(p.getName());
                        // Any earlier snapshot was removed just above, so this one replaces it.
                        inventories.put(p.getName(), p.getInventory().getContents());
                        armors.put(p.getName(), p.getInventory().getArmorContents());
                    }
                    // The fake death runs before the player is added to in1v1, so this plugin's
                    // own PlayerDeathEvent handler returns at once. Other listeners receive a
                    // death event whose drops are the player's current contents and whose death
                    // message is null.
                    if(getConfig().getBoolean("1v1.fakeDeathWhenJoin", false)){
                        // A CUSTOM cause with zero damage is set first, so listeners that read the
                        // last damage cause find one.
                        p.setLastDamageCause(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.CUSTOM, 0.0));
                        PlayerDeathEvent event = new PlayerDeathEvent(p, Arrays.asList(p.getInventory().getContents()), p.getTotalExperience(), null);
                        Bukkit.getPluginManager().callEvent(event);
                    }
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&' , getConfig().getString("1v1.teleport")));
                    World w = Bukkit.getWorld(getConfig().getString("1v1.world"));
                    // Sound.valueOf throws if the configured name is not a Sound constant.
                    Sound sound = Sound.valueOf(getConfig().getString("1v1.teleportSound.sound"));
                    // Volume and pitch are read as longs and widened to float, so a fractional
                    // value in the config loses its fraction.
                    float volume = getConfig().getLong("1v1.teleportSound.volume");
                    float pitch = getConfig().getLong("1v1.teleportSound.pitch");
                    p.playSound(p.getLocation(), sound, volume, pitch);
                    // The player is marked as in the lobby before their inventory is replaced.
                    in1v1.add(p.getName());
                    // The tool goes in first, so it takes the first free slot ahead of the lobby
                    // kit.
                    limpaInv(p);
                    p.getInventory().addItem(tool);
                    p.getInventory().addItem(inicialItems.toArray(new ItemStack[inicialItems.size()]));
                    p.getInventory().setArmorContents(inicialArmor.toArray(new ItemStack[inicialArmor.size()]));
                    // Lobby entry point is the spawn location, in the world stored under
                    // 1v1.world.
                    p.teleport(new Location(w, getConfig().getDouble("1v1.spawn.x"), getConfig().getDouble("1v1.spawn.y"), getConfig().getDouble("1v1.spawn.z"), getConfig().getLong("1v1.spawn.yaw"), getConfig().getLong("1v1.spawn.pitch")));
            } else {
                // Leaving: the player is teleported to the quit point, cleared, given back the
                // snapshot when saveInventory is on, and removed from the lobby.
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("1v1.quit.msg")));
                World w = Bukkit.getWorld(getConfig().getString("1v1.quit.world"));
                p.teleport(new Location(w, getConfig().getDouble("1v1.quit.x"), getConfig().getDouble("1v1.quit.y"), getConfig().getDouble("1v1.quit.z"), getConfig().getLong("1v1.quit.yaw"), getConfig().getLong("1v1.quit.pitch")));
                limpaInv(p);
                if(getConfig().getBoolean("1v1.saveInventory")) {
                    if(inventories.containsKey(p.getName())) p.getInventory().setContents(inventories.get(p.getName()));
                    if(armors.containsKey(p.getName())) p.getInventory().setArmorContents(armors.get(p.getName()));
                }
                in1v1.remove(p.getName());
            }
    }
    
    /**
     * c is the label the player typed. Every branch returns true once handled; false is returned
     * only for labels or subcommands not matched here.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String c, String[] args) {
        // Every subcommand acts on a Player, so console senders are turned away.
        if(!(sender instanceof Player)) {
            sender.sendMessage("Only players can execute this command!");
            return true;
        }
        Player p = (Player) sender;
        // A bare /1v1 or /simple1v1 toggles lobby membership through joinquit.
        if((c.equalsIgnoreCase("1v1") || c.equalsIgnoreCase("simple1v1")) && args.length == 0) {
            if(!p.hasPermission("1v1.join")) {
                p.sendMessage("You don't have permission to do that.");
                return true;
            }
            joinquit(p);
            return true;
        } else if(c.equalsIgnoreCase("1v1") || c.equalsIgnoreCase("1v1config") || c.equalsIgnoreCase("Simple1v1")) {
            // Reached with no arguments only through the 1v1config label, because bare /1v1 and
            // /simple1v1 were handled above.
            if(args.length == 0) {
                sender.sendMessage("Type /1v1 help to see help!");
                return true;
            }
            if(args[0].equalsIgnoreCase("help")) {
                   if(!p.hasPermission("1v1.help")) {
                       p.sendMessage("You don't have permission to do that. Plugin by PluginAuthor");
                       return true;
                   }
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a&l* Simple1v1 *&5&o by PluginAuthor"));
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/1v1 &f- Teleport to 1v1"));
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/1v1 reload &f- Reload config"));
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/1v1 help &f- Show this help"));
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/1v1 pos1 &f- Set first position"));
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/1v1 pos2 &f- Set second position"));
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/1v1 setspawn &f- Set spawnpoint"));
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/1v1 setquit &f- Set quit location"));
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/1v1 copyinv &f- Copy items from your inventory"));
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/1v1 copyinicialinv &f- Copy items from your inventory"));
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/1v1 settool &f- Set 1v1 Tool as your current item in your hand"));
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/1v1 config <key> <value> &f- Change configuration"));
                   p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a-*+*-"));
                   return true;
            } else if(args[0].equalsIgnoreCase("config")) {
                    // Each subcommand below checks its own permission node.
                    if(!p.hasPermission("1v1.config")) {
                        p.sendMessage("You don't have permission to do that.");
                        return true;
                    }
                    // Four lookup tables map short user-facing names to config paths and decide
                    // how the value argument is parsed.
                    HashMap<String, String> strings = new HashMap<String, String>();
                    HashMap<String, String> integers = new HashMap<String, String>();
                    HashMap<String, String> lists = new HashMap<String, String>();
                    HashMap<String, String> booleans = new HashMap<String, String>();
                    strings.put("toolCooldownMsg", "tool.cooldown.msg");
                    strings.put("battleStartedMsg", "battle.started");
                    strings.put("battleCountdownSound", "battle.countdownSound.sound");
                    strings.put("battleStartedSound", "battle.startedSound.sound");
                    strings.put("battleDeathSound", "battle.deathSound.sound");
                    strings.put("battleCountdownMsg", "battle.countdown");
                    strings.put("reloadMsg", "1v1.reload");
                    strings.put("teleportMsg", "1v1.teleport");
                    strings.put("teleportSound", "1v1.teleportSound.sound");
                    strings.put("youAcceptedMsg", "1v1.youAccept");
                    strings.put("playerAcceptedMsg", "1v1.playerAccepted");
                    strings.put("youChallengeMsg", "1v1.youChallenge");
                    strings.put("playerChallengeMsg", "1v1.playerChallenge");
                    strings.put("winMsg", "1v1.win");
                    strings.put("cmdErrorMsg", "1v1.cmdError");
                    strings.put("quitMsg", "1v1.quit.msg");
                    integers.put("teleportSoundVolume", "1v1.teleportSound.volume");
                    integers.put("teleportSoundPitch", "1v1.teleportSound.pitch");
                    integers.put("battleCountdownSoundVolume", "battle.countdownSound.volume");
                    integers.put("battleCountdownSoundPitch", "battle.countdownSound.pitch");
                    integers.put("battleStartedSoundVolume", "battle.startedSound.volume");
                    integers.put("battleStartedSoundPitch", "battle.startedSound.pitch");
                    integers.put("battleDeathSoundVolume", "battle.deathSound.volume");
                    integers.put("battleDeathSoundPitch", "battle.deathSound.pitch");
                    integers.put("toolCooldownSeconds", "tool.cooldown.seconds");
                    integers.put("battleCountdownSeconds", "battle.countdownSeconds");
                    lists.put("allowedCmds", "1v1.allowedCommands");
                    lists.put("quitCmds", "1v1.quitCommands");
                    
                    // saveInventory is the only boolean that can be changed here;
                    // fakeDeathWhenJoin and battleWithOwnInventory can only be edited in the file.
                    booleans.put("saveInventory", "1v1.saveInventory");

                    // Fewer than three arguments, or a name found in none of the tables, prints
                    // the usage line and every accepted name grouped by type.
                    if(args.length < 3 || (!strings.containsKey(args[1]) && !integers.containsKey(args[1]) && !lists.containsKey(args[1]) && !booleans.containsKey(args[1]))) {
                        p.sendMessage("Correct use: /1v1 config <key> <value>");
                        String msg = ChatColor.translateAlternateColorCodes('&', "&aStrings (text):&7 ");
                        for(String keys : strings.keySet()) {
                            msg += keys + ", ";
                        }
                        // Each table holds at least one entry, so the trailing ", " added by the
                        // loop is always present and is cut off.
                        p.sendMessage(msg.substring(0, msg.length() - 2));
                        msg = ChatColor.translateAlternateColorCodes('&', "&aIntegers (numbers):&7 ");
                        for(String keys : integers.keySet()) {
                            msg += keys + ", ";
                        }
                        p.sendMessage(msg.substring(0, msg.length() - 2));
                        msg = ChatColor.translateAlternateColorCodes('&', "&aLists (split by ;):&7 ");
                        for(String keys : lists.keySet()) {
                            msg += keys + ", ";
                        }
                        p.sendMessage(msg.substring(0, msg.length() - 2));
                        msg = ChatColor.translateAlternateColorCodes('&', "&aBooleans (true or false):&7 ");
                        for(String keys : booleans.keySet()) {
                            msg += keys + ", ";
                        }
                        p.sendMessage(msg.substring(0, msg.length() - 2));
                        return true;
                    }
                    
                    if(strings.containsKey(args[1])) {
                        // Text values join every argument from index 2 with spaces, so "/1v1
                        // config quitMsg &aBye now" stores "&aBye now".
                        getConfig().set(strings.get(args[1]), multiArgs(args, 2, " "));
                    } else if(integers.containsKey(args[1])) {
                        try {
                        // If parsing fails, the message is sent and the value stays as it was, but
                        // the save and "Config changed!" below still run.
                        getConfig().set(integers.get(args[1]), Integer.parseInt(args[2]));
                        } catch(Exception e) {
                        p.sendMessage("This value is not a integer number!");
                        }
                    } else if(lists.containsKey(args[1])) {
                        // Semicolons separate the entries, so "spawn;hub" becomes ["spawn",
                        // "hub"]; spaces would start new arguments, which are ignored.
                        getConfig().set(lists.get(args[1]), Arrays.asList(args[2].split(";")));
                    } else if(booleans.containsKey(args[1])) {
                        try {
                        // Boolean.parseBoolean never throws; anything other than "true" (in any
                        // letter case) stores false.
                        getConfig().set(booleans.get(args[1]), Boolean.parseBoolean(args[2]));
                        } catch(Exception e) {
                        p.sendMessage("This value is not true or false!");
                        }
                    } else {
                        p.sendMessage("ERROR!");
                        return false;
                    }
                    // Changes go to disk at once, and later getConfig reads see them with no
                    // reload.
                    saveConfig();
                    p.sendMessage("Config changed!");
                    return true;
            } else if(args[0].equalsIgnoreCase("settool")) {
                   // The held item replaces the tool both in memory and in items.yml; an empty
                   // hand or air is rejected.
                   if(!p.hasPermission("1v1.settool")) {
                       p.sendMessage("You don't have permission to do that.");
                       return true;
                   }
                   ItemStack item = p.getItemInHand();
                   if(item == null || item.getType() == Material.AIR) {
                       p.sendMessage("The item in your hand is not valid");
                       return true;
                   }
                   itemsConfig.set("tool", item);
                   tool = item;
                   saveConfig();
                   p.sendMessage("The 1v1 Tool changed to " + item.getType().name());
                   return true;
            } else if(args[0].equalsIgnoreCase("copyinv")) {
                   // Copies the caller's inventory as the battle kit. Non-empty slots are
                   // serialized into items.yml, and the item list is rebuilt from those maps. The
                   // in-memory armour is set straight from the armour array, empty slots included.
                   if(!p.hasPermission("1v1.copyinv")) {
                       p.sendMessage("You don't have permission to do that.");
                       return true;
                   }
                   List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
                   for(ItemStack i : p.getInventory().getContents()){
                       if(i != null && i.getType() != Material.AIR) contents.add(i.serialize());
                   }
                   itemsConfig.set("inventory.items", contents);
                   items = toItemStack(itemsConfig.getMapList("inventory.items"));
                   contents = new ArrayList<Map<String, Object>>();
                   for(ItemStack i : p.getInventory().getArmorContents()){
                       if(i != null && i.getType() != Material.AIR) contents.add(i.serialize());
                   }
                   itemsConfig.set("inventory.armor", contents);
                   armor = Arrays.asList(p.getInventory().getArmorContents());
                   saveConfig();
                   p.sendMessage("Copy!");
                   return true;
             } else if(args[0].equalsIgnoreCase("copyinicialinv")) {
                   // Copies the caller's inventory as the lobby kit, leaving out exactly one stack
                   // similar to the tool. That stack is skipped because joinquit and a win give
                   // the tool separately; a second similar stack is kept. For example, two tool
                   // stacks give one skipped and one copied.
                   if(!p.hasPermission("1v1.copyinicialinv")) {
                       p.sendMessage("You don't have permission to do that.");
                       return true;
                   }
                   List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
                   int skippedTools = 0;
                   for(ItemStack i : p.getInventory().getContents()){
                       if(i != null && i.getType() != Material.AIR) {
                           if(!i.isSimilar(tool) || skippedTools != 0) contents.add(i.serialize());
                           else skippedTools++;
                       }
                   }
                   itemsConfig.set("inicial.items", contents);
                   inicialItems = toItemStack(itemsConfig.getMapList("inicial.items"));
                   contents = new ArrayList<Map<String, Object>>();
                   for(ItemStack i : p.getInventory().getArmorContents()){
                       if(i != null && i.getType() != Material.AIR) contents.add(i.serialize());
                   }
                   itemsConfig.set("inicial.armor", contents);
                   inicialArmor = Arrays.asList(p.getInventory().getArmorContents());
                   saveConfig();
                   p.sendMessage("Copy!");
                   return true;
             } else if(args[0].equalsIgnoreCase("reload")) {
                   // reloadConfig re-reads only config.yml; items.yml and the item fields loaded
                   // from it stay as they are.
                   if(!p.hasPermission("1v1.reload")) {
                       p.sendMessage("You don't have permission to do that.");
                       return true;
                   }
                   p.sendMessage("Reloading....");
                   reloadConfig();
                   p.sendMessage("Config reloaded!");
                   return true;
            } else if(args[0].equalsIgnoreCase("setquit")) {
                   // Stores the caller's world, position and angles as the place players are sent
                   // when they leave the lobby.
                   if(!p.hasPermission("1v1.setquit")) {
                       p.sendMessage("You don't have permission to do that.");
                       return true;
                   }
                   getConfig().set("1v1.quit.world", p.getLocation().getWorld().getName());
                   getConfig().set("1v1.quit.x", p.getLocation().getX());
                   getConfig().set("1v1.quit.y", p.getLocation().getY());
                   getConfig().set("1v1.quit.z", p.getLocation().getZ());
                   getConfig().set("1v1.quit.yaw", p.getLocation().getYaw());
                   getConfig().set("1v1.quit.pitch", p.getLocation().getPitch());
                   saveConfig();
                   p.sendMessage("Quit location of 1v1 has been set!");
                   return true;
            } else if(args[0].equalsIgnoreCase("setspawn")) {
                   // Lobby spawn, used on joining and for a winner after a battle.
                   if(!p.hasPermission("1v1.setspawn")) {
                       p.sendMessage("You don't have permission to do that.");
                       return true;
                   }
                   getConfig().set("1v1.world", p.getLocation().getWorld().getName());
                   getConfig().set("1v1.spawn.x", p.getLocation().getX());
                   getConfig().set("1v1.spawn.y", p.getLocation().getY());
                   getConfig().set("1v1.spawn.z", p.getLocation().getZ());
                   getConfig().set("1v1.spawn.yaw", p.getLocation().getYaw());
                   getConfig().set("1v1.spawn.pitch", p.getLocation().getPitch());
                   saveConfig();
                   p.sendMessage("Spawnpoint of 1v1 has been set!");
                   return true;
            } else if(args[0].equalsIgnoreCase("pos1")) {
                   // pos1 and pos2 also write 1v1.world, so all arena points and the spawn must be
                   // in the world set by the last of these commands.
                   if(!p.hasPermission("1v1.pos1")) {
                       p.sendMessage("You don't have permission to do that.");
                       return true;
                   }
                   getConfig().set("1v1.world", p.getLocation().getWorld().getName());
                   getConfig().set("1v1.pos1.x", p.getLocation().getX());
                   getConfig().set("1v1.pos1.y", p.getLocation().getY());
                   getConfig().set("1v1.pos1.z", p.getLocation().getZ());
                   getConfig().set("1v1.pos1.yaw", p.getLocation().getYaw());
                   getConfig().set("1v1.pos1.pitch", p.getLocation().getPitch());
                   saveConfig();
                   p.sendMessage("First position of 1v1 has been set!");
                   return true;
            } else if(args[0].equalsIgnoreCase("pos2")) {
                   if(!p.hasPermission("1v1.pos2")) {
                       p.sendMessage("You don't have permission to do that.");
                       return true;
                   }
                   getConfig().set("1v1.world", p.getLocation().getWorld().getName());
                   getConfig().set("1v1.pos2.x", p.getLocation().getX());
                   getConfig().set("1v1.pos2.y", p.getLocation().getY());
                   getConfig().set("1v1.pos2.z", p.getLocation().getZ());
                   getConfig().set("1v1.pos2.yaw", p.getLocation().getYaw());
                   getConfig().set("1v1.pos2.pitch", p.getLocation().getPitch());
                   saveConfig();
                   p.sendMessage("Second position of 1v1 has been set!");
                   return true;
            } else return false;
        } else return false;
    }
    
    /**
     * Joins the array elements from index comeco onward, each followed by divisoria, then strips
     * one trailing divisoria. For example, ["config", "quitMsg", "a", "b"] with 2 and " " builds
     * "a b " and returns "a b". When comeco is past the end, the result is the empty string.
     */
    public String multiArgs(String[] array, int comeco, String divisoria) {
        int i = 0;
        String r = "";
        for(String a : array) {
            if(i >= comeco) {
                r += a + divisoria;
            }
            i++;
        }
        if(r.length() >= divisoria.length() && r.substring(r.length() - divisoria.length()).equalsIgnoreCase(divisoria)) {
            r = r.substring(0, r.length() - divisoria.length());
        }
        return r;
    }
    
    /**
     * Right-clicking a wall or standing sign whose first line, with colours stripped, equals
     * "[1v1]" in any case toggles lobby membership like the bare command.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void PlayerInteractEvent(PlayerInteractEvent event) {
        if(event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // RIGHT_CLICK_BLOCK always has a clicked block, and the sign-type check here is what makes
        // the Sign cast below hold.
        if(event.getClickedBlock().getType() != Material.WALL_SIGN && event.getClickedBlock().getType() != Material.SIGN_POST) return;
        Sign s = (Sign) event.getClickedBlock().getState();
        if(ChatColor.stripColor(s.getLine(0)).equalsIgnoreCase("[1v1]")) {
             if(!event.getPlayer().hasPermission("1v1.join")) {
                 event.getPlayer().sendMessage("You don't have permission to do that.");
                 return;
             }
             joinquit(event.getPlayer());
             return; 
        }
        return;
    }
    /**
     * Handles the tool hit that either challenges another player or accepts their earlier
     * challenge. Accepting starts the battle: pairing, hiding, teleporting, kits, freeze and a
     * countdown scheduled one task per second.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void PlayerInteractEntityEvent(PlayerInteractEntityEvent event) {
        // isSimilar compares the held item with the tool while ignoring stack size.
        if(!event.getPlayer().getItemInHand().isSimilar(tool)) return;
        if(!(event.getRightClicked() instanceof Player)) return;
        final Player pessoa1 = event.getPlayer();
        final Player pessoa2 = (Player) event.getRightClicked();
        // Hits involving anyone already in a battle do nothing.
        if(isInMapa(pessoa2.getName(), batalha)) return;
        if(isInMapa(pessoa1.getName(), batalha)) return;
        // The clicker is blocked while their cooldown expiry lies in the future.
        if(cooldown.containsKey(event.getPlayer().getName()) && cooldown.get(event.getPlayer().getName()) > System.currentTimeMillis()) {
            event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("tool.cooldown.msg")));
            return;
        }
        // The cooldown is set before the branch, so challenging and accepting both start it. With
        // the default 10 seconds it expires at now + 10000 ms.
        cooldown.put(event.getPlayer().getName(), System.currentTimeMillis() + getConfig().getInt("tool.cooldown.seconds")*1000);
        // Accept case: the clicked player earlier challenged the clicker, so the invite is stored
        // as "clicked_clicker".
        if(convites.contains(pessoa2.getName() + "_" + pessoa1.getName())) {
            addMapa(pessoa1.getName(), pessoa2.getName(), batalha);
            // Every copy of the invite is removed, because repeated challenges can add duplicates.
            while(convites.contains(pessoa2.getName() + "_" + pessoa1.getName())) {
                convites.remove(pessoa2.getName() + "_" + pessoa1.getName());
            }
            pessoa1.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("1v1.youAccept").replaceAll("PLAYER", pessoa2.getName())));
            pessoa2.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("1v1.playerAccepted").replaceAll("PLAYER", pessoa1.getName())));
            // Each fighter hides every online player except the opponent, so the pair only sees
            // each other.
            for(Player p : getServer().getOnlinePlayers()) {
                if(!p.getName().equals(pessoa2.getName())) pessoa1.hidePlayer(p);
                if(!p.getName().equals(pessoa1.getName())) pessoa2.hidePlayer(p);
            }
            World w = Bukkit.getWorld(getConfig().getString("1v1.world"));
            final Location loc1 = new Location(w, getConfig().getDouble("1v1.pos1.x"), getConfig().getDouble("1v1.pos1.y"), getConfig().getDouble("1v1.pos1.z"), getConfig().getLong("1v1.pos1.yaw"), getConfig().getLong("1v1.pos1.pitch"));
            final Location loc2 = new Location(w, getConfig().getDouble("1v1.pos2.x"), getConfig().getDouble("1v1.pos2.y"), getConfig().getDouble("1v1.pos2.z"), getConfig().getLong("1v1.pos2.yaw"), getConfig().getLong("1v1.pos2.pitch"));
            pessoa1.teleport(loc1);
            pessoa2.teleport(loc2);
            limpaInv(pessoa1);
            limpaInv(pessoa2);
            // Own-inventory mode reads the join snapshots, which exist only when saveInventory is
            // on; otherwise both fighters get the configured battle armour and items.
            if(getConfig().getBoolean("1v1.battleWithOwnInventory") && getConfig().getBoolean("1v1.saveInventory")) {
                pessoa1.getInventory().setArmorContents(armors.get(pessoa1.getName()));
                pessoa2.getInventory().setArmorContents(armors.get(pessoa2.getName()));
                pessoa1.getInventory().addItem(inventories.get(pessoa1.getName()));
                pessoa2.getInventory().addItem(inventories.get(pessoa2.getName()));
            } else {
                pessoa1.getInventory().setArmorContents(armor.toArray(new ItemStack[armor.size()]));
                pessoa2.getInventory().setArmorContents(armor.toArray(new ItemStack[armor.size()]));
                for(ItemStack i : items) {
                    pessoa1.getInventory().addItem(i);
                    pessoa2.getInventory().addItem(i);
                }
            }
            // Builds the countdown values from countdownSeconds down to 0; with 5 this is [5, 4,
            // 3, 2, 1, 0], giving six scheduled tasks.
            List<Integer> segundos = new ArrayList<Integer>();
            for(int i = getConfig().getInt("battle.countdownSeconds"); i >= 0; i--){
                segundos.add(i);
            }
            // Expired entries are removed before the freeze deadline is written below.
            while(cooldown.containsKey(pessoa1.getName()) && cooldown.get(pessoa1.getName()) <= System.currentTimeMillis()) {
                 cooldown.remove(pessoa1.getName());
            }
            while(cooldown.containsKey(pessoa2.getName()) && cooldown.get(pessoa2.getName()) <= System.currentTimeMillis()) {
                cooldown.remove(pessoa2.getName());
            }
            // Both fighters get the countdown end as their cooldown, which PlayerMoveEvent uses to
            // freeze them and which also blocks the tool.
            long cooldownTmp = System.currentTimeMillis() + getConfig().getInt("battle.countdownSeconds") * 1000;
            cooldown.put(pessoa1.getName(), cooldownTmp);
            cooldown.put(pessoa2.getName(), cooldownTmp);
            // Potion duration is countdownSeconds times 20 ticks per second, with amplifier 1234,
            // lasting through the countdown.
            PotionEffect potion = new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 20 * getConfig().getInt("battle.countdownSeconds"), 1234);
            potion.apply(pessoa1);
            potion.apply(pessoa2);
            // The countdown sound settings are read once here and captured by every task; the
            // start sound is read when the last task runs.
            final Sound sound = Sound.valueOf(getConfig().getString("battle.countdownSound.sound"));
            final float volume = getConfig().getLong("battle.countdownSound.volume");
            final float pitch = getConfig().getLong("battle.countdownSound.pitch");
            // Each task is delayed by 20 * (countdownSeconds - sec) ticks. With 5 seconds, sec 5
            // runs at once, sec 1 runs at 80 ticks and sec 0 runs at 100 ticks.
            for(final int sec : segundos) {
                getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                    public void run() {
                        // Every tick of the countdown pulls both fighters back to their arena
                        // points.
                        pessoa1.teleport(loc1);
                        pessoa2.teleport(loc2);
                        // At zero, the cooldown entries are removed, which ends the movement
                        // freeze, and the start message and sound are sent; every earlier tick
                        // shows the remaining seconds instead.
                        if(sec == 0) {
                            while(cooldown.containsKey(pessoa1.getName())) cooldown.remove(pessoa1.getName());
                            while(cooldown.containsKey(pessoa2.getName())) cooldown.remove(pessoa2.getName());
                            String msg = ChatColor.translateAlternateColorCodes('&', getConfig().getString("battle.started"));
                            pessoa1.sendMessage(msg);
                            pessoa2.sendMessage(msg);
                            Sound soundS = Sound.valueOf(getConfig().getString("battle.startedSound.sound"));
                            float volumeS = getConfig().getLong("battle.startedSound.volume");
                            float pitchS = getConfig().getLong("battle.startedSound.pitch");
                            pessoa1.playSound(pessoa1.getLocation(), soundS, volumeS, pitchS);
                            pessoa2.playSound(pessoa2.getLocation(), soundS, volumeS, pitchS);
                        } else {
                            String msg = ChatColor.translateAlternateColorCodes('&', getConfig().getString("battle.countdown").replaceAll("SECONDS", "" + sec));
                            pessoa1.sendMessage(msg);
                            pessoa2.sendMessage(msg);
                            pessoa1.playSound(pessoa1.getLocation(), sound, volume, pitch);
                            pessoa2.playSound(pessoa2.getLocation(), sound, volume, pitch);
                        }
                    }
                 }, 20L * (getConfig().getInt("battle.countdownSeconds") - sec));
            }
        } else {
            // Challenge case: stores "clicker_clicked" and schedules removal of one copy of it
            // after the tool-cooldown time, so an invite lapses after that many seconds.
            convites.add(pessoa1.getName() + "_" + pessoa2.getName());
            pessoa1.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("1v1.playerChallenge").replaceAll("PLAYER", pessoa2.getName())));
            pessoa2.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("1v1.youChallenge").replaceAll("PLAYER", pessoa1.getName())));
            getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                public void run() {
                    convites.remove(pessoa1.getName() + "_" + pessoa2.getName());
                }
            }, 20L * getConfig().getInt("tool.cooldown.seconds"));
        }
        return;
    }
    
    /**
     * Movement is cancelled only for paired fighters whose cooldown has not expired, which is the
     * battle countdown; lobby players on a tool cooldown move freely.
     */
    @EventHandler
    public void PlayerMoveEvent(PlayerMoveEvent event) {
        if(cooldown.containsKey(event.getPlayer().getName()) && cooldown.get(event.getPlayer().getName()) > System.currentTimeMillis()) {
            if(!isInMapa(event.getPlayer().getName(), batalha)) return;
            event.setCancelled(true);
            return;
        }
    }
    
    /**
     * Applies only to lobby players. A non-fighter can type a quit command to leave the lobby (the
     * command itself is cancelled) or run an allowed command. Every other command, and every
     * command typed by a fighter, is cancelled with the error message. Matching is by prefix, so
     * "spawn" also matches "/spawnpoint".
     */
    @EventHandler
    public void PlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent event) {
        if(!is1v1(event.getPlayer())) return;
        if(!isInMapa(event.getPlayer().getName(), batalha)) {
            for(String s : getConfig().getStringList("1v1.quitCommands")) {
                if(event.getMessage().startsWith("/" + s)) {
                    event.setCancelled(true);
                    joinquit(event.getPlayer());
                    return;
                }
            }
            for(String s : getConfig().getStringList("1v1.allowedCommands")) {
                if(event.getMessage().startsWith("/" + s)) {
                    return;
                }
            }
        }
        event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("1v1.cmdError")));
        event.setCancelled(true);
        return;
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void EntityDamageByEntityEvent(EntityDamageByEntityEvent event) {
        // Only player-on-player hits where both players are in the lobby are handled here; other
        // damage is left alone.
        if(!(event.getEntity() instanceof Player)) return;
        if(!(event.getDamager() instanceof Player)) return;
        Player p = (Player) event.getEntity();
        Player d = (Player) event.getDamager();
        if(!is1v1(d)) return;
        if(!is1v1(p)) return;
        // The hit stands only when both players are in batalha; lobby players outside a battle
        // cannot hurt each other.
        if(isInMapa(d.getName(), batalha) && isInMapa(p.getName(), batalha)) return;
        event.setCancelled(true);
        return;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void PlayerJoinEvent(PlayerJoinEvent event) {
        // Each online fighter hides the newcomer, so a battle stays private to its pair.
        for(String k : batalha.keySet()) {
            Player p = getServer().getPlayerExact(k);
            if(p != null) p.hidePlayer(event.getPlayer());
        }
        return;
    }
    
    /**
     * Ends a battle when a paired lobby player dies.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void PlayerDeathEvent(PlayerDeathEvent event) {
        if(!is1v1(event.getEntity())) return;
        Player ganhador = null;
        if(is1v1(event.getEntity())) {
            // The killer is preferred as winner; if there is none, the winner is the opponent
            // taken from batalha below.
            if(event.getEntity().getKiller() != null) ganhador = event.getEntity().getKiller();
        }
        // Deaths of lobby players who are not in a battle are ignored.
        if(!batalha.containsKey(event.getEntity().getName())) return;
        if(ganhador == null) ganhador = getServer().getPlayerExact(batalha.get(event.getEntity().getName()));
        if(ganhador == null) return;
        // The pair is removed before joinquit runs below, so the loser takes its leave branch.
        removeMapa(event.getEntity().getName(), batalha);
        for(Player p : getServer().getOnlinePlayers()) {
            ganhador.showPlayer(p);
            event.getEntity().showPlayer(p);
        }
        // Hearts are health divided by two, with any minus sign removed and the decimals cut off.
        // For example, 15.0 health gives "7.5", which becomes "7".
        String vida = ganhador.getHealth()/2.0 + "";
        vida = vida.replaceAll("-", "");
        vida = vida.substring(0, vida.indexOf("."));
        // Soups are counted before the winner's inventory is cleared.
        int sopas = getAmount(ganhador, Material.MUSHROOM_SOUP);
        String msg = ChatColor.translateAlternateColorCodes('&', getConfig().getString("1v1.win").replaceAll("WINNER", ganhador.getName()).replaceAll("LOOSER", event.getEntity().getName()).replaceAll("HEALTH", vida).replaceAll("SOUPS", sopas + ""));
        ganhador.sendMessage(msg);
        event.getEntity().sendMessage(msg);
        // The winner is healed, cleared, given the tool and lobby kit again, and sent back to the
        // lobby spawn.
        ganhador.setHealth(ganhador.getMaxHealth());
        limpaInv(ganhador);
        limpaInv(event.getEntity());
        ganhador.getInventory().addItem(tool);
        ganhador.getInventory().addItem(inicialItems.toArray(new ItemStack[inicialItems.size()]));
        ganhador.getInventory().setArmorContents(inicialArmor.toArray(new ItemStack[inicialArmor.size()]));
        ganhador.teleport(new Location(Bukkit.getWorld(getConfig().getString("1v1.world")), getConfig().getDouble("1v1.spawn.x"), getConfig().getDouble("1v1.spawn.y"), getConfig().getDouble("1v1.spawn.z"), getConfig().getLong("1v1.spawn.yaw"), getConfig().getLong("1v1.spawn.pitch")));
        Sound sound = Sound.valueOf(getConfig().getString("battle.deathSound.sound"));
        float volume = getConfig().getLong("battle.deathSound.volume");
        float pitch = getConfig().getLong("battle.deathSound.pitch");
        ganhador.playSound(ganhador.getLocation(), sound, volume, pitch);
        event.getEntity().playSound(event.getEntity().getLocation(), sound, volume, pitch);
        // The loser is still in in1v1 but no longer paired, so joinquit teleports them to the quit
        // point, restores their snapshot and removes them from the lobby.
        joinquit(event.getEntity());
        // Keep-inventory is set so the death keeps the inventory joinquit has just restored.
        event.setKeepInventory(true);
    }
    
    /**
     * A quitting lobby player is unhidden and cleared first. If they were fighting, the opponent
     * is declared winner and reset, and the quitter's snapshot is restored.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void PlayerQuitEvent(PlayerQuitEvent event) {
        if(!is1v1(event.getPlayer())) return;
        for(Player p : getServer().getOnlinePlayers()) event.getPlayer().showPlayer(p);
        limpaInv(event.getPlayer());
        // For a player who is not fighting, this leave path restores the snapshot and removes them
        // from in1v1, so the code below returns at ganhador == null. A fighter is skipped by
        // joinquit's early return.
        joinquit(event.getPlayer());
        Player ganhador = null;
        if(is1v1(event.getPlayer())) {
            if(event.getPlayer().getKiller() != null) ganhador = event.getPlayer().getKiller();
        }
        // A fighter with no killer has the opponent from batalha as winner.
        if(ganhador == null && batalha.containsKey(event.getPlayer().getName())) ganhador = getServer().getPlayerExact(batalha.get(event.getPlayer().getName()));
        if(ganhador == null) return;
        removeMapa(event.getPlayer().getName(), batalha);
        for(Player p : getServer().getOnlinePlayers()) {
            ganhador.showPlayer(p);
            event.getPlayer().showPlayer(p);
        }
        String vida = ganhador.getHealth()/2.0 + "";
        vida = vida.replaceAll("-", "");
        vida = vida.substring(0, vida.indexOf("."));
        int sopas = getAmount(ganhador, Material.MUSHROOM_SOUP);
        String msg = ChatColor.translateAlternateColorCodes('&', getConfig().getString("1v1.win").replaceAll("WINNER", ganhador.getName()).replaceAll("LOOSER", event.getPlayer().getName()).replaceAll("HEALTH", vida).replaceAll("SOUPS", sopas + ""));
        ganhador.sendMessage(msg);
        event.getPlayer().sendMessage(msg);
        ganhador.setHealth(ganhador.getMaxHealth());
        limpaInv(ganhador);
        limpaInv(event.getPlayer());
        ganhador.getInventory().addItem(tool);
        ganhador.getInventory().addItem(inicialItems.toArray(new ItemStack[inicialItems.size()]));
        ganhador.getInventory().setArmorContents(inicialArmor.toArray(new ItemStack[inicialArmor.size()]));
        ganhador.teleport(new Location(Bukkit.getWorld(getConfig().getString("1v1.world")), getConfig().getDouble("1v1.spawn.x"), getConfig().getDouble("1v1.spawn.y"), getConfig().getDouble("1v1.spawn.z"), getConfig().getLong("1v1.spawn.yaw"), getConfig().getLong("1v1.spawn.pitch")));
        Sound sound = Sound.valueOf(getConfig().getString("battle.deathSound.sound"));
        float volume = getConfig().getLong("battle.deathSound.volume");
        float pitch = getConfig().getLong("battle.deathSound.pitch");
        ganhador.playSound(ganhador.getLocation(), sound, volume, pitch);
        // joinquit skipped the fighter, so lobby removal and snapshot restore happen here, after
        // the clearing above.
        in1v1.remove(event.getPlayer().getName());
        if(getConfig().getBoolean("1v1.saveInventory")) {
            if(inventories.containsKey(event.getPlayer().getName())) event.getPlayer().getInventory().setContents(inventories.get(event.getPlayer().getName()));
            if(armors.containsKey(event.getPlayer().getName())) event.getPlayer().getInventory().setArmorContents(armors.get(event.getPlayer().getName()));
        }
    }
    
    /**
     * Lobby membership is checked by player name, matching how in1v1 is filled.
     */
    private boolean is1v1(Player p) {
        return in1v1.contains(p.getName());
    }
    
    /**
     * Clears the inventory and sets all four armour slots to air.
     */
    public void limpaInv(Player p) {
        p.getInventory().clear();
        p.getInventory().setArmorContents(new ItemStack[]{new ItemStack(Material.AIR), new ItemStack(Material.AIR), new ItemStack(Material.AIR), new ItemStack(Material.AIR)});
    }
    
    /**
     * Adds up the stack sizes of every inventory slot holding the given material, skipping empty
     * slots. For example, three stacks of one soup each return 3.
     */
    public int getAmount(Player player, Material type) {
        int has = 0;
        for(ItemStack item : player.getInventory().getContents())
            if(item != null)
                if(item.getType() == type) {
                    if (item.getAmount() > 0) has += item.getAmount();
                }
        return has;
    }

}
