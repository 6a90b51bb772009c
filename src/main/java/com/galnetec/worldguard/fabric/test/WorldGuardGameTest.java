/*
 * Gametests that build regions and a RegionManagerImpl in memory and check containment, flag
 * defaults and overrides, owner build rights, priority resolution, mod setup and the global
 * region. Each test is tagged with class_6302 naming the "empty_3x3" structure and takes a
 * class_4516 context. It passes each condition and its failure message to ctx.method_46226 and
 * ends with ctx.method_36036. Flag and build queries go through ApplicableRegionSet.at for one
 * position.
 */
package com.galnetec.worldguard.fabric.test;

import com.galnetec.worldguard.fabric.WorldGuardFabricMod;
import com.galnetec.worldguard.fabric.region.ApplicableRegionSet;
import com.galnetec.worldguard.fabric.region.GlobalProtectedRegion;
import com.galnetec.worldguard.fabric.region.ProtectedCuboidRegion;
import com.galnetec.worldguard.fabric.region.ProtectedRegion;
import com.galnetec.worldguard.fabric.region.RegionManagerImpl;
import com.galnetec.worldguard.fabric.region.flag.DefaultFlags;
import com.galnetec.worldguard.fabric.region.flag.StateFlag;
import com.galnetec.worldguard.fabric.util.Domain;

import java.util.UUID;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.minecraft.class_2338;
import net.minecraft.class_4516;
import net.minecraft.class_6302;

/**
 * Fabric Gametest integration tests.
 * <p>
 * Tests geometry, flag queries, and permissions using the Gametest API.
 */
public class WorldGuardGameTest implements FabricGameTest {

    @class_6302(method_35936 = "empty_3x3")
    public void regionContains(class_4516 ctx) {
        // The cuboid runs from (0,0,0) to (10,10,10).
        ProtectedRegion r = new ProtectedCuboidRegion("test", 0, 0, 0, 10, 10, 10);
        ctx.method_46226(r.contains(new class_2338(0, 0, 0)), "origin should be inside");
        // The far corner is expected inside, so both bounds count as part of the region, while x =
        // 11 and y = -1 fall outside.
        ctx.method_46226(r.contains(new class_2338(10, 10, 10)), "far corner should be inside");
        ctx.method_46226(!r.contains(new class_2338(11, 5, 5)), "outside X should be outside");
        ctx.method_46226(!r.contains(new class_2338(5, -1, 5)), "below Y should be outside");
        ctx.method_36036();
    }

    @class_6302(method_35936 = "empty_3x3")
    public void flagDefault(class_4516 ctx) {
        ProtectedRegion r = new ProtectedCuboidRegion("test", 0, 0, 0, 10, 10, 10);
        RegionManagerImpl mgr = new RegionManagerImpl();
        mgr.addRegion(r);
        // (5,5,5) is inside the region, and the region has no flags set, so both queries fall back
        // to defaults.
        ApplicableRegionSet set = ApplicableRegionSet.at(mgr, new class_2338(5, 5, 5));

        ctx.method_46226(set.queryValue(DefaultFlags.PVP) == StateFlag.State.ALLOW,
            "PVP default should be ALLOW");
        // BUILD is expected to give DENY with no flag set, while PVP gives ALLOW.
        ctx.method_46226(set.queryValue(DefaultFlags.BUILD) == StateFlag.State.DENY,
            "BUILD default should be DENY");
        ctx.method_36036();
    }

    @class_6302(method_35936 = "empty_3x3")
    public void flagOverride(class_4516 ctx) {
        ProtectedRegion r = new ProtectedCuboidRegion("test", 0, 0, 0, 10, 10, 10);
        // A flag set directly on the region must take precedence over the PVP default of ALLOW
        // checked in flagDefault.
        r.setFlag(DefaultFlags.PVP, StateFlag.State.DENY);
        RegionManagerImpl mgr = new RegionManagerImpl();
        mgr.addRegion(r);
        ApplicableRegionSet set = ApplicableRegionSet.at(mgr, new class_2338(5, 5, 5));

        ctx.method_46226(set.queryValue(DefaultFlags.PVP) == StateFlag.State.DENY,
            "PVP override should be DENY");
        ctx.method_36036();
    }

