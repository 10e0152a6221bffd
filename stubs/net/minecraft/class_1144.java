// Stand-in for Minecraft's class_1144 (SoundManager): stopping sounds prints what stopped.
package net.minecraft;

import host.GameHost;

public class class_1144 {
    public void method_4875(class_2960 id, class_3419 category) {
        GameHost.print("client stops sound " + id);
    }
}
