/*
 * Immutable pairing of item id patterns with the actions to take when any of them matches.
 */
package com.galnetec.worldguard.fabric.blacklist;

import java.util.List;

public record BlacklistEntry(List<String> items, List<BlacklistAction> actions) {

    public BlacklistEntry {
        items = List.copyOf(items);
        actions = List.copyOf(actions);
    }

    public boolean matches(String itemId) {
        if (itemId == null) return false;
        for (String i : items) {
            if (i.equalsIgnoreCase(itemId)) return true;
            // Wildcard support: "minecraft:*" matches all items in namespace
            if (i.endsWith(":*")) {
                // Cutting the trailing "*" leaves the namespace with its colon, so "minecraft:*"
                // gives "minecraft:" and matches "minecraft:stone". Unlike the exact test above,
                // this prefix test is case-sensitive.
                String prefix = i.substring(0, i.length() - 1);
                if (itemId.startsWith(prefix)) return true;
            }
        }
        return false;
    }

    public boolean hasAction(BlacklistAction action) {
        return actions.contains(action);
    }
}
