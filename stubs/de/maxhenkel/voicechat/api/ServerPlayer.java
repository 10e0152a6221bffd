// Stand-in for the voice chat mod's plug-in API: ServerPlayer, wrapping the Minecraft player.
package de.maxhenkel.voicechat.api;

public interface ServerPlayer {
    Object getPlayer();
}
