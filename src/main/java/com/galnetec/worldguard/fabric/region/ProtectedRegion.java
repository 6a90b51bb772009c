/*
 * Holds what every region shape shares: a fixed id, a priority, an optional parent link, owner and
 * member domains, and a map of the region's own flag values. Subclasses supply the shape through
 * contains, getBoundingBox and getType. Flag values are stored untyped and cast back on read, so
 * the map stays consistent only while callers give each flag a value of that flag's own type.
 * BlockVector3Aabb is the inclusive box that a shape reports as its bounds.
 */
package com.galnetec.worldguard.fabric.region;

import com.galnetec.worldguard.fabric.region.flag.Flag;
import com.galnetec.worldguard.fabric.util.Domain;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2338;

/**
 * Base of every region: id, priority, parent, owners, members and the region's own flag values.
 */
public abstract class ProtectedRegion {

    private final String id;
    /**
     * Starts at 0; RegionRulesTest shows a region with priority 1 sorted ahead of one left at 0
     * when both apply at a point.
     */
    private int priority;
    /**
     * setParent accepts any region; the cycle refusal seen in ServerJobsTest happens in the
     * setparent command, so code calling setParent directly must keep parent chains free of loops
     * itself.
     */
    private ProtectedRegion parent;
    private Domain owners = new Domain();
    private Domain members = new Domain();
    private final Map<Flag<?>, Object> flags = new HashMap<>();

    protected ProtectedRegion(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public ProtectedRegion getParent() {
        return parent;
    }

    /**
     * Null clears the parent.
     */
    public void setParent(ProtectedRegion parent) {
        this.parent = parent;
    }

    public Domain getOwners() {
        return owners;
    }

    public void setOwners(Domain owners) {
        this.owners = owners;
    }

    public Domain getMembers() {
        return members;
    }

    public void setMembers(Domain members) {
        this.members = members;
    }

    /**
     * Owners count as members.
     */
    public boolean isMember(UUID player) {
        // A player found in either domain counts, so adding someone as owner alone is enough to
        // make them a member here.
        return owners.contains(player) || members.contains(player);
    }

    /**
     * The live map of this region's own values, without anything from the parent.
     */
    public Map<Flag<?>, Object> getFlags() {
        return flags;
    }

    @SuppressWarnings("unchecked")
    public <T> T getFlag(Flag<T> flag) {
        // The cast is unchecked, so a value stored with the wrong type fails only where the caller
        // uses it. Returns null when this region has no value of its own; the parent is not
        // consulted.
        return (T) flags.get(flag);
    }

    public void setFlag(Flag<?> flag, Object value) {
        // A null value is stored as an entry mapped to null rather than removing the key, so
        // getFlags still lists the flag.
        flags.put(flag, value);
    }

    public boolean isPhysicalArea() {
        return true;
    }

    public abstract boolean contains(class_2338 pos);

    public abstract boolean contains(int x, int y, int z);

    public abstract BlockVector3Aabb getBoundingBox();

    public abstract String getType();

    /**
     * An axis-aligned box; the corners may be given in any order, and both bounds are inclusive.
     */
    public static class BlockVector3Aabb {
        public final int minX, minY, minZ, maxX, maxY, maxZ;

        public BlockVector3Aabb(int x1, int y1, int z1, int x2, int y2, int z2) {
            // Example: corners (10, 70, 10) and (0, 60, 0) give min (0, 60, 0) and max (10, 70,
            // 10).
            this.minX = Math.min(x1, x2);
            this.minY = Math.min(y1, y2);
            this.minZ = Math.min(z1, z2);
            this.maxX = Math.max(x1, x2);
            this.maxY = Math.max(y1, y2);
            this.maxZ = Math.max(z1, z2);
        }

        public boolean contains(class_2338 pos) {
            // Passes the position's three coordinates in the same order the int overload takes
            // them.
            return contains(pos.method_10263(), pos.method_10264(), pos.method_10260());
        }

        public boolean contains(int x, int y, int z) {
            // Both ends are inclusive, so a box from 0 to 10 spans 11 blocks on each axis: it
            // contains 10 but not 11.
            return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
        }
    }
}
