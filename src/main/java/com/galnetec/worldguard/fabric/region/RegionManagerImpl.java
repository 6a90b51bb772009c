package com.galnetec.worldguard.fabric.region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;

/**
 * Manages regions for a single dimension.
 */
public class RegionManagerImpl {

    /**
     * Keyed by region id; no lock is taken here.
     */
    private final Map<String, ProtectedRegion> regions = new HashMap<>();

    public void addRegion(ProtectedRegion region) {
        // An existing region with the same id, global included, is replaced.
        regions.put(region.getId(), region);
    }

    public ProtectedRegion removeRegion(String id) {
        if (id == null) return null;
        // Do not remove the global region through this API
        if ("__global__".equals(id)) return null;
        return regions.remove(id);
    }

    public ProtectedRegion getRegion(String id) {
        if (id == null) return null;
        return regions.get(id);
    }

    public ProtectedRegion getGlobalRegion() {
        return regions.get("__global__");
    }

    public Collection<ProtectedRegion> getRegions() {
        // A read-only view that still reflects later adds and removes.
        return Collections.unmodifiableCollection(regions.values());
    }

    /**
     * The live map; removing through it bypasses the global guard in removeRegion.
     */
    public Map<String, ProtectedRegion> regionsMap() { return regions; }

    public int size() {
        return regions.size();
    }

    public void clear() {
        // Also removes the global region; nothing in this class adds it back.
        regions.clear();
    }

    /**
     * Gets all regions that apply to a block position, sorted by priority (highest first).
     * The global region, if present, is appended at the end.
     */
    public List<ProtectedRegion> getApplicableRegions(class_2338 pos) {
        List<ProtectedRegion> result = new ArrayList<>();
        for (ProtectedRegion r : regions.values()) {
            // The cheap bounding-box test runs first. The global region never passes, because its
            // contains is always false.
            if (r.getBoundingBox().contains(pos) && r.contains(pos)) {
                result.add(r);
            }
        }
        // Sort by priority desc
        result.sort((r1, r2) -> Integer.compare(r2.getPriority(), r1.getPriority()));
        // Ensure global at the end
        ProtectedRegion global = regions.get("__global__");
        // The contains check keeps global from appearing twice.
        if (global != null && !result.contains(global)) {
            result.add(global);
        }
        return result;
    }

    /**
     * Gets all regions overlapping the bounding box, sorted by priority (highest first).
     */
    public List<ProtectedRegion> getApplicableRegions(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        List<ProtectedRegion> result = new ArrayList<>();
        for (ProtectedRegion r : regions.values()) {
            ProtectedRegion.BlockVector3Aabb b = r.getBoundingBox();
            // Inclusive overlap on every axis; only bounding boxes are compared, so a polygon can
            // be listed without its shape touching the query box.
            if (b.minX <= maxX && b.maxX >= minX &&
                b.minY <= maxY && b.maxY >= minY &&
                b.minZ <= maxZ && b.maxZ >= minZ) {
                result.add(r);
            }
        }
        result.sort((r1, r2) -> Integer.compare(r2.getPriority(), r1.getPriority()));
        ProtectedRegion global = regions.get("__global__");
        if (global != null && !result.contains(global)) {
            result.add(global);
        }
        return result;
    }
}
