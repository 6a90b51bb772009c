/*
 * Checks that each dimension keeps its own regions.json under its folder in the world directory,
 * read when the server starts and written back when it stops. The readable nether file supplies a
 * greeting when a player enters its region. The end file holds a flag value that cannot be parsed,
 * so reload reports an error, and stopping the server leaves that file exactly as it was. The
 * overworld file is created with the global region.
 */
package com.galnetec.worldguard.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegionFilesTest {

    @Test
    void readAtStartAndWrittenAtStopForEachWorld(@TempDir Path gameDir) throws IOException {
        Path nether = gameDir.resolve("world/DIM-1/worldguard/regions.json");
        Files.createDirectories(nether.getParent());
        Files.writeString(nether, "{\"regions\": {\"fort\": {\"type\": \"cuboid\", \"min\": [0, 60, 0],"
                + " \"max\": [10, 70, 10], \"flags\": {\"greeting\": \"In %id%\"}}}}");

        Path end = gameDir.resolve("world/DIM1/worldguard/regions.json");
        Files.createDirectories(end.getParent());
        // pvp takes a state, and "maybe" is not one, so the whole end file fails to load.
        String unreadable = "{\"regions\": {\"keep\": {\"min\": [0, 60, 0], \"max\": [9, 70, 9], \"flags\": {\"pvp\": \"maybe\"}}}}";
        Files.writeString(end, unreadable);

        TestServer server = new TestServer(gameDir, "join Alex");
        // On entry the greeting is shown with %id% replaced by the region id.
        assertTrue(server.run("Alex move 5 64 5 the_nether").contains("[Alex action bar] §aIn fort"));
        assertTrue(server.run("/rg reload").contains("[console error] Some region files could not be read"));
        server.main.stop();

        // The saved text keeps %id% unexpanded, so the placeholder is filled only when the message
        // is shown.
        assertTrue(Files.readString(nether).contains("\"greeting\": \"In %id%\""));
        assertTrue(Files.readString(gameDir.resolve("world/worldguard/regions.json")).contains("__global__"));
        assertEquals(unreadable, Files.readString(end));
    }
}
