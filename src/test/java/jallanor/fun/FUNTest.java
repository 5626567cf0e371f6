/*
 * Drives the FUN plug-in end to end through a console Server. start may write
 * plugins/FUN/config.yml under a per-test temporary folder, then builds the Server, which loads
 * and enables the plug-in. run feeds console lines and returns only what those lines printed;
 * player messages carry the player's name in front. The tests cover /jallanor's timed creative
 * mode with its warnings, cooldown and saved data.yml, the /creafun subcommands with their
 * argument and sender checks, and the resets on join and quit. The Server keeps each Player object
 * after quit, so on rejoin any state the plug-in did not reset is still there.
 */
package jallanor.fun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test loads FUN on a fresh stand-in server and types console lines, as the start does.
class FUNTest {
    /**
     * Sent when a player lacks a node that /jallanor needs. Tests compare it with the sender's
     * "Name: " prefix in front.
     */
    private static final String PERMISSION_MESSAGE = "You do not have permission to use this command.";
    /**
     * The plug-in's own /creafun reply for no subcommand or an unknown one. It differs from the
     * bare "Usage: /creafun" line the Server prints when a command returns false.
     */
    private static final String USAGE = "Usage: /creafun <invisible|invincible|afk|weather|fly>";
    private static final String AFK_NOTICE = "Near: \u00a7c\u00a7lAFK | \u00a7f\u00a7lSteve is AFK somewhere around you!\n";

    /**
     * JUnit gives each test a new empty folder, so the plug-in's data folder, plugins/FUN under
     * it, starts with no config.yml or data.yml.
     */
    @TempDir
    File folder;
    /**
     * Collects everything the console prints. Player.sendMessage also goes through the console
     * sender, so players' messages land here too, as "Name: text".
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    /**
     * The config must be written before the Server is built, because building it loads and enables
     * the plug-in. saveDefaultConfig copies the bundled file only when none exists, so a written
     * one is kept. With null nothing is written, and the bundled default appears.
     */
    private void start(String config) throws Exception {
        if (config != null) {
            File configFile = new File(this.folder, "plugins/FUN/config.yml");
            configFile.getParentFile().mkdirs();
            Files.writeString(configFile.toPath(), config);
        }
        this.server = new Server(this.folder, new PrintStream(this.output, true, StandardCharsets.UTF_8));
    }

    // Runs console lines and gives what they printed.
    private String run(String... lines) {
        // Reset first so that the result holds only what these lines printed; output from start or
        // from earlier calls is dropped.
        this.output.reset();
        for (String line : lines) {
            this.server.run(line);
        }
        return this.output.toString(StandardCharsets.UTF_8);
    }

