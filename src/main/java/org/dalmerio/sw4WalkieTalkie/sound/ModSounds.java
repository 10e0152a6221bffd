/*
 * Registers three entries, each keyed by an identifier in the "sw4-walkie-talkie" namespace, when
 * the class first loads.
 */
package org.dalmerio.sw4WalkieTalkie.sound;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

import org.dalmerio.sw4WalkieTalkie.Sw4WalkieTalkie;

public class ModSounds {
    
    public static final class_3414 WT_ON = registerSound("wt_on");
    public static final class_3414 WT_OFF = registerSound("wt_off");
    public static final class_3414 WT_AMBIANT = registerSound("wt_ambiant");
    
    /**
     * The one identifier serves as both the registry key and the source of the registered object.
     */
    private static class_3414 registerSound(String id) {
        class_2960 identifier = class_2960.method_60655("sw4-walkie-talkie", id);
        return class_2378.method_10230(class_7923.field_41172, identifier, class_3414.method_47908(identifier));
    }
    
    /**
     * Calling this forces class initialization, which runs the three registrations; the method
     * itself only logs.
     */
    public static void initialize() {
        Sw4WalkieTalkie.LOGGER.info("Регистрация звуков для sw4-walkie-talkie");
    }
}
