// Stand-in for the voice chat mod's plug-in API: OpusDecoder.
package de.maxhenkel.voicechat.api.opus;

public interface OpusDecoder {
    short[] decode(byte[] data);

    void close();
}
