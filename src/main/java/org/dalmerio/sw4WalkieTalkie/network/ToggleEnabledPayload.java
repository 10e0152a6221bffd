/*
 * Packet of type sw4-walkie-talkie:toggle_enabled that carries one boolean, despite the name
 * "toggle" it sends the wanted state, not a flip.
 */
package org.dalmerio.sw4WalkieTalkie.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ToggleEnabledPayload(boolean enabled) implements class_8710 {
    public static final class_8710.class_9154<ToggleEnabledPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("sw4-walkie-talkie", "toggle_enabled"));
    /**
     * Writes enabled through the accessor and rebuilds the record with the constructor, so the
     * single boolean round-trips as sent.
     */
    public static final class_9139<class_9129, ToggleEnabledPayload> CODEC = class_9139.method_56434(
        class_9135.field_48547, ToggleEnabledPayload::enabled,
        ToggleEnabledPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
