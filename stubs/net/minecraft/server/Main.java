// Stand-in for the game's dedicated server (not the game): it does the loader's part, makes three worlds,
// and turns console lines (one action each, then one tick) into the commands and player actions that
// the mod's callbacks see. Every message and every outcome is printed on one line.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.fabric.FabricAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Polygonal2DRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.regions.RegionSelector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3965;
import net.minecraft.class_4516;
import net.minecraft.class_6302;
import net.minecraft.class_7157;

public final class Main {
    private static final class_2338 SPAWN = new class_2338(0, 64, 0);
    private static final Set<class_2248> CONTAINERS = Set.of(
            class_2246.field_10034, class_2246.field_16328, class_2246.field_10603, class_2246.field_10443);

    private final MinecraftServer server;

    /** Loads the mod from fabric.mod.json, makes the worlds, registers the commands and starts. */
    public Main(Path gameDir, Consumer<String> out) throws IOException {
        FabricLoader loader = FabricLoader.load(gameDir);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("server", DedicatedServerModInitializer.class).forEach(DedicatedServerModInitializer::onInitializeServer);
        server = new MinecraftServer(gameDir, out);
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommandDispatcher(), new class_7157(), class_2170.class_5364.DEDICATED);
        // Fires SERVER_STARTED straight after registering commands and never fires
        // SERVER_STARTING, which the game fires before it.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    public static void main(String[] args) throws IOException {
        Main main = new Main(Path.of(args.length > 0 ? args[0] : "run"), System.out::println);
        if (System.getProperty("fabric-api.gametest") != null) {
            boolean passed = main.runGameTests();
            main.stop();
            System.exit(passed ? 0 : 1);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // A bare stop line ends the loop without going through the command dispatcher, whereas the
        // game's stop is a registered command.
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            main.line(line);
        }
        main.stop();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void stop() {
        // Fires only SERVER_STOPPING; the game also fires SERVER_STOPPED once the worlds are
        // saved.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    /** One console line, then one tick. A line that cannot be carried out is reported. */
    public void line(String line) {
        String[] words = line.strip().split("\\s+");
        if (words[0].isEmpty()) return;
        try {
            if (words[0].startsWith("/")) {
                command(new class_2168(server, null), line.strip().substring(1));
            } else if (words[0].equals("join")) {
                join(words[1], words.length > 2 && words[2].equals("op"));
            } else if (words[0].equals("leave")) {
                class_3222 player = player(words[1]);
                server.method_3760().method_14571().remove(player);
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
                server.print(words[1] + " left");
            } else if (words[0].equals("setblock")) {
                class_2248 block = lookup(class_2246.BY_ID, words[4], "block");
                world(words, 5, server.getWorld(class_1937.field_25179)).setBlock(pos(words, 1), block);
                server.print("set " + words[1] + " " + words[2] + " " + words[3] + " to " + block.method_40142().method_40237().method_29177());
            } else if (words[0].equals("grant")) {
                Permissions.grant(player(words[1]).method_5667(), words[2]);
                server.print("granted " + words[2] + " to " + words[1]);
            } else {
                act(player(words[0]), words, line.strip().substring(words[0].length()).strip());
            }
        } catch (RuntimeException e) {
            server.print("[server error] cannot run '" + line.strip() + "': " + e.getMessage());
        }
        // One tick per line, whatever the line did; the game ticks on a clock, twenty times a
        // second.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    private void act(class_3222 player, String[] words, String rest) {
        String name = words[0];
        class_3218 world = player.method_51469();
        if (rest.startsWith("/")) {
            command(new class_2168(server, player), rest.substring(1));
            return;
        }
        String outcome;
        switch (words[1]) {
            case "move" -> {
                player.setPosition(world(words, 5, world), pos(words, 2));
                if (player.method_51469() != world) {
                    ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(player, world, player.method_51469());
                }
                outcome = "moved";
            }
            case "sel" -> outcome = selection(player, words);
            case "pos1", "pos2" -> {
                RegionSelector selector = session(player).getRegionSelector(FabricAdapter.adapt(world));
                BlockVector3 at = BlockVector3.at(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                if (words[1].equals("pos1")) selector.selectPrimary(at, null);
                else selector.selectSecondary(at, null);
                outcome = words[1].equals("pos1") ? "primary set" : "secondary set";
            }
            case "break" -> {
                class_2338 pos = pos(words, 2);
                class_2248 block = world.method_8320(pos).method_26204();
                // The block is gone as soon as the attack callback passes, whereas in the game,
                // outside creative, an attack only starts mining and the break comes later.
                outcome = cancelledOr(AttackBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, pos, class_2350.UP),
                        () -> world.setBlock(pos, class_2246.field_10124), id(block) + " broken");
            }
            case "place" -> {
                class_2338 pos = pos(words, 2);
                class_1792 item = lookup(class_1802.BY_ID, words[5], "item");
                player.setStackInHand(new class_1799(item));
                class_2248 block = class_2248.method_9503(item);
                class_3965 hit = new class_3965(new class_2338(pos.x(), pos.y() - 1, pos.z()), class_2350.UP);
                outcome = cancelledOr(UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, hit),
                        () -> { if (block != class_2246.field_10124) world.setBlock(pos, block); },
                        block == class_2246.field_10124 ? "nothing placed" : id(block) + " placed");
            }
            case "use" -> {
                class_2338 pos = pos(words, 2);
                player.setStackInHand(class_1799.field_8037);
                class_2248 block = world.method_8320(pos).method_26204();
                outcome = cancelledOr(UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, new class_3965(pos, class_2350.UP)),
                        () -> {}, id(block) + (CONTAINERS.contains(block) ? " opened" : " used"));
            }
            case "useitem" -> {
                class_1792 item = lookup(class_1802.BY_ID, words[2], "item");
                player.setStackInHand(new class_1799(item));
                outcome = cancelledOr(UseItemCallback.EVENT.invoker().interact(player, world, class_1268.field_5808).method_5467(),
                        () -> {}, "minecraft:" + item + " used");
            }
            case "attack" -> outcome = cancelledOr(AttackEntityCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, player(words[2]), null),
                    () -> {}, words[2] + " hit");
            case "respawn" -> {
                // Always respawns at 0 64 0 in the overworld; the game uses the player's set spawn
                // point when there is one.
                class_3222 respawned = new class_3222(player.method_5667(), name, player.getOpLevel(), server.getWorld(class_1937.field_25179), SPAWN);
                List<class_3222> players = server.method_3760().method_14571();
                players.set(players.indexOf(player), respawned);
                ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, respawned, false);
                outcome = "respawned at 0 64 0";
            }
            default -> throw new IllegalArgumentException("unknown action " + words[1]);
        }
        server.print(String.join(" ", words) + ": " + outcome);
    }

    /** Carries the action out only on PASS. */
    private static String cancelledOr(class_1269 result, Runnable action, String done) {
        if (result != class_1269.field_5811) return "cancelled";
        action.run();
        return done;
    }

    private String selection(class_3222 player, String[] words) {
        LocalSession session = session(player);
        if (words.length > 2) {
            session.setRegionSelector(new RegionSelector(words[2].equals("poly")));
            return words[2].equals("poly") ? "polygon selection" : "cuboid selection";
        }
        Region region = session.getSelection();
        if (region instanceof CuboidRegion cuboid) {
            return "cuboid " + text(cuboid.getPos1()) + " to " + text(cuboid.getPos2());
        }
        if (region instanceof Polygonal2DRegion poly) {
            return "polygon " + poly.getPoints().stream().map(p -> p.getBlockX() + " " + p.getBlockZ()).collect(Collectors.joining(", "))
                    + " from y " + poly.getMinimumY() + " to " + poly.getMaximumY();
        }
        return "incomplete";
    }

    private static String text(BlockVector3 v) {
        return v.getBlockX() + " " + v.getBlockY() + " " + v.getBlockZ();
    }

    private static LocalSession session(class_3222 player) {
        return WorldEdit.getInstance().getSessionManager().get(FabricAdapter.adaptPlayer(player));
    }

    private void command(class_2168 source, String command) {
        try {
            server.getCommandDispatcher().execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    private void join(String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        // Op gives level 4 and anyone else level 0; the game reads levels from its operator list.
        server.method_3760().method_14571().add(new class_3222(id, name, op ? 4 : 0, server.getWorld(class_1937.field_25179), SPAWN));
        server.method_3793().add(new GameProfile(id, name));
        server.print(name + " joined" + (op ? " as op" : ""));
    }

    private class_3222 player(String name) {
        return server.method_3760().method_14571().stream().filter(p -> p.method_5477().getString().equals(name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no player named " + name));
    }

    private static class_2338 pos(String[] words, int from) {
        return new class_2338(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** The world named at that word, or the fallback when the line names none. */
    private class_3218 world(String[] words, int at, class_3218 fallback) {
        if (words.length <= at) return fallback;
        for (class_3218 world : server.method_3738()) {
            if (world.method_27983().method_29177().method_12832().equals(words[at])) return world;
        }
        throw new IllegalArgumentException("unknown world " + words[at]);
    }

    private static <T> T lookup(Map<String, T> table, String id, String kind) {
        T found = table.get(id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id);
        if (found == null) throw new IllegalArgumentException("unknown " + kind + " " + id);
        return found;
    }

    private static String id(class_2248 block) {
        return block.method_40142().method_40237().method_29177().toString();
    }

    /** Runs each game-test method of each fabric-gametest entrypoint; true when all passed. */
    public boolean runGameTests() {
        int passed = 0, failed = 0;
        for (Object tests : FabricLoader.getInstance().getEntrypoints("fabric-gametest", Object.class)) {
            List<Method> methods = Stream.of(tests.getClass().getMethods()).filter(m -> m.isAnnotationPresent(class_6302.class))
                    .sorted(Comparator.comparing(Method::getName)).toList();
            for (Method method : methods) {
                class_4516 context = new class_4516();
                String failure;
                try {
                    // A test passes only if it calls complete before the method returns; the game
                    // keeps ticking a test until it succeeds or reaches its timeout.
                    method.invoke(tests, context);
                    failure = context.isCompleted() ? null : "never completed";
                } catch (InvocationTargetException e) {
                    failure = String.valueOf(e.getCause().getMessage());
                } catch (IllegalAccessException e) {
                    failure = e.getMessage();
                }
                server.print("gametest " + method.getName() + ": " + (failure == null ? "passed" : "failed: " + failure));
                if (failure == null) passed++;
                else failed++;
            }
        }
        server.print(passed + " passed, " + failed + " failed");
        return failed == 0;
    }
}
