/*
 * Checks region rules without a server: who may build in an ApplicableRegionSet, how a flag value
 * is chosen by priority with the global region last, point tests on a concave polygon, and flag
 * parsing and registration. Each set comes from a fresh RegionManagerImpl holding only the given
 * regions and is queried at (5, 5, 5). Every cuboid made here spans 0 to 10 and so contains that
 * point.
 */
package com.galnetec.worldguard.fabric.region;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.worldguard.fabric.region.flag.DefaultFlags;
import com.galnetec.worldguard.fabric.region.flag.FlagFormatException;
import com.galnetec.worldguard.fabric.region.flag.FlagRegistry;
import com.galnetec.worldguard.fabric.region.flag.StateFlag.State;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class RegionRulesTest {

    /**
     * Random ids, fixed for the run; MEMBER is the only one ever added to a region.
     */
    static final UUID MEMBER = UUID.randomUUID();
    static final UUID STRANGER = UUID.randomUUID();

    static ProtectedRegion cuboid(String id) {
        return new ProtectedCuboidRegion(id, 0, 0, 0, 10, 10, 10);
    }

    static ApplicableRegionSet at(ProtectedRegion... regions) {
        RegionManagerImpl manager = new RegionManagerImpl();
        for (ProtectedRegion r : regions) manager.addRegion(r);
        // The argument order does not matter, since the set sorts the regions itself, as the
        // priority test shows.
        return ApplicableRegionSet.at(manager, new class_2338(5, 5, 5));
    }

    @Test
    void canBuild() {
        ProtectedRegion global = new GlobalProtectedRegion("__global__");
        ProtectedRegion passthrough = cuboid("pass");
        passthrough.setFlag(DefaultFlags.PASSTHROUGH, State.ALLOW);
        // With passthrough allow the cuboid does not protect, so a stranger can build whether or
        // not a global region is present.
        assertTrue(at(passthrough, global).canBuild(STRANGER));
        assertTrue(at(passthrough).canBuild(STRANGER));

        ProtectedRegion denyingGlobal = new GlobalProtectedRegion("__global__");
        denyingGlobal.setFlag(DefaultFlags.BUILD, State.DENY);
        // When the only other region passes through, a build deny on the global region decides.
        assertFalse(at(passthrough, denyingGlobal).canBuild(STRANGER));
        assertFalse(at(denyingGlobal).canBuild(STRANGER));

        ProtectedRegion open = cuboid("open");
        open.setFlag(DefaultFlags.BUILD, State.ALLOW);
        // An explicit build allow on a cuboid outweighs the global region's deny.
        assertTrue(at(open, denyingGlobal).canBuild(STRANGER));

        ProtectedRegion closed = cuboid("closed");
        closed.setFlag(DefaultFlags.PASSTHROUGH, State.ALLOW);
        closed.setFlag(DefaultFlags.BUILD, State.DENY);
        closed.getMembers().addPlayer(MEMBER);
        // A build deny stops strangers, but members still build in the region.
        assertFalse(at(closed, global).canBuild(STRANGER));
        assertTrue(at(closed, global).canBuild(MEMBER));

        ProtectedRegion plain = cuboid("plain");
        // A cuboid with no flags protects, so a non-member cannot build. A global region alone,
        // with no flags, lets anyone build.
        assertFalse(at(plain, global).canBuild(STRANGER));
        assertTrue(at(new GlobalProtectedRegion("__global__")).canBuild(STRANGER));
    }

    @Test
    void queryValueFollowsPriorityThenGlobal() {
        ProtectedRegion low = cuboid("low");
        low.setFlag(DefaultFlags.USE, State.ALLOW);
        ProtectedRegion high = cuboid("high");
        high.setPriority(1);
        ProtectedRegion global = new GlobalProtectedRegion("__global__");
        global.setFlag(DefaultFlags.USE, State.DENY);
        ApplicableRegionSet set = at(low, high, global);
        // high has priority 1 and sorts first, and the global region sorts last.
        assertSame(high, set.getRegions().get(0));
        assertSame(global, set.getRegions().get(2));
        // high sets no USE value, so it is skipped, and low's ALLOW is found before the global
        // region's DENY.
        assertEquals(State.ALLOW, set.queryValue(DefaultFlags.USE));
        // Without low, only the global region sets USE, so its DENY applies.
        assertEquals(State.DENY, at(high, global).queryValue(DefaultFlags.USE));
        // No region here sets chest-access, yet the query resolves to DENY rather than null.
        assertEquals(State.DENY, at(high).queryValue(DefaultFlags.CHEST_ACCESS));
    }

    @Test
    void concavePolygonContains() {
        // A U: the notch between x 4 and 6 from z 4 upward is outside.
        ProtectedRegion u = new ProtectedPolygonalRegion("u", List.of(new int[]{0, 0}, new int[]{10, 0},
                new int[]{10, 10}, new int[]{6, 10}, new int[]{6, 4}, new int[]{4, 4}, new int[]{4, 10},
                new int[]{0, 10}), 70, 60);
        // Points on edges and corners count as inside: x 10, z 10, and the notch floor at z 4.
        // Heights given as 70 then 60 still cover 60 to 70 inclusive.
        assertTrue(u.contains(2, 65, 8) && u.contains(8, 65, 8) && u.contains(5, 60, 2) && u.contains(5, 70, 2));
        assertTrue(u.contains(10, 65, 5) && u.contains(2, 65, 10) && u.contains(10, 65, 10) && u.contains(5, 65, 4));
        // (5, 7) lies in the notch, above z 4 and between x 4 and 6, so it is outside.
        assertFalse(u.contains(5, 65, 7));
        assertFalse(u.contains(11, 65, 5) || u.contains(5, 71, 2) || u.contains(5, 59, 2));
        // Two points enclose no area, so the constructor refuses them.
        assertThrows(IllegalArgumentException.class,
                () -> new ProtectedPolygonalRegion("line", List.of(new int[]{0, 0}, new int[]{1, 1}), 0, 1));
    }

    @Test
    void flagParsing() throws FlagFormatException {
        // State input ignores case.
        assertEquals(State.ALLOW, DefaultFlags.PVP.parseInput("ON"));
        assertThrows(FlagFormatException.class, () -> DefaultFlags.PVP.parseInput("maybe"));
        // Empty input is an error for parseInput, while deserialize turns blank text into null.
        assertThrows(FlagFormatException.class, () -> DefaultFlags.PVP.parseInput(""));
        assertNull(DefaultFlags.PVP.deserialize(" "));
        // Integer input is trimmed before parsing, and a decimal is refused.
        assertEquals(5, DefaultFlags.HEAL_AMOUNT.parseInput(" 5 "));
        assertThrows(FlagFormatException.class, () -> DefaultFlags.HEAL_AMOUNT.parseInput("5.5"));

        FlagRegistry registry = new FlagRegistry();
        DefaultFlags.register(registry);
        // registry.get finds TELE_LOC under this mixed-case name.
        assertSame(DefaultFlags.TELE_LOC, registry.get("Location-Teleport"));
        // Registering the same flag a second time throws.
        assertThrows(IllegalStateException.class, () -> registry.register(DefaultFlags.PVP));
    }
}
