/*
 * Provides the in-game /rg command tree for creating, inspecting and editing protected regions.
 * register builds one Brigadier tree, gating each subcommand behind a permission node checked by
 * perm. Each handler fetches the current world's RegionManagerImpl from the mod's region
 * container, checks its input, changes regions through that manager, and then calls saveNow(world)
 * so the change reaches storage at once. The reserved id "__global__" takes its own path in most
 * handlers, because that region has no spatial extent. Ownership edits resolve player names to
 * UUIDs, and select copies a cuboid region's corners into the player's WorldEdit session.
 */
package com.galnetec.worldguard.fabric.region;

import com.galnetec.worldguard.fabric.WorldGuardFabricMod;
import com.galnetec.worldguard.fabric.region.flag.Flag;
import com.galnetec.worldguard.fabric.region.flag.FlagFormatException;
import com.galnetec.worldguard.fabric.region.flag.FlagRegistry;
import com.galnetec.worldguard.fabric.util.Domain;
import com.galnetec.worldguard.fabric.util.WorldEditAdapter;
import com.galnetec.worldguard.fabric.util.WorldEditSelectionBridge;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Holds no fields, so every handler reads shared state through WorldGuardFabricMod.getInstance()
 * when it runs, and one instance can be registered once and reused.
 */
public class RegionCommand {

