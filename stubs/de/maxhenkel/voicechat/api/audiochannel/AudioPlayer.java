// Stand-in for the voice chat mod's plug-in API: AudioPlayer.
package de.maxhenkel.voicechat.api.audiochannel;

public interface AudioPlayer {
    void startPlaying();

    void stopPlaying();
}
