/*
 * Models a region as one axis-aligned box, built either from two corner positions or from six
 * coordinates. Containment checks and the bounding box both delegate to that single box, and the
 * min/max getters read its fields.
 */
package com.galnetec.worldguard.fabric.region;

import net.minecraft.class_2338;

/**
 * Axis-aligned cuboid region defined by two opposite corners.
 */
public class ProtectedCuboidRegion extends ProtectedRegion {

    private final BlockVector3Aabb box;

    /**
     * Each corner's three values are passed in the same order as the int constructor's x, y, z
     * parameters, so both constructors give the same box for the same corners.
     */
    public ProtectedCuboidRegion(String id, class_2338 pos1, class_2338 pos2) {
        super(id);
        this.box = new BlockVector3Aabb(
                pos1.method_10263(), pos1.method_10264(), pos1.method_10260(),
                pos2.method_10263(), pos2.method_10264(), pos2.method_10260()
        );
    }

    public ProtectedCuboidRegion(String id, int x1, int y1, int z1, int x2, int y2, int z2) {
        super(id);
        this.box = new BlockVector3Aabb(x1, y1, z1, x2, y2, z2);
    }

    @Override
    public boolean contains(class_2338 pos) {
        return box.contains(pos);
    }

    @Override
    public boolean contains(int x, int y, int z) {
        return box.contains(x, y, z);
    }

    /**
     * Returns the containment box itself, so the manager's bounding-box prefilter and contains
     * agree exactly for cuboids.
     */
    @Override
    public BlockVector3Aabb getBoundingBox() {
        return box;
    }

    @Override
    public String getType() {
        return "cuboid";
    }

    public int getMinX() {
        return box.minX;
    }

    public int getMinY() {
        return box.minY;
    }

    public int getMinZ() {
        return box.minZ;
    }

    public int getMaxX() {
        return box.maxX;
    }

    public int getMaxY() {
        return box.maxY;
    }

    public int getMaxZ() {
        return box.maxZ;
    }
}
