// Stand-in for the voice chat mod's plug-in API: VoicechatServerApi.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.util.UUID;
import java.util.function.Supplier;

public interface VoicechatServerApi {
    OpusDecoder createDecoder();

    OpusEncoder createEncoder();

    VoicechatConnection getConnectionOf(UUID playerUuid);

    /**
     * The real API takes any Entity and returns an EntityAudioChannel, but this stub accepts only
     * a ServerPlayer.
     */
    AudioChannel createEntityAudioChannel(UUID channelId, ServerPlayer entity);

    AudioPlayer createAudioPlayer(AudioChannel audioChannel, OpusEncoder encoder, Supplier<short[]> audioSupplier);
}
