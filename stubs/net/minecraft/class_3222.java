// Stand-in for Minecraft's ServerPlayerEntity (not the game): what it is sent is printed, naming it.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1657 {

    public class_3222(UUID uuid, String name, int opLevel, class_3218 world, class_2338 pos) {
        super(uuid, name, opLevel, world, pos);
    }

    /** sendMessage; the flag puts it on the action bar */
    public void method_7353(class_2561 message, boolean actionBar) {
        String to = method_5477().getString() + (actionBar ? " action bar" : "");
        method_51469().method_8503().print("[" + to + "] " + message.getString());
    }

    /** getServerWorld */
    public class_3218 method_51469() {
        return (class_3218) method_5770();
    }
}
