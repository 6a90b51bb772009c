// Stand-in for Minecraft's PlayerManager (not the game): the players online.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayerList */
    public List<class_3222> method_14571() {
        return players;
    }

    /** broadcast */
    public void method_43514(class_2561 message, boolean overlay) {
        // Ignores overlay; the game sends it to every player.
        server.print("[broadcast] " + message.getString());
    }
}
