// Stand-in for Minecraft's class_3222 (ServerPlayerEntity).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer server;
    private final class_1937 world;

    public class_3222(MinecraftServer server, class_1937 world, String name) {
        super(name, new class_1661());
        this.server = server;
        this.world = world;
    }

    public class_1937 method_51469() {
        return world;
    }

    public class_2338 method_24515() {
        // A fixed position, not where the player actually is.
        return new class_2338(0, 64, 0);
    }
}
