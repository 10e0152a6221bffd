// Stand-in for Minecraft's class_1657 (PlayerEntity): name, uuid, inventory, hands and sneaking.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import host.GameHost;

public abstract class class_1657 {
    public final String name;
    private final UUID uuid;
    private final class_1661 inventory;
    private boolean sneaking;

    protected class_1657(String name, class_1661 inventory) {
        this.name = name;
        // The UUID is always derived from the name, as in offline mode, while Minecraft takes it
        // from the player's game profile.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventory = inventory;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public class_1799 method_6047() {
        return inventory.method_5438(inventory.selectedSlot);
    }

    public class_1799 method_6079() {
        return inventory.method_5438(class_1661.OFF_HAND);
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        GameHost.print(name + " plays sound " + sound.comp_3319());
    }
}
