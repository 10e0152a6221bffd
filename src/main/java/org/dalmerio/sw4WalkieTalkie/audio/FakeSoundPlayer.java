/*
 * Plays a configured audio file to the voice chat members of a frequency's channel on one
 * background thread per frequency. playFakeSound looks up the file name in AudioConfig, interrupts
 * any earlier thread for that frequency and starts a new one. The thread decodes MP3 or OGG
 * through decoder classes found by reflection, or any other file through AudioSystem, converts it
 * to 48 kHz mono 16-bit PCM, and streamToChannel sends 20 ms Opus frames plus on, ambient and off
 * cue sounds. activePlayers is shared by callers and playback threads, and each thread removes
 * only its own entry when it ends.
 */
package org.dalmerio.sw4WalkieTalkie.audio;

import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.fabricmc.loader.api.FabricLoader;

import org.dalmerio.sw4WalkieTalkie.Sw4WalkieTalkie;
import org.dalmerio.sw4WalkieTalkie.radio.Channel;
import org.dalmerio.sw4WalkieTalkie.radio.Member;
import org.dalmerio.sw4WalkieTalkie.sound.ModSounds;
import org.dalmerio.sw4WalkieTalkie.voicechat.VoiceChatIntegration;

/**
 * Система воспроизведения фейк звуков через voice chat.
 */
public class FakeSoundPlayer {
    /**
     * Concurrent because callers add and remove entries while playback threads remove their own.
     */
    private static final Map<Integer, Thread> activePlayers = new ConcurrentHashMap<>();
    
    private static final int SAMPLE_RATE = 48000;
    /**
     * 960 samples at 48000 Hz is 20 ms, matching the sleep in streamToChannel.
     */
    private static final int FRAME_SIZE = 960;
    
    /**
     * Получить путь к папке с фейк звуками
     */
    public static File getFakeSoundDirectory() {
        // Builds the same sw4wt directory that AudioConfig uses, on its own.
        File configDir = FabricLoader.getInstance().getConfigDir().toFile();
        File sw4wtDir = new File(configDir, "sw4wt");
        File fakeSoundsDir = new File(sw4wtDir, "fakesounds");
        
        // Создаем папку если её нет
        if (!fakeSoundsDir.exists()) {
            fakeSoundsDir.mkdirs();
        }
        
        return fakeSoundsDir;
    }
    
    /**
     * Получить список всех доступных фейк звуков
     */
    public static File[] listFakeSoundFiles() {
        File dir = getFakeSoundDirectory();
        // The suffix check is case-insensitive, so "Beep.WAV" is listed; listFiles returns null if
        // the directory cannot be read.
        return dir.listFiles((d, name) -> 
            name.toLowerCase().endsWith(".mp3") || 
            name.toLowerCase().endsWith(".ogg") || 
            name.toLowerCase().endsWith(".wav")
        );
    }
    
    /**
     * Воспроизвести фейк звук в voice chat канале
     */
    public static void playFakeSound(int frequency) {
        // The name is read on the caller's thread, so later config changes do not affect a run
        // that has already started.
        String fileName = AudioConfig.getFakeSound(frequency);
        if (fileName == null || fileName.isEmpty()) {
            return;
        }
        
        // Останавливаем предыдущий плеер для этой частоты
        stopFakeSound(frequency);
        
        // Any exception inside the thread is logged here and never reaches the caller.
        Thread playerThread = new Thread(() -> {
            try {
                // The configured name is resolved inside the fakesounds directory.
                File soundFile = new File(getFakeSoundDirectory(), fileName);
                
                if (!soundFile.exists()) {
                    Sw4WalkieTalkie.LOGGER.error("Fake sound file not found: {}", fileName);
                    return;
                }
                
                streamAudioToVoiceChat(soundFile, frequency);
                
            } catch (Exception e) {
                Sw4WalkieTalkie.LOGGER.error("Failed to play fake sound: {}", fileName, e);
            }
        });
        
        playerThread.setName("FakeSoundPlayer-" + frequency);
        playerThread.start();
        // Registered so that a later stopFakeSound for this frequency can interrupt it.
        activePlayers.put(frequency, playerThread);
    }
    
    /**
     * Остановить воспроизведение фейк звука
     */
    public static void stopFakeSound(int frequency) {
        // An interrupt ends the stream loop at its next check or makes Thread.sleep throw, and
        // either way the finally block plays wt_off.
        Thread thread = activePlayers.remove(frequency);
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
    }
    
