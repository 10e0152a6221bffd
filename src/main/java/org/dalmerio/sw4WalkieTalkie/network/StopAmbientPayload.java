/*
 * Fieldless packet of type sw4-walkie-talkie:stop_ambient, with its codec written as explicit
 * encoder and decoder lambdas instead of being built around one instance.
 */
package org.dalmerio.sw4WalkieTalkie.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record StopAmbientPayload() implements class_8710 {
    public static final class_8710.class_9154<StopAmbientPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("sw4-walkie-talkie", "stop_ambient"));
    // Carries no data: nothing is written, decoding yields a fresh instance
    public static final class_9139<class_9129, StopAmbientPayload> CODEC = class_9139.method_56438(
        (value, buf) -> {},
        buf -> new StopAmbientPayload()
    );

    /**
     * Returns the shared static ID, so every instance reports the stop_ambient type.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
