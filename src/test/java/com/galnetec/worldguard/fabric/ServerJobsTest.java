/*
 * Runs command and gameplay lines against one server shared by every test in the class. Steve and
 * Nora are ops and Alex is not, and without the permissions API op level alone decides access.
 * Each test defines regions in its own coordinate area with its own ids, so shared state cannot
 * disturb another test whatever order JUnit runs them in. Results are checked both in printed
 * output and by reading the overworld RegionManagerImpl straight from the mod instance.
 */
package com.galnetec.worldguard.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.worldguard.fabric.region.ProtectedRegion;
import com.galnetec.worldguard.fabric.region.RegionManagerImpl;
import com.galnetec.worldguard.fabric.region.flag.DefaultFlags;
import com.galnetec.worldguard.fabric.region.flag.StateFlag;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1937;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs as the stand-in server runs them, without the permissions API. Each test works in its
 * own area of the overworld and with its own region ids.
 */
class ServerJobsTest {

    @TempDir
    static Path gameDir;
    static TestServer server;

    @BeforeAll
    static void start() throws IOException {
        server = new TestServer(gameDir, "join Steve op", "join Alex", "join Nora op");
    }

    static RegionManagerImpl manager() {
        // Every define in these tests runs in the overworld, so this is the manager that holds
        // their regions.
        return WorldGuardFabricMod.getInstance().getRegionManager(server.main.getServer().getWorld(class_1937.field_25179));
    }

    static ProtectedRegion region(String id) {
        // Returns null when no region has that id, which the removal checks rely on.
        return manager().getRegion(id);
    }

    static UUID uuid(String name) {
        // Builds the id from the bytes of "OfflinePlayer:" plus the name, so the same name always
        // gives the same UUID. This lets owners added by name, even names that never joined, be
        // checked here.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void loadWritesDefaultConfigAndBlacklist() throws IOException {
        // The registry is expected to hold exactly 54 flags, so adding or removing a default flag
        // changes this count.
        assertEquals(54, WorldGuardFabricMod.getInstance().getFlagRegistry().size());
        Path dir = gameDir.resolve("config/worldguard");
        // Both files exist after startup without any test writing them.
        assertTrue(Files.readString(dir.resolve("config.json")).contains("\"maxRegionCountPerPlayer\": 7"));
        String blacklist = Files.readString(dir.resolve("blacklist.json"));
        assertTrue(blacklist.contains("minecraft:lava_bucket") && blacklist.contains("\"deny\""));
    }

    @Test
    void defineDefinePolyAndRemove() {
        // Nora is an op but has made no selection, so define is refused before anything else is
        // checked.
        assertTrue(server.run("Nora /rg define nosel").contains("Make a cuboid selection with WorldEdit first."));
        // The corners are given high first; the asserts below show the region still spans 100 to
        // 110 inclusive and excludes 111.
        assertTrue(server.define("house", "110 70 110", "100 60 100").contains("Region 'house' defined."));
        // A second define with a taken id is refused and leaves the first region unchanged.
        assertTrue(server.define("house", "0 0 0", "1 1 1").contains("Region 'house' already exists."));
        ProtectedRegion house = region("house");
        // The player who defines a region becomes its owner.
        assertTrue(house.getOwners().contains(uuid("Steve")));
        assertTrue(house.contains(100, 60, 100) && house.contains(110, 70, 110) && !house.contains(111, 65, 105));

        // The x and z points (200, 200), (220, 200) and (210, 220) make a triangle. (210, 205)
        // lies inside, while (201, 219) lies near the apex, outside the sloping edge. Heights
        // reach 70 but not 71.
        String out = server.run("Steve sel poly", "Steve pos1 200 60 200", "Steve pos2 220 70 200", "Steve pos2 210 65 220",
                "Steve /rg definepoly tri", "Steve /rg definepoly __global__", "Steve /rg define __global__",
                "Steve /rg remove __global__", "Steve /rg remove house", "Steve /rg remove house");
        assertTrue(out.contains("Polygon region 'tri' defined."));
        ProtectedRegion tri = region("tri");
        assertTrue(tri.contains(210, 70, 205) && !tri.contains(210, 71, 205) && !tri.contains(201, 65, 219));
        // definepoly refuses the global id and points to define, define reports that the global
        // region exists, and remove refuses to delete it.
        assertTrue(out.contains("use /rg define __global__ instead"));
        assertTrue(out.contains("The __global__ region already exists."));
        assertTrue(out.contains("The __global__ region cannot be removed."));
        // The second remove of house finds nothing.
        assertTrue(out.contains("Region 'house' removed.") && out.contains("Region 'house' not found."));
        assertNull(region("house"));
        assertNotNull(manager().getGlobalRegion());
    }

