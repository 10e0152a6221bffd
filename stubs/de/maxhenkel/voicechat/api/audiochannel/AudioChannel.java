// Stand-in for the voice chat mod's plug-in API: AudioChannel.
package de.maxhenkel.voicechat.api.audiochannel;

public interface AudioChannel {
    void setCategory(String category);
}
