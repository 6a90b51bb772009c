// Stand-in for Minecraft's ActionResult (not the game).
package net.minecraft;

public enum class_1269 {
    /** PASS: the action goes on. */
    field_5811,
    /** FAIL: the action is cancelled. */
    field_5814
}