    @Test
    void infoAndList() {
        server.define("plaza", "300 60 300", "310 70 310");
        // Steve's /rg info without an id lists the regions at his position. The count of 2 is
        // plaza plus the global region.
        String out = server.run("Steve move 305 64 305", "Steve /rg info", "Steve /rg info plaza", "/rg list",
                "/rg info nowhere", "/rg info");
        assertTrue(out.contains("Applicable regions at 305, 64, 305 (2):"));
        assertTrue(out.contains("§aplaza§r | type: cuboid"));
        assertTrue(out.contains("[Steve] Region: plaza | type: ProtectedCuboidRegion | priority: 0 | owners: 1 | members: 0"));
        // The count is matched by pattern because other tests sharing the server may already have
        // defined regions.
        assertTrue(out.matches("(?s).*\\[console] Regions \\(\\d+\\): [^\\n]*plaza.*"));
        assertTrue(out.contains("[console error] Region 'nowhere' not found."));
        // The console has no position, so /rg info without an id needs a player.
        assertTrue(out.contains("[console error] A player is required"));
    }

    @Test
    void flagReadSetAndRefusals() {
        server.define("garden", "400 60 400", "410 70 410");
        // With no value given, the flag command reads the current value, and an unset flag prints
        // (default).
        String out = server.run("/rg flag garden pvp deny", "/rg flag garden pvp", "/rg flag garden greeting",
                "/rg flag garden nosuch allow", "/rg flag garden pvp maybe", "/rg flag garden heal-amount x",
                "/rg flag nowhere pvp deny");
        // The later "maybe" for pvp was refused, so the DENY set first still stands.
        assertEquals(StateFlag.State.DENY, region("garden").getFlag(DefaultFlags.PVP));
        assertTrue(out.contains("Flag pvp on garden: DENY") && out.contains("Flag greeting on garden: (default)"));
        assertTrue(out.contains("Unknown flag: nosuch"));
        assertTrue(out.contains("Invalid flag value: Unknown state: maybe"));
        assertTrue(out.contains("Invalid flag value: Not an integer: x"));
        assertTrue(out.contains("Region 'nowhere' not found."));

        // Once the global region is taken out of the raw map, the flag command still reaches a
        // global region, and getGlobalRegion returns one carrying the new value.
        manager().regionsMap().remove("__global__");
        server.run("/rg flag __global__ tnt deny");
        assertEquals(StateFlag.State.DENY, manager().getGlobalRegion().getFlag(DefaultFlags.TNT));
    }

    @Test
    void membersOwnersPriorityAndParent() {
        server.define("farm", "500 60 500", "510 70 510");
        server.define("barn", "502 60 502", "504 70 504");
        // addowner accepts Nobody, a name that never joined. Setting farm's parent to barn would
        // loop, because barn's parent is already farm.
        String out = server.run("/rg addmember farm Alex", "/rg addowner farm Nobody", "/rg setpriority farm 5",
                "/rg setparent barn farm", "/rg setparent farm barn", "/rg setparent barn missing");
        ProtectedRegion farm = region("farm");
        ProtectedRegion barn = region("barn");
        assertTrue(farm.getMembers().contains(uuid("Alex")) && farm.getOwners().contains(uuid("Nobody")));
        assertEquals(5, farm.getPriority());
        assertSame(farm, barn.getParent());
        // The cycle was refused, so farm still has no parent.
        assertNull(farm.getParent());
        assertTrue(out.contains("Cannot set parent: would create a cycle."));
        assertTrue(out.contains("Parent region 'missing' not found."));

        // setparent without a parent id clears the link, and the global region's priority cannot
        // be changed.
        out = server.run("/rg removemember farm Alex", "/rg removeowner farm Nobody", "/rg setparent barn",
                "/rg setpriority __global__ 3");
        assertFalse(farm.isMember(uuid("Alex")) || farm.isMember(uuid("Nobody")));
        assertNull(barn.getParent());
        assertTrue(out.contains("priority is fixed"));
    }

