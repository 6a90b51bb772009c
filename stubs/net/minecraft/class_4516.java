// Stand-in for Minecraft's game-test TestContext (not the game).
package net.minecraft;

public class class_4516 {
    private boolean completed;

    /** assertTrue */
    public void method_46226(boolean condition, String message) {
        if (!condition) throw new AssertionError(message);
    }

    /** complete */
    public void method_36036() {
        completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }
}
