package com.galnetec.worldguard.fabric.mixin;

import net.minecraft.class_2358;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Mixin on the fire block class. It holds no injections.
 */
@Mixin(class_2358.class)
public class FireBlockAccessor {
}
