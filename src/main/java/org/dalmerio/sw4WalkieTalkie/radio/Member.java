/*
 * Tracks each online player who holds at least one enabled walkie-talkie as a Member bound to the
 * channels of those radios. serverTick runs the cycle: it rebuilds membership from the player
 * list, advances ambient timers and plays the ambient sound, tears down members no longer seen,
 * then ends transmissions whose packets stopped more than 100 ms ago. Voice reaches a listener
 * through sendAudio, which decodes the frame, applies the current effect and queues it in
 * packetBuffer. A lazily built per-member AudioPlayer drains that queue through getAudio until it
 * is empty. MEMBERS and memberLastPacketTime are static maps shared by all of these paths.
 */
package org.dalmerio.sw4WalkieTalkie.radio;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.dalmerio.sw4WalkieTalkie.Sw4WalkieTalkie;
import org.dalmerio.sw4WalkieTalkie.audio.AudioConfig;
import org.dalmerio.sw4WalkieTalkie.item.ModItems;
import org.dalmerio.sw4WalkieTalkie.item.WalkieTalkieItem;
import org.dalmerio.sw4WalkieTalkie.network.PlaySoundPayload;
import org.dalmerio.sw4WalkieTalkie.network.StopAmbientPayload;
import org.dalmerio.sw4WalkieTalkie.sound.ModSounds;
import org.dalmerio.sw4WalkieTalkie.voicechat.VoiceChatIntegration;

public class Member {
    /**
     * Registry keyed by player UUID. The four-argument get creates entries, and serverTick removes
     * them once the player no longer qualifies.
     */
    private static final Map<UUID, Member> MEMBERS = new HashMap<>();

    private final UUID uuid;
    private class_243 pos;
    private class_1937 world;
    private final Set<Channel> channels = new HashSet<>();
    private final OpusDecoder decoder;
    /**
     * Decoded frames waiting for the audio player. Access is synchronized on the list itself
     * because sendAudio fills it while the player's supplier drains it.
     */
    private final List<short[]> packetBuffer = new ArrayList<>();
    private AudioPlayer audioPlayer;
    private AudioChannel audioChannel;
    /**
     * Entries are removed per sender in checkTransmissionTimeouts, so that sender's next
     * transmission plays wt_on again.
     */
    private final Set<UUID> hearing = ConcurrentHashMap.newKeySet();

    public static void serverTick(MinecraftServer server) {
        List<class_3222> playerList = server.method_3760().method_14571();
        // Collects the members seen this tick. Any MEMBERS entry missing from it is torn down
        // further below.
        List<Member> members = new ArrayList<>();

        for (class_3222 player : playerList) {
            class_1937 world = player.method_51469();
            // This returns null when the player holds no enabled radio, so that player drops out
            // of this tick's list.
            Member member = get(
                player.method_5667(),
                player.method_24515().method_46558(),
                world,
                getPlayerChannels(player)
            );
            if (member != null) {
                members.add(member);
            }
        }

        // Тикаем таймеры эмбиента для всех транслирующих
        for (UUID senderUuid : TransmissionTracker.getAllTransmitting()) {
            // The counter only advances while the sender is still transmitting. It began at 0 in
            // startTransmission.
            TransmissionTracker.tick(senderUuid);
            int ticks = TransmissionTracker.getAmbientTicks(senderUuid);
            
            // Если прошло 20 тиков (1 секунда) - играем эмбиент
            if (ticks >= 20) {
                // For example, when a sender's counter reaches 20, every other member on each of
                // the sender's channels gets wt_ambiant. A listener who shares two channels with
                // the sender gets it twice.
                Member sender = MEMBERS.get(senderUuid);
                if (sender != null) {
                    for (Channel channel : sender.getChannels()) {
                        for (Member listener : channel.getMembers()) {
                            if (!listener.getUuid().equals(senderUuid)) {
                                listener.playSound(ModSounds.WT_AMBIANT, "wt_ambiant");
                            }
                        }
                    }
                }
                // The counter is reset even when the sender is not a member, so the next ambient
                // check comes 20 ticks later.
                TransmissionTracker.resetAmbientTicks(senderUuid);
            }
        }

        // This loop iterates a copy because MEMBERS is modified inside it. A departed member
        // leaves each of its channels, which may drop empty channels, and then has its player
        // stopped and its decoder closed.
        for (Member member : new HashSet<>(MEMBERS.values())) {
            if (!members.contains(member)) {
                for (Channel channel : member.channels) {
                    channel.removeMember(member);
                }
                MEMBERS.remove(member.uuid);
                AudioPlayer player = member.audioPlayer;
                if (player != null) {
                    player.stopPlaying();
                }
                if (member.decoder != null) {
                    member.decoder.close();
                }
            }
        }
        
        // This runs after the sweep, so a sender removed above sends no wt_off to listeners, but
        // its transmission is still stopped.
        checkTransmissionTimeouts();
    }

