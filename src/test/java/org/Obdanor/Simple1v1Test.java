/*
 * Drives the Simple1v1 plugin end to end: each test builds a fresh Server on a temporary folder
 * and feeds it console lines such as "join alice op", "bob click alice" or "wait 1". It then
 * checks the players' inventories, positions, health, hidden sets and messages, or the plugin's
 * YAML files. The battle helper sets up the usual two-player fight. The restart helper stops the
 * plugin and builds a new Server on the same folder, so tests can check what the plugin saved to
 * disk.
 */
package org.Obdanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives Simple1v1 as the stand-in server loads it, with the console's lines. */
public class Simple1v1Test {
    /**
     * Expected win line: the §a colour prefix, 10 hearts for the winner's untouched 20 health, and
     * 8 soups, the count that enableWritesDefaults finds in the default items.yml.
     */
    static final String WIN = "§aalice wins battle versus bob. alice has 10 hearts and 8 soups.";

    /**
     * A new root for each test, so plugins/Simple1v1 starts empty and every test sees freshly
     * written defaults.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Server server;

    @Before
    public void start() throws Exception {
        server = new Server(folder.getRoot());
    }

    void restart() throws Exception {
        // stop calls onDisable; the new Server reuses the same folder but starts with no players,
        // so callers must join again.
        run("stop");
        start();
    }

    void run(String... lines) throws InterruptedException {
        for (String line : lines) server.handle(line);
    }

    /** alice (an operator) and bob, who holds a helmet, start a battle with a 1-second countdown, after the lines given. */
    void battle(String... before) throws InterruptedException {
        // bob's helmet lets tests check that his own inventory comes back after the battle, and
        // the 1-second countdown lets a single "wait 1" reach the fight.
        run("join alice op", "join bob", "bob give IRON_HELMET", "alice /1v1 config battleCountdownSeconds 1");
        run(before);
        run("alice /1v1", "bob /1v1", "alice click bob", "bob click alice");
    }

    Player player(String name) {
        return server.getPlayerExact(name);
    }

    String last(String name) {
        List<String> messages = player(name).messages;
        return messages.get(messages.size() - 1);
    }

    List<Material> items(String name) {
        List<Material> types = new ArrayList<Material>();
        for (ItemStack item : player(name).getInventory().getContents()) {
            if (item != null) types.add(item.getType());
        }
        return types;
    }

    double x(String name) {
        return player(name).getLocation().getX();
    }

    String file(String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/Simple1v1/" + name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void enableWritesDefaults() throws Exception {
        String items = file("items.yml");
        assertTrue(items.contains("BLAZE_ROD") && items.contains("IRON_CHESTPLATE") && items.contains("DAMAGE_ALL"));
        // Counts occurrences as split parts minus one, e.g. "a MUSHROOM_SOUP b" gives 2 parts, so
        // 1; this holds only while the text does not end with the word, since split drops trailing
        // empty strings.
        assertEquals(8, items.split("MUSHROOM_SOUP").length - 1);
        assertTrue(file("config.yml").contains("countdownSeconds: 5"));
        assertTrue(file("config-fr.yml").contains("WINNER") && file("config-br.yml").contains("WINNER"));
    }

    @Test
    public void stopRestoresPlayersInLobbyAndBattle() throws Exception {
        // carol joins before the battle, so she should be hidden from bob; setquit at x 7 marks
        // where leaving players are sent.
        battle("join carol", "alice tp 7 0 0", "alice /1v1 setquit");
        assertTrue(player("bob").hidden.contains("carol"));
        run("stop");
        // Stopping mid-battle gives bob back the inventory he had before the 1v1 and sends him to
        // the quit point at x 7.
        assertEquals(Arrays.asList(Material.IRON_HELMET), items("bob"));
        assertEquals(7, x("bob"), 0);
        assertEquals("§6§lThe server is reloading, all battles are now cancelled. :(", last("alice"));
        assertTrue(player("bob").hidden.isEmpty());
    }

    @Test
    public void joinAndLeaveByCommand() throws Exception {
        // While alice is in the 1v1 she holds only the tool; her sword comes back when she leaves
        // through /simple1v1.
        run("join alice", "alice give IRON_SWORD", "alice /1v1");
        assertEquals(Arrays.asList(Material.BLAZE_ROD), items("alice"));
        assertEquals("§aTeleported to 1v1", last("alice"));
        run("alice /simple1v1");
        assertEquals(Arrays.asList(Material.IRON_SWORD), items("alice"));
        assertEquals("§aYou left the 1v1", last("alice"));
    }

