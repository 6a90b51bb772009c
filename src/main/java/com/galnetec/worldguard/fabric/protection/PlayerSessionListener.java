package com.galnetec.worldguard.fabric.protection;

import com.galnetec.worldguard.fabric.WorldGuardFabricMod;
import com.galnetec.worldguard.fabric.region.ApplicableRegionSet;
import com.galnetec.worldguard.fabric.region.ProtectedRegion;
import com.galnetec.worldguard.fabric.region.RegionManagerImpl;
import com.galnetec.worldguard.fabric.region.flag.DefaultFlags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Tracks player region sessions for greeting/farewell messages.
 *
 * <p>Fabric has no native region-enter/leave callback, so we diff the set of
 * regions at the player's position every server tick. When the set changes,
 * greeting/farewell messages are triggered.</p>
 */
public class PlayerSessionListener {

    // Cache: player UUID → last known set of region IDs they were inside.
    private final Map<UUID, Set<String>> currentRegions = new HashMap<>();

    /** Register the server tick hook. */
    public void register() {
        // Runs at the end of every server tick for every online player, so the work grows with
        // player count times one region lookup each.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                tick(player);
            }
        });

        // Clear the cached regions when the player respawns
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) ->
                currentRegions.remove(oldPlayer.method_5667()));

        // Clear them when the player disconnects
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                currentRegions.remove(handler.field_14140.method_5667()));

        // On a change of world, the regions left behind say farewell from the old world's manager
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> {
            RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(origin);
            Set<String> left = currentRegions.remove(player.method_5667());
            if (left == null) return;
            for (String id : left) {
                onLeave(player, mgr.getRegion(id));
            }
        });
    }

    private void tick(class_3222 player) {
        class_3218 world = player.method_51469();
        RegionManagerImpl mgr = WorldGuardFabricMod.getInstance()
                .getRegionContainer().get(world);
        // Without a manager, the player's cached set stays as it was.
        if (mgr == null) return;

        class_2338 pos = player.method_24515();
        ApplicableRegionSet set = ApplicableRegionSet.at(mgr, pos);

        Set<String> nowIds = new HashSet<>();
        for (ProtectedRegion r : set.getRegions()) {
            nowIds.add(r.getId());
        }

        // A player with no cache entry (first tick, or after a removal above) starts from an
        // empty set, so every region at their position greets them.
        Set<String> before = currentRegions.getOrDefault(player.method_5667(), new HashSet<>());

        // Entered new regions → greeting
        for (String id : nowIds) {
            if (!before.contains(id)) {
                // getRegion can return null for an id that no longer exists. onEnter and onLeave
                // then send nothing.
                onEnter(player, mgr.getRegion(id));
            }
        }

        // Left regions → farewell
        for (String id : before) {
            if (!nowIds.contains(id)) {
                onLeave(player, mgr.getRegion(id));
            }
        }

        // The cached set is replaced as a whole, so the next tick diffs against exactly this
        // tick's ids.
        currentRegions.put(player.method_5667(), nowIds);
    }

    private void onEnter(class_3222 player, ProtectedRegion region) {
        if (region == null) return;
        // A null or blank flag sends nothing; %id% becomes the region id. Example: "Welcome to
        // %id%" in "town" shows "Welcome to town".
        String greeting = region.getFlag(DefaultFlags.GREETING);
        if (greeting != null && !greeting.isBlank()) {
            String msg = greeting.replace("%id%", region.getId());
            player.method_7353(class_2561.method_43470("§a" + msg), true);
        }
        String title = region.getFlag(DefaultFlags.GREETING_TITLE);
        if (title != null && !title.isBlank()) {
            player.method_7353(class_2561.method_43470("§6§l" + title.replace("%id%", region.getId())), false);
        }
    }

    private void onLeave(class_3222 player, ProtectedRegion region) {
        if (region == null) return;
        String farewell = region.getFlag(DefaultFlags.FAREWELL);
        if (farewell != null && !farewell.isBlank()) {
            String msg = farewell.replace("%id%", region.getId());
            player.method_7353(class_2561.method_43470("§c" + msg), true);
        }
        String title = region.getFlag(DefaultFlags.FAREWELL_TITLE);
        if (title != null && !title.isBlank()) {
            player.method_7353(class_2561.method_43470("§6§l" + title.replace("%id%", region.getId())), false);
        }
    }
}
