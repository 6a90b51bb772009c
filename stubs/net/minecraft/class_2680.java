// Stand-in for Minecraft's BlockState (not the game): only the block.
package net.minecraft;

public record class_2680(class_2248 block) {
    /** getBlock */
    public class_2248 method_26204() {
        return block;
    }
}
