package com.galnetec.worldguard.fabric.util;

import com.galnetec.worldguard.fabric.WorldGuardFabricMod;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.fabric.FabricAdapter;
import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Polygonal2DRegion;
import com.sk89q.worldedit.regions.Region;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * Reads WorldEdit session selections and converts them into
 * Minecraft or plain JDK types.
 */
public final class WorldEditSelectionBridge {

    private WorldEditSelectionBridge() {}

    /**
     * Returns the player's WE cuboid selection as two BlockPos corners,
     * or null if no selection exists or the selection isn't a cuboid.
     */
    public static class_2338[] getCuboidSelection(class_3222 player) {
        try {
            // getIfPresent does not create a session, so a player who has never used WorldEdit
            // gives null here rather than a new empty session.
            LocalSession session = WorldEdit.getInstance().getSessionManager()
                    .getIfPresent(FabricAdapter.adaptPlayer(player));
            if (session == null) return null;

            Region selection = session.getSelection();
            if (selection == null) return null;

            // Polygons and every other shape also give null; only a cuboid has exactly two corners
            // to return.
            if (!(selection instanceof CuboidRegion cuboid)) return null;

            // Convert WorldEdit BlockVector3 to Minecraft BlockPos.
            BlockVector3 pos1 = cuboid.getPos1();
            BlockVector3 pos2 = cuboid.getPos2();
            // Corners keep the order the region holds them in, not min/max order; pos1 (10,64,5)
            // and pos2 (0,60,9) come back as given.
            return new class_2338[]{
                new class_2338(pos1.getBlockX(), pos1.getBlockY(), pos1.getBlockZ()),
                new class_2338(pos2.getBlockX(), pos2.getBlockY(), pos2.getBlockZ())
            };

        } catch (Exception e) {
            // Any exception while reading is logged at WARN with the player's name and becomes
            // null, so callers only need a null check.
            WorldGuardFabricMod.LOGGER.warn(
                    "Failed to read WE selection for {}",
                    player.method_5477().getString(), e);
            return null;
        }
    }

    /**
     * Returns the points and Y range of the player's current WE 2D polygon selection.
     *
     * @param player source player whose WE session holds the selection
     * @return point list + Y range, or {@code null} when no polygon selection is
     *         active or any exception occurs (logged at WARN)
     */
    public static PolygonSelection getPolygonSelection(class_3222 player) {
        try {
            LocalSession session = WorldEdit.getInstance().getSessionManager()
                    .getIfPresent(FabricAdapter.adaptPlayer(player));
            if (session == null) return null;

            Region selection = session.getSelection();
            if (selection == null) return null;

            // Cuboids and other shapes give null, so each reader in this class accepts exactly one
            // selection shape.
            if (!(selection instanceof Polygonal2DRegion poly)) return null;

            // Copy BlockVector2 points to plain int arrays.
            List<int[]> pts = new ArrayList<>();
            for (BlockVector2 p : poly.getPoints()) {
                // Each vertex becomes {x, z} with Y dropped; height lives only in minY and maxY. A
                // vertex at x 12, z -40 becomes {12, -40}.
                pts.add(new int[]{p.getBlockX(), p.getBlockZ()});
            }
            return new PolygonSelection(pts, poly.getMinimumY(), poly.getMaximumY());

        } catch (Exception e) {
            WorldGuardFabricMod.LOGGER.warn(
                    "Failed to read WE polygon selection for {}",
                    player.method_5477().getString(), e);
            return null;
        }
    }

    /**
     * XZ footprint plus Y range extracted from a WE 2D polygon selection.
     *
     * @param points ordered XZ vertex pairs as {@code int[]{x, z}}
     * @param minY   the WE region's minimum Y
     * @param maxY   the WE region's maximum Y
     */
    public record PolygonSelection(List<int[]> points, int minY, int maxY) {}

}
