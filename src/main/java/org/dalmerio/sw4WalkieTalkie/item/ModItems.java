/*
 * Creates and registers three items under the sw4-walkie-talkie namespace while the class
 * initializes; calling registerModItems(), which only logs, is what loads the class. Two are
 * WalkieTalkieItem instances and so get its sneak-use behaviour and stack-data helpers, while the
 * broken one is a plain item.
 */
package org.dalmerio.sw4WalkieTalkie.item;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.dalmerio.sw4WalkieTalkie.Sw4WalkieTalkie;

public class ModItems {

    /**
     * The name passed to registerItem and the id in the settings' registry key are written
     * separately and must match, as "walkie_talkie" does in both places here.
     */
    public static final class_1792 WALKIE_TALKIE = registerItem("walkie_talkie",
            new WalkieTalkieItem(new class_1792.class_1793().method_7889(1).method_63686(class_5321.method_29179(class_7924.field_41197,
                    class_2960.method_60655("sw4-walkie-talkie", "walkie_talkie")))));
    public static final class_1792 BETA_WALKIE_TALKIE = registerItem("beta_walkie_talkie",
            new WalkieTalkieItem(new class_1792.class_1793().method_7889(1).method_63686(class_5321.method_29179(class_7924.field_41197,
                    class_2960.method_60655("sw4-walkie-talkie", "beta_walkie_talkie")))));

    public static final class_1792 BROKEN_WALKIE_TALKIE = registerItem("broken_walkie_talkie", new class_1792(
            new class_1792.class_1793().method_7889(1).method_63686(class_5321.method_29179(class_7924.field_41197,
                    class_2960.method_60655("sw4-walkie-talkie", "broken_walkie_talkie")))));

    /**
     * Registers the item under sw4-walkie-talkie:name and returns the registered entry, so each
     * field holds the instance that is in the item registry.
     */
    private static class_1792 registerItem(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("sw4-walkie-talkie", name), item);
    }

    public static void registerModItems() {
        Sw4WalkieTalkie.LOGGER.info("Registering items for sw4-walkie-talkie");
    }
}