    /**
     * Стриминг аудио файла в voice chat
     */
    private static void streamAudioToVoiceChat(File file, int frequency) throws Exception {
        Sw4WalkieTalkie.LOGGER.info("Loading audio file: {}", file.getName());
        
        AudioInputStream audioStream = null;
        String fileName = file.getName().toLowerCase();
        
        // Пытаемся загрузить файл
        if (fileName.endsWith(".mp3")) {
            try {
                // The decoder is looked up by class name at runtime; if it is absent,
                // ClassNotFoundException is wrapped as "MP3 format not supported".
                Class<?> mpegReaderClass = Class.forName("javazoom.spi.mpeg.sampled.file.MpegAudioFileReader");
                Object mpegReader = mpegReaderClass.getDeclaredConstructor().newInstance();
                Method getAudioInputStreamMethod = mpegReaderClass.getMethod("getAudioInputStream", File.class);
                audioStream = (AudioInputStream) getAudioInputStreamMethod.invoke(mpegReader, file);
                Sw4WalkieTalkie.LOGGER.info("Loaded MP3 file successfully");
            } catch (Exception e) {
                Sw4WalkieTalkie.LOGGER.error("Failed to load MP3: {}", e.getMessage());
                throw new Exception("MP3 format not supported", e);
            }
        } else if (fileName.endsWith(".ogg")) {
            try {
                Class<?> vorbisReaderClass = Class.forName("javazoom.spi.vorbis.sampled.file.VorbisAudioFileReader");
                Object vorbisReader = vorbisReaderClass.getDeclaredConstructor().newInstance();
                Method getAudioInputStreamMethod = vorbisReaderClass.getMethod("getAudioInputStream", File.class);
                audioStream = (AudioInputStream) getAudioInputStreamMethod.invoke(vorbisReader, file);
                Sw4WalkieTalkie.LOGGER.info("Loaded OGG file successfully");
            } catch (Exception e) {
                Sw4WalkieTalkie.LOGGER.error("Failed to load OGG: {}", e.getMessage());
                throw new Exception("OGG format not supported", e);
            }
        } else {
            // For formats AudioSystem cannot read, it throws UnsupportedAudioFileException, which
            // the catch in playFakeSound logs.
            audioStream = AudioSystem.getAudioInputStream(file);
            Sw4WalkieTalkie.LOGGER.info("Loaded WAV file successfully");
        }
        
        // Логируем формат источника
        AudioFormat sourceFormat = audioStream.getFormat();
        Sw4WalkieTalkie.LOGGER.info("Source format: {}", sourceFormat);
        
        // Конвертируем декодированный поток в PCM если нужно
        AudioFormat decodedFormat = sourceFormat;
        AudioInputStream decodedStream = audioStream;
        
        // Compressed sources are first decoded to signed 16-bit little-endian PCM at their own
        // rate and channel count; the frame size is channels × 2 bytes, e.g. 4 for stereo.
        if (sourceFormat.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
            decodedFormat = new AudioFormat(
                AudioFormat.Encoding.PCM_SIGNED,
                sourceFormat.getSampleRate(),
                16,
                sourceFormat.getChannels(),
                sourceFormat.getChannels() * 2,
                sourceFormat.getSampleRate(),
                false
            );
            decodedStream = AudioSystem.getAudioInputStream(decodedFormat, audioStream);
        }

        // Конвертируем в нужный формат (48kHz, mono, 16-bit)
        AudioFormat targetFormat = new AudioFormat(
            AudioFormat.Encoding.PCM_SIGNED,
            SAMPLE_RATE, 16, 1, 2, SAMPLE_RATE, false
        );
        
        AudioInputStream finalStream = decodedStream;
        // A 44.1 kHz stereo source, for example, is asked to convert to 48 kHz mono in a single
        // step.
        if (!decodedFormat.matches(targetFormat)) {
            // If AudioSystem cannot perform this conversion it throws. The file is closed and the
            // exception reaches the catch in playFakeSound, which logs it.
            try {
                finalStream = AudioSystem.getAudioInputStream(targetFormat, decodedStream);
            } catch (IllegalArgumentException e) {
                audioStream.close();
                throw e;
            }
        }
        
        streamToChannel(finalStream, frequency);
    }
    
