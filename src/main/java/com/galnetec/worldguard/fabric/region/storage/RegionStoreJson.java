/*
 * Stores the regions of a RegionManagerImpl as one pretty-printed JSON document holding a format
 * version and a "regions" object keyed by region id. save walks manager.getRegions() and turns
 * each region's shape, priority, owners, members, parent id and flags into JSON. load reads that
 * layout back and adds each region to the manager. It links parents only after every region has
 * been added, so a child may come before its parent in the file. Flags are matched by name in the
 * mod's FlagRegistry and converted to and from strings by each flag's own serialize and
 * deserialize.
 */
package com.galnetec.worldguard.fabric.region.storage;

import com.galnetec.worldguard.fabric.WorldGuardFabricMod;
import com.galnetec.worldguard.fabric.region.GlobalProtectedRegion;
import com.galnetec.worldguard.fabric.region.ProtectedCuboidRegion;
import com.galnetec.worldguard.fabric.region.ProtectedPolygonalRegion;
import com.galnetec.worldguard.fabric.region.ProtectedRegion;
import com.galnetec.worldguard.fabric.region.RegionManagerImpl;
import com.galnetec.worldguard.fabric.region.flag.Flag;
import com.galnetec.worldguard.fabric.region.flag.FlagFormatException;
import com.galnetec.worldguard.fabric.region.flag.FlagRegistry;
import com.galnetec.worldguard.fabric.util.Domain;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Loads and saves regions to a JSON file.
 */
public class RegionStoreJson {

    /**
     * save writes this number under "version"; load does not read it.
     */
    private static final int FORMAT_VERSION = 1;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final RegionManagerImpl manager;
    private final Path file;
    private final FlagRegistry flagRegistry;

    public RegionStoreJson(RegionManagerImpl manager, Path file) {
        this.manager = manager;
        this.file = file;
        // The registry is fetched once here, so the mod instance must already exist when the store
        // is built.
        this.flagRegistry = WorldGuardFabricMod.getInstance().getFlagRegistry();
    }