    @class_6302(method_35936 = "empty_3x3")
    public void ownerBypass(class_4516 ctx) {
        UUID owner = UUID.randomUUID();
        ProtectedRegion r = new ProtectedCuboidRegion("test", 0, 0, 0, 10, 10, 10);
        Domain d = new Domain();
        d.addPlayer(owner);
        // Only the owner's UUID is in the owners domain; the region has no members.
        r.setOwners(d);

        RegionManagerImpl mgr = new RegionManagerImpl();
        mgr.addRegion(r);
        ApplicableRegionSet set = ApplicableRegionSet.at(mgr, new class_2338(5, 5, 5));

        ctx.method_46226(set.canBuild(owner), "Owner should be able to build");
        // A freshly generated UUID is in neither domain, so it must be refused.
        ctx.method_46226(!set.canBuild(UUID.randomUUID()), "Random player should not build");
        ctx.method_36036();
    }

    @class_6302(method_35936 = "empty_3x3")
    public void priorityOrdering(class_4516 ctx) {
        ProtectedRegion low = new ProtectedCuboidRegion("low", 0, 0, 0, 10, 10, 10);
        low.setPriority(0);
        low.setFlag(DefaultFlags.PVP, StateFlag.State.ALLOW);

        ProtectedRegion high = new ProtectedCuboidRegion("high", 0, 0, 0, 10, 10, 10);
        // Both regions cover the same cube, so only priority can decide between ALLOW at 0 and
        // DENY at 10.
        high.setPriority(10);
        high.setFlag(DefaultFlags.PVP, StateFlag.State.DENY);

        RegionManagerImpl mgr = new RegionManagerImpl();
        mgr.addRegion(low);
        mgr.addRegion(high);

        ApplicableRegionSet set = ApplicableRegionSet.at(mgr, new class_2338(5, 5, 5));
        ctx.method_46226(set.queryValue(DefaultFlags.PVP) == StateFlag.State.DENY,
            "Higher-priority PVP=DENY should win");
        ctx.method_36036();
    }

    @class_6302(method_35936 = "empty_3x3")
    public void modInitialized(class_4516 ctx) {
        // This test needs the mod already loaded, since it reads the live instance and not one
        // built here.
        ctx.method_46226(WorldGuardFabricMod.getInstance() != null,
            "WorldGuard mod should be initialized");
        // A registry size above zero shows that default flags were registered at startup.
        ctx.method_46226(WorldGuardFabricMod.getInstance().getFlagRegistry().size() > 0,
            "Flag registry should have default flags");
        ctx.method_36036();
    }

    @class_6302(method_35936 = "empty_3x3")
    public void globalRegionBehavior(class_4516 ctx) {
        RegionManagerImpl mgr = new RegionManagerImpl();
        GlobalProtectedRegion global = new GlobalProtectedRegion("__global__");
        global.setFlag(DefaultFlags.PVP, StateFlag.State.DENY);
        mgr.addRegion(global);

        // No cuboid exists, so (999,64,999) can only pick up the global region's flag.
        ApplicableRegionSet at = ApplicableRegionSet.at(mgr, new class_2338(999, 64, 999));
        ctx.method_46226(at.queryValue(DefaultFlags.PVP) == StateFlag.State.DENY,
            "Global PVP=DENY should apply at any position");

        ProtectedRegion removed = mgr.removeRegion("__global__");
        // removeRegion is expected to refuse the global id by returning null.
        ctx.method_46226(removed == null, "__global__ cannot be removed");
        // getGlobalRegion must still return the region after the refused removal.
        ctx.method_46226(mgr.getGlobalRegion() != null, "__global__ must still be present");
        ctx.method_36036();
    }
}
