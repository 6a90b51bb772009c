// Stand-in for Minecraft's BlockHitResult (not the game): the block hit and the face.
package net.minecraft;

public record class_3965(class_2338 pos, class_2350 side) {
    /** getBlockPos */
    public class_2338 method_17777() {
        return pos;
    }

    /** getSide */
    public class_2350 method_17780() {
        return side;
    }
}
