// Stand-in for Minecraft's FireBlock (not the game): a mixin target only.
package net.minecraft;

public class class_2358 {
}