    private static void streamToChannel(AudioInputStream audioStream, int frequency) throws IOException {
        // Without the voice chat API nothing is sent, and no cue sounds play either.
        if (VoiceChatIntegration.voiceChatAPI == null) {
            audioStream.close();
            return;
        }
        
        OpusEncoder encoder = VoiceChatIntegration.voiceChatAPI.createEncoder();
        // The member list is read again for every frame, so people who join or leave mid-playback
        // are picked up.
        Channel channel = Channel.getOrCreate(frequency);
        
        // 1920 bytes holds exactly one 20 ms frame of 16-bit mono audio.
        byte[] buffer = new byte[FRAME_SIZE * 2];
        short[] samples = new short[FRAME_SIZE];
        // Holds the UUIDs that have already heard wt_on; the entry is dropped when a member
        // leaves, so a member who rejoins hears wt_on again.
        Map<UUID, Boolean> memberFirstPacket = new HashMap<>();
        int packetCount = 0;
        
        try {
            while (!Thread.currentThread().isInterrupted()) {
                int bytesRead = audioStream.read(buffer);
                if (bytesRead == -1) break; // Конец файла
                
                // Если прочитали меньше, дополняем нулями (тишина)
                if (bytesRead < buffer.length) {
                    // Zeroes the tail so the frame always holds 960 samples; a read of 1000 bytes
                    // leaves 920 bytes of silence.
                    for (int i = bytesRead; i < buffer.length; i++) {
                        buffer[i] = 0;
                    }
                }
                
                // Конвертируем byte[] в short[]
                for (int i = 0; i < FRAME_SIZE; i++) {
                    // Little-endian: the bytes 0x34, 0x12 give 0x1234 (4660), and 0xFF, 0xFF give
                    // -1, because only the low byte is masked.
                    samples[i] = (short) ((buffer[i * 2 + 1] << 8) | (buffer[i * 2] & 0xFF));
                }
                
                // Применяем глобальный аудио эффект
                // The effect is read again for every frame, so a change takes effect during
                // playback. apply may return a new array.
                samples = AudioConfig.getCurrentEffect().apply(samples);
                
                // One encoder is used for the whole stream, since Opus carries state from frame to
                // frame.
                byte[] encoded = encoder.encode(samples);
                List<Member> members = channel.getMembers();
                
                // Отслеживание слушателей фейк звука
                // 1. При первом аудио пакете включаем статику (wt_on)
                for (Member member : members) {
                    if (!memberFirstPacket.containsKey(member.getUuid())) {
                        Sw4WalkieTalkie.LOGGER.info("New listener joined channel {}: {}", frequency, member.getUuid());
                        member.playFakeSoundEffect(ModSounds.WT_ON, "wt_on");
                        memberFirstPacket.put(member.getUuid(), true);
                    }
                }
                
                // 2. Слушателей, покинувших канал, убираем из отслеживания
                Set<UUID> leftMembers = new HashSet<>(memberFirstPacket.keySet());
                // Keeps only the UUIDs that are no longer among the current members.
                leftMembers.removeIf(memberUuid -> 
                    members.stream().anyMatch(m -> m.getUuid().equals(memberUuid))
                );
                
                for (UUID leftUuid : leftMembers) {
                    Sw4WalkieTalkie.LOGGER.info("Listener left channel {}: {}", frequency, leftUuid);
                    // Убираем из отслеживания аудио пакетов
                    memberFirstPacket.remove(leftUuid);
                }
                
                // Каждые полсекунды (25 пакетов * 20мс = 500мс) проигрываем фоновую статику (wt_ambiant)
                // для звучания фейк звука
                if (packetCount % 25 == 0 && !members.isEmpty()) {
                    for (Member member : members) {
                        member.playFakeSoundEffect(ModSounds.WT_AMBIANT, "wt_ambiant");
                    }
                }
                packetCount++;
                
                // Отправляем фейк аудио пакеты
                for (Member member : members) {
                    // Every member receives the same encoded bytes.
                    member.sendFakeAudio(encoded);
                }
                
                // Задержка для синхронизации (20ms = 50 FPS)
                Thread.sleep(20);
            }
        } catch (IOException e) {
            // The error is logged but not rethrown, so the catch in playFakeSound does not see it.
            Sw4WalkieTalkie.LOGGER.error("Error streaming audio", e);
        } catch (InterruptedException e) {
            // Нормальное завершение
        } finally {
            // При остановке проигрываем звук выключения рации (wt_off)
            List<Member> members = channel.getMembers();
            // Runs however the loop ends (end of file, interrupt or error), sending wt_off to
            // whoever is in the channel at that moment.
            for (Member member : members) {
                member.playFakeSoundEffect(ModSounds.WT_OFF, "wt_off");
            }
            // The encoder was created for this stream alone, so it is released here.
            encoder.close();
            try {
                audioStream.close();
            } catch (IOException e) {
                Sw4WalkieTalkie.LOGGER.error("Error closing audio stream", e);
            }
            // Удаляем только свою запись, чтобы не затереть новый плеер этой частоты
            activePlayers.remove(frequency, Thread.currentThread());
        }
    }
}
