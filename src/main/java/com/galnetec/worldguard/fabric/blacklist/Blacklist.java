/*
 * Holds the ordered blacklist entries, matches item ids against them, and converts them to and
 * from a JSON file with an "entries" array of item and action lists. load parses into a temporary
 * list and then swaps the result into the same list that getEntries() returns, so anyone holding
 * this Blacklist sees reloaded entries. save writes action names in lowercase, and load maps them
 * back by uppercasing.
 */
package com.galnetec.worldguard.fabric.blacklist;

import com.galnetec.worldguard.fabric.WorldGuardFabricMod;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Blacklist {

    /**
     * Mutable and handed out directly by getEntries(); the configuration adds its default entry
     * through it.
     */
    private final List<BlacklistEntry> entries = new ArrayList<>();

    public List<BlacklistEntry> getEntries() {
        return entries;
    }

    /**
     * Scans in list order and returns the first entry whose matches() accepts the id. It returns
     * null when none does, which includes a null id.
     */
    public BlacklistEntry findMatch(String itemId) {
        for (BlacklistEntry entry : entries) {
            if (entry.matches(itemId)) {
                return entry;
            }
        }
        return null;
    }

    public void load(Path file) throws IOException {
        // The entries are replaced only once the whole file has been read, so a malformed file
        // throws and keeps them. A missing or blank file, or one without "entries", empties them.
        List<BlacklistEntry> loaded = new ArrayList<>();
        String content = Files.exists(file) ? Files.readString(file) : "";
        JsonObject root = content.isBlank() ? new JsonObject() : JsonParser.parseString(content).getAsJsonObject();
        JsonArray arr = root.has("entries") ? root.getAsJsonArray("entries") : new JsonArray();
        for (JsonElement elem : arr) {
            // A non-object element here throws from Gson and aborts the whole load before the
            // entries are touched.
            JsonObject obj = elem.getAsJsonObject();
            List<String> items = new ArrayList<>();
            List<BlacklistAction> actions = new ArrayList<>();

            if (obj.has("items")) {
                JsonArray itemsArr = obj.getAsJsonArray("items");
                for (JsonElement i : itemsArr) items.add(i.getAsString());
            }
            if (obj.has("actions")) {
                JsonArray actionsArr = obj.getAsJsonArray("actions");
                for (JsonElement a : actionsArr) {
                    try {
                        // Names are matched case-insensitively, so "notify" becomes NOTIFY. An
                        // unknown name is skipped instead of failing the load.
                        actions.add(BlacklistAction.valueOf(a.getAsString().toUpperCase(Locale.ROOT)));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }

            // An entry left with no items or no valid actions is dropped, for example one whose
            // only action is unknown.
            if (!items.isEmpty() && !actions.isEmpty()) {
                loaded.add(new BlacklistEntry(items, actions));
            }
        }
        entries.clear();
        entries.addAll(loaded);

        WorldGuardFabricMod.LOGGER.info("WorldGuard blacklist: loaded {} entries", entries.size());
    }

    public void save(Path file) throws IOException {
        // Creates the parent folder first, then overwrites the file with pretty-printed JSON
        // holding every current entry.
        Files.createDirectories(file.getParent());

        JsonObject root = new JsonObject();
        JsonArray arr = new JsonArray();

        for (BlacklistEntry entry : entries) {
            JsonObject obj = new JsonObject();
            JsonArray items = new JsonArray();
            for (String i : entry.items()) items.add(i);
            JsonArray actions = new JsonArray();
            for (BlacklistAction a : entry.actions()) actions.add(a.name().toLowerCase(Locale.ROOT));
            obj.add("items", items);
            obj.add("actions", actions);
            arr.add(obj);
        }
        root.add("entries", arr);

        Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(root));
    }
}
