// Stand-in for Minecraft's class_310 (MinecraftClient): the local client's player, world, options, sounds and screen.
package net.minecraft;

import host.GameHost;

public class class_310 extends class_1255 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_1937 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_437 field_1755;
    private final class_1144 soundManager = new class_1144();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            // The size is always a fixed 640 by 400, where Minecraft uses the window's scaled
            // size.
            screen.init(this, 640, 400);
            GameHost.print(screen.toString());
        }
    }
}
