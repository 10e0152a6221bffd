// Stand-in for Fabric API's ClientPlayNetworking: the local client's side of the payloads.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

import host.GameHost;

public class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<class_8710>> HANDLERS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return HANDLERS.putIfAbsent(type.id(), (PlayPayloadHandler<class_8710>) handler) == null;
    }

    public static void send(class_8710 payload) {
        GameHost.print("client sends " + payload);
        // Hands the payload straight to the server side, in the same process, for the player with
        // the local player's name; Fabric API sends it over the connection instead.
        ServerPlayNetworking.receive(GameHost.instance().player(class_310.method_1551().field_1724.name), payload);
    }

    public static void receive(class_8710 payload) {
        GameHost.print("client receives " + payload);
        PlayPayloadHandler<class_8710> handler = HANDLERS.get(payload.method_56479().id());
        if (handler != null) {
            handler.receive(payload, new Context(class_310.method_1551(), class_310.method_1551().field_1724));
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client, class_746 player) {
    }
}
