/*
 * Blocks blacklisted items and blocks on the server: three Fabric player callbacks (using an item,
 * right-clicking a block, left-clicking a block) each turn the item or block into a registry id
 * and look up a blacklist entry. When an entry matches, handle runs its actions in order. What
 * handle returns decides whether the event is cancelled. The blacklist is given to the
 * constructor, and nothing is hooked until register is called.
 */
package com.galnetec.worldguard.fabric.protection;

import com.galnetec.worldguard.fabric.WorldGuardFabricMod;
import com.galnetec.worldguard.fabric.blacklist.Blacklist;
import com.galnetec.worldguard.fabric.blacklist.BlacklistAction;
import com.galnetec.worldguard.fabric.blacklist.BlacklistEntry;

import java.util.Set;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric event listener for the blacklist module.
 *
 * <p>When a player uses or interacts with a blacklisted item/block, the
 * configured actions for that entry are executed in order; a deny action
 * stops the remaining ones.</p>
 */
public class BlacklistListener {

    private final Blacklist blacklist;

    public BlacklistListener(Blacklist blacklist) {
        this.blacklist = blacklist;
    }

    public void register() {

        // Item use — right-clicking with an item
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (world.field_9236) return class_1271.method_22430(class_1799.field_8037);

            class_1799 stack = player.method_5998(hand);
            String itemId = stack.method_7909().toString();
            // The item is looked up twice: first by its registry id, then, if that finds nothing,
            // by the item's own toString. Messages always show the registry id, even when the
            // match came from the toString form.
            String registryId = class_7923.field_41178.method_10221(stack.method_7909()).toString();

            BlacklistEntry entry = blacklist.findMatch(registryId);
            if (entry == null) {
                entry = blacklist.findMatch(itemId);
            }
            if (entry == null) {
                return class_1271.method_22430(class_1799.field_8037);
            }

            // The stack is built with method_22431 only when handle returns field_5814, which it
            // does only for DENY. Entries with only NOTIFY, LOG, BROADCAST or TELL let the use go
            // on.
            class_1269 result = handle(entry, player, registryId);
            return result == class_1269.field_5814
                    ? class_1271.method_22431(stack)
                    : class_1271.method_22430(stack);
        });

        // Block use — right-clicking a block
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.field_9236) return class_1269.field_5811;

            class_2338 pos = hitResult.method_17777();
            class_2248 block = world.method_8320(pos).method_26204();
            // Blocks are matched by registry key alone; there is no toString fallback as there is
            // for items.
            String registryId = block.method_40142().method_40237().method_29177().toString();

            BlacklistEntry entry = blacklist.findMatch(registryId);
            if (entry == null) return class_1269.field_5811;

            // handle's result is returned as is, so only a DENY action cancels the click.
            return handle(entry, player, registryId);
        });

        // Block attack — left-clicking a block
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            if (world.field_9236) return class_1269.field_5811;

            class_2248 block = world.method_8320(pos).method_26204();
            String registryId = block.method_40142().method_40237().method_29177().toString();

            BlacklistEntry entry = blacklist.findMatch(registryId);
            if (entry == null) return class_1269.field_5811;

            return handle(entry, player, registryId);
        });
    }

    /**
     * Actions run in list order, and DENY returns at once. For example, [LOG, DENY, NOTIFY] writes
     * the log line and denies, but never notifies. An empty action list returns field_5811. The
     * itemId parameter holds a registry id for both items and blocks.
     */
    private class_1269 handle(BlacklistEntry entry, class_1657 player, String itemId) {
        for (var action : entry.actions()) {
            switch (action) {
                case DENY -> {
                    if (player instanceof class_3222 sp) {
                        sp.method_7353(class_2561.method_43470("§c[WorldGuard] Blacklisted: " + itemId), true);
                    }
                    return class_1269.field_5814;
                }
                // The server reached through the player's world may be null; notifyAdmins checks
                // for that itself.
                case NOTIFY -> notifyAdmins(player.method_5770().method_8503(), player, itemId);
                case LOG -> WorldGuardFabricMod.LOGGER.info("[Blacklist] {} used {}", player.method_5477().getString(), itemId);
                case BROADCAST -> broadcast(player, itemId);
                case TELL -> {
                    if (player instanceof class_3222 sp) {
                        sp.method_7353(class_2561.method_43470("§e[WorldGuard] You used a blacklisted item: " + itemId), false);
                    }
                }
            }
        }
        return class_1269.field_5811;
    }

    private void notifyAdmins(MinecraftServer server, class_1657 player, String itemId) {
        if (server == null) return;
        // The loop runs over a copy of the player list. Every online player with worldguard.notify
        // gets the message, and that includes the acting player if they have the permission.
        for (class_3222 p : Set.copyOf(server.method_3760().method_14571())) {
            if (WorldGuardFabricMod.getInstance().getPermissions()
                    .hasPermission(p, "worldguard.notify")) {
                p.method_7353(class_2561.method_43470("§6[Blacklist] " + player.method_5477().getString() + " used " + itemId), false);
            }
        }
    }

    private void broadcast(class_1657 player, String itemId) {
        // With no server reachable, nothing is broadcast.
        if (player.method_5770().method_8503() == null) return;
        player.method_5770().method_8503().method_3760().method_43514(
                class_2561.method_43470("§d[Blacklist] " + player.method_5477().getString() + " used " + itemId), false);
    }
}
