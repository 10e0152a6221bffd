/*
 * Plays a generated tone through players' radios and checks who receives it. A speaker's
 * push-to-talk voice, or a fake sound file played by command, reaches the other listeners on the
 * frequency but not players on another frequency or one who is transmitting. Helpers write the
 * tone as a WAV file and give players radios on a frequency. They also wait for the expected sound
 * payloads and read back how many frames each player heard.
 */
package org.dalmerio.sw4WalkieTalkie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.dalmerio.sw4WalkieTalkie.audio.FakeSoundPlayer;
import org.dalmerio.sw4WalkieTalkie.item.WalkieTalkieItem;
import org.junit.jupiter.api.Test;

// Voice and fake sounds reach the listeners of a frequency (players v*, frequencies 9-12).
class VoiceTest {
    /**
     * Writes a 16-bit signed little-endian 440 Hz sine with amplitude 8000, with the same value on
     * each channel of a frame; 1.5 s of mono at 48000 Hz gives 72000 frames and 144000 bytes.
     */
    private static File tone(File file, double seconds, float rate, int channels) throws Exception {
        int frames = (int) (seconds * rate);
        ByteBuffer bytes = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames * channels; i++) {
            bytes.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * (i / channels) / rate)));
        }
        AudioFormat format = new AudioFormat(rate, 16, channels, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes.array()), format, frames), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    private static void join(GameHost host, String name, String item, int frequency) throws Exception {
        TestHost.run(host, "join " + name, "give " + name + " " + item);
        WalkieTalkieItem.setFrequency(host.player(name).method_6047(), frequency);
    }

    private static int heard(GameHost host, String name) throws Exception {
        // The heard command writes what the player received to vheard.wav and prints its frame
        // count, which is parsed here.
        Matcher matcher = Pattern.compile("heard " + name + ": (\\d+) frames").matcher(TestHost.run(host, "heard " + name + " vheard.wav"));
        assertTrue(matcher.find());
        return Integer.parseInt(matcher.group(1));
    }

    /**
     * Runs "wait 100" up to 100 times until each named player's output contains the given sound
     * payload. It then waits once more so that payloads which follow, such as the stop, are
     * collected.
     */
    private static String until(GameHost host, String sound, String... names) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 100 && !Arrays.stream(names).allMatch(name -> out.indexOf("to " + name + ": PlaySoundPayload[soundId=" + sound) >= 0); i++) {
            out.append(TestHost.run(host, "wait 100"));
        }
        return out + TestHost.run(host, "wait 100");
    }

    /**
     * Turns the payloads sent to one player into a space-separated list, using stop for
     * StopAmbientPayload and the soundId otherwise, for example "wt_on wt_ambiant wt_off stop".
     */
    private static String sounds(String output, String name) {
        return Pattern.compile("payload to " + name + ": (\\w+)\\[(soundId=)?(\\w*)]").matcher(output).results()
                .map(result -> result.group(1).equals("StopAmbientPayload") ? "stop" : result.group(3)).reduce("", (a, b) -> a + b + " ").trim();
    }

    private static void assertTransmission(GameHost host, String out, String listener, int minFrames) throws Exception {
        assertTrue(sounds(out, listener).matches("wt_on( wt_ambiant)+ wt_off stop"), out);
        assertTrue(heard(host, listener) > minFrames);
    }

    @Test
    void voiceReachesOtherListenersOfTheFrequency() throws Exception {
        GameHost host = TestHost.start();
        join(host, "vspeaker", "walkie_talkie", 9);
        join(host, "vlisten1", "walkie_talkie", 9);
        join(host, "vlisten2", "beta_walkie_talkie", 9);
        join(host, "vbusy", "walkie_talkie", 9);
        join(host, "vother", "walkie_talkie", 10);
        String voice = tone(new File("vvoice.wav"), 1.5, 48000, 1).getPath();
        // vbusy is already transmitting when vspeaker starts, and the radio effect is active.
        String out = TestHost.run(host, "/sw4wt soundeffect radio", "ptt vbusy on", "ptt vspeaker on", "wait 100", "speak vspeaker " + voice) + until(host, "wt_off", "vlisten1", "vlisten2");
        for (String listener : new String[] {"vlisten1", "vlisten2"}) {
            assertTransmission(host, out, listener, 50);
            byte[] pcm = AudioSystem.getAudioInputStream(new File("vheard.wav")).readAllBytes();
            short[] samples = new short[pcm.length / 2];
            ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
            int peak = 0;
            for (short sample : samples) {
                peak = Math.max(peak, Math.abs(sample));
            }
            // The radio effect scales the 8000-amplitude tone to about 0.7, so the peak should be
            // 5600 within 800.
            assertEquals(8000 * 0.7, peak, 8000 * 0.1);
        }
        assertEquals("", sounds(out, "vother"));
        // The listener on frequency 10 and the player holding push-to-talk hear nothing, and the
        // latter gets no on click.
        assertEquals(0, heard(host, "vother"));
        assertEquals(0, heard(host, "vbusy"));
        assertFalse(sounds(out, "vbusy").contains("wt_on"));

        int before = heard(host, "vlisten1");
        // The speaker now holds a beta radio set to 9, and the transmission still reaches both
        // listeners.
        TestHost.run(host, "give vspeaker beta_walkie_talkie");
        WalkieTalkieItem.setFrequency(host.player("vspeaker").method_6047(), 9);
        out = TestHost.run(host, "wait 100", "speak vspeaker " + voice) + until(host, "wt_off", "vlisten2");
        assertTrue(sounds(out, "vlisten2").matches("wt_on( wt_ambiant)+ wt_off stop"), out);
        assertTrue(heard(host, "vlisten1") > before + 50);
    }

    @Test
    void fakeSoundsStreamToTheFrequencyUntilStopped() throws Exception {
        GameHost host = TestHost.start();
        join(host, "vfake1", "walkie_talkie", 11);
        join(host, "vfake2", "beta_walkie_talkie", 11);
        join(host, "vfake3", "walkie_talkie", 12);
        // A one-second stereo file at 44100 Hz and a ten-second mono file at 48000 Hz go into the
        // fake sound folder.
        tone(new File(FakeSoundPlayer.getFakeSoundDirectory(), "vtone.wav"), 1, 44100, 2);
        tone(new File(FakeSoundPlayer.getFakeSoundDirectory(), "vlong.wav"), 10, 48000, 1);
        String out = TestHost.run(host, "wait 100", "/sw4wt fakesound vtone.wav 11") + until(host, "wt_off", "vfake1", "vfake2");
        for (String listener : new String[] {"vfake1", "vfake2"}) {
            assertTransmission(host, out, listener, 40);
        }
        assertEquals("", sounds(out, "vfake3"));
        assertEquals(0, heard(host, "vfake3"));

        // The long file is stopped after its on click and a "wait 500". The listener's frame count
        // must then stop growing and stay under 150.
        out = TestHost.run(host, "/sw4wt fakesound vlong.wav 11") + until(host, "wt_on", "vfake1") + TestHost.run(host, "wait 500", "/sw4wt stopfakesound 11") + until(host, "wt_off", "vfake1");
        assertTrue(sounds(out, "vfake1").matches("wt_on( wt_ambiant)+ wt_off stop"), out);
        int stopped = heard(host, "vfake1");
        TestHost.run(host, "wait 500");
        assertEquals(stopped, heard(host, "vfake1"));
        assertTrue(stopped < 150);
    }
}
