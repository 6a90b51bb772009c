/*
 * Round-trips regions through RegionStoreJson: a manager is filled, saved to a file, then loaded
 * into a fresh manager and compared field by field. Hand-written files then cover parents named
 * before they appear, unknown flags, missing parents, the default polygon height, and a flag value
 * that cannot be parsed. Main is started once before any test, and its output is discarded.
 */
package com.galnetec.worldguard.fabric.region;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.worldguard.fabric.region.flag.DefaultFlags;
import com.galnetec.worldguard.fabric.region.flag.FlagFormatException;
import com.galnetec.worldguard.fabric.region.flag.StateFlag.State;
import com.galnetec.worldguard.fabric.region.storage.RegionStoreJson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The store resolves flag names through the loaded mod's registry, so the server starts first. */
class RegionStoreJsonTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws IOException {
        new Main(dir.resolve("game"), line -> {});
    }

    static RegionManagerImpl load(Path file) throws IOException, FlagFormatException {
        RegionManagerImpl manager = new RegionManagerImpl();
        // load fills the manager the store was given rather than returning a new one.
        new RegionStoreJson(manager, file).load();
        return manager;
    }

    @Test
    void saveThenLoad() throws IOException, FlagFormatException {
        UUID owner = UUID.randomUUID();
        UUID member = UUID.randomUUID();
        // The corners are given high first; after loading, min and max come back in order.
        ProtectedRegion cuboid = new ProtectedCuboidRegion("box", 10, 70, 10, 0, 60, 0);
        cuboid.setPriority(4);
        cuboid.setFlag(DefaultFlags.PVP, State.DENY);
        cuboid.setFlag(DefaultFlags.GREETING, "Hello, %id%");
        cuboid.getOwners().addPlayer(owner);
        cuboid.getMembers().addPlayer(member);
        // The group is added as Builders and read back as builders.
        cuboid.getMembers().addGroup("Builders");
        ProtectedRegion poly = new ProtectedPolygonalRegion("tri", List.of(new int[]{0, 0}, new int[]{20, 0},
                new int[]{10, 20}), 60, 70);
        poly.setFlag(DefaultFlags.HEAL_AMOUNT, 3);
        // The parent is linked before saving, and the loaded child points to the loaded polygon
        // object itself.
        cuboid.setParent(poly);
        ProtectedRegion global = new GlobalProtectedRegion("__global__");
        global.setFlag(DefaultFlags.USE, State.ALLOW);
        RegionManagerImpl manager = new RegionManagerImpl();
        manager.addRegion(cuboid);
        manager.addRegion(poly);
        manager.addRegion(global);
        Path file = dir.resolve("saved/regions.json");
        // The saved directory does not exist yet; save creates it.
        new RegionStoreJson(manager, file).save();

        RegionManagerImpl loaded = load(file);
        ProtectedCuboidRegion box = assertInstanceOf(ProtectedCuboidRegion.class, loaded.getRegion("box"));
        assertEquals(List.of(0, 60, 0, 10, 70, 10), List.of(box.getMinX(), box.getMinY(), box.getMinZ(),
                box.getMaxX(), box.getMaxY(), box.getMaxZ()));
        assertEquals(4, box.getPriority());
        assertEquals(State.DENY, box.getFlag(DefaultFlags.PVP));
        assertEquals("Hello, %id%", box.getFlag(DefaultFlags.GREETING));
        assertTrue(box.getOwners().contains(owner) && box.getMembers().contains(member));
        assertTrue(box.getMembers().getGroups().contains("builders"));
        ProtectedPolygonalRegion tri = assertInstanceOf(ProtectedPolygonalRegion.class, loaded.getRegion("tri"));
        assertEquals(3, tri.getPoints().size());
        // The third point's second coordinate, 20, survives the round trip.
        assertEquals(20, tri.getPoints().get(2)[1]);
        assertEquals(70, tri.getMaxY());
        assertEquals(3, tri.getFlag(DefaultFlags.HEAL_AMOUNT));
        assertSame(tri, box.getParent());
        assertNull(tri.getParent());
        assertInstanceOf(GlobalProtectedRegion.class, loaded.getGlobalRegion());
        assertEquals(State.ALLOW, loaded.getGlobalRegion().getFlag(DefaultFlags.USE));
    }

    @Test
    void parentsResolveWhateverTheOrderAndUnknownFlagsAreDropped() throws IOException, FlagFormatException {
        Path file = dir.resolve("ordered.json");
        Files.writeString(file, "{\"regions\": {"
                + "\"child\": {\"min\": [0, 0, 0], \"max\": [1, 1, 1], \"parent\": \"zparent\","
                + " \"flags\": {\"nosuch\": \"x\", \"pvp\": \"allow\"}},"
                + "\"orphan\": {\"type\": \"polygon\", \"points\": [[0, 0], [4, 0], [0, 4]], \"parent\": \"missing\"},"
                + "\"zparent\": {\"type\": \"cuboid\", \"min\": [0, 0, 0], \"max\": [9, 9, 9]}}}");
        RegionManagerImpl loaded = load(file);
        assertSame(loaded.getRegion("zparent"), loaded.getRegion("child").getParent());
        // The unknown flag nosuch is dropped, leaving only pvp.
        assertEquals(1, loaded.getRegion("child").getFlags().size());
        // A parent id that names no region is ignored rather than failing the load.
        assertNull(loaded.getRegion("orphan").getParent());
        // A polygon saved without heights loads with a max y of 255.
        assertEquals(255, ((ProtectedPolygonalRegion) loaded.getRegion("orphan")).getMaxY());
    }

    @Test
    void malformedFlagValueIsRefused() throws IOException {
        Path file = dir.resolve("malformed.json");
        Files.writeString(file, "{\"regions\": {\"bad\": {\"min\": [0, 0, 0], \"max\": [1, 1, 1], \"flags\": {\"pvp\": \"maybe\"}}}}");
        // A known flag with an unreadable value fails the whole load with FlagFormatException.
        assertThrows(FlagFormatException.class, () -> load(file));
    }
}