    /**
     * Each branch's requires predicate hides the subcommand from a source that lacks the node. Ids
     * use word(), so they cannot contain spaces. The flag name uses string(), so it may be quoted.
     * The flag value uses greedyString(), which takes the rest of the input, so it has to stay the
     * last argument. "info" and "setparent" also run without their last argument: "info" then
     * reports regions at the player's position, and "setparent" then clears the parent. Note that
     * "reload" checks the node "worldguard.region.load".
     */
    public void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("rg")
                .then(class_2170.method_9247("define")
                        .requires(src -> perm(src, "worldguard.region.define"))
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .executes(this::define)))
                .then(class_2170.method_9247("definepoly")
                        .requires(src -> perm(src, "worldguard.region.define"))
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .executes(this::definePoly)))
                .then(class_2170.method_9247("remove")
                        .requires(src -> perm(src, "worldguard.region.remove"))
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .executes(this::remove)))
                .then(class_2170.method_9247("info")
                        .requires(src -> perm(src, "worldguard.region.info"))
                        .executes(this::infoAtPosition)
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .executes(this::info)))
                .then(class_2170.method_9247("list")
                        .requires(src -> perm(src, "worldguard.region.list"))
                        .executes(this::list))
                .then(class_2170.method_9247("flag")
                        .requires(src -> perm(src, "worldguard.region.flag"))
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .then(class_2170.method_9244("flag", StringArgumentType.string())
                                        .executes(this::flagGet)
                                        .then(class_2170.method_9244("value", StringArgumentType.greedyString())
                                                .executes(this::flagSet)))))
                .then(class_2170.method_9247("addowner")
                        .requires(src -> perm(src, "worldguard.region.addowner"))
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .executes(this::addOwner))))
                .then(class_2170.method_9247("addmember")
                        .requires(src -> perm(src, "worldguard.region.addmember"))
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .executes(this::addMember))))
                .then(class_2170.method_9247("removeowner")
                        .requires(src -> perm(src, "worldguard.region.removeowner"))
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .executes(this::removeOwner))))
                .then(class_2170.method_9247("removemember")
                        .requires(src -> perm(src, "worldguard.region.removemember"))
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .executes(this::removeMember))))
                .then(class_2170.method_9247("setpriority")
                        .requires(src -> perm(src, "worldguard.region.setpriority"))
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .then(class_2170.method_9244("priority", IntegerArgumentType.integer())
                                        .executes(this::setPriority))))
                .then(class_2170.method_9247("setparent")
                        .requires(src -> perm(src, "worldguard.region.setparent"))
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .executes(this::clearParent)
                                .then(class_2170.method_9244("parent", StringArgumentType.word())
                                        .executes(this::setParent))))
                .then(class_2170.method_9247("select")
                        .requires(src -> perm(src, "worldguard.region.select"))
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .executes(this::select)))
                .then(class_2170.method_9247("save")
                        .requires(src -> perm(src, "worldguard.region.save"))
                        .executes(this::save))
                .then(class_2170.method_9247("reload")
                        .requires(src -> perm(src, "worldguard.region.load"))
                        .executes(this::reloadRegions))
        );
    }

    /**
     * Creates a cuboid region from the player's WorldEdit selection, or creates the virtual global
     * region when the id is "__global__". Returns 1 on success and 0 after an error reply, which
     * is the usual Brigadier success count.
     */
    private int define(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        String id = StringArgumentType.getString(ctx, "id");
        class_3218 world = player.method_51469();
        RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(world);

        /* __global__ virtual region — no WorldEdit selection required */
        if ("__global__".equals(id)) {
            // A global region that already exists is not treated as a failure. The command returns
            // 1 and sends only a hint, not an error.
            if (mgr.getRegion(id) != null) {
                ctx.getSource().method_9226(() -> class_2561.method_43470("The __global__ region already exists. Use /rg flag __global__ <flag> <value> to set world-wide flags."), false);
                return 1;
            }
            GlobalProtectedRegion global = new GlobalProtectedRegion(id);
            mgr.addRegion(global);
            WorldGuardFabricMod.getInstance().getRegionContainer().saveNow(world);
            ctx.getSource().method_9226(() -> class_2561.method_43470("Global region '__global__' created. Use /rg flag __global__ <flag> <value> to set world-wide flags."), true);
            return 1;
        }

        // A null result means there is no usable cuboid selection. Otherwise the two entries are
        // the corners passed straight to the region constructor.
        class_2338[] sel = WorldEditSelectionBridge.getCuboidSelection(player);
        if (sel == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Make a cuboid selection with WorldEdit first."));
            return 0;
        }
        // The duplicate check runs after the selection check. A player with no selection therefore
        // sees the selection hint even when the id is already taken.
        if (mgr.getRegion(id) != null) {
            ctx.getSource().method_9213(class_2561.method_43470("Region '" + id + "' already exists."));
            return 0;
        }
        ProtectedCuboidRegion region = new ProtectedCuboidRegion(id, sel[0], sel[1]);
        // The player who defines the region becomes its first owner. The global branch above adds
        // no owner.
        region.getOwners().addPlayer(player.method_5667());
        mgr.addRegion(region);
        // Persists only this world's regions, straight away, rather than waiting for a later full
        // save.
        WorldGuardFabricMod.getInstance().getRegionContainer().saveNow(world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Region '" + id + "' defined."), true);
        return 1;
    }

    /**
     * Works like define but builds a polygonal prism. The selection gives the 2D points, and minY
     * and maxY give the vertical extent.
     */
    private int definePoly(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        String id = StringArgumentType.getString(ctx, "id");

        /* __global__ has no spatial extent, so it cannot be defined as a polygon */
        if ("__global__".equals(id)) {
            // Refused before any selection lookup, because a global region has no points to take
            // from the selection.
            ctx.getSource().method_9213(class_2561.method_43470("The __global__ region has no spatial extent — use /rg define __global__ instead."));
            return 0;
        }

        WorldEditSelectionBridge.PolygonSelection sel = WorldEditSelectionBridge.getPolygonSelection(player);
        if (sel == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Make a polygonal selection with WorldEdit first."));
            return 0;
        }
        // The world and its manager are looked up only after a valid polygon selection is found.
        class_3218 world = player.method_51469();
        RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(world);
        if (mgr.getRegion(id) != null) {
            ctx.getSource().method_9213(class_2561.method_43470("Region '" + id + "' already exists."));
            return 0;
        }
        ProtectedPolygonalRegion region = new ProtectedPolygonalRegion(id, sel.points(), sel.minY(), sel.maxY());
        region.getOwners().addPlayer(player.method_5667());
        mgr.addRegion(region);
        WorldGuardFabricMod.getInstance().getRegionContainer().saveNow(world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Polygon region '" + id + "' defined."), true);
        return 1;
    }

    /**
     * Takes the world from the command source, not from a player, and never calls the player
     * accessor. It can therefore run without a player and throws no CommandSyntaxException.
     */
    private int remove(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        class_3218 world = ctx.getSource().method_9225();
        RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(world);

        // Checked before the lookup, so "__global__" is refused whether or not it exists in this
        // world.
        if ("__global__".equals(id)) {
            ctx.getSource().method_9213(class_2561.method_43470("The __global__ region cannot be removed. Clear its flags with /rg flag __global__ <flag> instead."));
            return 0;
        }

        // removeRegion returns the removed region, or null when the id is absent. The world is
        // saved only when something was actually removed.
        ProtectedRegion removed = mgr.removeRegion(id);
        if (removed == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Region '" + id + "' not found."));
            return 0;
        }
        WorldGuardFabricMod.getInstance().getRegionContainer().saveNow(world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Region '" + id + "' removed."), true);
        return 1;
    }

    /**
     * Sends a one-line summary with counts of owners, members and flags. A second line listing
     * each flag's name and value follows only when the region has flags.
     */
    private int info(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        class_3218 world = ctx.getSource().method_9225();
        RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(world);
        ProtectedRegion r = mgr.getRegion(id);
        if (r == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Region '" + id + "' not found."));
            return 0;
        }
        // The type shown is the runtime class's simple name, so it changes if a region class is
        // renamed. A region without a parent shows "(none)".
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "Region: " + r.getId() + " | type: " + r.getClass().getSimpleName()
                        + " | priority: " + r.getPriority()
                        + " | owners: " + r.getOwners().getPlayers().size()
                        + " | members: " + r.getMembers().getPlayers().size()
                        + " | parent: " + (r.getParent() != null ? r.getParent().getId() : "(none)")
                        + " | flags: " + r.getFlags().size()), false);
        // The guard ensures at least one "name=value, " pair has been appended before the trailing
        // separator is cut.
        if (!r.getFlags().isEmpty()) {
            StringBuilder fsb = new StringBuilder("  Flags: ");
            for (Map.Entry<Flag<?>, Object> e : r.getFlags().entrySet()) {
                fsb.append(e.getKey().getName()).append("=").append(e.getValue()).append(", ");
            }
            // Drops the final ", ". For example, "  Flags: pvp=deny, build=allow, " becomes "
            // Flags: pvp=deny, build=allow".
            String flagsOut = fsb.substring(0, fsb.length() - 2);
            ctx.getSource().method_9226(() -> class_2561.method_43470(flagsOut), false);
        }
        return 1;
    }

    /**
     * Uses the executing player's block position, so it throws CommandSyntaxException when the
     * source is not a player. The regions are listed in the order getApplicableRegions returns
     * them.
     */
    private int infoAtPosition(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(world);
        class_2338 pos = player.method_24515();
        List<ProtectedRegion> applicable = mgr.getApplicableRegions(pos);
        // Having no regions here counts as a successful query, so the command returns 1 rather
        // than 0.
        if (applicable.isEmpty()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "No regions apply at your current position (" + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() + ")."), false);
            return 1;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "Applicable regions at " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260()
                        + " (" + applicable.size() + "):"), false);
        // The instanceof chain tests GlobalProtectedRegion first. Any region type not named here
        // is labelled "other".
        for (ProtectedRegion r : applicable) {
            /* Label the region type for quick identification */
            String type = (r instanceof GlobalProtectedRegion) ? "global"
                    : (r instanceof ProtectedCuboidRegion) ? "cuboid"
                    : (r instanceof ProtectedPolygonalRegion) ? "polygon"
                    : "other";
            // "§a" shows the id in green and "§r" resets the formatting before the rest of the
            // line.
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "  §a" + r.getId() + "§r | type: " + type
                            + " | priority: " + r.getPriority()
                            + " | owners: " + r.getOwners().getPlayers().size()
                            + " | members: " + r.getMembers().getPlayers().size()
                            + " | flags: " + r.getFlags().size()), false);
        }
        return 1;
    }

    /**
     * Joins every region id in the source's world into one comma-separated line, in the manager's
     * iteration order.
     */
    private int list(CommandContext<class_2168> ctx) {
        class_3218 world = ctx.getSource().method_9225();
        RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(world);
        // The empty case returns early, which also keeps the substring below from using a negative
        // end index.
        if (mgr.size() == 0) {
            ctx.getSource().method_9226(() -> class_2561.method_43470("No regions in this world."), false);
            return 1;
        }
        StringBuilder sb = new StringBuilder("Regions (" + mgr.size() + "): ");
        for (ProtectedRegion r : mgr.getRegions()) {
            sb.append(r.getId()).append(", ");
        }
        // Removes the trailing ", ". With regions a and b the result is "Regions (2): a, b".
        String out = sb.substring(0, sb.length() - 2);
        ctx.getSource().method_9226(() -> class_2561.method_43470(out), false);
        return 1;
    }

    /**
     * Reads one flag's value from a region. The flag name is resolved first, so an unknown flag is
     * reported even when the region is also missing.
     */
    private int flagGet(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        String flagName = StringArgumentType.getString(ctx, "flag");
        FlagRegistry registry = WorldGuardFabricMod.getInstance().getFlagRegistry();
        Flag<?> flag = registry.get(flagName);
        if (flag == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown flag: " + flagName));
            return 0;
        }
        class_3218 world = ctx.getSource().method_9225();
        RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(world);
        ProtectedRegion r = mgr.getRegion(id);
        if (r == null) {
            /* Auto-create __global__ so admins can immediately query or set global flags */
            if ("__global__".equals(id)) {
                r = new GlobalProtectedRegion(id);
                mgr.addRegion(r);
            } else {
                ctx.getSource().method_9213(class_2561.method_43470("Region '" + id + "' not found."));
                return 0;
            }
        }
        // A null value means the flag is not set on this region, and it is shown as "(default)".
        Object val = r.getFlag(flag);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "Flag " + flagName + " on " + id + ": " + (val == null ? "(default)" : val.toString())), false);
        return 1;
    }

    /**
     * Parses the raw text with the flag's own parser and stores the result on the region. Unknown
     * flags and unknown regions are rejected before any parsing takes place.
     */
    private int flagSet(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        String flagName = StringArgumentType.getString(ctx, "flag");
        String value = StringArgumentType.getString(ctx, "value");
        FlagRegistry registry = WorldGuardFabricMod.getInstance().getFlagRegistry();
        Flag<?> flag = registry.get(flagName);
        if (flag == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown flag: " + flagName));
            return 0;
        }
        class_3218 world = ctx.getSource().method_9225();
        RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(world);
        ProtectedRegion r = mgr.getRegion(id);
        if (r == null) {
            /* Auto-create __global__ so admins can immediately set global flags */
            if ("__global__".equals(id)) {
                r = new GlobalProtectedRegion(id);
                mgr.addRegion(r);
            } else {
                ctx.getSource().method_9213(class_2561.method_43470("Region '" + id + "' not found."));
                return 0;
            }
        }
        // parseInput runs before setFlag. A FlagFormatException therefore leaves the existing flag
        // value unchanged and skips the save.
        try {
            Object parsed = flag.parseInput(value);
            r.setFlag(flag, parsed);
        } catch (FlagFormatException e) {
            ctx.getSource().method_9213(class_2561.method_43470("Invalid flag value: " + e.getMessage()));
            return 0;
        }
        WorldGuardFabricMod.getInstance().getRegionContainer().saveNow(world);
        // The confirmation repeats the text exactly as typed, not the parsed value's string form.
        ctx.getSource().method_9226(() -> class_2561.method_43470("Flag " + flagName + " on " + id + " set to " + value), true);
        return 1;
    }

    /**
     * The two booleans passed to modifyMembership are (add, owner). addOwner passes (true, true),
     * and the three methods below cover the other combinations.
     */
    private int addOwner(CommandContext<class_2168> ctx) {
        return modifyMembership(ctx, true, true);
    }

    private int addMember(CommandContext<class_2168> ctx) {
        return modifyMembership(ctx, true, false);
    }

    private int removeOwner(CommandContext<class_2168> ctx) {
        return modifyMembership(ctx, false, true);
    }

    private int removeMember(CommandContext<class_2168> ctx) {
        return modifyMembership(ctx, false, false);
    }

    /**
     * The region is looked up before the name is resolved, so an unknown region is reported first.
     * The same Domain calls serve both owners and members.
     */
    private int modifyMembership(CommandContext<class_2168> ctx, boolean add, boolean owner) {
        String id = StringArgumentType.getString(ctx, "id");
        String playerName = StringArgumentType.getString(ctx, "player");
        class_3218 world = ctx.getSource().method_9225();
        ProtectedRegion r = WorldGuardFabricMod.getInstance().getRegionContainer().get(world).getRegion(id);
        if (r == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Region '" + id + "' not found."));
            return 0;
        }
        UUID uuid = resolvePlayerUuid(ctx, playerName);
        if (uuid == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Cannot resolve player '" + playerName + "'."));
            return 0;
        }
        // The owner flag chooses the owners domain or the members domain. After that, add or
        // remove follows the same code for both.
        Domain domain = owner ? r.getOwners() : r.getMembers();
        if (add) {
            domain.addPlayer(uuid);
        } else {
            domain.removePlayer(uuid);
        }
        // Saves and reports success after either call, without checking whether the player was
        // already in, or already absent from, the domain.
        WorldGuardFabricMod.getInstance().getRegionContainer().saveNow(world);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                (owner ? "Owner" : "Member") + " " + playerName + " " + (add ? "added to" : "removed from")
                        + " region " + id), true);
        return 1;
    }

    /**
     * Looks the name up in the server's cached game profiles and uses that profile's UUID. When
     * the name is not found, it builds a name-based UUID from "OfflinePlayer:" plus the name.
     * Because orElseGet always supplies a value, this method does not return null. The fallback is
     * case-sensitive: "Steve" and "steve" give different UUIDs.
     */
    private UUID resolvePlayerUuid(CommandContext<class_2168> ctx, String name) {
        return ctx.getSource().method_9211().method_3793().method_14515(name)
                .map(GameProfile::getId)
                .orElseGet(() -> UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
    }

    /**
     * IntegerArgumentType.integer() has no bounds, so negative priorities are accepted.
     */
    private int setPriority(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        int priority = IntegerArgumentType.getInteger(ctx, "priority");
        class_3218 world = ctx.getSource().method_9225();
        ProtectedRegion r = WorldGuardFabricMod.getInstance().getRegionContainer().get(world).getRegion(id);
        if (r == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Region '" + id + "' not found."));
            return 0;
        }
        /* __global__ priority is fixed — do not allow overrides */
        if ("__global__".equals(id)) {
            ctx.getSource().method_9213(class_2561.method_43470("The __global__ region's priority is fixed and cannot be changed."));
            return 0;
        }
        r.setPriority(priority);
        WorldGuardFabricMod.getInstance().getRegionContainer().saveNow(world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Priority of " + id + " set to " + priority), true);
        return 1;
    }

    /**
     * The checks run in a fixed order: child missing, parent missing, child is "__global__", then
     * cycle. "__global__" may still be used as a parent.
     */
    private int setParent(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        String parentId = StringArgumentType.getString(ctx, "parent");
        class_3218 world = ctx.getSource().method_9225();
        RegionManagerImpl mgr = WorldGuardFabricMod.getInstance().getRegionContainer().get(world);
        ProtectedRegion r = mgr.getRegion(id);
        ProtectedRegion parent = mgr.getRegion(parentId);
        if (r == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Region '" + id + "' not found."));
            return 0;
        }
        if (parent == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Parent region '" + parentId + "' not found."));
            return 0;
        }
        if ("__global__".equals(id)) {
            ctx.getSource().method_9213(class_2561.method_43470("The __global__ region cannot have a parent."));
            return 0;
        }
        // This must run before setParent, since it assumes the current parent chain has no loop.
        // Passing this check on every change keeps that true.
        if (createsCycle(r, parent)) {
            ctx.getSource().method_9213(class_2561.method_43470("Cannot set parent: would create a cycle."));
            return 0;
        }
        r.setParent(parent);
        WorldGuardFabricMod.getInstance().getRegionContainer().saveNow(world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Parent of " + id + " set to " + parentId), true);
        return 1;
    }

    /**
     * No "__global__" check is made here. Clearing is harmless because setting a parent on it is
     * refused.
     */
    private int clearParent(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        class_3218 world = ctx.getSource().method_9225();
        ProtectedRegion r = WorldGuardFabricMod.getInstance().getRegionContainer().get(world).getRegion(id);
        if (r == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Region '" + id + "' not found."));
            return 0;
        }
        r.setParent(null);
        WorldGuardFabricMod.getInstance().getRegionContainer().saveNow(world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Parent of " + id + " cleared."), true);
        return 1;
    }

    /**
     * Walks up from the proposed parent through its ancestors and reports a cycle if it reaches
     * the child. For example, if B's parent is A and A's new parent would be B, the walk visits B
     * and then A, which is the child, so it returns true. Making a region its own parent is caught
     * at once.
     */
    private boolean createsCycle(ProtectedRegion child, ProtectedRegion newParent) {
        ProtectedRegion cursor = newParent;
        while (cursor != null) {
            if (cursor == child) return true;
            cursor = cursor.getParent();
        }
        return false;
    }

    /**
     * Only cuboid regions can be selected. Polygonal regions and "other" region types end with the
     * error at the bottom.
     */
    private int select(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        String id = StringArgumentType.getString(ctx, "id");
        class_3218 world = ctx.getSource().method_9225();
        ProtectedRegion r = WorldGuardFabricMod.getInstance().getRegionContainer().get(world).getRegion(id);
        if (r == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Region '" + id + "' not found."));
            return 0;
        }
        /* __global__ is an infinite virtual region — there is nothing meaningful to select */
        if ("__global__".equals(id)) {
            ctx.getSource().method_9213(class_2561.method_43470("The __global__ region has no spatial extent — nothing to select."));
            return 0;
        }
        if (r instanceof ProtectedCuboidRegion c) {
            try {
                // Any failure while reaching WorldEdit, including adapting the player or world, is
                // caught and reported as an error with return value 0.
                LocalSession session = WorldEdit.getInstance().getSessionManager()
                        .get(WorldEditAdapter.adaptPlayer(player));
                World weWorld = WorldEditAdapter.adapt(world);
                // The primary point is set to the minimum corner and the secondary point to the
                // maximum corner, which rebuilds the region's full box. Both calls use the same
                // world's selector.
                session.getRegionSelector(weWorld).selectPrimary(
                        BlockVector3.at(c.getMinX(), c.getMinY(), c.getMinZ()), null);
                session.getRegionSelector(weWorld).selectSecondary(
                        BlockVector3.at(c.getMaxX(), c.getMaxY(), c.getMaxZ()), null);
            } catch (Exception e) {
                ctx.getSource().method_9213(class_2561.method_43470("Failed to set WE selection: " + e.getMessage()));
                return 0;
            }
            ctx.getSource().method_9226(() -> class_2561.method_43470("Selection set to region " + id), false);
            return 1;
        }
        ctx.getSource().method_9213(class_2561.method_43470("Select is only supported for cuboid regions in this build."));
        return 0;
    }

    /**
     * Calls saveAll with the server, not saveNow with a single world, so the save is not limited
     * to the source's world.
     */
    private int save(CommandContext<class_2168> ctx) {
        WorldGuardFabricMod.getInstance().getRegionContainer().saveAll(ctx.getSource().method_9211());
        ctx.getSource().method_9226(() -> class_2561.method_43470("All regions saved."), true);
        return 1;
    }

    private int reloadRegions(CommandContext<class_2168> ctx) {
        // loadAll returns false when some files could not be read. The command then returns 0, and
        // the details are in the server log.
        if (!WorldGuardFabricMod.getInstance().getRegionContainer().loadAll(ctx.getSource().method_9211())) {
            ctx.getSource().method_9213(class_2561.method_43470("Some region files could not be read; see the server log."));
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470("All regions reloaded."), true);
        return 1;
    }

    /**
     * Used by every requires predicate in the tree. It delegates the decision to the permission
     * service held by the mod instance.
     */
    private boolean perm(class_2168 src, String node) {
        return WorldGuardFabricMod.getInstance().getPermissions().hasPermission(src, node);
    }
}
