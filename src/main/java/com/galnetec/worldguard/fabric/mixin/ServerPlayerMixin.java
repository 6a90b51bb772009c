package com.galnetec.worldguard.fabric.mixin;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Mixin on the server player class. It holds no injections.
 */
@Mixin(class_3222.class)
public class ServerPlayerMixin {
}
