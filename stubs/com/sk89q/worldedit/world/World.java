// Stand-in for WorldEdit's World: a plain wrapper around the Minecraft server world.
package com.sk89q.worldedit.world;

import net.minecraft.class_3218;

public class World {
    private final class_3218 world;

    public World(class_3218 world) {
        this.world = world;
    }
}
