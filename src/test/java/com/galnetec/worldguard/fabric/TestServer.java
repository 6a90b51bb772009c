package com.galnetec.worldguard.fabric;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;

/**
 * The stand-in server with the mod loaded from fabric.mod.json in a temporary game dir. One per test
 * class, since the mod's instance and Fabric's events are static.
 */
final class TestServer {

    final Path gameDir;
    final Main main;
    private final List<String> out = new ArrayList<>();

    TestServer(Path gameDir, String... lines) throws IOException {
        this.gameDir = gameDir;
        this.main = new Main(gameDir, out::add);
        run(lines);
    }

    /** Runs console lines as the server reads them and returns all that they printed, one line each. */
    String run(String... lines) {
        out.clear();
        for (String line : lines) main.line(line);
        return String.join("\n", out);
    }

    /** Steve (an op) selects the cuboid and defines the region. */
    String define(String id, String corner1, String corner2) {
        return run("Steve sel cuboid", "Steve pos1 " + corner1, "Steve pos2 " + corner2, "Steve /rg define " + id);
    }
}
