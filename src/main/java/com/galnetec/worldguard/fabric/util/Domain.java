/*
 * Holds membership as a set of player UUIDs plus a set of lowercased group names. Callers fill it
 * through the add and remove methods, then test a player with contains, passing a predicate that
 * decides group membership.
 */
package com.galnetec.worldguard.fabric.util;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Holds a set of players and groups.
 */
public class Domain {

    private final Set<UUID> players = new HashSet<>();
    /**
     * Names are kept lowercased, so "Admins" and "admins" become one entry.
     */
    private final Set<String> groups = new HashSet<>();

    public void addPlayer(UUID playerId) {
        if (playerId != null) {
            this.players.add(playerId);
        }
    }

    public void removePlayer(UUID playerId) {
        this.players.remove(playerId);
    }

    public void addGroup(String group) {
        // Null or blank names are silently ignored.
        if (group != null && !group.isBlank()) {
            this.groups.add(group.toLowerCase());
        }
    }

    public void removeGroup(String group) {
        if (group != null) {
            this.groups.remove(group.toLowerCase());
        }
    }

    /**
     * Returns the backing set itself, so edits through it skip the checks in addPlayer.
     */
    public Set<UUID> getPlayers() {
        return this.players;
    }

    public Set<String> getGroups() {
        return this.groups;
    }

    public boolean contains(UUID playerId) {
        return playerId != null && this.players.contains(playerId);
    }

    /**
     * A direct player match returns first; otherwise the predicate sees each stored group in
     * lowercase.
     */
    public boolean contains(UUID playerId, Predicate<String> groupChecker) {
        if (contains(playerId)) return true;
        for (String group : this.groups) {
            if (groupChecker.test(group)) return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return this.players.isEmpty() && this.groups.isEmpty();
    }

    public void clear() {
        this.players.clear();
        this.groups.clear();
    }
}