    // Таймаут трансляции: если отправитель молчит дольше 100 мс, его трансляция останавливается
    private static final Map<UUID, Long> memberLastPacketTime = new HashMap<>();
    
    private static void checkTransmissionTimeouts() {
        long currentTime = System.currentTimeMillis();
        List<UUID> toStop = new ArrayList<>();
        
        for (UUID senderUuid : new HashSet<>(memberLastPacketTime.keySet())) {
            long lastTime = memberLastPacketTime.get(senderUuid);
            // Wall-clock comparison: a last packet at 1000 ms is stale at 1101 ms but not at 1100
            // ms. At 20 ticks per second, this is roughly two ticks of silence.
            if (currentTime - lastTime > 100) {
                if (TransmissionTracker.isTransmitting(senderUuid)) {
                    Member sender = MEMBERS.get(senderUuid);
                    if (sender != null) {
                        for (Channel channel : sender.getChannels()) {
                            for (Member listener : channel.getMembers()) {
                                if (!listener.getUuid().equals(senderUuid)) {
                                    listener.playSound(ModSounds.WT_OFF, "wt_off");
                                }
                            }
                        }
                    }
                    TransmissionTracker.stopTransmission(senderUuid);
                    // Clearing this sender from every hearing set lets wt_on play again when it
                    // next transmits.
                    MEMBERS.values().forEach(member -> member.hearing.remove(senderUuid));
                }
                toStop.add(senderUuid);
            }
        }
        
        // Removal is deferred until the scan finishes rather than done during it.
        for (UUID uuid : toStop) {
            memberLastPacketTime.remove(uuid);
        }
    }
    
    public static void updatePacketTime(UUID uuid) {
        memberLastPacketTime.put(uuid, System.currentTimeMillis());
    }

    /**
     * Builds one channel per enabled radio in the hands or inventory. The set removes duplicates
     * because getOrCreate returns the same instance for the same frequency.
     */
    private static Set<Channel> getPlayerChannels(class_3222 player) {
        Set<Channel> channels = new HashSet<>();
        
        // Проверяем рацию в правой руке
        class_1799 mainHandStack = player.method_6047();
        class_1799 offHandStack = player.method_6079();
        
        if ((mainHandStack.method_7909() == ModItems.WALKIE_TALKIE || mainHandStack.method_7909() == ModItems.BETA_WALKIE_TALKIE) && WalkieTalkieItem.isEnabled(mainHandStack)) {
            int frequency = WalkieTalkieItem.getFrequency(mainHandStack);
            channels.add(Channel.getOrCreate(frequency));
        }
        
        // Проверяем рацию в левой руке
        if ((offHandStack.method_7909() == ModItems.WALKIE_TALKIE || offHandStack.method_7909() == ModItems.BETA_WALKIE_TALKIE) && WalkieTalkieItem.isEnabled(offHandStack)) {
            int frequency = WalkieTalkieItem.getFrequency(offHandStack);
            channels.add(Channel.getOrCreate(frequency));
        }
        
        // Проверяем рации в инвентаре
        class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if ((stack.method_7909() == ModItems.WALKIE_TALKIE || stack.method_7909() == ModItems.BETA_WALKIE_TALKIE) && WalkieTalkieItem.isEnabled(stack)) {
                int frequency = WalkieTalkieItem.getFrequency(stack);
                channels.add(Channel.getOrCreate(frequency));
            }
        }
        
