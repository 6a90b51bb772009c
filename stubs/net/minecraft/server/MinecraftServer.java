// Stand-in for Minecraft's MinecraftServer (not the game): three worlds, the players, the user cache,
// the command dispatcher, and the printer that every message goes through.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_3218;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final Path worldDir;
    private final Consumer<String> out;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_3312 userCache = new class_3312();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(Path gameDir, Consumer<String> out) {
        this.worldDir = gameDir.resolve("world");
        this.out = out;
        // This stub always creates just these three worlds, empty and in this order, and reads
        // nothing from the save folder, whereas the real server loads its worlds from saved data.
        for (class_5321<class_1937> key : new class_5321[]{class_1937.field_25179, class_1937.field_25180, class_1937.field_25181}) {
            worlds.put(key, new class_3218(this, key));
        }
    }

    /** getWorlds */
    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3218 getWorld(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getSavePath */
    public Path method_27050(class_5218 path) {
        return worldDir.resolve(path.getRelativePath()).normalize();
    }

    /** getUserCache */
    public class_3312 method_3793() {
        return userCache;
    }

    public CommandDispatcher<class_2168> getCommandDispatcher() {
        return dispatcher;
    }

    public void print(String line) {
        out.accept(line);
    }
}
