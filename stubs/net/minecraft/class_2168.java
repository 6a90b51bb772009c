// Stand-in for Minecraft's ServerCommandSource (not the game): the console (op level 4) or a player.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    /** A null player makes the console's source. */
    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    private String name() {
        return player == null ? "console" : player.method_5477().getString();
    }

    /** hasPermissionLevel */
    public boolean method_9259(int level) {
        return player == null ? level <= 4 : player.method_5687(level);
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        server.print("[" + name() + "] " + feedback.get().getString());
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        server.print("[" + name() + " error] " + message.getString());
    }

    /** getPlayerOrThrow */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** getWorld: the console's is the overworld */
    public class_3218 method_9225() {
        return player == null ? server.getWorld(class_1937.field_25179) : player.method_51469();
    }

    /** getServer */
    public MinecraftServer method_9211() {
        return server;
    }

    /** getEntity: null for the console */
    public class_1297 method_9228() {
        return player;
    }
}