    /**
     * Checks that each part occurs somewhere in output, in any order. On failure the message shows
     * the whole output.
     */
    private static void assertHas(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output.contains(part), "expected \"" + part + "\" in:\n" + output);
        }
    }

    @Test
    void loadsFromPluginYmlAndTakesBothCommands() throws Exception {
        start(null);
        // The data folder is the plugins folder plus the name from plugin.yml, so it is
        // plugins/FUN under the temporary folder.
        assertEquals(new File(this.folder, "plugins/FUN"), FUN.getPlugin(FUN.class).getDataFolder());
        // Steve has no nodes. /jallanor is refused, but /creafun with no arguments still answers
        // with its usage, so /creafun checks no node.
        assertEquals("Steve: " + PERMISSION_MESSAGE + "\nSteve: " + USAGE + "\n", run("join Steve", "Steve /jallanor", "Steve /creafun"));
    }

    @Test
    void jallanorGivesCreativeModeForTheTimeLimitThenACooldown() throws Exception {
        start(null);
        // Both nodes are needed. The default config gives 35 minutes, and 61 seconds (1220 ticks)
        // are enough for two one-minute warnings, 35 then 34, in that order.
        assertHas(run("join Steve", "perm Steve jallanor.group", "perm Steve jallanor.artefact.fun", "Steve /jallanor", "info Steve", "wait 61"),
                "Steve: You have been put in creative mode for 35 minutes.", "Steve: CREATIVE",
                "Steve: Time left in creative mode: 35 minutes.\nSteve: Time left in creative mode: 34 minutes.\n");
        // The use is saved in data.yml under the player's name, which is the file's first key.
        assertTrue(Files.readString(new File(this.folder, "plugins/FUN/data.yml").toPath()).startsWith("Steve: "));
        assertTrue(new File(this.folder, "plugins/FUN/config.yml").exists());
        // A second use inside the default one-hour cooldown is refused with exactly one line.
        assertEquals("Steve: You must wait 1 hour before using this command again.\n", run("Steve /jallanor"));
        // Another 34 * 60 = 2040 seconds bring the total to 2101, past 35 * 60 = 2100. The time
        // runs out and the player is back in SURVIVAL, the mode held before.
        assertHas(run("wait " + 34 * 60, "info Steve"), "minutes.\nSteve: Your creative mode time is up.\nSteve: SURVIVAL");
    }

    @Test
    void jallanorNeedsBothNodesAndAPlayerNotInCreative() throws Exception {
        // A zero cooldown keeps the cooldown out of this test. Group and Artefact each hold one
        // node and are refused. Both is op, which passes every node check on this Server, so only
        // the creative-mode check refuses it.
        start("cooldown: 0\n");
        assertEquals("Group: " + PERMISSION_MESSAGE + "\nArtefact: " + PERMISSION_MESSAGE + "\nBoth: You are already in creative mode.\n",
                run("join Group", "perm Group jallanor.group", "Group /jallanor", "join Artefact", "perm Artefact jallanor.artefact.fun",
                        "Artefact /jallanor", "join Both op", "gamemode creative Both", "Both /jallanor"));
    }

    @Test
    void jallanorTakesTheDataFolderConfigAndGivesBackThePreviousGameMode() throws Exception {
        // Two minutes, no cooldown, and custom messages that use the %time% placeholder.
        // warning_message is quoted because a YAML plain scalar may not start with %.
        start("time_limit: 2\ncooldown: 0\nenter_message: In for %time%.\nleave_message: Out.\nwarning_message: '%time% left.'\n");
        // 121 seconds cover the warnings at 2, 1 and 0 minutes and then the end. Splitting at " at
        // " cuts the info line down to the game mode, which returns to ADVENTURE, the mode set
        // before /jallanor.
        assertEquals("Steve: In for 2.\nSteve: 2 left.\nSteve: 1 left.\nSteve: 0 left.\nSteve: Out.\nSteve: ADVENTURE",
                run("join Steve op", "gamemode adventure Steve", "Steve /jallanor", "wait 121", "info Steve").split(" at ")[0]);
        // With cooldown 0 the command works again at once.
        assertHas(run("Steve /jallanor"), "Steve: In for 2.");
    }

    @Test
    void creafunInvisibleToggles() throws Exception {
        start(null);
        assertHas(run("join Steve", "Steve /creafun invisible", "info Steve"), "Steve: Invisibility toggled.", "invisible true");
        assertHas(run("Steve /creafun invisible", "info Steve"), "invisible false");
    }

    @Test
    void creafunInvincibleCancelsDamageOnlyWhileOn() throws Exception {
        start(null);
        // While invincible, 5 damage leaves health at 20.0. Once it is toggled off, the same
        // damage brings health to 15.0.
        assertHas(run("join Steve", "Steve /creafun invincible", "damage Steve 5", "info Steve"), "Steve: Invincibility toggled.", "health 20.0");
        assertHas(run("Steve /creafun invincible", "damage Steve 5", "info Steve"), "health 15.0");
    }

    @Test
    void creafunAfkHoldsThePlayerAndTellsThoseNearbyUntilItEnds() throws Exception {
        start(null);
        // Steve joins at 0 64 0. Near is 10 off on x and z and Far is 11 off on x, so only Near
        // gets notices. Steve stays at 0 64 0 despite the teleport and the move event after it,
        // and damage does nothing while AFK.
        assertHas(run("join Steve", "join Near", "tp Near 10 64 -10", "join Far", "tp Far 11 64 0",
                "Steve /creafun afk", "tp Steve 5 64 5", "damage Steve 5", "info Steve"),
                "Steve: You are now AFK.", "Steve: SURVIVAL at 0.0 64.0 0.0, health 20.0");
        // The first notice comes after 1 second, none in the next 14, and the next at 16 seconds,
        // so notices repeat every 15 seconds.
        assertEquals(AFK_NOTICE, run("wait 1"));
        assertEquals("", run("wait 14"));
        assertEquals(AFK_NOTICE, run("wait 1"));
        // Once AFK ends, 30 seconds pass with no further notice.
        assertEquals("Steve: You are no longer AFK.\n", run("Steve /creafun afk", "wait 30"));
        assertHas(run("tp Steve 5 64 5", "info Steve"), "at 5.0 64.0 5.0");
    }

    @Test
    void creafunWeatherAndFlySetTheirState() throws Exception {
        start(null);
        // thunder sets both storm and thunder, rain sets storm only, and clear turns both off.
        assertHas(run("join Steve", "Steve /creafun weather thunder", "info Steve"), "The weather has been set to thunder.", "storm true, thunder true");
        assertHas(run("Steve /creafun weather rain", "info Steve"), "storm true, thunder false");
        // fly on allows flight, and fly off takes it back.
        assertHas(run("Steve /creafun weather clear", "Steve /creafun fly on", "info Steve"), "Fly mode toggled.", "allow flight true", "storm false, thunder false");
        assertHas(run("Steve /creafun fly off", "info Steve"), "allow flight false");
    }

    @Test
    void guardsAnswerTheConsoleAndWrongArgumentsWithUsage() throws Exception {
        start(null);
        // A line with no player name in front goes to the console sender, which /creafun refuses.
        assertEquals("This command can only be run by a player.\n", run("/creafun afk"));
        String weatherUsage = "Steve: Usage: /creafun weather <clear|rain|thunder>\n";
        String flyUsage = "Steve: Usage: /creafun fly <on|off>\n";
        String output = run("join Steve", "Steve /creafun jump", "Steve /creafun weather", "Steve /creafun weather snow",
                "Steve /creafun fly", "Steve /creafun fly up", "info Steve");
        // Each bad line gives exactly one usage line, in this order. No bare "Usage: /creafun"
        // line from the Server appears between them, so the command reported success each time.
        // The info line checks that no state changed.
        assertTrue(output.startsWith("Steve: " + USAGE + "\n" + weatherUsage + weatherUsage + flyUsage + flyUsage), output);
        assertHas(output, "allow flight false", "storm false, thunder false");
    }

    @Test
    void joinTakesCreativeFlightInvisibilityAndInvincibilityFromNonOps() throws Exception {
        start(null);
        // Flight, invisibility, invincibility and creative mode are all set before quitting. The
        // Server reuses the same Player object, so anything not reset on join would still show.
        run("join Steve", "Steve /creafun fly on", "Steve /creafun invisible", "Steve /creafun invincible", "gamemode creative Steve", "quit Steve");
        // After rejoining, a non-op is back in SURVIVAL, takes damage from 20 to 15.0, and is
        // neither invisible nor allowed to fly.
        assertHas(run("join Steve", "damage Steve 5", "info Steve"), "SURVIVAL", "health 15.0", "invisible false", "allow flight false");
        assertHas(run("join Op op", "gamemode creative Op", "quit Op", "join Op", "info Op"), "Op: CREATIVE");
    }

    @Test
    void quitResetsSpeedsAndFlightAndEndsAfk() throws Exception {
        start(null);
        // info still works after quit because the Server keeps players who have left. The speeds
        // 0.2 and 0.1 are a new Player's starting values.
        assertHas(run("join Op op", "Op /creafun afk", "Op /creafun fly on", "quit Op", "info Op"),
                "invulnerable false, allow flight false, flying false, walk speed 0.2, fly speed 0.1");
        // After rejoining, a teleport sticks, so the AFK hold ended with the quit.
        assertHas(run("join Op", "tp Op 5 64 5", "info Op"), "at 5.0 64.0 5.0");
    }

    @Test
    void configurationProviderGivesThePluginsConfiguration() throws Exception {
        start("time_limit: 7\n");
        File configFile = new File(this.folder, "plugins/FUN/config.yml");
        // The provider for YamlConfiguration loads the given file, and getTimeLimit gives its
        // time_limit key, here 7.
        assertEquals(7, ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile).getTimeLimit());
    }
}
