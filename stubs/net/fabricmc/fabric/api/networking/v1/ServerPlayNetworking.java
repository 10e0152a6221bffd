// Stand-in for Fabric API's ServerPlayNetworking: payloads to and from the players' clients.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import host.GameHost;

public class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<class_8710>> HANDLERS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return HANDLERS.putIfAbsent(type.id(), (PlayPayloadHandler<class_8710>) handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playS2C().transfer(payload);
        class_310 client = class_310.method_1551();
        // Only the player whose UUID matches the local client's player gets the payload, at once
        // and in the same process; any other player's payload is only printed, while Fabric API
        // sends to each player's connection.
        if (client.field_1724 != null && client.field_1724.method_5667().equals(player.method_5667())) {
            ClientPlayNetworking.receive(received);
        } else {
            GameHost.print("payload to " + player.name + ": " + received);
        }
    }

    public static void receive(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playC2S().transfer(payload);
        PlayPayloadHandler<class_8710> handler = HANDLERS.get(received.method_56479().id());
        if (handler != null) {
            handler.receive(received, new Context(player.server, player));
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, class_3222 player) {
    }
}
