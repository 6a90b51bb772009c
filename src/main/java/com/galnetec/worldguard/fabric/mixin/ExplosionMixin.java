package com.galnetec.worldguard.fabric.mixin;

import net.minecraft.class_1927;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Mixin on the explosion class. It holds no injections.
 */
@Mixin(class_1927.class)
public class ExplosionMixin {
}
