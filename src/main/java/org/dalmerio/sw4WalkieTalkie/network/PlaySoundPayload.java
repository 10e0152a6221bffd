/*
 * Packet of type sw4-walkie-talkie:play_sound that carries a single sound id as a plain string;
 * nothing in this record parses or checks the string.
 */
package org.dalmerio.sw4WalkieTalkie.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record PlaySoundPayload(String soundId) implements class_8710 {
    public static final class_8710.class_9154<PlaySoundPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("sw4-walkie-talkie", "play_sound"));
    /**
     * One-field codec: it writes soundId through the accessor and rebuilds the record through its
     * constructor, so it must follow the record header if fields change.
     */
    public static final class_9139<class_9129, PlaySoundPayload> CODEC = class_9139.method_56434(
        class_9135.field_48554, PlaySoundPayload::soundId,
        PlaySoundPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
