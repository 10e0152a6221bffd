// Stand-in for the voice chat mod's plug-in API: MicrophonePacket.
package de.maxhenkel.voicechat.api.packets;

public interface MicrophonePacket {
    byte[] getOpusEncodedData();
}
