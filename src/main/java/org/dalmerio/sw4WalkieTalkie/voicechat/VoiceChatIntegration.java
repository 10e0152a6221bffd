/*
 * Hooks the mod into the voice chat API as a plug-in under the mod's ID. The server-started event
 * stores the server API in a static field, and every microphone packet event goes straight to the
 * SoundManager singleton's onMicPacket.
 */
package org.dalmerio.sw4WalkieTalkie.voicechat;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;

import org.dalmerio.sw4WalkieTalkie.Sw4WalkieTalkie;
import org.dalmerio.sw4WalkieTalkie.radio.SoundManager;

/**
 * Voice chat plug-in: keeps the server API once voice chat starts and hands microphone packets to
 * SoundManager.
 */
public class VoiceChatIntegration implements VoicechatPlugin {
    /**
     * Stays null until the voice chat server-started event fires, so anything that reads it
     * earlier gets null.
     */
    public static VoicechatServerApi voiceChatAPI;

    @Override
    public String getPluginId() {
        return Sw4WalkieTalkie.MOD_ID;
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(VoicechatServerStartedEvent.class, event -> voiceChatAPI = event.getVoicechat());
        registration.registerEvent(MicrophonePacketEvent.class, event -> SoundManager.getInstance().onMicPacket(event));
    }
}
