// Stand-in for fabric-permissions-api: nodes granted per player (console line `grant`), else the op level.
package me.lucko.fabric.api.permissions.v0;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;

public final class Permissions {
    private static final Map<UUID, Set<String>> GRANTED = new ConcurrentHashMap<>();

    private Permissions() {}

    public static boolean check(class_1297 entity, String permission, int defaultRequiredLevel) {
        return GRANTED.getOrDefault(entity.method_5667(), Set.of()).contains(permission)
                || entity.method_5687(defaultRequiredLevel);
    }

    /**
     * Not in fabric-permissions-api, where nodes come from an installed permissions provider.
     */
    public static void grant(UUID player, String permission) {
        GRANTED.computeIfAbsent(player, id -> ConcurrentHashMap.newKeySet()).add(permission);
    }
}
