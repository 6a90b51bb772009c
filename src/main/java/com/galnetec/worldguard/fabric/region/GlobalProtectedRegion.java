package com.galnetec.worldguard.fabric.region;

import net.minecraft.class_2338;

/**
 * The "global" region, used as a fallback after all physical regions.
 * It cannot be removed through RegionManagerImpl.
 */
public class GlobalProtectedRegion extends ProtectedRegion {

    /**
     * Callers recognise the global region by the id "__global__", not by this class, so any other
     * id makes it act as an ordinary region.
     */
    public GlobalProtectedRegion(String id) {
        super(id);
    }

    @Override
    public boolean isPhysicalArea() {
        return false;
    }

    @Override
    public boolean contains(class_2338 pos) {
        // Global never contains a physical block; always evaluated after physical regions
        return false;
    }

    @Override
    public boolean contains(int x, int y, int z) {
        return false; // non-physical; only used as a fallback in ApplicableRegionSet
    }

    @Override
    public String getType() {
        return "global";
    }

    @Override
    public BlockVector3Aabb getBoundingBox() {
        // No spatial extents; 0..0 keeps callers simple
        return new BlockVector3Aabb(0, 0, 0, 0, 0, 0);
    }
}
