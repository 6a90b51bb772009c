// Stand-in for Minecraft's Explosion (not the game): a mixin target only.
package net.minecraft;

public class class_1927 {
}