    @Test
    public void joinAndLeaveBySign() throws Exception {
        run("join alice", "alice sign [1v1]", "alice sign Shop");
        assertEquals(Arrays.asList(Material.BLAZE_ROD), items("alice"));
        run("alice sign [1v1]");
        assertEquals(Collections.emptyList(), items("alice"));
    }

    @Test
    public void commandRulesInLobbyAndBattle() throws Exception {
        // In the lobby other commands are refused, while /spawn takes carol out under the default
        // settings.
        run("join carol", "carol /1v1", "carol /tell bob hi");
        assertEquals("§cYou can't use this command in 1v1", last("carol"));
        run("carol /spawn");
        assertEquals("§aYou left the 1v1", last("carol"));
        battle();
        run("alice /1v1");
        assertEquals("§cYou can't use this command in 1v1", last("alice"));
        assertTrue(items("alice").contains(Material.IRON_SWORD));
    }

    @Test
    public void challengeAndCooldown() throws Exception {
        run("join alice", "join bob", "alice /1v1", "bob /1v1", "alice click bob");
        assertEquals("§aYou challenge bob", last("alice"));
        assertEquals("§aalice challenge you", last("bob"));
        run("alice click bob");
        assertEquals("§cThe 1v1 Tool is in cooldown.", last("alice"));
    }

    @Test
    public void invitationLapses() throws Exception {
        // With a 1-second tool cooldown, after "wait 1" alice's challenge has lapsed, so bob's
        // click makes a new challenge instead of accepting.
        run("join alice op", "join bob", "alice /1v1 config toolCooldownSeconds 1", "alice /1v1", "bob /1v1", "alice click bob", "wait 1", "bob click alice");
        assertEquals("§aYou challenge alice", last("bob"));
    }

    @Test
    public void battleStartsWithKitAndCountdown() throws Exception {
        battle("join carol");
        assertEquals("§aYou accepted the alice challenge", last("bob"));
        assertEquals(Collections.singleton("carol"), player("alice").hidden);
        // The battle kit holds 9 stacks, and the armour array keeps the helmet at index 3, its
        // last slot.
        assertEquals(9, items("alice").size());
        assertEquals(Material.IRON_HELMET, player("alice").getInventory().getArmorContents()[3].getType());
        assertEquals(1, player("alice").effects.size());
        run("wait 1");
        assertTrue(player("alice").messages.contains("§cThe 1v1 will start in 1 seconds"));
        assertEquals("§4§lGO!", last("alice"));
    }

    @Test
    public void movesStopOnlyDuringCountdown() throws Exception {
        // Before bob accepts, alice moves freely; once the battle starts, bob's move is cancelled
        // until the 1-second countdown ends.
        run("join alice op", "join bob", "alice /1v1 config battleCountdownSeconds 1", "alice /1v1", "bob /1v1", "alice click bob", "alice tp 1 0 0");
        assertEquals(1, x("alice"), 0);
        run("bob click alice", "bob tp 5 0 0");
        assertEquals(0, x("bob"), 0);
        run("wait 1", "bob tp 5 0 0");
        assertEquals(5, x("bob"), 0);
    }

    @Test
    public void killEndsBattle() throws Exception {
        battle();
        // 20 damage takes bob from full 20 health to 0, which the Server treats as a death caused
        // by alice.
        run("wait 1", "alice hit bob 20");
        assertEquals(WIN, last("alice"));
        assertTrue(player("bob").messages.contains(WIN));
        assertEquals("§aYou left the 1v1", last("bob"));
        assertEquals(Arrays.asList(Material.BLAZE_ROD), items("alice"));
        assertEquals(Arrays.asList(Material.IRON_HELMET), items("bob"));
        assertEquals(20, player("bob").getHealth(), 0);
    }

    @Test
    public void quitEndsBattle() throws Exception {
        battle();
        run("bob hit alice 5", "bob quit");
        // bob's 5 damage leaves alice at 15 health, shown as 7 hearts, so hearts are half the
        // health rounded down; bob's quit counts as his loss.
        assertEquals(WIN.replace("10 hearts", "7 hearts"), last("alice"));
        assertEquals(Arrays.asList(Material.BLAZE_ROD), items("alice"));
        assertEquals(20, player("alice").getHealth(), 0);
    }

    @Test
    public void damageOnlyInBattleAndJoinerHidden() throws Exception {
        battle();
        // carol joins after the fight begins and is hidden from both fighters; alice's hit on
        // carol, who is only in the lobby, is cancelled, while bob's hit on alice lands.
        run("join carol", "carol /1v1", "alice hit carol 5", "bob hit alice 5");
        assertEquals(20, player("carol").getHealth(), 0);
        assertEquals(15, player("alice").getHealth(), 0);
        assertTrue(player("alice").hidden.contains("carol") && player("bob").hidden.contains("carol"));
    }

