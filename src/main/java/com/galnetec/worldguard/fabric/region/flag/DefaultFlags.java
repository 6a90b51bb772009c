/*
 * Declares the built-in region flags as shared constants and adds them to a FlagRegistry in one
 * call. There are three groups: state flags that carry an ALLOW or DENY default, string flags for
 * messages and titles, and integer flags. Each constant is created once when the class loads, so
 * every caller sees the same Flag instance. register must run only once per registry, because a
 * second run throws on the first name that is already known.
 */
package com.galnetec.worldguard.fabric.region.flag;

import com.galnetec.worldguard.fabric.region.flag.StateFlag.State;

/**
 * The default flag set and its registration.
 */
public final class DefaultFlags {

    /**
     * The class holds only static constants and the static register method, so this private
     * constructor keeps it from being instantiated.
     */
    private DefaultFlags() {
    }

    // State flags

    public static final StateFlag PASSTHROUGH = new StateFlag("passthrough", State.DENY);
    /**
     * The second argument becomes the flag's default, which getDefault returns; PASSTHROUGH and
     * the building and interaction flags from BUILD to DAMAGE_ANIMALS start at DENY.
     */
    public static final StateFlag BUILD = new StateFlag("build", State.DENY);
    public static final StateFlag BLOCK_BREAK = new StateFlag("block-break", State.DENY);
    public static final StateFlag BLOCK_PLACE = new StateFlag("block-place", State.DENY);
    public static final StateFlag USE = new StateFlag("use", State.DENY);
    public static final StateFlag INTERACT = new StateFlag("interact", State.DENY);
    public static final StateFlag DAMAGE_ANIMALS = new StateFlag("damage-animals", State.DENY);
    /**
     * From PVP on, the state flags default to ALLOW, except CHEST_ACCESS, which is set to DENY.
     */
    public static final StateFlag PVP = new StateFlag("pvp", State.ALLOW);
    public static final StateFlag MOB_SPAWNING = new StateFlag("mob-spawning", State.ALLOW);
    public static final StateFlag CREEPER_EXPLOSION = new StateFlag("creeper-explosion", State.ALLOW);
    public static final StateFlag OTHER_EXPLOSION = new StateFlag("other-explosion", State.ALLOW);
    public static final StateFlag FIRE_SPREAD = new StateFlag("fire-spread", State.ALLOW);
    public static final StateFlag LAVA_FIRE = new StateFlag("lava-fire", State.ALLOW);
    public static final StateFlag LIGHTNING = new StateFlag("lightning", State.ALLOW);
    public static final StateFlag WATER_FLOW = new StateFlag("water-flow", State.ALLOW);
    public static final StateFlag LAVA_FLOW = new StateFlag("lava-flow", State.ALLOW);
    public static final StateFlag PISTONS = new StateFlag("pistons", State.ALLOW);
    public static final StateFlag TNT = new StateFlag("tnt", State.ALLOW);
    public static final StateFlag CHEST_ACCESS = new StateFlag("chest-access", State.DENY);
    public static final StateFlag SLEEP = new StateFlag("sleep", State.ALLOW);
    public static final StateFlag RESPAWN_ANCHORS = new StateFlag("respawn-anchors", State.ALLOW);
    public static final StateFlag ITEM_FRAME_DESTROY = new StateFlag("item-frame-destroy", State.ALLOW);
    public static final StateFlag ITEM_DROP = new StateFlag("item-drop", State.ALLOW);
    public static final StateFlag EXP_DROPS = new StateFlag("exp-drops", State.ALLOW);
    public static final StateFlag ENDERMAN_GRIEF = new StateFlag("enderman-grief", State.ALLOW);
    public static final StateFlag GRASS_SPREAD = new StateFlag("grass-spread", State.ALLOW);
    public static final StateFlag MYCELIUM_SPREAD = new StateFlag("mycelium-spread", State.ALLOW);
    public static final StateFlag VINE_GROWTH = new StateFlag("vine-growth", State.ALLOW);
    public static final StateFlag SNOW_FALL = new StateFlag("snow-fall", State.ALLOW);
    public static final StateFlag SNOW_MELT = new StateFlag("snow-melt", State.ALLOW);
    public static final StateFlag ICE_FORM = new StateFlag("ice-form", State.ALLOW);
    public static final StateFlag ICE_MELT = new StateFlag("ice-melt", State.ALLOW);
    public static final StateFlag FROSTED_ICE_FORM = new StateFlag("frosted-ice-form", State.ALLOW);
    public static final StateFlag FROSTED_ICE_MELT = new StateFlag("frosted-ice-melt", State.ALLOW);
    public static final StateFlag SOIL_DRY = new StateFlag("soil-dry", State.ALLOW);
    public static final StateFlag PORTALS = new StateFlag("portals", State.ALLOW);
    /**
     * The registry key is the string argument, so this flag is found as "location-teleport", not
     * by a name built from TELE_LOC.
     */
    public static final StateFlag TELE_LOC = new StateFlag("location-teleport", State.ALLOW);
    public static final StateFlag VEHICLE_DESTROY = new StateFlag("vehicle-destroy", State.ALLOW);
    public static final StateFlag ENDERDRAGON_BLOCK_DAMAGE = new StateFlag("enderdragon-block-damage", State.ALLOW);
    public static final StateFlag GHAST_FIREBALL = new StateFlag("ghast-fireball", State.ALLOW);

