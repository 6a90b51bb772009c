// Stand-in for WorldEdit's FabricAdapter: converts Minecraft players and worlds to the stand-in types.
package com.sk89q.worldedit.fabric;

import com.sk89q.worldedit.entity.Player;
import com.sk89q.worldedit.world.World;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class FabricAdapter {
    public static Player adaptPlayer(class_3222 player) {
        return new Player(player.method_5667());
    }

    public static World adapt(class_3218 world) {
        return new World(world);
    }
}
