// Stand-in for Minecraft's class_2168 (ServerCommandSource): the console or a player, printing feedback and errors.
package net.minecraft;

import java.util.function.Supplier;

import host.GameHost;

public class class_2168 {
    private final int permissionLevel;

    public class_2168(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        GameHost.print(feedback.get().getString().replaceAll("§.", ""));
    }

    public void method_9213(class_2561 message) {
        GameHost.print("[error] " + message.getString().replaceAll("§.", ""));
    }
}
