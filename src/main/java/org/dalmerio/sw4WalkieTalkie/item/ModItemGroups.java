/*
 * Registers one creative item group, sw4-walkie-talkie:walkie_talkie, with the walkie-talkie as
 * its icon and a translated title. The registration runs in static initialization, so the empty
 * registerItemGroups() matters only because calling it loads this class.
 */
package org.dalmerio.sw4WalkieTalkie.item;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModItemGroups {

    public static final class_1761 WALKIE_TALKIE_GROUP = class_2378.method_10230(class_7923.field_44687,
            class_2960.method_60655("sw4-walkie-talkie", "walkie_talkie"),
            FabricItemGroup.builder()
                    .method_47320(() -> new class_1799(ModItems.WALKIE_TALKIE))
                    .method_47321(class_2561.method_43471("itemgroup.sw4-walkie-talkie.walkie_talkie"))
                    .method_47317((displayContext, entries) -> {
                        // Items are listed in this order. The icon and the entries are lambdas, so
                        // the ModItems fields are read when those lambdas run, not when the group
                        // is registered.
                        entries.method_45421(ModItems.WALKIE_TALKIE);
                        entries.method_45421(ModItems.BETA_WALKIE_TALKIE);
                        entries.method_45421(ModItems.BROKEN_WALKIE_TALKIE);
                    })
                    .method_47324());

    public static void registerItemGroups() {
    }
}
