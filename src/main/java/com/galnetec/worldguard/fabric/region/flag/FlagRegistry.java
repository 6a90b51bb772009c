/*
 * Keeps registered flags in a map keyed by flag name and rejects duplicate names; lookups
 * lowercase the requested name before matching.
 */
package com.galnetec.worldguard.fabric.region.flag;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FlagRegistry {

    private final Map<String, Flag<?>> flags = new HashMap<>();

    public synchronized <T> void register(Flag<T> flag) {
        Objects.requireNonNull(flag, "flag");
        if (flags.containsKey(flag.getName())) {
            throw new IllegalStateException("Flag already registered: " + flag.getName());
        }
        flags.put(flag.getName(), flag);
    }

    public Flag<?> get(String name) {
        if (name == null) return null;
        return flags.get(name.toLowerCase());
    }

    public Map<String, Flag<?>> getAll() {
        // Returns the backing map itself, so changes made through it change the registry.
        return flags;
    }

    public int size() {
        return flags.size();
    }
}
