// Stand-in for Minecraft's Block (not the game): a block is its id.
package net.minecraft;

public class class_2248 {
    final class_2960 id;

    public class_2248(class_2960 id) {
        this.id = id;
    }

    /** getBlockFromItem: air for an item that is no block */
    public static class_2248 method_9503(class_1792 item) {
        return item.block;
    }

    /** getRegistryEntry */
    public class_6880<class_2248> method_40142() {
        return new class_6880<>(new class_5321<>(id));
    }
}
