// Stand-in for Minecraft's Entity (not the game): id, name, world, block position and op level.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    private final String name;
    private final int opLevel;
    private class_3218 world;
    private class_2338 pos;

    public class_1297(UUID uuid, String name, int opLevel, class_3218 world, class_2338 pos) {
        this.uuid = uuid;
        this.name = name;
        this.opLevel = opLevel;
        setPosition(world, pos);
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return pos;
    }

    /** getName */
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** getWorld */
    public class_1937 method_5770() {
        return world;
    }

    /** hasPermissionLevel */
    public boolean method_5687(int level) {
        return opLevel >= level;
    }

    /**
     * The game's Entity has no such getter.
     */
    public int getOpLevel() {
        return opLevel;
    }

    /**
     * Also sets the world; the game's setPosition takes coordinates only.
     */
    public void setPosition(class_3218 world, class_2338 pos) {
        this.world = world;
        this.pos = pos;
    }
}
