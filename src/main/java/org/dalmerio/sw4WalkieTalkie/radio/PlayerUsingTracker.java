/*
 * Records which players are currently using a radio. Only true is ever stored: setUsing(false)
 * removes the entry, and isUsing treats unknown players as false.
 */
package org.dalmerio.sw4WalkieTalkie.radio;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Отслеживает игроков, которые используют рацию (в это время они не слышат эфир)
 */
public class PlayerUsingTracker {
    private static final Map<UUID, Boolean> usingMap = new HashMap<>();
    
    public static void setUsing(UUID playerUuid, boolean using) {
        if (using) {
            usingMap.put(playerUuid, true);
        } else {
            usingMap.remove(playerUuid);
        }
    }
    
    public static boolean isUsing(UUID playerUuid) {
        return usingMap.getOrDefault(playerUuid, false);
    }
    
    public static void clear() {
        usingMap.clear();
    }
}
