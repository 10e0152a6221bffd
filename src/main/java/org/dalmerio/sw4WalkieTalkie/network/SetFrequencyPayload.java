/*
 * Packet of type sw4-walkie-talkie:set_frequency that carries one int frequency.
 */
package org.dalmerio.sw4WalkieTalkie.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SetFrequencyPayload(int frequency) implements class_8710 {
    public static final class_8710.class_9154<SetFrequencyPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("sw4-walkie-talkie", "set_frequency"));
    /**
     * Writes frequency through the accessor and rebuilds the record with the constructor. Any int
     * passes through unchanged, and WalkieTalkieItem.setFrequency likewise stores the value as
     * given.
     */
    public static final class_9139<class_9129, SetFrequencyPayload> CODEC = class_9139.method_56434(
        class_9135.field_48550, SetFrequencyPayload::frequency,
        SetFrequencyPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
