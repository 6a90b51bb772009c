// Stand-in for Minecraft's World (not the game): a map of the blocks that were set, air elsewhere.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    /** OVERWORLD */
    public static final class_5321<class_1937> field_25179 = new class_5321<>(new class_2960("minecraft", "overworld"));
    /** NETHER */
    public static final class_5321<class_1937> field_25180 = new class_5321<>(new class_2960("minecraft", "the_nether"));
    /** END */
    public static final class_5321<class_1937> field_25181 = new class_5321<>(new class_2960("minecraft", "the_end"));

    /** isClient: this is always the server's world */
    public final boolean field_9236 = false;

    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2248> blocks = new HashMap<>();

    public class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
    }

    /** getBlockState */
    public class_2680 method_8320(class_2338 pos) {
        return new class_2680(blocks.getOrDefault(pos, class_2246.field_10124));
    }

    public void setBlock(class_2338 pos, class_2248 block) {
        blocks.put(pos, block);
    }

    /** getServer */
    public MinecraftServer method_8503() {
        return server;
    }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() {
        return key;
    }
}
