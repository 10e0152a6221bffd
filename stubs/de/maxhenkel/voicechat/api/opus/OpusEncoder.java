// Stand-in for the voice chat mod's plug-in API: OpusEncoder.
package de.maxhenkel.voicechat.api.opus;

public interface OpusEncoder {
    byte[] encode(short[] rawAudio);

    void close();
}