    @Test
    void selectMakesTheRegionTheSelection() {
        // The corners are given high first. select replaces Steve's earlier 0 to 1 corners with
        // tower's box, in min-to-max order.
        server.define("tower", "610 70 610", "600 60 600");
        String out = server.run("Steve pos1 0 0 0", "Steve pos2 1 1 1", "Steve /rg select tower", "Steve sel",
                "Steve sel poly", "Steve pos1 620 60 620", "Steve pos2 630 60 620", "Steve pos2 625 60 630",
                "Steve /rg definepoly spire", "Steve sel cuboid", "Steve /rg select spire", "Steve /rg select __global__");
        assertTrue(out.contains("Selection set to region tower"));
        assertTrue(out.contains("Steve sel: cuboid 600 60 600 to 610 70 610"));
        assertTrue(out.contains("Select is only supported for cuboid regions"));
        assertTrue(out.contains("nothing to select"));
    }

    @Test
    void saveAndReloadRegionFiles() throws IOException {
        server.define("vault", "700 60 700", "710 70 710");
        // /rg save writes the overworld file straight away without stopping the server.
        server.run("/rg save");
        Path file = gameDir.resolve("world/worldguard/regions.json");
        JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        JsonObject regions = root.getAsJsonObject("regions");
        // Gson's toString prints arrays without spaces.
        assertEquals("[700,60,700]", regions.getAsJsonObject("vault").get("min").toString());
        // The file on disk is edited: vault's priority is raised to 9, and annex is added with
        // only min and max, with no type, flags or owners.
        regions.getAsJsonObject("vault").addProperty("priority", 9);
        JsonObject annex = new JsonObject();
        annex.add("min", JsonParser.parseString("[720,60,720]"));
        annex.add("max", JsonParser.parseString("[730,70,730]"));
        regions.add("annex", annex);
        Files.writeString(file, root.toString());

        // Reload reads the edited file. Alex is no member of annex, so his break inside it is
        // cancelled.
        String out = server.run("/rg reload", "Alex break 725 64 725");
        assertEquals(9, region("vault").getPriority());
        assertNotNull(region("annex"));
        assertTrue(out.contains("All regions reloaded.") && out.contains("Alex break 725 64 725: cancelled"));
    }

