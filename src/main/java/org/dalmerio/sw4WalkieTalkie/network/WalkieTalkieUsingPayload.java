/*
 * Packet of type sw4-walkie-talkie:using that carries one boolean, with a hand-written codec.
 */
package org.dalmerio.sw4WalkieTalkie.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record WalkieTalkieUsingPayload(boolean using) implements class_8710 {
    public static final class_8710.class_9154<WalkieTalkieUsingPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("sw4-walkie-talkie", "using"));
    /**
     * The encoder writes exactly one boolean and the decoder reads exactly one; adding a field
     * means extending both lambdas in the same order.
     */
    public static final class_9139<class_9129, WalkieTalkieUsingPayload> CODEC = class_9139.method_56438(
        (value, buf) -> buf.method_52964(value.using),
        buf -> new WalkieTalkieUsingPayload(buf.readBoolean())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
