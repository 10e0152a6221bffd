/*
 * Registers a Boolean data component, sw4-walkie-talkie:walkie_talkie_active, saved with
 * Codec.BOOL, while the class initializes. initialize() only logs a message, but calling it loads
 * the class and so runs the registration held in the static field.
 */
package org.dalmerio.sw4WalkieTalkie.component;

import com.mojang.serialization.Codec;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9331;

import org.dalmerio.sw4WalkieTalkie.Sw4WalkieTalkie;

public class ModComponents {

    public static final class_9331<Boolean> WALKIE_TALKIE_ACTIVE = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("sw4-walkie-talkie", "walkie_talkie_active"),
            class_9331.<Boolean>method_57873()
                    .method_57881(Codec.BOOL)
                    .method_57880()
    );

    public static void initialize() {
        Sw4WalkieTalkie.LOGGER.info("Регистрация компонентов данных для sw4-walkie-talkie");
    }
}