    public void load() throws IOException, FlagFormatException {
        // A missing file, or one holding only whitespace, leaves the manager untouched and throws
        // nothing.
        if (!Files.exists(file)) return;
        String content = Files.readString(file);
        if (content.isBlank()) return;
        // Malformed JSON, or a root that is not an object, makes Gson throw before any region is
        // added.
        JsonObject root = JsonParser.parseString(content).getAsJsonObject();
        // A document without "regions" loads zero regions.
        JsonObject regions = root.has("regions") ? root.getAsJsonObject("regions") : new JsonObject();

        // Parent ids are kept by child id and resolved in a second pass, because a parent may not
        // have been added yet when its child is read.
        Map<String, String> parentIdById = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : regions.entrySet()) {
            String id = entry.getKey();
            JsonObject obj = entry.getValue().getAsJsonObject();
            ProtectedRegion region = deserializeRegion(id, obj);
            if (region != null) {
                manager.addRegion(region);
                // Both an absent "parent" and a JSON null mean the region has no parent.
                if (obj.has("parent") && !obj.get("parent").isJsonNull()) {
                    parentIdById.put(id, obj.get("parent").getAsString());
                }
            }
        }
        for (Map.Entry<String, String> e : parentIdById.entrySet()) {
            ProtectedRegion child = manager.getRegion(e.getKey());
            ProtectedRegion parent = manager.getRegion(e.getValue());
            // If either id fails to resolve through manager.getRegion, the child simply stays
            // without a parent.
            if (child != null && parent != null) child.setParent(parent);
        }
    }

    public void save() throws IOException {
        JsonObject root = new JsonObject();
        root.addProperty("version", FORMAT_VERSION);

        JsonObject regions = new JsonObject();
        for (ProtectedRegion r : manager.getRegions()) {
            // Regions are keyed by id, so a second region with the same id replaces the first in
            // the output.
            regions.add(r.getId(), serializeRegion(r));
        }
        root.add("regions", regions);

        Files.createDirectories(file.getParent());
        // Files.writeString truncates the file and replaces its whole content.
        Files.writeString(file, GSON.toJson(root));
    }

    private ProtectedRegion deserializeRegion(String id, JsonObject obj) throws FlagFormatException {
        // A region with no "type" is read as a cuboid.
        String type = obj.has("type") ? obj.get("type").getAsString() : "cuboid";
        ProtectedRegion region;

        // The id "__global__" makes a global region whatever "type" says.
        if ("global".equals(type) || "__global__".equals(id)) {
            region = new GlobalProtectedRegion(id);
        } else if ("polygon".equals(type) || "poly2d".equals(type)) {
            int minY = obj.has("minY") ? obj.get("minY").getAsInt() : 0;
            // Missing heights default to 0 and 255.
            int maxY = obj.has("maxY") ? obj.get("maxY").getAsInt() : 255;
            List<int[]> pts = new ArrayList<>();
            if (obj.has("points")) {
                for (JsonElement e : obj.getAsJsonArray("points")) {
                    JsonArray a = e.getAsJsonArray();
                    // Each point must be an array of at least two ints, and only the first two are
                    // read: [3, 7, 9] gives the point (3, 7).
                    pts.add(new int[]{a.get(0).getAsInt(), a.get(1).getAsInt()});
                }
            }
            // Without "points" the polygon is built from an empty list.
            region = new ProtectedPolygonalRegion(id, pts, minY, maxY);
        } else {
            // Every other type, including "unknown", needs "min" and "max" arrays of three ints
            // each, e.g. "min":[0,0,0],"max":[10,10,10]; an absent array is null here and the next
            // call throws NullPointerException.
            JsonArray minA = obj.getAsJsonArray("min");
            JsonArray maxA = obj.getAsJsonArray("max");
            region = new ProtectedCuboidRegion(id,
                minA.get(0).getAsInt(), minA.get(1).getAsInt(), minA.get(2).getAsInt(),
                maxA.get(0).getAsInt(), maxA.get(1).getAsInt(), maxA.get(2).getAsInt());
        }

        // Fields left out keep whatever the region constructor set.
        if (obj.has("priority")) {
            region.setPriority(obj.get("priority").getAsInt());
        }
        if (obj.has("owners")) {
            region.setOwners(deserializeDomain(obj.getAsJsonObject("owners")));
        }
        if (obj.has("members")) {
            region.setMembers(deserializeDomain(obj.getAsJsonObject("members")));
        }
        if (obj.has("flags")) {
            JsonObject flags = obj.getAsJsonObject("flags");
            for (Map.Entry<String, JsonElement> e : flags.entrySet()) {
                // Flag names not in the registry are skipped without error.
                Flag<?> flag = flagRegistry.get(e.getKey());
                if (flag != null) {
                    // Values are kept as strings; a JSON number or boolean is turned into its text
                    // by getAsString.
                    String value = e.getValue().getAsString();
                    Object parsed = deserializeFlagValue(flag, value);
                    if (parsed != null) {
                        // setFlagUnsafe is needed because flag has a wildcard type; the value is
                        // not checked against that type here, only produced by flag.deserialize.
                        setFlagUnsafe(region, flag, parsed);
                    }
                }
            }
        }
        return region;
    }

    private Domain deserializeDomain(JsonObject obj) {
        Domain d = new Domain();
        if (obj.has("players")) {
            for (JsonElement e : obj.getAsJsonArray("players")) {
                try {
                    // Player entries that are not valid UUID strings are dropped.
                    d.addPlayer(UUID.fromString(e.getAsString()));
                } catch (IllegalArgumentException ignored) {}
            }
        }
        if (obj.has("groups")) {
            for (JsonElement e : obj.getAsJsonArray("groups")) {
                d.addGroup(e.getAsString());
            }
        }
        return d;
    }

    private Object deserializeFlagValue(Flag<?> flag, String value) throws FlagFormatException {
        return flag.deserialize(value);
    }

    private <T> void setFlagUnsafe(ProtectedRegion region, Flag<T> flag, Object value) {
        region.setFlag(flag, value);
    }

    private JsonObject serializeRegion(ProtectedRegion r) {
        JsonObject obj = new JsonObject();

        // The global check comes first, so a global region gets only its type and no geometry.
        if (r instanceof GlobalProtectedRegion) {
            obj.addProperty("type", "global");
        } else if (r instanceof ProtectedCuboidRegion c) {
            obj.addProperty("type", "cuboid");
            obj.add("min", intArray(c.getMinX(), c.getMinY(), c.getMinZ()));
            obj.add("max", intArray(c.getMaxX(), c.getMaxY(), c.getMaxZ()));
        } else if (r instanceof ProtectedPolygonalRegion p) {
            obj.addProperty("type", "poly2d");
            obj.addProperty("minY", p.getMinY());
            obj.addProperty("maxY", p.getMaxY());
            JsonArray pts = new JsonArray();
            for (int[] pt : p.getPoints()) {
                JsonArray a = new JsonArray();
                a.add(pt[0]); a.add(pt[1]);
                pts.add(a);
            }
            obj.add("points", pts);
        } else {
            // Any other region subclass is saved with no geometry.
            obj.addProperty("type", "unknown");
        }

        obj.addProperty("priority", r.getPriority());
        obj.add("owners", serializeDomain(r.getOwners()));
        obj.add("members", serializeDomain(r.getMembers()));

        ProtectedRegion parent = r.getParent();
        if (parent != null) obj.addProperty("parent", parent.getId());
        else obj.add("parent", null);

        JsonObject flags = new JsonObject();
        for (Map.Entry<Flag<?>, Object> e : r.getFlags().entrySet()) {
            Flag<?> f = e.getKey();
            Object v = e.getValue();
            // Flags whose value is null are left out of the file.
            if (v != null) {
                // Each value is saved as a string, which is the form load hands back to
                // flag.deserialize.
                flags.addProperty(f.getName(), serializeFlagValue(f, v));
            }
        }
        obj.add("flags", flags);
        return obj;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private String serializeFlagValue(Flag<?> flag, Object value) {
        return ((Flag) flag).serialize(value);
    }

    /**
     * Both arrays are always written, even when empty, so load finds "players" and "groups" on
     * every domain this store saves.
     */
    private JsonObject serializeDomain(Domain d) {
        JsonObject obj = new JsonObject();
        JsonArray players = new JsonArray();
        for (UUID uuid : d.getPlayers()) {
            players.add(uuid.toString());
        }
        JsonArray groups = new JsonArray();
        for (String g : d.getGroups()) {
            groups.add(g);
        }
        obj.add("players", players);
        obj.add("groups", groups);
        return obj;
    }

    /**
     * Builds the three-element [x, y, z] array that the cuboid branch of deserializeRegion reads
     * back as "min" or "max".
     */
    private JsonArray intArray(int a, int b, int c) {
        JsonArray arr = new JsonArray();
        arr.add(a); arr.add(b); arr.add(c);
        return arr;
    }
}
