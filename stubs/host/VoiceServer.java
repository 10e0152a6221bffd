// Stand-in for the voice chat mod's server: loads the "voicechat" plug-ins, fires their events, codes Opus, plays audio to listeners.
package host;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;

public class VoiceServer implements VoicechatServerApi, EventRegistration {
    private static final int RATE = 48000;
    private static final int FRAME = 960;
    private static final AudioFormat FORMAT = new AudioFormat(RATE, 16, 1, true, false);

    private final GameHost host;
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();
    private final Map<UUID, List<short[]>> heard = new ConcurrentHashMap<>();

    public VoiceServer(GameHost host) {
        this.host = host;
        for (VoicechatPlugin plugin : FabricLoader.getInstance().getEntrypoints("voicechat", VoicechatPlugin.class)) {
            plugin.registerEvents(this);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
        listeners.computeIfAbsent(eventClass, c -> new ArrayList<>()).add((Consumer<Object>) onEvent);
    }

    private <T> void fire(Class<T> eventClass, T event) {
        for (Consumer<Object> listener : listeners.getOrDefault(eventClass, List.of())) {
            try {
                listener.accept(event);
            } catch (RuntimeException e) {
                GameHost.print("[error] " + eventClass.getSimpleName() + " listener: " + e);
            }
        }
    }

    public void start() {
        fire(VoicechatServerStartedEvent.class, () -> this);
    }

    private record MicEvent(VoicechatConnection getSenderConnection, MicrophonePacket getPacket) implements MicrophonePacketEvent {
    }

    public void speak(String name, String file) throws Exception {
        VoicechatConnection connection = getConnectionOf(host.player(name).method_5667());
        byte[] bytes;
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(file))) {
            bytes = (in.getFormat().matches(FORMAT) ? in : AudioSystem.getAudioInputStream(FORMAT, in)).readAllBytes();
        }
        short[] samples = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        OpusEncoder encoder = createEncoder();
        List<byte[]> packets = new ArrayList<>();
        for (int start = 0; start < samples.length; start += FRAME) {
            packets.add(encoder.encode(Arrays.copyOfRange(samples, start, start + FRAME)));
        }
        GameHost.print(name + " speaks " + packets.size() + " frames");
        every20ms("Microphone-" + name, 0, frame -> {
            if (frame < packets.size()) {
                fire(MicrophonePacketEvent.class, new MicEvent(connection, () -> packets.get(frame)));
            }
            return frame < packets.size();
        });
    }

    public void heard(String name, String file) throws Exception {
        List<short[]> frames = new ArrayList<>(heard.getOrDefault(host.player(name).method_5667(), List.of()));
        ByteBuffer bytes = ByteBuffer.allocate(frames.stream().mapToInt(frame -> frame.length * 2).sum()).order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer samples = bytes.asShortBuffer();
        frames.forEach(samples::put);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes.array()), FORMAT, bytes.capacity() / 2), AudioFileFormat.Type.WAVE, new File(file));
        GameHost.print("heard " + name + ": " + frames.size() + " frames");
    }

    private interface Step {
        boolean run(int frame) throws Exception;
    }

    private static void every20ms(String threadName, long firstDelay, Step step) {
        Thread thread = new Thread(() -> {
            try {
                long next = System.nanoTime() + firstDelay;
                for (int frame = 0; ; frame++, next += 20_000_000L) {
                    Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
                    if (!step.run(frame)) {
                        return;
                    }
                }
            } catch (Exception e) {
                GameHost.print("[error] " + threadName + ": " + e);
            }
        }, threadName);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public OpusDecoder createDecoder() {
        io.github.jaredmdobson.concentus.OpusDecoder decoder = opus(() -> new io.github.jaredmdobson.concentus.OpusDecoder(RATE, 1));
        return new OpusDecoder() {
            @Override
            public short[] decode(byte[] data) {
                short[] out = new short[FRAME];
                return Arrays.copyOf(out, opus(() -> decoder.decode(data, 0, data.length, out, 0, FRAME, false)));
            }

            @Override
            public void close() {
            }
        };
    }

    @Override
    public OpusEncoder createEncoder() {
        io.github.jaredmdobson.concentus.OpusEncoder encoder = opus(() -> new io.github.jaredmdobson.concentus.OpusEncoder(RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP));
        return new OpusEncoder() {
            @Override
            public byte[] encode(short[] rawAudio) {
                byte[] out = new byte[1275];
                return Arrays.copyOf(out, opus(() -> encoder.encode(Arrays.copyOf(rawAudio, FRAME), 0, FRAME, out, 0, out.length)));
            }

            @Override
            public void close() {
            }
        };
    }

    private interface OpusCall<T> {
        T call() throws OpusException;
    }

    private static <T> T opus(OpusCall<T> call) {
        try {
            return call.call();
        } catch (OpusException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public VoicechatConnection getConnectionOf(UUID playerUuid) {
        return host.server.method_3760().method_14571().stream().filter(player -> player.method_5667().equals(playerUuid)).findFirst()
                .<VoicechatConnection>map(player -> () -> () -> player).orElse(null);
    }

    private static class Channel implements AudioChannel {
        final UUID listener;
        String category;

        Channel(UUID listener) {
            this.listener = listener;
        }

        @Override
        public void setCategory(String category) {
            this.category = category;
        }
    }

    @Override
    public AudioChannel createEntityAudioChannel(UUID channelId, ServerPlayer entity) {
        // Audio on this channel is recorded as heard by this player only, while the voice chat mod
        // plays an entity channel to the players near that entity.
        return new Channel(((class_1657) entity.getPlayer()).method_5667());
    }

    @Override
    public AudioPlayer createAudioPlayer(AudioChannel audioChannel, OpusEncoder encoder, Supplier<short[]> audioSupplier) {
        // Frames are stored in heard under the channel's player instead of being sent to any
        // client, as the voice chat mod would do.
        List<short[]> played = heard.computeIfAbsent(((Channel) audioChannel).listener, uuid -> Collections.synchronizedList(new ArrayList<>()));
        return new AudioPlayer() {
            private volatile boolean started;
            private volatile boolean stopped;

            @Override
            public synchronized void startPlaying() {
                if (!started) {
                    started = true;
                    every20ms("AudioPlayer-" + ((Channel) audioChannel).listener, 40_000_000L, frame -> {
                        short[] audio = stopped ? null : audioSupplier.get();
                        if (audio != null) {
                            played.add(audio.clone());
                        }
                        return audio != null && !stopped;
                    });
                }
            }

            @Override
            public void stopPlaying() {
                stopped = true;
            }
        };
    }
}
