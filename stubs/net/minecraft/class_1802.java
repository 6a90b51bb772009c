// Stand-in for Minecraft's Items (not the game): an item for each block of the stand-in, and two plain items.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1802 {
    /** Items by the path of their id. */
    public static final Map<String, class_1792> BY_ID = new LinkedHashMap<>();
    /** AIR */
    public static final class_1792 field_8162;

    static {
        class_2246.BY_ID.values().forEach(block -> add(new class_1792(block.id, block)));
        add(new class_1792(new class_2960("minecraft", "lava_bucket"), class_2246.field_10124));
        add(new class_1792(new class_2960("minecraft", "bread"), class_2246.field_10124));
        field_8162 = BY_ID.get("air");
    }

    private static void add(class_1792 item) {
        BY_ID.put(item.id.method_12832(), item);
    }
}
