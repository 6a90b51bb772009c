// Stand-in for Fabric Loader: the game dir, the mods that count as loaded, and the entrypoints that
// fabric.mod.json names. fabric-permissions-api counts as loaded only with -Dfabric-permissions-api.
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final JsonObject metadata;

    private FabricLoader(Path gameDir, JsonObject metadata) {
        this.gameDir = gameDir;
        this.metadata = metadata;
    }

    /** Reads fabric.mod.json from the class path; the stand-in server calls this before any entrypoint. */
    public static FabricLoader load(Path gameDir) throws IOException {
        try (InputStream in = FabricLoader.class.getResourceAsStream("/fabric.mod.json")) {
            if (in == null) throw new IOException("fabric.mod.json is not on the class path");
            instance = new FabricLoader(gameDir, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        return instance;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        if (id.equals("fabric-permissions-api")) return System.getProperty("fabric-permissions-api") != null;
        return Set.of("minecraft", "fabricloader", "fabric-api", "worldedit", metadata.get("id").getAsString()).contains(id);
    }

    /** Creates a new instance of each class listed under the key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        JsonArray names = metadata.getAsJsonObject("entrypoints").getAsJsonArray(key);
        if (names == null) return entrypoints;
        for (JsonElement name : names) {
            try {
                entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name.getAsString(), e);
            }
        }
        return entrypoints;
    }
}
