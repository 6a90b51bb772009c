// Stand-in for WorldEdit's SessionManager: a small working replacement keeping sessions by player UUID.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.entity.Player;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SessionManager {
    private final Map<UUID, LocalSession> sessions = new HashMap<>();

    public LocalSession get(Player player) {
        return sessions.computeIfAbsent(player.getUniqueId(), id -> new LocalSession());
    }

    public LocalSession getIfPresent(Player player) {
        return sessions.get(player.getUniqueId());
    }
}
