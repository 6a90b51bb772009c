// Stand-in for Minecraft's Hand (not the game): only the main hand.
package net.minecraft;

public enum class_1268 {
    /** MAIN_HAND */
    field_5808
}
