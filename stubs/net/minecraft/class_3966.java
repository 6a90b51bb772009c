// Stand-in for Minecraft's EntityHitResult (not the game); a melee attack passes none.
package net.minecraft;

public class class_3966 {
}