    // String flags

    public static final StringFlag GREETING = new StringFlag("greeting");
    /**
     * String flags keep input text as given; a null becomes the empty string in parsing,
     * serializing and deserializing.
     */
    public static final StringFlag FAREWELL = new StringFlag("farewell");
    public static final StringFlag GREETING_TITLE = new StringFlag("greeting-title");
    public static final StringFlag FAREWELL_TITLE = new StringFlag("farewell-title");
    public static final StringFlag DENY_MESSAGE = new StringFlag("deny-message");

    // Integer flags

    public static final IntegerFlag HEAL_DELAY = new IntegerFlag("heal-delay");
    /**
     * Integer flags accept text with surrounding spaces, so " 20 " gives 20, and a blank stored
     * value reads back as null.
     */
    public static final IntegerFlag HEAL_AMOUNT = new IntegerFlag("heal-amount");
    public static final IntegerFlag FEED_DELAY = new IntegerFlag("feed-delay");
    public static final IntegerFlag FEED_AMOUNT = new IntegerFlag("feed-amount");
    public static final IntegerFlag HEAL_MIN_HEALTH = new IntegerFlag("heal-min-health");
    public static final IntegerFlag HEAL_MAX_HEALTH = new IntegerFlag("heal-max-health");
    public static final IntegerFlag FEED_MIN_HUNGER = new IntegerFlag("feed-min-hunger");
    public static final IntegerFlag FEED_MAX_HUNGER = new IntegerFlag("feed-max-hunger");
    /**
     * GAME_MODE is stored as a plain integer; IntegerFlag applies no range check, so any int value
     * parses.
     */
    public static final IntegerFlag GAME_MODE = new IntegerFlag("game-mode");

    /**
     * Adds every constant above to the registry, in declaration order. Each name must be new,
     * because FlagRegistry.register throws IllegalStateException on a duplicate. Calling this
     * twice on the same registry therefore fails at PASSTHROUGH, and the flags already present
     * stay in place. A registry that already holds a flag called "build" fails at BUILD, after
     * PASSTHROUGH has been added.
     */
    public static void register(FlagRegistry registry) {
        // Every name here is lowercase. FlagRegistry.get needs this, because it lowercases the
        // lookup key while register stores the name as given; so "PVP" finds the pvp flag.
        registry.register(PASSTHROUGH);
        registry.register(BUILD);
        registry.register(BLOCK_BREAK);
        registry.register(BLOCK_PLACE);
        registry.register(USE);
        registry.register(INTERACT);
        registry.register(DAMAGE_ANIMALS);
        registry.register(PVP);
        registry.register(MOB_SPAWNING);
        registry.register(CREEPER_EXPLOSION);
        registry.register(OTHER_EXPLOSION);
        registry.register(FIRE_SPREAD);
        registry.register(LAVA_FIRE);
        registry.register(LIGHTNING);
        registry.register(WATER_FLOW);
        registry.register(LAVA_FLOW);
        registry.register(PISTONS);
        registry.register(TNT);
        registry.register(CHEST_ACCESS);
        registry.register(SLEEP);
        registry.register(RESPAWN_ANCHORS);
        registry.register(ITEM_FRAME_DESTROY);
        registry.register(ITEM_DROP);
        registry.register(EXP_DROPS);
        registry.register(ENDERMAN_GRIEF);
        registry.register(GRASS_SPREAD);
        registry.register(MYCELIUM_SPREAD);
        registry.register(VINE_GROWTH);
        registry.register(SNOW_FALL);
        registry.register(SNOW_MELT);
        registry.register(ICE_FORM);
        registry.register(ICE_MELT);
        registry.register(FROSTED_ICE_FORM);
        registry.register(FROSTED_ICE_MELT);
        registry.register(SOIL_DRY);
        registry.register(PORTALS);
        registry.register(TELE_LOC);
        registry.register(VEHICLE_DESTROY);
        registry.register(ENDERDRAGON_BLOCK_DAMAGE);
        registry.register(GHAST_FIREBALL);

        // String flags are registered after the state flags; the map keys do not depend on this
        // order.
        registry.register(GREETING);
        registry.register(FAREWELL);
        registry.register(GREETING_TITLE);
        registry.register(FAREWELL_TITLE);
        registry.register(DENY_MESSAGE);

        // Integer flags come last, nine of them, so one call on an empty registry brings size() to
        // 54.
        registry.register(HEAL_DELAY);
        registry.register(HEAL_AMOUNT);
        registry.register(FEED_DELAY);
        registry.register(FEED_AMOUNT);
        registry.register(HEAL_MIN_HEALTH);
        registry.register(HEAL_MAX_HEALTH);
        registry.register(FEED_MIN_HUNGER);
        registry.register(FEED_MAX_HUNGER);
        registry.register(GAME_MODE);
    }
}
