// Stand-in for Minecraft's TypedActionResult (not the game): a result; the stack it is given is not kept.
package net.minecraft;

public final class class_1271<T> {
    private final class_1269 result;

    private class_1271(class_1269 result) {
        this.result = result;
    }

    /** pass */
    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>(class_1269.field_5811);
    }

    /** fail */
    public static <T> class_1271<T> method_22431(T value) {
        return new class_1271<>(class_1269.field_5814);
    }

    /** getResult */
    public class_1269 method_5467() {
        return result;
    }
}
