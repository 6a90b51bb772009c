package com.galnetec.worldguard.fabric.util;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.entity.Player;
import com.sk89q.worldedit.fabric.FabricAdapter;
import com.sk89q.worldedit.world.World;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Bridges WorldEdit's world types and the vanilla Minecraft world types
 * by wrapping WorldEdit's FabricAdapter.
 */
public final class WorldEditAdapter {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private WorldEditAdapter() {}

    /**
     * Converts server player into WE player.
     */
    public static Player adaptPlayer(class_3222 player) {
        // Plain pass-throughs: no caching, null handling or error translation is added here.
        return FabricAdapter.adaptPlayer(player);
    }

    /**
     * Converts vanilla world into WE world.
     */
    public static World adapt(class_3218 world) {
        return FabricAdapter.adapt(world);
    }

    /**
     * Gets the singleton WorldEdit API instance.
     */
    public static WorldEdit getWorldEdit() {
        return WorldEdit.getInstance();
    }
}
