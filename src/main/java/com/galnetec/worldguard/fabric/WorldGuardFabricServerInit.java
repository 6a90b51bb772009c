package com.galnetec.worldguard.fabric;

import net.fabricmc.api.DedicatedServerModInitializer;

/**
 * Left empty because all registration lives in the common initializer, which also runs on a
 * dedicated server.
 */
public class WorldGuardFabricServerInit implements DedicatedServerModInitializer {
    @Override
    public void onInitializeServer() {
        // Server-only initialization — commands and events are already registered by WorldGuardFabricMod
    }
}
