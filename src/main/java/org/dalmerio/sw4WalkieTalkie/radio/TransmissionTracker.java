/*
 * Holds per-sender transmission state: a flag for whether the sender is transmitting and a tick
 * counter for the ambient sound. startTransmission resets the counter only when a new transmission
 * begins, so repeated calls keep it counting. stopTransmission clears both entries.
 */
package org.dalmerio.sw4WalkieTalkie.radio;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Отслеживает начало и конец трансляции для каждого участника
 */
public class TransmissionTracker {
    private static final Map<UUID, Boolean> activeTransmissions = new HashMap<>();
    private static final Map<UUID, Integer> ambientTicks = new HashMap<>();
    
    public static void startTransmission(UUID memberUuid) {
        // Each listener's sendAudio calls this for every packet. While the sender is already
        // active the call does nothing, so the counter is not reset.
        if (!activeTransmissions.getOrDefault(memberUuid, false)) {
            activeTransmissions.put(memberUuid, true);
            ambientTicks.put(memberUuid, 0);
        }
    }
    
    public static void stopTransmission(UUID memberUuid) {
        activeTransmissions.remove(memberUuid);
        ambientTicks.remove(memberUuid);
    }
    
    public static boolean isTransmitting(UUID memberUuid) {
        return activeTransmissions.getOrDefault(memberUuid, false);
    }
    
    public static Set<UUID> getAllTransmitting() {
        return new HashSet<>(activeTransmissions.keySet());
    }
    
    public static void tick(UUID memberUuid) {
        // The counter advances only for active senders. Member.serverTick plays the ambient sound
        // when it reaches 20 and then resets it.
        if (isTransmitting(memberUuid)) {
            int ticks = ambientTicks.getOrDefault(memberUuid, 0);
            ambientTicks.put(memberUuid, ticks + 1);
        }
    }
    
    public static int getAmbientTicks(UUID memberUuid) {
        return ambientTicks.getOrDefault(memberUuid, 0);
    }
    
    public static void resetAmbientTicks(UUID memberUuid) {
        ambientTicks.put(memberUuid, 0);
    }
}