    @Test
    void protectionOfBuildingChestsUseAndPvp() {
        server.define("keep", "800 60 800", "810 70 810");
        // use is denied in keep. There is a chest at 801 and plain stone at 802, so opening and
        // interacting are told apart.
        server.run("/rg flag keep use deny", "setblock 805 64 805 stone", "setblock 801 64 801 chest",
                "setblock 802 64 802 stone", "Alex move 805 64 805");
        // Each refused action has its own message: break, place, opening the chest, interacting
        // with the stone, and using an item. pvp is not set yet, so Steve's attack lands.
        String out = server.run("Alex break 805 64 805", "Alex place 806 61 806 dirt", "Alex use 801 64 801",
                "Alex use 802 64 802", "Alex useitem bread", "Steve attack Alex");
        assertTrue(out.contains("[Alex action bar] §cHey! Sorry, but you can't break that here.\nAlex break 805 64 805: cancelled"));
        assertTrue(out.contains("can't build here.\nAlex place 806 61 806 dirt: cancelled"));
        assertTrue(out.contains("can't open that here.\nAlex use 801 64 801: cancelled"));
        assertTrue(out.contains("can't interact with that here.\nAlex use 802 64 802: cancelled"));
        assertTrue(out.contains("can't use that here.\nAlex useitem bread: cancelled"));
        assertTrue(out.contains("Steve attack Alex: Alex hit"));

        // chest-access allow opens the chest despite use deny. The custom deny-message replaces
        // the default text and fills in %id%. Adding Alex as a member lifts the place and use
        // refusals.
        out = server.run("/rg flag keep chest-access allow", "/rg flag keep pvp deny", "Alex use 801 64 801",
                "Steve attack Alex", "/rg flag keep deny-message No entry to %id%", "Alex break 805 64 805",
                "Steve break 805 64 805", "/rg addmember keep Alex", "Alex place 806 61 806 dirt", "Alex useitem bread",
                "Alex move 850 64 850", "Nora useitem bread");
        assertTrue(out.contains("Alex use 801 64 801: minecraft:chest opened"));
        assertTrue(out.contains("can't PVP here.\nSteve attack Alex: cancelled"));
        assertTrue(out.contains("[Alex action bar] No entry to keep\nAlex break 805 64 805: cancelled"));
        // Steve defined keep and so owns it, which lets him break the stone Alex could not.
        assertTrue(out.contains("Steve break 805 64 805: minecraft:stone broken"));
        assertTrue(out.contains("Alex place 806 61 806 dirt: minecraft:dirt placed"));
        assertTrue(out.contains("Alex useitem bread: minecraft:bread used") && out.contains("Nora useitem bread: minecraft:bread used"));
    }

    @Test
    void greetingAndFarewellResetOnRespawnAndLeave() {
        server.define("inn", "900 60 900", "910 70 910");
        // Greeting and farewell texts go to the action bar; the titles are printed to the player
        // as their own lines.
        server.run("/rg flag inn greeting Welcome to %id%", "/rg flag inn farewell Bye from %id%",
                "/rg flag inn greeting-title Inn", "/rg flag inn farewell-title Outside");
        String in = server.run("Alex move 905 64 905");
        assertTrue(in.contains("[Alex action bar] §aWelcome to inn") && in.contains("[Alex] §6§lInn"));
        // Moving within the same region brings no second greeting; it fires only on entering.
        assertFalse(server.run("Alex move 906 64 906").contains("Welcome"));
        String out = server.run("Alex move 950 64 950");
        assertTrue(out.contains("[Alex action bar] §cBye from inn") && out.contains("[Alex] §6§lOutside"));

        server.run("Alex move 905 64 905");
        // Respawning forgets the region Alex was in without sending a farewell, so moving back in
        // greets him again.
        assertFalse(server.run("Alex respawn").contains("Bye"));
        assertTrue(server.run("Alex move 905 64 905").contains("Welcome to inn"));
        // Leaving and rejoining also forgets the region without a farewell.
        assertFalse(server.run("leave Alex", "join Alex").contains("Bye"));
    }

    @Test
    void withoutPermissionsApiOpLevelTwoDecides() {
        server.define("shrine", "1000 60 1000", "1010 70 1010");
        // Without the permissions API, grants change nothing. Alex still lacks info and bypass,
        // while Nora, an op, has both, and her break goes through.
        String out = server.run("grant Alex worldguard.region.info", "Alex /rg info shrine",
                "grant Alex worldguard.build.bypass", "Alex break 1005 64 1005", "Nora /rg info shrine",
                "Nora break 1005 64 1005");
        assertTrue(out.contains("[Alex error] Unknown command: rg info shrine"));
        assertTrue(out.contains("Alex break 1005 64 1005: cancelled"));
        assertTrue(out.contains("[Nora] Region: shrine"));
        assertTrue(out.contains("Nora break 1005 64 1005: minecraft:air broken"));
    }

    @Test
    void gameTestsPass() {
        // Passes only when runGameTests reports success for the game tests run inside this server.
        assertTrue(server.main.runGameTests());
    }
}
