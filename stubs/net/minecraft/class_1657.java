// Stand-in for Minecraft's PlayerEntity (not the game): a player holding one stack in the main hand.
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1297 {
    private class_1799 mainHand = class_1799.field_8037;

    public class_1657(UUID uuid, String name, int opLevel, class_3218 world, class_2338 pos) {
        super(uuid, name, opLevel, world, pos);
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) {
        return mainHand;
    }

    public void setStackInHand(class_1799 stack) {
        mainHand = stack;
    }
}
