/*
 * Drives one server, started once for the class, through the /worldguard command and the
 * blacklist. Before each reload a test writes config.json and/or blacklist.json into the game dir,
 * so every check sees only what that test wrote. Each run returns the lines the server printed for
 * the given input, and the asserts match them by substring. The two tests share the server, so the
 * second test writes and reloads its own blacklist rather than relying on the first.
 */
package com.galnetec.worldguard.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /worldguard version and reload, and the blacklist's actions, each test writing the files it
 * reloads.
 */
class BlacklistJobTest {

    @TempDir
    static Path gameDir;
    static TestServer server;

    @BeforeAll
    static void start() throws IOException {
        // Steve joins as op and Alex without op. Setting use to allow on the global region keeps
        // region rules from stopping Alex's item and block use, so the outcome depends on the
        // blacklist.
        server = new TestServer(gameDir, "join Steve op", "join Alex", "/rg flag __global__ use allow");
    }

    static void write(String file, String json) throws IOException {
        // Files.writeString does not create directories; config/worldguard must already exist,
        // which it does once the mod has written its defaults at startup.
        Files.writeString(gameDir.resolve("config/worldguard").resolve(file), json);
    }

    @Test
    void versionAndReloadNeedOpLevelTwo() throws IOException {
        // Only Steve, the op, may run version and reload. For Alex the subcommand is reported as
        // unknown rather than as denied.
        String out = server.run("Steve /worldguard version", "Alex /worldguard version", "Alex /worldguard reload");
        assertTrue(out.contains("[Steve] WorldGuard Fabric 1.2.0 (MC 1.20.1)"));
        assertTrue(out.contains("[Alex error] Unknown command: worldguard version"));
        assertTrue(out.contains("[Alex error] Unknown command: worldguard reload"));

        write("config.json", "{\"maxRegionCountPerPlayer\": 3}");
        write("blacklist.json", "{\"entries\": [{\"items\": [\"minecraft:stone\"], \"actions\": [\"deny\"]}]}");
        // The console places the stone first so there is something to break. The deny action then
        // cancels Alex's break and shows the reason in his action bar.
        out = server.run("Steve /worldguard reload", "setblock 1 64 1 stone", "Alex break 1 64 1");
        assertEquals(3, WorldGuardFabricMod.getInstance().getConfiguration().getMaxRegionCountPerPlayer());
        assertTrue(out.contains("[Alex action bar] §c[WorldGuard] Blacklisted: minecraft:stone\nAlex break 1 64 1: cancelled"));

        // This is a truncated JSON array. The reload reports an error and the blacklist loaded
        // before stays in force, so the stone break is still cancelled.
        write("blacklist.json", "{\"entries\": [");
        out = server.run("Steve /worldguard reload", "Alex break 1 64 1");
        assertTrue(out.contains("[Steve error] WorldGuard configuration could not be read") && out.contains("Alex break 1 64 1: cancelled"));
    }

    @Test
    void blacklistActions() throws IOException {
        // Bread only reports, through notify, log, broadcast and tell. Dirt is denied and
        // broadcast, and the chest is denied.
        write("blacklist.json", "{\"entries\": ["
                + "{\"items\": [\"minecraft:bread\"], \"actions\": [\"notify\", \"log\", \"broadcast\", \"tell\"]},"
                + "{\"items\": [\"minecraft:dirt\"], \"actions\": [\"deny\", \"broadcast\"]},"
                + "{\"items\": [\"minecraft:chest\"], \"actions\": [\"deny\"]}]}");
        // Lines without a player name run as the console.
        server.run("/worldguard reload", "setblock 5 64 5 dirt", "setblock 6 64 6 chest");

        String out = server.run("Alex useitem bread");
        // Notify reaches Steve, an op, but not Alex, who used the item. Tell writes to Alex
        // directly, and the use itself still succeeds.
        assertTrue(out.contains("[Steve] §6[Blacklist] Alex used minecraft:bread"));
        assertFalse(out.contains("[Alex] §6[Blacklist]"));
        assertTrue(out.contains("[broadcast] §d[Blacklist] Alex used minecraft:bread"));
        assertTrue(out.contains("[Alex] §e[WorldGuard] You used a blacklisted item: minecraft:bread"));
        assertTrue(out.contains("Alex useitem bread: minecraft:bread used"));

        out = server.run("Alex break 5 64 5", "Alex use 6 64 6");
        assertTrue(out.contains("Blacklisted: minecraft:dirt\nAlex break 5 64 5: cancelled"));
        // The dirt entry lists broadcast, yet a denied break prints no broadcast line.
        assertFalse(out.contains("[broadcast]"));
        assertTrue(out.contains("Blacklisted: minecraft:chest\nAlex use 6 64 6: cancelled"));
    }
}
