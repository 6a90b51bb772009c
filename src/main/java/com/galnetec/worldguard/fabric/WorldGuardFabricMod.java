/*
 * Entry point that owns the configuration, flag registry, region container and permissions objects
 * and exposes them through a static instance. onInitialize registers the default flags, reads the
 * configuration, and hooks server start and stop to load and save regions. It then registers the
 * commands, the three protection listeners and the event bridge in the same call, so getInstance()
 * returns null until that call has run.
 */
package com.galnetec.worldguard.fabric;

import com.galnetec.worldguard.fabric.config.WorldGuardConfiguration;
import com.galnetec.worldguard.fabric.event.WorldGuardEvents;
import com.galnetec.worldguard.fabric.protection.BlacklistListener;
import com.galnetec.worldguard.fabric.protection.GlobalProtectionListener;
import com.galnetec.worldguard.fabric.protection.PlayerSessionListener;
import com.galnetec.worldguard.fabric.region.RegionCommand;
import com.galnetec.worldguard.fabric.region.RegionContainerImpl;
import com.galnetec.worldguard.fabric.region.RegionManagerImpl;
import com.galnetec.worldguard.fabric.region.flag.DefaultFlags;
import com.galnetec.worldguard.fabric.region.flag.FlagRegistry;
import com.galnetec.worldguard.fabric.util.WorldGuardPermissions;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_3218;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorldGuardFabricMod implements ModInitializer {

    public static final String MOD_ID = "worldguard";
    public static final Logger LOGGER = LoggerFactory.getLogger("WorldGuard");

    /**
     * Set in onInitialize rather than in the constructor; the reload command reaches the
     * configuration through getInstance().
     */
    private static WorldGuardFabricMod instance;

    private final WorldGuardConfiguration configuration;
    private final FlagRegistry flagRegistry;
    private final RegionContainerImpl regionContainer;
    private final WorldGuardPermissions permissions;

    public WorldGuardFabricMod() {
        this.configuration = new WorldGuardConfiguration();
        this.flagRegistry = new FlagRegistry();
        this.regionContainer = new RegionContainerImpl();
        this.permissions = new WorldGuardPermissions();
    }

    @Override
    public void onInitialize() {
        instance = this;
        LOGGER.info("WorldGuard Fabric: initializing...");

        DefaultFlags.register(flagRegistry);
        // The boolean result is ignored at startup. A failed read has already been logged, and the
        // built-in values, including the default blacklist entry, stay in effect.
        configuration.load();

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Regions are filled only once the server has started and are written back on
            // stopping, so regionContainer holds region state between those two events.
            regionContainer.loadAll(server);
            int worldCount = 0;
            // The worlds iterable is walked only to count it for the log line.
            for (class_3218 world : server.method_3738()) worldCount++;
            LOGGER.info("WorldGuard: regions loaded for {} worlds", worldCount);
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            regionContainer.saveAll(server);
            LOGGER.info("WorldGuard: regions saved");
        });

        // Each firing of this callback builds a new RegionCommand and a new WorldGuardCommand, and
        // both register into the same dispatcher.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            new RegionCommand().register(dispatcher);
            new WorldGuardCommand().register(dispatcher);
        });

        new GlobalProtectionListener().register();
        // The Blacklist handed over here is the same object that a reload later refills in place
        // through Blacklist.load.
        new BlacklistListener(configuration.getBlacklist()).register();
        new PlayerSessionListener().register();

        WorldGuardEvents.register();

        LOGGER.info("WorldGuard Fabric: initialized with {} flags", flagRegistry.size());
    }

    public static WorldGuardFabricMod getInstance() {
        return instance;
    }

    public WorldGuardConfiguration getConfiguration() {
        return configuration;
    }

    public FlagRegistry getFlagRegistry() {
        return flagRegistry;
    }

    public RegionContainerImpl getRegionContainer() {
        return regionContainer;
    }

    public WorldGuardPermissions getPermissions() {
        return permissions;
    }

    /**
     * Delegates to the container's per-world lookup; the container is filled by loadAll when the
     * server starts.
     */
    public RegionManagerImpl getRegionManager(class_3218 world) {
        return regionContainer.get(world);
    }
}
