// Stand-in for the voice chat mod's plug-in API: VoicechatConnection.
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    ServerPlayer getPlayer();
}