    @Test
    public void help() throws Exception {
        run("join bob", "bob /1v1 help");
        assertEquals(13, player("bob").messages.size());
        assertEquals("§a-*+*-", last("bob"));
    }

    @Test
    public void configChangesAreUsedAndKept() throws Exception {
        // quitCmds takes a list separated by semicolons; with saveInventory false, leaving through
        // /lobby does not give back the sword.
        run("join alice op", "alice /1v1 config teleportMsg Hello there", "alice /1v1 config quitCmds leave;lobby",
                "alice /1v1 config saveInventory false", "alice give IRON_SWORD", "alice /1v1");
        assertEquals("Hello there", last("alice"));
        run("alice /lobby");
        assertEquals(Collections.emptyList(), items("alice"));
        restart();
        run("join alice", "alice /1v1");
        assertEquals("Hello there", last("alice"));
    }

    @Test
    public void configWrongKeyAndNotInteger() throws Exception {
        run("join alice op", "alice /1v1 config nokey 1");
        assertEquals("Correct use: /1v1 config <key> <value>", player("alice").messages.get(0));
        assertTrue(last("alice").contains("saveInventory"));
        run("alice /1v1 config toolCooldownSeconds ten");
        assertTrue(player("alice").messages.contains("This value is not a integer number!"));
    }

    @Test
    public void settool() throws Exception {
        run("join alice op", "alice /1v1 settool");
        assertEquals("The item in your hand is not valid", last("alice"));
        run("alice give IRON_SWORD", "alice /1v1 settool");
        restart();
        run("join bob", "bob /1v1");
        assertEquals(Arrays.asList(Material.IRON_SWORD), items("bob"));
    }

    @Test
    public void copyinvSetsBattleKit() throws Exception {
        // alice copies her 3 soups as the battle kit before the fight, so bob's kit is that single
        // stack.
        battle("alice give MUSHROOM_SOUP 3", "alice /1v1 copyinv");
        assertEquals(Arrays.asList(Material.MUSHROOM_SOUP), items("bob"));
    }

    @Test
    public void copyinicialinvSetsLobbyKitWithoutTool() throws Exception {
        // The lobby kit taken from alice holds the tool and the soup, yet bob gets one rod, not
        // two.
        run("join alice op", "alice /1v1", "alice give MUSHROOM_SOUP 2", "alice /1v1 copyinicialinv", "join bob", "bob /1v1");
        assertEquals(Arrays.asList(Material.BLAZE_ROD, Material.MUSHROOM_SOUP), items("bob"));
    }

    @Test
    public void reloadReadsConfig() throws Exception {
        File config = new File(folder.getRoot(), "plugins/Simple1v1/config.yml");
        Files.write(config.toPath(), file("config.yml").replace("&aTeleported to 1v1", "Reloaded").getBytes(StandardCharsets.UTF_8));
        run("join alice op", "alice /1v1 reload", "alice /1v1");
        assertEquals("Reloaded", last("alice"));
    }

    @Test
    public void positionsAreUsedAndKept() throws Exception {
        // setspawn, pos1, pos2 and setquit are taken at x 1, 2, 3 and 4, and the restart checks
        // that they were saved.
        run("join admin op", "admin tp 1 0 0", "admin /1v1 setspawn", "admin tp 2 0 0", "admin /1v1 pos1",
                "admin tp 3 0 0", "admin /1v1 pos2", "admin tp 4 0 0", "admin /1v1 setquit");
        restart();
        battle("join carol", "carol /1v1");
        // Lobby joiners go to the spawn point; in this setup bob goes to pos1 and alice to pos2.
        assertEquals(1, x("carol"), 0);
        assertEquals(2, x("bob"), 0);
        assertEquals(3, x("alice"), 0);
        run("wait 1", "alice hit bob 20");
        // After the kill, the winner alice returns to the spawn point and the loser bob goes to
        // the quit point.
        assertEquals(1, x("alice"), 0);
        assertEquals(4, x("bob"), 0);
    }

    @Test
    public void adminSubcommandsRefusedToOthers() throws Exception {
        run("join bob");
        for (String sub : new String[]{"config teleportMsg x", "settool", "copyinv", "copyinicialinv", "reload", "setquit", "setspawn", "pos1", "pos2"}) {
            run("bob /1v1 " + sub);
        }
        assertEquals(Collections.nCopies(9, "You don't have permission to do that."), player("bob").messages);
    }

    @Test
    public void consoleRefused() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Console messages print to standard output, so it is captured here and restored in
        // finally even if handle throws.
        System.setOut(new PrintStream(printed, true));
        try {
            run("/1v1 help");
        } finally {
            System.setOut(out);
        }
        assertEquals("Only players can execute this command!", printed.toString().trim());
    }
}
