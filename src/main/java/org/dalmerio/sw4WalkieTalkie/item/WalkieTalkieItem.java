/*
 * Handles use of the walkie-talkie and keeps two per-stack settings, Frequency and Enabled, as
 * keys in one compound stored as a component on the stack. Sneak-use on the server sends the
 * holder an OpenGuiPayload. The static getters and setters are how other code reads and changes a
 * stack's settings, and each setter writes the whole compound back.
 */
package org.dalmerio.sw4WalkieTalkie.item;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.dalmerio.sw4WalkieTalkie.network.OpenGuiPayload;

public class WalkieTalkieItem extends class_1792 {

    private static final String FREQUENCY_KEY = "Frequency";
    private static final String ENABLED_KEY = "Enabled";

    public WalkieTalkieItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // The side check is inside this branch, so the client returns the same result for a
        // sneak-use while only the server sends the packet. A normal use returns the other result
        // and does nothing special.
        if (user.method_5715()) {

            // Sneak-use asks the client to open the settings screen
            if (!world.method_8608() && user instanceof class_3222 serverPlayer) {
                ServerPlayNetworking.send(serverPlayer,
                        new OpenGuiPayload());
            }

            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    /**
     * Returns 1 when the Frequency key is absent, for example on a fresh stack with nothing
     * stored.
     */
    public static int getFrequency(class_1799 stack) {
        class_2487 nbt = stack.method_58695(class_9334.field_49628, class_9279.field_49302).method_57461();
        if (!nbt.method_10545(FREQUENCY_KEY)) {
            return 1;
        }
        return nbt.method_10550(FREQUENCY_KEY).orElse(1);
    }

    /**
     * Reads the whole compound, sets Frequency and stores it back, so other keys survive:
     * {Enabled:false} with frequency 5 becomes {Enabled:false, Frequency:5}. The value is stored
     * exactly as given.
     */
    public static void setFrequency(class_1799 stack, int frequency) {
        class_2487 nbt = stack.method_58695(class_9334.field_49628, class_9279.field_49302).method_57461();
        nbt.method_10569(FREQUENCY_KEY, frequency);
        // The edit to nbt reaches the stack only through this line.
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }

    /**
     * Defaults to true, so a stack that never had Enabled written counts as switched on.
     */
    public static boolean isEnabled(class_1799 stack) {
        class_2487 nbt = stack.method_58695(class_9334.field_49628, class_9279.field_49302).method_57461();
        if (!nbt.method_10545(ENABLED_KEY)) {
            return true;
        }
        return nbt.method_10577(ENABLED_KEY).orElse(true);
    }

    /**
     * Uses the same read, edit and store steps as setFrequency, leaving Frequency and any other
     * keys untouched.
     */
    public static void setEnabled(class_1799 stack, boolean enabled) {
        class_2487 nbt = stack.method_58695(class_9334.field_49628, class_9279.field_49302).method_57461();
        nbt.method_10556(ENABLED_KEY, enabled);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }
}
