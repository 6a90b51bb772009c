package com.galnetec.worldguard.fabric.protection;

import com.galnetec.worldguard.fabric.WorldGuardFabricMod;
import com.galnetec.worldguard.fabric.region.ApplicableRegionSet;
import com.galnetec.worldguard.fabric.region.ProtectedRegion;
import com.galnetec.worldguard.fabric.region.RegionManagerImpl;
import com.galnetec.worldguard.fabric.region.flag.DefaultFlags;
import com.galnetec.worldguard.fabric.region.flag.StateFlag;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Registers global (server-wide) Fabric event callbacks for protection.
 *
 * <p>Each callback checks the region flags at the event location and cancels
 * the event when the operation is denied. Players with the build bypass
 * permission skip the build check.</p>
 */
public class GlobalProtectionListener {

    // ─── Default messages ──────────────────────────────────────────────────

    private static final String DEFAULT_DENY_BUILD = "§cHey! Sorry, but you can't build here.";
    private static final String DEFAULT_DENY_BREAK = "§cHey! Sorry, but you can't break that here.";
    private static final String DEFAULT_DENY_INTERACT = "§cHey! Sorry, but you can't interact with that here.";
    private static final String DEFAULT_DENY_USE = "§cHey! Sorry, but you can't use that here.";
    private static final String DEFAULT_DENY_PVP = "§cHey! Sorry, but you can't PVP here.";
    private static final String DEFAULT_DENY_CHEST = "§cHey! Sorry, but you can't open that here.";

    // ─── Registration ──────────────────────────────────────────────────────

    /** Register all protection callbacks. */
    public void register() {
        // Each helper adds its own callback; registerMobSpawn currently adds none.
        registerBlockBreak();
        registerBlockPlace();
        registerInteract();
        registerPvp();
        registerMobSpawn();
    }

    // ─── Block break ────────────────────────────────────────────────────────

