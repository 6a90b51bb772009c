// Stand-in for WorldEdit's Player: a plain holder of the player's UUID.
package com.sk89q.worldedit.entity;

import java.util.UUID;

public class Player {
    private final UUID uuid;

    public Player(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUniqueId() {
        return uuid;
    }
}
