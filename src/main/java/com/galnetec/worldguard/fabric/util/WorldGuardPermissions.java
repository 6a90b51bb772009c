package com.galnetec.worldguard.fabric.util;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

/**
 * Permission checks and permission node constants for WorldGuard.
 *
 * Each check goes through fabric-permissions-api when it is loaded,
 * otherwise it falls back to a vanilla operator-level-2 check.
 */
public final class WorldGuardPermissions {

    /////////////////////////////////////////////////////////////////////////
    // Static fields
    /////////////////////////////////////////////////////////////////////////

    /** True when fabric-permissions-api is available at runtime. */
    private static final boolean PERMISSIONS_API_LOADED =
            FabricLoader.getInstance().isModLoaded("fabric-permissions-api");

    /** Vanilla operator level required when permissions API is absent. */
    private static final int OP_LEVEL = 2;

    /////////////////////////////////////////////////////////////////////////
    // Public constants (Strings)
    /////////////////////////////////////////////////////////////////////////

    /** Define a region. */
    public static final String REGION_DEFINE = "worldguard.region.define";

    /** Redefine an own region. */
    public static final String REGION_REDEFINE_OWN = "worldguard.region.redefine.own";

    /** Redefine another's region. */
    public static final String REGION_REDEFINE_OTHER = "worldguard.region.redefine.other";

    /** Claim a region. */
    public static final String REGION_CLAIM = "worldguard.region.claim";

    /** Get information on a region. */
    public static final String REGION_INFO = "worldguard.region.info";

    /** Get information on others' regions. */
    public static final String REGION_INFO_OTHERS = "worldguard.region.info.others";

    /** List regions. */
    public static final String REGION_LIST = "worldguard.region.list";

    /** List other players' regions. */
    public static final String REGION_LIST_OTHERS = "worldguard.region.list.others";

    /** Set flags on a region. */
    public static final String REGION_FLAG = "worldguard.region.flag";

    /** Set region priority. */
    public static final String REGION_SET_PRIORITY = "worldguard.region.setpriority";

    /** Set region parent. */
    public static final String REGION_SET_PARENT = "worldguard.region.setparent";

    /** Remove a region. */
    public static final String REGION_REMOVE = "worldguard.region.remove";

    /** Add owners to a region. */
    public static final String REGION_ADD_OWNER = "worldguard.region.addowner";

    /** Add members to a region. */
    public static final String REGION_ADD_MEMBER = "worldguard.region.addmember";

    /** Remove owners from a region. */
    public static final String REGION_REMOVE_OWNER = "worldguard.region.removeowner";

    /** Remove members from a region. */
    public static final String REGION_REMOVE_MEMBER = "worldguard.region.removemember";

    /** Select a region. */
    public static final String REGION_SELECT = "worldguard.region.select";

    /** Teleport to a region. */
    public static final String REGION_TELEPORT = "worldguard.region.teleport";

    /** Load regions. */
    public static final String REGION_LOAD = "worldguard.region.load";

    /** Save regions. */
    public static final String REGION_SAVE = "worldguard.region.save";

    /** Reload WorldGuard. */
    public static final String WORLDGUARD_RELOAD = "worldguard.reload";

    /////////////////////////////////////////////////////////////////////////
    // Methods
    /////////////////////////////////////////////////////////////////////////

    /**
     * Checks whether the given player holds the specified permission node.
     *
     * <p>When fabric-permissions-api is loaded, delegates to
     * {@link Permissions#check} with OP_LEVEL as the vanilla fallback.
     * When it is absent, uses a pure vanilla operator-level check.
     *
     * @param player source player
     * @param node   permission node, e.g. {@link #REGION_DEFINE}
     * @return {@code true} if the player has the permission
     */
    public boolean hasPermission(class_3222 player, String node) {
        // The flag is read once when the class loads, and Permissions is referenced only inside
        // this branch, so the optional dependency is called only when it is installed.
        if (PERMISSIONS_API_LOADED) {
            // OP_LEVEL is the level the permissions API falls back to when no provider answers for
            // the node, so a level-2 operator passes even without an explicit grant.
            return Permissions.check(player, node, OP_LEVEL);
        }
        // Without the API the node is ignored: every node, from region info to reload, needs the
        // same operator level 2.
        return player.method_5687(OP_LEVEL);
    }

    /**
     * Checks whether the given command source holds the specified permission node.
     *
     * <p>Player sources are checked as players; any other source needs
     * OP level 2.
     *
     * @param src  command source
     * @param node permission node
     * @return {@code true} if the source has the permission
     */
    public boolean hasPermission(class_2168 src, String node) {
        // Only sources whose method_9228() is a class_3222 reach the node-aware player overload,
        // so their result matches a direct player check.
        if (src.method_9228() instanceof class_3222 player) {
            return hasPermission(player, node);
        }
        // Any other source is checked by level alone; the node plays no part.
        return src.method_9259(OP_LEVEL);
    }

    /**
     * Returns whether fabric-permissions-api is loaded at runtime.
     */
    public boolean isPermissionsApiLoaded() {
        // Reports the value cached at class load, not a fresh loader lookup.
        return PERMISSIONS_API_LOADED;
    }

}
