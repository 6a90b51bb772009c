package com.galnetec.worldguard.fabric.event;

/**
 * Central place for Fabric event hook registration.
 *
 * <p>Keep this class thin; the listeners live in
 * {@link com.galnetec.worldguard.fabric.protection}.</p>
 */
public final class WorldGuardEvents {

    /**
     * The private constructor keeps this static-only holder from being instantiated.
     */
    private WorldGuardEvents() {}

    /** Called once during mod init; currently registers no callbacks. */
    public static void register() {
    }
}
