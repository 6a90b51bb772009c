/*
 * Tests Blacklist loading, matching and saving against JSON files in a temporary directory, with
 * no server. Loading replaces any entries already in the list. It drops an entry that has no items
 * or has no known action left, and keeps the known actions in file order. findMatch compares item
 * ids case-insensitively and accepts a namespace wildcard.
 */
package com.galnetec.worldguard.fabric.blacklist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlacklistTest {

    @Test
    void loadKeepsValidEntriesAndMatches(@TempDir Path dir) throws IOException {
        Path file = dir.resolve("blacklist.json");
        Files.writeString(file, "{\"entries\": ["
                + "{\"items\": [\"minecraft:TNT\"], \"actions\": [\"DENY\", \"explode\", \"notify\"]},"
                + "{\"actions\": [\"deny\"]},"
                + "{\"items\": [\"minecraft:dirt\"], \"actions\": [\"explode\"]},"
                + "{\"items\": [\"mymod:*\"], \"actions\": [\"log\"]}]}");
        Blacklist blacklist = new Blacklist();
        // This entry is added before load; load replaces it, so bread no longer matches
        // afterwards.
        blacklist.getEntries().add(new BlacklistEntry(List.of("minecraft:bread"), List.of(BlacklistAction.TELL)));
        blacklist.load(file);

        // Only the TNT and mymod:* entries survive of the four in the file: one has no items, and
        // dirt's only action is unknown.
        assertEquals(2, blacklist.getEntries().size());
        BlacklistEntry tnt = blacklist.getEntries().get(0);
        // Upper-case DENY parses, and the unknown explode is skipped without dropping the entry.
        assertEquals(List.of(BlacklistAction.DENY, BlacklistAction.NOTIFY), tnt.actions());
        assertSame(tnt, blacklist.findMatch("minecraft:tnt"));
        // mymod:* matches any id in that namespace, but othermod:gem matches nothing.
        assertSame(blacklist.getEntries().get(1), blacklist.findMatch("mymod:gem"));
        assertNull(blacklist.findMatch("minecraft:dirt"));
        assertNull(blacklist.findMatch("minecraft:bread"));
        assertNull(blacklist.findMatch("othermod:gem"));
    }

    @Test
    void saveThenLoadRoundTrips(@TempDir Path dir) throws IOException {
        // The sub directory does not exist yet; the test shows save creates it.
        Path file = dir.resolve("sub/blacklist.json");
        Blacklist saved = new Blacklist();
        saved.getEntries().add(new BlacklistEntry(List.of("minecraft:tnt", "minecraft:lava_bucket"),
                List.of(BlacklistAction.DENY, BlacklistAction.BROADCAST)));
        saved.save(file);
        assertTrue(Files.readString(file).contains("\"broadcast\""));

        Blacklist loaded = new Blacklist();
        loaded.load(file);
        // This relies on BlacklistEntry comparing by value, so the same items and actions in the
        // same order compare equal.
        assertEquals(saved.getEntries(), loaded.getEntries());
    }
}
