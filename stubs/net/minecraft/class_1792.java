// Stand-in for Minecraft's Item (not the game): an id and the block it places (air for none).
package net.minecraft;

public class class_1792 {
    final class_2960 id;
    final class_2248 block;

    public class_1792(class_2960 id, class_2248 block) {
        this.id = id;
        this.block = block;
    }

    @Override
    public String toString() {
        return id.method_12832();
    }
}
