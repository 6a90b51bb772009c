/*
 * Builds the worldguard command tree, whose root literal is offered only when the source passes
 * method_9259(2). The version branch sends fixed text, and the reload branch re-reads the
 * configuration through the mod singleton and reports the outcome.
 */
package com.galnetec.worldguard.fabric;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public class WorldGuardCommand {

    public void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("worldguard")
            .requires(src -> src.method_9259(2))

            .then(class_2170.method_9247("version")
                .executes(ctx -> {
                    ctx.getSource().method_9226(() -> class_2561.method_43470("WorldGuard Fabric 1.2.0 (MC 1.20.1)"), false);
                    return 1;
                })
            )

            .then(class_2170.method_9247("reload")
                .executes(ctx -> {
                    // load() has already logged the cause when it returns false, so this branch
                    // only tells the sender and returns 0 instead of 1.
                    if (!WorldGuardFabricMod.getInstance().getConfiguration().load()) {
                        ctx.getSource().method_9213(class_2561.method_43470("WorldGuard configuration could not be read; see the server log."));
                        return 0;
                    }
                    ctx.getSource().method_9226(() -> class_2561.method_43470("WorldGuard configuration reloaded."), true);
                    return 1;
                })
            )
        );
    }
}
