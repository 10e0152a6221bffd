// Stand-in for the voice chat mod's server: loads the "voicechat" plug-ins and fires their events.
package host;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;

public class VoiceServer implements VoicechatServerApi, EventRegistration {
    private final GameHost host;
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();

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
        listeners.getOrDefault(eventClass, List.of()).forEach(listener -> listener.accept(event));
    }

    public void start() {
        fire(VoicechatServerStartedEvent.class, () -> this);
    }

    public void speak(String name, String file) {
        throw new UnsupportedOperationException("speak");
    }

    public void heard(String name, String file) {
        throw new UnsupportedOperationException("heard");
    }

    @Override
    public OpusDecoder createDecoder() {
        return null;
    }

    @Override
    public OpusEncoder createEncoder() {
        return null;
    }

    @Override
    public VoicechatConnection getConnectionOf(UUID playerUuid) {
        return null;
    }

    @Override
    public AudioChannel createEntityAudioChannel(UUID channelId, ServerPlayer entity) {
        return null;
    }

    @Override
    public AudioPlayer createAudioPlayer(AudioChannel audioChannel, OpusEncoder encoder, Supplier<short[]> audioSupplier) {
        return null;
    }
}
