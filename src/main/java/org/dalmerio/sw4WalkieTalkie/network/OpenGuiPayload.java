/*
 * Empty packet of type sw4-walkie-talkie:open_gui, which WalkieTalkieItem sends to a sneaking
 * player. The record has no fields, so its codec is built around one ready-made instance.
 */
package org.dalmerio.sw4WalkieTalkie.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenGuiPayload() implements class_8710 {
    public static final class_8710.class_9154<OpenGuiPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("sw4-walkie-talkie", "open_gui"));
    public static final class_9139<class_9129, OpenGuiPayload> CODEC = class_9139.method_56431(new OpenGuiPayload());

    /**
     * Returns the shared static ID, so every instance reports the same packet type.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
