package com.galnetec.worldguard.fabric.region;

import com.galnetec.worldguard.fabric.WorldGuardFabricMod;
import com.galnetec.worldguard.fabric.region.storage.RegionStoreJson;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Loads and saves region managers per dimension.
 */
public class RegionContainerImpl {

    private final Map<class_5321<class_1937>, RegionManagerImpl> managers = new ConcurrentHashMap<>();
    private final Map<class_5321<class_1937>, RegionStoreJson> stores = new ConcurrentHashMap<>();

    public RegionManagerImpl get(class_3218 world) {
        // computeIfAbsent runs this once per dimension until loadAll drops the manager; a store that
        // failed to load is dropped, so saveAll and saveNow leave its file as it is.
        return managers.computeIfAbsent(world.method_27983(), k -> {
            RegionManagerImpl mgr = new RegionManagerImpl();
            Path file = storePath(world);
            RegionStoreJson store = new RegionStoreJson(mgr, file);
            stores.put(k, store);
            // A load failure is logged; the manager stays cached but is not saved until a reload
            // reads the file.
            try { store.load(); } catch (Exception e) {
                stores.remove(k);
                WorldGuardFabricMod.LOGGER.error("Failed to load regions for {}", k.method_29177(), e);
            }
            // Ensure global exists
            if (mgr.getGlobalRegion() == null) {
                mgr.addRegion(new GlobalProtectedRegion("__global__"));
            }
            return mgr;
        });
    }

    /**
     * Reads every world's file afresh: the old managers and stores are dropped, so get builds new ones.
     * Returns false when a file failed to load.
     */
    public boolean loadAll(MinecraftServer server) {
        boolean loaded = true;
        for (class_3218 world : server.method_3738()) {
            managers.remove(world.method_27983());
            get(world);
            loaded &= stores.containsKey(world.method_27983());
        }
        return loaded;
    }

    public void saveAll(MinecraftServer server) {
        // Only dimensions already passed through get have a store; the rest are skipped.
        for (class_3218 world : server.method_3738()) {
            RegionStoreJson store = stores.get(world.method_27983());
            if (store != null) {
                try { store.save(); } catch (Exception e) {
                    WorldGuardFabricMod.LOGGER.error("Failed to save regions for {}", world.method_27983().method_29177(), e);
                }
            }
        }
    }

    public void saveNow(class_3218 world) {
        RegionStoreJson store = stores.get(world.method_27983());
        if (store != null) {
            try { store.save(); } catch (Exception e) {
                WorldGuardFabricMod.LOGGER.error("Failed to save regions for {}", world.method_27983().method_29177(), e);
            }
        }
    }

    private Path storePath(class_3218 world) {
        Path worldRoot = world.method_8503().method_27050(class_5218.field_24188);
        class_5321<class_1937> key = world.method_27983();
        String dimFolder;
        // Three built-in dimensions use fixed folders; any other uses dimensions/ followed by the
        // two parts of its key.
        if (key.equals(class_1937.field_25179)) {
            dimFolder = "";
        } else if (key.equals(class_1937.field_25180)) {
            dimFolder = "DIM-1";
        } else if (key.equals(class_1937.field_25181)) {
            dimFolder = "DIM1";
        } else {
            dimFolder = "dimensions/" + key.method_29177().method_12836() + "/" + key.method_29177().method_12832();
        }
        Path dir = worldRoot.resolve(dimFolder).resolve("worldguard");
        // Created on first access; a failed mkdirs is not checked here and shows up only when the
        // store reads or writes.
        dir.toFile().mkdirs();
        return dir.resolve("regions.json");
    }

    public Map<class_5321<class_1937>, RegionManagerImpl> getAllManagers() {
        // A copy, so managers created later are not reflected.
        return new HashMap<>(managers);
    }
}
