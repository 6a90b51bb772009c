/*
 * Starts a server with the fabric-permissions-api system property set, then checks that each node
 * granted to Alex takes effect: region info only after worldguard.region.info, breaking only after
 * worldguard.build.bypass. /rg list stays unknown to him throughout. The property is set before
 * the server starts. System properties are JVM-wide, so it also stays set for any later test in
 * the same JVM.
 */
package com.galnetec.worldguard.fabric;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PermissionsApiTest {

    @Test
    void grantedNodesCountWithTheApi(@TempDir Path gameDir) throws IOException {
        System.setProperty("fabric-permissions-api", "");
        TestServer server = new TestServer(gameDir, "join Steve op", "join Alex");
        server.define("spawn", "0 60 0", "10 70 10");
        String out = server.run("Alex /rg info spawn", "grant Alex worldguard.region.info", "Alex /rg info spawn",
                "Alex /rg list", "Alex break 5 64 5", "grant Alex worldguard.build.bypass", "Alex break 5 64 5",
                "Steve /rg list");
        assertTrue(out.contains("[Alex error] Unknown command: rg info spawn"));
        assertTrue(out.contains("[Alex] Region: spawn"));
        assertTrue(out.contains("[Alex error] Unknown command: rg list"));
        // The break is cancelled before the grant and succeeds after it; the broken block reads as
        // air because nothing was placed there.
        assertTrue(out.contains("Alex break 5 64 5: cancelled\ngranted"));
        assertTrue(out.contains("Alex break 5 64 5: minecraft:air broken"));
        // Two regions for Steve: spawn and the global region.
        assertTrue(out.contains("[Steve] Regions (2): "));
    }
}
