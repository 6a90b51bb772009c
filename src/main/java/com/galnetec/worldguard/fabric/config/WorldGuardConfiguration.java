/*
 * Reads and writes the WorldGuard settings under the Fabric config directory: three options in
 * config.json and the blacklist in blacklist.json. The constructor fixes the paths and seeds the
 * blacklist with a default entry. load() then overlays values from disk, or writes out the current
 * values when a file is missing. The getters expose the current values, and the Blacklist object
 * stays the same across reloads.
 */
package com.galnetec.worldguard.fabric.config;

import com.galnetec.worldguard.fabric.WorldGuardFabricMod;
import com.galnetec.worldguard.fabric.blacklist.Blacklist;
import com.galnetec.worldguard.fabric.blacklist.BlacklistAction;
import com.galnetec.worldguard.fabric.blacklist.BlacklistEntry;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class WorldGuardConfiguration {

    private final Path configDir;
    private final Path configFile;
    private final Blacklist blacklist;

    private boolean usePlayerMoveEvent = true;
    private boolean disableDefaultPopExit = false;
    private boolean antiClockBlock = false;
    /**
     * These defaults are what saveDefaults writes on first start, and what stays in effect for any
     * key that config.json omits.
     */
    private int maxRegionCountPerPlayer = 7;
    private int maxRegionBlocksPerPlayer = 0;

    public WorldGuardConfiguration() {
        this.configDir = FabricLoader.getInstance().getConfigDir().resolve("worldguard");
        this.configFile = configDir.resolve("config.json");
        // The default entry survives only when blacklist.json is absent, in which case it is
        // written out. An existing file that reads replaces it.
        this.blacklist = new Blacklist();

        // Add default blacklist entries
        blacklist.getEntries().add(new BlacklistEntry(
            List.of("minecraft:tnt", "minecraft:lava_bucket"),
            List.of(BlacklistAction.DENY, BlacklistAction.NOTIFY)
        ));
    }

    /**
     * The reload command also calls this. Only three keys are read, and a missing config file is
     * created from the current values. An IOException or a malformed file is logged, whatever was
     * already applied stays, and false is returned.
     */
    public boolean load() {
        try {
            // saveDefaults does not create directories itself, so the folder must exist before it
            // writes.
            Files.createDirectories(configDir);

            if (Files.exists(configFile)) {
                String content = Files.readString(configFile);
                // A blank config.json is neither read nor rewritten, so every option keeps its
                // current value.
                if (!content.isBlank()) {
                    JsonObject root = JsonParser.parseString(content).getAsJsonObject();
                    // Each key is optional and is read on its own. A file holding only
                    // {"maxRegionCountPerPlayer": 3} sets that limit to 3 and leaves the other two
                    // options as they were.
                    if (root.has("usePlayerMoveEvent")) {
                        usePlayerMoveEvent = root.get("usePlayerMoveEvent").getAsBoolean();
                    }
                    if (root.has("maxRegionCountPerPlayer")) {
                        maxRegionCountPerPlayer = root.get("maxRegionCountPerPlayer").getAsInt();
                    }
                    if (root.has("maxRegionBlocksPerPlayer")) {
                        maxRegionBlocksPerPlayer = root.get("maxRegionBlocksPerPlayer").getAsInt();
                    }
                }
            } else {
                saveDefaults();
            }

            // This step is reached only when config.json was handled without an exception, so a
            // broken config.json leaves the blacklist untouched for that call.
            Path blacklistFile = configDir.resolve("blacklist.json");
            if (Files.exists(blacklistFile)) {
                blacklist.load(blacklistFile);
            } else {
                // On a first run this writes the constructor's default entry, which later loads
                // then read back from the file.
                blacklist.save(blacklistFile);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            WorldGuardFabricMod.LOGGER.error("Failed to load WorldGuard config", e);
            return false;
        }
    }

    /**
     * Writes only the three keys that load() reads, using their current values; it is called only
     * when config.json is absent.
     */
    private void saveDefaults() throws IOException {
        JsonObject root = new JsonObject();
        root.addProperty("usePlayerMoveEvent", usePlayerMoveEvent);
        root.addProperty("maxRegionCountPerPlayer", maxRegionCountPerPlayer);
        root.addProperty("maxRegionBlocksPerPlayer", maxRegionBlocksPerPlayer);

        Files.writeString(configFile, new GsonBuilder().setPrettyPrinting().create().toJson(root));
    }

    public Blacklist getBlacklist() {
        return blacklist;
    }

    public boolean isUsePlayerMoveEvent() {
        return usePlayerMoveEvent;
    }

    public int getMaxRegionCountPerPlayer() {
        return maxRegionCountPerPlayer;
    }

    public int getMaxRegionBlocksPerPlayer() {
        return maxRegionBlocksPerPlayer;
    }
}