        return channels;
    }

    public static Member get(UUID uuid) {
        return MEMBERS.get(uuid);
    }

    @Nullable
    private static Member get(UUID uuid, class_243 pos, class_1937 world, Set<Channel> channels) {
        // With no radio, null is returned and nothing is created. An existing entry stays in
        // MEMBERS until serverTick's sweep removes it.
        if (channels.isEmpty()) {
            return null;
        }

        Member member = MEMBERS.computeIfAbsent(uuid, Member::new);
        member.update(pos, world, channels);
        return member;
    }

    private Member(UUID uuid) {
        this.uuid = uuid;
        // Without the voice chat API the decoder stays null, and sendAudio and sendFakeAudio
        // return at once.
        if (VoiceChatIntegration.voiceChatAPI != null) {
            this.decoder = VoiceChatIntegration.voiceChatAPI.createDecoder();
        } else {
            this.decoder = null;
        }
    }

    private void update(class_243 pos, class_1937 world, Set<Channel> channels) {
        this.pos = pos;
        this.world = world;

        // New channels are joined first, then dropped ones are left. The second loop iterates a
        // copy because it removes from this.channels, and leaving may delete an emptied channel
        // from Channel's registry.
        for (Channel channel : channels) {
            if (!this.channels.contains(channel)) {
                channel.addMember(this);
                this.channels.add(channel);
            }
        }

        for (Channel channel : new HashSet<>(this.channels)) {
            if (!channels.contains(channel)) {
                channel.removeMember(this);
                this.channels.remove(channel);
            }
        }
    }

    public UUID getUuid() {
        return uuid;
    }

    public class_243 getPos() {
        return pos;
    }

    public class_1937 getWorld() {
        return world;
    }

    /**
     * Returns the live set rather than a copy, so callers must not modify it.
     */
    public Set<Channel> getChannels() {
        return channels;
    }

    /**
     * Runs once per listener for each sender packet. wt_on plays once per listener and
     * transmission: hearing holds the senders this listener has heard since their start.
     */
    public void sendAudio(MicrophonePacket packet, UUID senderUuid) {
        if (decoder == null) {
            return;
        }

        // Пока игрок использует рацию, он не слышит эфир
        if (PlayerUsingTracker.isUsing(uuid)) {
            return;
        }

        // Начинаем трансляцию; startTransmission сам пропускает уже идущую
        TransmissionTracker.startTransmission(senderUuid);
        
        // Играем wt_on при начале трансляции
        if (hearing.add(senderUuid)) {
            playSound(ModSounds.WT_ON, "wt_on");
        }
        
        // Обновляем время последнего пакета
        updatePacketTime(senderUuid);

        // Each listener has its own decoder, so the same sender packet is decoded once per
        // listener.
        short[] decoded = decoder.decode(packet.getOpusEncodedData());
        
        // Применяем вокодер эффект
        decoded = AudioConfig.getCurrentEffect().apply(decoded);
        
        synchronized (packetBuffer) {
            // Worked example: with 11 frames queued, the buffer is cleared and then gets the new
            // frame, leaving 1. The queue therefore never exceeds 11 frames.
            if (packetBuffer.size() > 10) {
                packetBuffer.clear();
            }
            packetBuffer.add(decoded);
        }

        // startPlaying is called for every packet. The player is created on demand the first time,
        // or after getAudio has discarded it.
        AudioPlayer player = getAudioPlayer();
        if (player != null) {
            player.startPlaying();
        }
    }

    /**
     * Like sendAudio but without transmission tracking, wt_on or updatePacketTime. No timeout,
     * wt_off or ambient sound follows this audio.
     */
    public void sendFakeAudio(byte[] encodedData) {
        if (decoder == null) {
            return;
        }

        // Пока игрок использует рацию, он не слышит эфир
        if (PlayerUsingTracker.isUsing(uuid)) {
            return;
        }

        short[] decoded = decoder.decode(encodedData);
        
        // Применяем вокодер эффект
        decoded = AudioConfig.getCurrentEffect().apply(decoded);
        
        synchronized (packetBuffer) {
            if (packetBuffer.size() > 10) {
                packetBuffer.clear();
            }
            packetBuffer.add(decoded);
        }

        AudioPlayer player = getAudioPlayer();
        if (player != null) {
            player.startPlaying();
        } else {
            Sw4WalkieTalkie.LOGGER.warn("AudioPlayer is null for member {}", uuid);
        }
    }

    /**
     * Only soundId reaches the client, which plays the sound locally; wt_off is followed by
     * StopAmbientPayload. Nothing happens if there is no API, connection or server player.
     */
    private void playSound(class_3414 sound, String soundId) {
        if (VoiceChatIntegration.voiceChatAPI == null) {
            return;
        }

        VoicechatConnection connection = VoiceChatIntegration.voiceChatAPI.getConnectionOf(uuid);
        if (connection == null || connection.getPlayer() == null) {
            return;
        }

        if (connection.getPlayer().getPlayer() instanceof class_3222 serverPlayer) {
            // Отправляем пакет на клиент для воспроизведения локального звука
            ServerPlayNetworking.send(serverPlayer, new PlaySoundPayload(soundId));
            if (soundId.equals("wt_off")) {
                ServerPlayNetworking.send(serverPlayer, new StopAmbientPayload());
            }
        }
    }
    
    /**
     * Public entry point to the private playSound, with the same no-API and no-connection
     * behavior.
     */
    public void playFakeSoundEffect(class_3414 sound, String soundId) {
        playSound(sound, soundId);
    }

    /**
     * Builds an entity audio channel in the walkie_talkie category and an audio player whose frame
     * supplier is getAudio. Both are kept until getAudio clears the player. Returns null without
     * an API or a connection.
     */
    private AudioPlayer getAudioPlayer() {
        if (VoiceChatIntegration.voiceChatAPI == null) {
            return null;
        }
        
        if (audioPlayer == null) {
            VoicechatConnection connection = VoiceChatIntegration.voiceChatAPI.getConnectionOf(uuid);
            if (connection == null) {
                return null;
            }

            audioChannel = VoiceChatIntegration.voiceChatAPI.createEntityAudioChannel(uuid, connection.getPlayer());
            audioChannel.setCategory("walkie_talkie");

            audioPlayer = VoiceChatIntegration.voiceChatAPI.createAudioPlayer(
                audioChannel,
                VoiceChatIntegration.voiceChatAPI.createEncoder(),
                this::getAudio
            );
            
            Sw4WalkieTalkie.LOGGER.info("Created new AudioPlayer for member {}", uuid);
        }
        return audioPlayer;
    }

    /**
     * When the buffer is empty, the player is stopped and its reference cleared, so the next
     * packet makes getAudioPlayer build a new channel and player.
     */
    private short[] getAudio() {
        short[] audio = getNextAudioPacket();
        if (audio == null) {
            audioPlayer.stopPlaying();
            audioPlayer = null;
            return null;
        }
        return audio;
    }

    private short[] getNextAudioPacket() {
        synchronized (packetBuffer) {
            if (packetBuffer.isEmpty()) {
                return null;
            }
            // Frames leave in arrival order, oldest first.
            return packetBuffer.remove(0);
        }
    }
}
