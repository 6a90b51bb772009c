package com.galnetec.worldguard.fabric.region;

import com.galnetec.worldguard.fabric.region.flag.DefaultFlags;
import com.galnetec.worldguard.fabric.region.flag.StateFlag;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;

/**
 * A set of regions applicable at a location, in priority order (higher priority first).
 */
public class ApplicableRegionSet {

    /**
     * The list is stored as given, so its order (highest priority first, global last) decides
     * every query below.
     */
    private final List<ProtectedRegion> regions;

    public ApplicableRegionSet(List<ProtectedRegion> regions) {
        this.regions = regions;
    }

    public static ApplicableRegionSet at(RegionManagerImpl manager, class_2338 pos) {
        return new ApplicableRegionSet(manager.getApplicableRegions(pos));
    }

    public List<ProtectedRegion> getRegions() {
        return regions;
    }

    public boolean isEmpty() {
        return regions.isEmpty();
    }

    /**
     * Returns the highest-priority explicit value of the flag, or the flag default if none set.
     */
    public StateFlag.State queryValue(StateFlag flag) {
        for (ProtectedRegion r : regions) {
            // The cast assumes any value stored under a StateFlag key is a StateFlag.State.
            StateFlag.State explicit = (StateFlag.State) r.getFlags().get(flag);
            if (explicit != null) return explicit;
            // If the global region exists and has no explicit value, short-circuit to default
            if ("__global__".equals(r.getId())) {
                return flag.getDefault();
            }
        }
        // No region set the flag; fallback to default
        return flag.getDefault();
    }

    /**
     * Query flag value taking membership into account. For the BUILD flag, regions the player
     * is a member of are skipped.
     */
    public StateFlag.State queryValue(StateFlag flag, UUID player) {
        for (ProtectedRegion r : regions) {
            // Player membership shortcut for build: members always allowed to build
            if (player != null && r.isMember(player) && flag == DefaultFlags.BUILD) {
                continue; // skip to next region, members are implicitly allowed
            }

            StateFlag.State explicit = (StateFlag.State) r.getFlags().get(flag);
            if (explicit != null) return explicit;
            if ("__global__".equals(r.getId())) {
                return flag.getDefault();
            }
        }
        return flag.getDefault();
    }

    private boolean isPassthrough(ProtectedRegion r) {
        StateFlag.State pt = (StateFlag.State) r.getFlags().get(DefaultFlags.PASSTHROUGH);
        boolean ptAllows = pt != null && pt == StateFlag.State.ALLOW;
        // If passthrough is allowed but the region also explicitly defines build, honor region's build
        boolean hasBuild = r.getFlags().containsKey(DefaultFlags.BUILD);
        return ptAllows && !hasBuild;
    }

    /**
     * Determines if the given player can build here.
     */
    public boolean canBuild(UUID player) {
        // Lists built by the manager contain the global region whenever it exists, so this only
        // applies when there is no global.
        if (regions.isEmpty()) return true;
        for (ProtectedRegion r : regions) {
            if ("__global__".equals(r.getId())) {
                // Honor global build flag explicitly if present
                StateFlag.State globalBuild = (StateFlag.State) r.getFlags().get(DefaultFlags.BUILD);
                if (globalBuild != null) {
                    return globalBuild == StateFlag.State.ALLOW;
                }
                // Otherwise, global default is permissive
                return true;
            }
            // Unlike queryValue, membership allows outright here and is checked before the
            // region's own BUILD value, so a member can build even where BUILD is set to deny.
            if (player != null && r.isMember(player)) {
                return true;
            }
            StateFlag.State build = (StateFlag.State) r.getFlags().get(DefaultFlags.BUILD);
            if (build != null) {
                // Explicit build flag on region overrides passthrough
                return build == StateFlag.State.ALLOW;
            }
            // passthrough: consider here but only if region did not define build
            if (isPassthrough(r)) {
                continue; // look at lower-priority regions (or global)
            }
            // A region with neither BUILD nor passthrough denies non-members.
            return false;
        }
        // Reached only when every region was passthrough and no global region was listed.
        return true;
    }

    /**
     * Only the key's presence counts, whatever state it holds.
     */
    public boolean hasStateFlagSet(StateFlag flag) {
        for (ProtectedRegion r : regions) {
            if (r.getFlags().containsKey(flag)) return true;
        }
        return false;
    }
}