    private void registerBlockBreak() {
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            if (world.field_9236) return class_1269.field_5811;

            // isBreak true only changes the deny reason to BREAK, which selects the break message.
            // The region check is the same as for placing.
            CheckResult result = checkBuild(player, world, pos, true);
            if (result.denied) {
                sendDeny(player, world, pos, result);
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });
    }

    // ─── Block place ────────────────────────────────────────────────────────

    private void registerBlockPlace() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.field_9236) return class_1269.field_5811;

            // Right-click interact on existing block — check interact flag
            class_1799 stack = player.method_5998(hand);
            // A stack counts as placeable only if it is non-empty, is not class_1802.field_8162,
            // and method_9503 maps its item to something other than class_2246.field_10124.
            // Anything else is handled as an interaction with the clicked block.
            boolean isPlaceable = !stack.method_7960() && !stack.method_31574(class_1802.field_8162)
                    && class_2248.method_9503(stack.method_7909()) != class_2246.field_10124;

            // A placement runs only the build check. Chest-access and use are not consulted for
            // it.
            if (!isPlaceable) {
                // Right-click interaction on existing block
                CheckResult interactResult = checkInteract(player, world, hitResult.method_17777(), hand);
                if (interactResult.denied) {
                    sendDeny(player, world, hitResult.method_17777(), interactResult);
                    return class_1269.field_5814;
                }
                return class_1269.field_5811;
            }

            // Placing a block — check build flag at target position
            class_2338 placeAt = hitResult.method_17777().method_10093(hitResult.method_17780());
            CheckResult result = checkBuild(player, world, placeAt, false);
            if (result.denied) {
                sendDeny(player, world, placeAt, result);
                return class_1269.field_5814;
            }

            return class_1269.field_5811;
        });
    }

    // ─── Interact ───────────────────────────────────────────────────────────

    private void registerInteract() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (world.field_9236) return class_1271.method_22430(class_1799.field_8037);

            // Right-click with an item — check use flag
            CheckResult result = checkUse(player, world, player.method_24515());
            if (result.denied) {
                sendDeny(player, world, player.method_24515(), result);
                return class_1271.method_22431(class_1799.field_8037);
            }
            return class_1271.method_22430(class_1799.field_8037);
        });
    }

    // ─── PvP ────────────────────────────────────────────────────────────────

    private void registerPvp() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (world.field_9236) return class_1269.field_5811;

            // Only attacks on a class_1657 inside a class_3218 are checked. Every other target
            // passes.
            if (entity instanceof class_1657 target && world instanceof class_3218 serverWorld) {
                ApplicableRegionSet set = at(serverWorld, target.method_24515());
                // The flag is read at the target's position for the attacker's UUID. Only an
                // explicit DENY blocks; any other value lets the attack through.
                StateFlag.State pvpState = set.queryValue(DefaultFlags.PVP, player.method_5667());

                if (pvpState == StateFlag.State.DENY) {
                    sendDeny(player, serverWorld, target.method_24515(),
                            new CheckResult(true, DenyReason.PVP, findDenyRegion(set)));
                    return class_1269.field_5814;
                }
            }

            return class_1269.field_5811;
        });
    }

    // ─── Mob spawn ──────────────────────────────────────────────────────────

    private void registerMobSpawn() {
    }

    // ─── Helpers ────────────────────────────────────────────────────────────

    /** Why an action was denied, used to pick the default message. */
    private enum DenyReason { BUILD, BREAK, INTERACT, USE, PVP, CHEST }

    /** Packs the deny result: boolean denied + reason + first deny-message region. */
    private record CheckResult(boolean denied, DenyReason reason, ProtectedRegion denyRegion) {
        /**
         * An allowed result has a null reason and region. sendDeny is only called with denied
         * results, whose reason is always set, so its switch never sees null.
         */
        static CheckResult allowed() { return new CheckResult(false, null, null); }
    }

    /** Finds the first region in the set that has a non-empty deny-message flag. */
    private static ProtectedRegion findDenyRegion(ApplicableRegionSet set) {
        // Returns the first match in getRegions() order, so overlapping regions with messages
        // resolve by that order.
        for (ProtectedRegion r : set.getRegions()) {
            String msg = r.getFlag(DefaultFlags.DENY_MESSAGE);
            if (msg != null && !msg.isBlank()) return r;
        }
        return null;
    }

    /**
     * Send a deny message to the player.
     * If {@code result.denyRegion} has a custom {@code deny-message}, use it
     * (replacing {@code %id%} with the region name). Otherwise fall back to
     * the default message for the deny reason.
     */
    private void sendDeny(class_1657 player, class_1937 world, class_2338 pos, CheckResult result) {
        String message;
        // denyRegion is only ever filled by findDenyRegion, which picks a region whose message is
        // non-blank, so custom is non-null here.
        if (result.denyRegion != null) {
            String custom = result.denyRegion.getFlag(DefaultFlags.DENY_MESSAGE);
            // Example: the message "No entry to %id%" in region "spawn" becomes "No entry to
            // spawn".
            message = custom.replace("%id%", result.denyRegion.getId());
        } else {
            message = switch (result.reason) {
                case BUILD -> DEFAULT_DENY_BUILD;
                case BREAK -> DEFAULT_DENY_BREAK;
                case INTERACT -> DEFAULT_DENY_INTERACT;
                case USE -> DEFAULT_DENY_USE;
                case PVP -> DEFAULT_DENY_PVP;
                case CHEST -> DEFAULT_DENY_CHEST;
            };
        }
        // Players other than class_3222 get no message, but the event is still cancelled.
        if (player instanceof class_3222 sp) {
            sp.method_7353(class_2561.method_43470(message), true);
        }
    }

    /** Build check result. Never denies players with the build bypass permission. */
    private CheckResult checkBuild(class_1657 player, class_1937 world, class_2338 pos, boolean isBreak) {
        // Worlds that are not class_3218 always allow.
        if (world instanceof class_3218 serverWorld) {
            RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(serverWorld);
            // An empty manager allows everything without running a query.
            if (mgr.size() == 0) return CheckResult.allowed();

            ApplicableRegionSet set = ApplicableRegionSet.at(mgr, pos);
            // class_3222 players are judged only by canBuild and the bypass permission; the BUILD
            // flag is never read for them.
            if (player instanceof class_3222 sp) {
                // Members always have build rights in their region
                if (set.canBuild(sp.method_5667())) return CheckResult.allowed();
                // Bypass permission
                if (WorldGuardFabricMod.getInstance().getPermissions()
                        .hasPermission(sp, "worldguard.build.bypass")) return CheckResult.allowed();
                return new CheckResult(true, isBreak ? DenyReason.BREAK : DenyReason.BUILD, findDenyRegion(set));
            }
            // Not a server player: respect build flag
            if (set.queryValue(DefaultFlags.BUILD) == StateFlag.State.ALLOW) {
                return CheckResult.allowed();
            }
            return new CheckResult(true, isBreak ? DenyReason.BREAK : DenyReason.BUILD, findDenyRegion(set));
        }
        return CheckResult.allowed();
    }

    /** Interact check result. Chest containers check chest-access; others check use. */
    private CheckResult checkInteract(class_1657 player, class_1937 world, class_2338 pos, class_1268 hand) {
        if (world instanceof class_3218 serverWorld) {
            RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(serverWorld);
            if (mgr.size() == 0) return CheckResult.allowed();
            ApplicableRegionSet set = ApplicableRegionSet.at(mgr, pos);

            // Members bypass
            if (player instanceof class_3222 sp && set.canBuild(sp.method_5667())) {
                return CheckResult.allowed();
            }

            // Check if it's a container block.
            class_2680 state = world.method_8320(pos);
            // Only these four blocks use CHEST_ACCESS. Every other block falls through to USE.
            boolean isChest = state.method_26204() == class_2246.field_10034
                    || state.method_26204() == class_2246.field_16328
                    || state.method_26204() == class_2246.field_10603
                    || state.method_26204() == class_2246.field_10443;

            if (isChest) {
                // Anything but an explicit ALLOW denies, including an unset flag. PvP is the
                // opposite: it blocks only on an explicit DENY.
                if (set.queryValue(DefaultFlags.CHEST_ACCESS) != StateFlag.State.ALLOW) {
                    return new CheckResult(true, DenyReason.CHEST, findDenyRegion(set));
                }
                return CheckResult.allowed();
            }

            // Right-clicking any other block checks use flag
            if (set.queryValue(DefaultFlags.USE) != StateFlag.State.ALLOW) {
                // The USE flag decides here, but the reason is INTERACT, so the interact message
                // is shown.
                return new CheckResult(true, DenyReason.INTERACT, findDenyRegion(set));
            }
            return CheckResult.allowed();
        }
        return CheckResult.allowed();
    }

    /** Use-item check result. */
    private CheckResult checkUse(class_1657 player, class_1937 world, class_2338 pos) {
        if (world instanceof class_3218 serverWorld) {
            RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(serverWorld);
            if (mgr.size() == 0) return CheckResult.allowed();
            ApplicableRegionSet set = ApplicableRegionSet.at(mgr, pos);
            // Members bypass, as for interacting, and so does anyone canBuild lets through, such as
            // outside every region; the rest need USE set to ALLOW.
            if (player instanceof class_3222 sp && set.canBuild(sp.method_5667())) return CheckResult.allowed();
            if (set.queryValue(DefaultFlags.USE) == StateFlag.State.ALLOW) return CheckResult.allowed();
            return new CheckResult(true, DenyReason.USE, findDenyRegion(set));
        }
        return CheckResult.allowed();
    }

    /** Region query helper. Gets region set from world's RegionManager. */
    private ApplicableRegionSet at(class_3218 world, class_2338 pos) {
        // Unlike the check helpers, this queries even when the manager is empty.
        RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(world);
        return ApplicableRegionSet.at(mgr, pos);
    }
}
